/*
 * Binds the screen_search_bar layout, whose root must be a CardView, to typed fields for an image,
 * an inner ConstraintLayout container and a text view. inflate creates the tree and delegates to
 * bind. bind checks the children in a fixed order, fails on the first absent one and builds the
 * binding. The CardView root is exposed twice, through getRoot and as searchBarParent, both
 * referring to the same object.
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

public final class ScreenSearchBarBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final AppCompatImageView searchBarImage;

    /**
     * Same object as rootView, set from the cast root in bind rather than by an id lookup.
     */
    @NonNull
    public final CardView searchBarParent;

    @NonNull
    public final ConstraintLayout searchBarParentContainer;

    @NonNull
    public final TextView searchBarText;

    private ScreenSearchBarBinding(@NonNull final CardView rootView,
            @NonNull final AppCompatImageView searchBarImage,
            @NonNull final CardView searchBarParent,
            @NonNull final ConstraintLayout searchBarParentContainer,
            @NonNull final TextView searchBarText) {
        this.rootView = rootView;
        this.searchBarImage = searchBarImage;
        this.searchBarParent = searchBarParent;
        this.searchBarParentContainer = searchBarParentContainer;
        this.searchBarText = searchBarText;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ScreenSearchBarBinding inflate(@NonNull final LayoutInflater inflater) {
        return ScreenSearchBarBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ScreenSearchBarBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflating with parent but without attaching gives the card layout params from parent;
        // addView then attaches it, which requires parent to be non-null.
        View root = inflater.inflate(R.layout.screen_search_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ScreenSearchBarBinding.bind(root);
    }

    @NonNull
    public static ScreenSearchBarBinding bind(@NonNull final View rootView) {
        int id;
        // Lookup order is searchBarImage, then the root cast, then searchBarParentContainer and
        // searchBarText; the first null breaks out with id naming that view.
        missingId: {
            id = R.id.searchBarImage;
            AppCompatImageView searchBarImage = ViewBindings.findChildViewById(rootView, id);
            if (searchBarImage == null) {
                break missingId;
            }

            // The cast runs before the remaining lookups. A root that is not a CardView throws
            // ClassCastException here, so a missing container or text view is never reported for
            // such a root.
            CardView searchBarParent = (CardView) rootView;

            id = R.id.searchBarParentContainer;
            ConstraintLayout searchBarParentContainer = ViewBindings.findChildViewById(rootView, id);
            if (searchBarParentContainer == null) {
                break missingId;
            }

            id = R.id.searchBarText;
            TextView searchBarText = ViewBindings.findChildViewById(rootView, id);
            if (searchBarText == null) {
                break missingId;
            }

            return new ScreenSearchBarBinding((CardView) rootView, searchBarImage, searchBarParent,
                    searchBarParentContainer, searchBarText);
        }
        // Turns the last attempted id into its full resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
