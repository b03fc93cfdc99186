/*
 * Binds the view_holder_screen_box_carousel layout, a ConstraintLayout root holding one
 * RecyclerView. bind looks the RecyclerView up by id and fails with a NullPointerException naming
 * that id if it is absent; the inflate overloads only create the layout and delegate to bind.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class ViewHolderScreenBoxCarouselBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Only stored here; this class sets neither an adapter nor a layout manager on it.
     */
    @NonNull
    public final RecyclerView recyclerView;

    private ViewHolderScreenBoxCarouselBinding(@NonNull ConstraintLayout rootView,
                                               @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewHolderScreenBoxCarouselBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewHolderScreenBoxCarouselBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params while the return value stays the ConstraintLayout root
        // that bind needs.
        View root = inflater.inflate(R.layout.view_holder_screen_box_carousel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewHolderScreenBoxCarouselBinding bind(@NonNull View rootView) {
        // The id of the current lookup is kept so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root cast happens only after the lookup succeeds, so a non-ConstraintLayout root
            // throws ClassCastException here.
            return new ViewHolderScreenBoxCarouselBinding((ConstraintLayout) rootView, recyclerView);
        }
        // Only reached when the recyclerView lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
