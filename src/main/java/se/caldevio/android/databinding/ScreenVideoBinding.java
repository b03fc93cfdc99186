/*
 * Binds the screen_video layout to typed fields for two text views, two images, and the CardView
 * and ConstraintLayout that hold them. Callers either use one of the two inflate methods or call
 * bind on a tree already inflated from this layout; both paths end in bind. bind checks five
 * children in field order, takes the root itself as videoParent, and throws a NullPointerException
 * naming the first missing child. The object holds final references only, so it keeps pointing at
 * the original views if the tree is replaced.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class ScreenVideoBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final TextView durationText;

    @NonNull
    public final AppCompatImageView thumbnailImage;

    /**
     * Same CardView as rootView; assigned from the cast root, so it never differs from getRoot().
     */
    @NonNull
    public final CardView videoParent;

    @NonNull
    public final ConstraintLayout videoParentContainer;

    @NonNull
    public final AppCompatImageView videoPlayImage;

    @NonNull
    public final TextView videoTitleText;

    private ScreenVideoBinding(@NonNull final CardView rootView,
            @NonNull final TextView durationText, @NonNull final AppCompatImageView thumbnailImage,
            @NonNull final CardView videoParent,
            @NonNull final ConstraintLayout videoParentContainer,
            @NonNull final AppCompatImageView videoPlayImage,
            @NonNull final TextView videoTitleText) {
        this.rootView = rootView;
        this.durationText = durationText;
        this.thumbnailImage = thumbnailImage;
        this.videoParent = videoParent;
        this.videoParentContainer = videoParentContainer;
        this.videoPlayImage = videoPlayImage;
        this.videoTitleText = videoTitleText;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ScreenVideoBinding inflate(@NonNull final LayoutInflater inflater) {
        // No parent is given, so the inflater does not apply the root's XML layout params and the
        // caller must attach getRoot() itself.
        return ScreenVideoBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ScreenVideoBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attachToParent is honoured by addView below rather than by the inflater; passing true
        // with a null parent throws.
        View root = inflater.inflate(R.layout.screen_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ScreenVideoBinding.bind(root);
    }

    @NonNull
    public static ScreenVideoBinding bind(@NonNull final View rootView) {
        int id;
        // Checks run in this order: durationText, thumbnailImage, the root cast,
        // videoParentContainer, videoPlayImage, videoTitleText. id is updated before each lookup,
        // so a break reports exactly the view that failed.
        missingId: {
            id = R.id.durationText;
            TextView durationText = ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }

            id = R.id.thumbnailImage;
            AppCompatImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailImage == null) {
                break missingId;
            }

            // A root of another type throws ClassCastException here, after durationText and
            // thumbnailImage were already found.
            CardView videoParent = (CardView) rootView;

            id = R.id.videoParentContainer;
            ConstraintLayout videoParentContainer = ViewBindings.findChildViewById(rootView, id);
            if (videoParentContainer == null) {
                break missingId;
            }

            id = R.id.videoPlayImage;
            AppCompatImageView videoPlayImage = ViewBindings.findChildViewById(rootView, id);
            if (videoPlayImage == null) {
                break missingId;
            }

            id = R.id.videoTitleText;
            TextView videoTitleText = ViewBindings.findChildViewById(rootView, id);
            if (videoTitleText == null) {
                break missingId;
            }

            return new ScreenVideoBinding((CardView) rootView, durationText, thumbnailImage,
                    videoParent, videoParentContainer, videoPlayImage, videoTitleText);
        }
        // If, for example, only videoPlayImage is absent, id still holds R.id.videoPlayImage here
        // and the message ends with that entry's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
