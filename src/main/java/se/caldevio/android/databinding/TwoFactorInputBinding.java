/*
 * Binds the two_factor_input layout, a LinearLayout with four EditText fields, to typed fields
 * named first to fourth. inflate delegates to bind, which finds each field, fails on the first one
 * absent and constructs the binding. Fields, constructor parameters and lookups follow
 * alphabetical order (first, fourth, second, third), not numeric order.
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

public final class TwoFactorInputBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText first;

    @NonNull
    public final EditText fourth;

    @NonNull
    public final EditText second;

    @NonNull
    public final EditText third;

    /**
     * Parameter order is first, fourth, second, third. Passing views in numeric order would store
     * the second view as fourth, the third as second and the fourth as third, with no error, since
     * all share the EditText type.
     */
    private TwoFactorInputBinding(@NonNull final LinearLayout rootView,
            @NonNull final EditText first, @NonNull final EditText fourth,
            @NonNull final EditText second, @NonNull final EditText third) {
        this.rootView = rootView;
        this.first = first;
        this.fourth = fourth;
        this.second = second;
        this.third = third;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TwoFactorInputBinding inflate(@NonNull final LayoutInflater inflater) {
        return TwoFactorInputBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static TwoFactorInputBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // parent supplies layout params, and addView needs it non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.two_factor_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return TwoFactorInputBinding.bind(root);
    }

    @NonNull
    public static TwoFactorInputBinding bind(@NonNull final View rootView) {
        int id;
        // Lookups run first, fourth, second, third. If both second and third are absent, only
        // second is reported, because the block is left at the first failure.
        missingId: {
            id = R.id.first;
            EditText first = ViewBindings.findChildViewById(rootView, id);
            if (first == null) {
                break missingId;
            }

            id = R.id.fourth;
            EditText fourth = ViewBindings.findChildViewById(rootView, id);
            if (fourth == null) {
                break missingId;
            }

            id = R.id.second;
            EditText second = ViewBindings.findChildViewById(rootView, id);
            if (second == null) {
                break missingId;
            }

            id = R.id.third;
            EditText third = ViewBindings.findChildViewById(rootView, id);
            if (third == null) {
                break missingId;
            }

            return new TwoFactorInputBinding((LinearLayout) rootView, first, fourth, second, third);
        }
        // id holds the failed lookup's resource, which is turned into its full name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
