/*
 * Binds the view_add_photo layout to typed fields: two FrameLayouts, a LinearLayout, two
 * ImageViews, a TextView, a ProgressBar and an ImageButton. The root is this project's
 * SquareRelativeLayout, so bind casts to that type and getRoot returns it. inflate creates the
 * tree and passes it to bind. bind checks all eight children in a fixed order and throws a
 * NullPointerException naming the first one not found. Every field is final and assigned once, so
 * the binding stays tied to the views present when bind ran.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;
import se.caldevio.android.kotlin.view.SquareRelativeLayout;

public final class ViewAddPhotoBinding implements ViewBinding {
    /**
     * Must be a SquareRelativeLayout; bind casts the given view to it only after all children are
     * found.
     */
    @NonNull
    private final SquareRelativeLayout rootView;

    @NonNull
    public final ImageView addPhotoIcon;

    @NonNull
    public final FrameLayout addPhotoParent;

    @NonNull
    public final TextView addPhotoTextView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final FrameLayout photoParent;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ImageButton removeButton;

    @NonNull
    public final LinearLayout retryPhotoParent;

    /**
     * All nine references are set once here. The constructor is private, so instances come only
     * from bind.
     */
    private ViewAddPhotoBinding(@NonNull final SquareRelativeLayout rootView,
            @NonNull final ImageView addPhotoIcon, @NonNull final FrameLayout addPhotoParent,
            @NonNull final TextView addPhotoTextView, @NonNull final ImageView imageView,
            @NonNull final FrameLayout photoParent, @NonNull final ProgressBar progressBar,
            @NonNull final ImageButton removeButton,
            @NonNull final LinearLayout retryPhotoParent) {
        this.rootView = rootView;
        this.addPhotoIcon = addPhotoIcon;
        this.addPhotoParent = addPhotoParent;
        this.addPhotoTextView = addPhotoTextView;
        this.imageView = imageView;
        this.photoParent = photoParent;
        this.progressBar = progressBar;
        this.removeButton = removeButton;
        this.retryPhotoParent = retryPhotoParent;
    }

    @Override
    @NonNull
    public SquareRelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewAddPhotoBinding inflate(@NonNull final LayoutInflater inflater) {
        // Inflates with no parent, so the caller must add getRoot() to a container.
        return ViewAddPhotoBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ViewAddPhotoBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // parent lets the inflater build matching layout params without attaching. addView then
        // attaches when requested, so attachToParent being true needs a non-null parent.
        View root = inflater.inflate(R.layout.view_add_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ViewAddPhotoBinding.bind(root);
    }

    @NonNull
    public static ViewAddPhotoBinding bind(@NonNull final View rootView) {
        int id;
        // Eight lookups run in field order, from addPhotoIcon to retryPhotoParent. id is
        // reassigned before each one, so a break carries the id of the view that was null.
        missingId: {
            id = R.id.addPhotoIcon;
            ImageView addPhotoIcon = ViewBindings.findChildViewById(rootView, id);
            if (addPhotoIcon == null) {
                break missingId;
            }

            id = R.id.addPhotoParent;
            FrameLayout addPhotoParent = ViewBindings.findChildViewById(rootView, id);
            if (addPhotoParent == null) {
                break missingId;
            }

            id = R.id.addPhotoTextView;
            TextView addPhotoTextView = ViewBindings.findChildViewById(rootView, id);
            if (addPhotoTextView == null) {
                break missingId;
            }

            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.photoParent;
            FrameLayout photoParent = ViewBindings.findChildViewById(rootView, id);
            if (photoParent == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.removeButton;
            ImageButton removeButton = ViewBindings.findChildViewById(rootView, id);
            if (removeButton == null) {
                break missingId;
            }

            id = R.id.retryPhotoParent;
            LinearLayout retryPhotoParent = ViewBindings.findChildViewById(rootView, id);
            if (retryPhotoParent == null) {
                break missingId;
            }

            // If all children exist but the root is not a SquareRelativeLayout, this cast throws
            // ClassCastException instead of the missing-view error.
            return new ViewAddPhotoBinding((SquareRelativeLayout) rootView, addPhotoIcon,
                    addPhotoParent, addPhotoTextView, imageView, photoParent, progressBar,
                    removeButton, retryPhotoParent);
        }
        // For example, a layout without removeButton leaves id set to R.id.removeButton, and the
        // message ends with that entry's full resource name; retryPhotoParent is then never
        // checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
