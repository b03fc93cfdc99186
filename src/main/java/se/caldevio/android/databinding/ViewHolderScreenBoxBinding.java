/*
 * Holds the views of the view_holder_screen_box layout: a FrameLayout root with a MaterialCardView
 * and a TextView beneath it. The inflate overloads create the layout and pass its root to bind.
 * bind finds cardView and then textView by id, throwing a NullPointerException naming whichever is
 * missing first, and builds the binding once both exist.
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

import com.google.android.material.card.MaterialCardView;

import se.caldevio.android.R;

public final class ViewHolderScreenBoxBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * A Material Components card; bind requires a view of this class under the cardView id, or the
     * assignment throws ClassCastException.
     */
    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final TextView textView;

    private ViewHolderScreenBoxBinding(@NonNull FrameLayout rootView,
                                       @NonNull MaterialCardView cardView, @NonNull TextView textView) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewHolderScreenBoxBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewHolderScreenBoxBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is deferred to addView so the inflater returns the FrameLayout root that bind
        // casts.
        View root = inflater.inflate(R.layout.view_holder_screen_box, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewHolderScreenBoxBinding bind(@NonNull View rootView) {
        // The id of the current lookup is kept so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.cardView;
            MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            // This search starts from the root, so textView is found wherever it sits in the tree,
            // not only inside cardView.
            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            return new ViewHolderScreenBoxBinding((FrameLayout) rootView, cardView, textView);
        }
        // If cardView is missing, id still holds its value and textView is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
