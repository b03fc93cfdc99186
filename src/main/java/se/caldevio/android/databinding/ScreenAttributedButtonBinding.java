/*
 * Binds the views of the screen_attributed_button layout to typed fields, so callers reach a
 * button, two images and a text view without repeated id lookups. Both inflate overloads inflate
 * the layout and hand the result to bind. bind is the one place that checks every required child
 * and calls the private constructor. bind can also be called directly on a view already inflated
 * from this layout. All fields are final and set once, so a binding stays tied to the view tree it
 * was created from.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class ScreenAttributedButtonBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot; bind requires it to be a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button attrButton;

    @NonNull
    public final ImageView doctorImage;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView textView;

    private ScreenAttributedButtonBinding(@NonNull final ConstraintLayout rootView,
            @NonNull final Button attrButton, @NonNull final ImageView doctorImage,
            @NonNull final ImageView iconView, @NonNull final TextView textView) {
        this.rootView = rootView;
        this.attrButton = attrButton;
        this.doctorImage = doctorImage;
        this.iconView = iconView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScreenAttributedButtonBinding inflate(@NonNull final LayoutInflater inflater) {
        // Passes no parent, so the inflater drops the root's XML layout params and the caller must
        // add getRoot() to a container itself.
        return ScreenAttributedButtonBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ScreenAttributedButtonBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params that match it.
        // Attaching is done separately below, so when attachToParent is true parent must be
        // non-null or addView throws.
        View root = inflater.inflate(R.layout.screen_attributed_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ScreenAttributedButtonBinding.bind(root);
    }

    @NonNull
    public static ScreenAttributedButtonBinding bind(@NonNull final View rootView) {
        int id;
        // Each lookup stores its id before searching, so a break leaves id naming the first view
        // that was not found; later views are then not checked.
        missingId: {
            id = R.id.attrButton;
            Button attrButton = ViewBindings.findChildViewById(rootView, id);
            if (attrButton == null) {
                break missingId;
            }

            id = R.id.doctorImage;
            ImageView doctorImage = ViewBindings.findChildViewById(rootView, id);
            if (doctorImage == null) {
                break missingId;
            }

            id = R.id.iconView;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // The cast runs only after every child was found, so a root of another type fails with
            // ClassCastException rather than with the missing-view error.
            return new ScreenAttributedButtonBinding((ConstraintLayout) rootView, attrButton,
                    doctorImage, iconView, textView);
        }
        // getResourceName gives the full package:type/entry name, so a missing textView is
        // reported by its full id resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
