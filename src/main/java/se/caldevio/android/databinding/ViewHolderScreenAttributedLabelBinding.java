/*
 * Binds the view_holder_screen_attributed_label layout, a FrameLayout root wrapping one TextView.
 * bind looks that TextView up by id and throws a NullPointerException naming the id if it is
 * absent; the inflate overloads create the layout and hand its root to bind.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class ViewHolderScreenAttributedLabelBinding implements ViewBinding {
    /**
     * Kept private and reached through getRoot; it wraps textView, which bind finds beneath it.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView textView;

    private ViewHolderScreenAttributedLabelBinding(@NonNull FrameLayout rootView,
                                                   @NonNull TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewHolderScreenAttributedLabelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewHolderScreenAttributedLabelBinding inflate(@NonNull LayoutInflater inflater,
                                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false here so the inflater returns the FrameLayout itself; the parent only
        // supplies layout params until addView runs below.
        View root = inflater.inflate(R.layout.view_holder_screen_attributed_label, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewHolderScreenAttributedLabelBinding bind(@NonNull View rootView) {
        // The id of the current lookup is kept so a missing view can be named in the exception.
        int id;
        // The labelled block lets a failed lookup jump straight to the error path with id already
        // set.
        missingId: {
            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            return new ViewHolderScreenAttributedLabelBinding((FrameLayout) rootView, textView);
        }
        // With one lookup, id here is always R.id.textView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
