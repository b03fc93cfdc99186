/*
 * Binds the view_holder_screen_blocks layout, whose root FrameLayout is also the exposed
 * blocksRoot container. inflate builds it and bind only checks for null and casts, so no child
 * lookup can fail.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import se.caldevio.android.R;

public final class ViewHolderScreenBlocksBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Same object as rootView; bind assigns the single cast root to both fields.
     */
    @NonNull
    public final FrameLayout blocksRoot;

    private ViewHolderScreenBlocksBinding(@NonNull FrameLayout rootView,
                                          @NonNull FrameLayout blocksRoot) {
        this.rootView = rootView;
        this.blocksRoot = blocksRoot;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewHolderScreenBlocksBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewHolderScreenBlocksBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_holder_screen_blocks, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewHolderScreenBlocksBinding bind(@NonNull View rootView) {
        // Required because casting null would succeed and put null in both fields.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a FrameLayout throws ClassCastException here.
        FrameLayout blocksRoot = (FrameLayout) rootView;

        return new ViewHolderScreenBlocksBinding((FrameLayout) rootView, blocksRoot);
    }
}
