/*
 * Binds the text_field layout, a LinearLayout root holding one EditText, to typed fields. Both
 * inflate overloads delegate to bind. bind looks up the EditText and throws a NullPointerException
 * with its resource name if it is absent; otherwise it casts the root and builds the binding.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class TextFieldBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText editTextTextField;

    private TextFieldBinding(@NonNull final LinearLayout rootView,
            @NonNull final EditText editTextTextField) {
        this.rootView = rootView;
        this.editTextTextField = editTextTextField;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextFieldBinding inflate(@NonNull final LayoutInflater inflater) {
        return TextFieldBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static TextFieldBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // parent is used only for layout params; attaching through addView requires parent to be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.text_field, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return TextFieldBinding.bind(root);
    }

    @NonNull
    public static TextFieldBinding bind(@NonNull final View rootView) {
        int id;
        missingId: {
            // The field name editTextTextField is the camel-case form of this id.
            id = R.id.edit_text_text_field;
            EditText editTextTextField = ViewBindings.findChildViewById(rootView, id);
            if (editTextTextField == null) {
                break missingId;
            }

            // The cast happens after the lookup, so a wrong root type with the EditText present
            // ends in ClassCastException.
            return new TextFieldBinding((LinearLayout) rootView, editTextTextField);
        }
        // Only reached when the EditText lookup failed, so the message always names
        // edit_text_text_field.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
