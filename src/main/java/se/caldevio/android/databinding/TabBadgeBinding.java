/*
 * Wraps the tab_badge layout, whose only bound view is its TextView root, so the root and the
 * badge field are the same object. inflate creates the view, optionally adds it to a parent, and
 * hands it to bind, which only checks for null and casts.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import se.caldevio.android.R;

public final class TabBadgeBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView badge;

    private TabBadgeBinding(@NonNull final TextView rootView, @NonNull final TextView badge) {
        this.rootView = rootView;
        this.badge = badge;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static TabBadgeBinding inflate(@NonNull final LayoutInflater inflater) {
        return TabBadgeBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static TabBadgeBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        View root = inflater.inflate(R.layout.tab_badge, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return TabBadgeBinding.bind(root);
    }

    @NonNull
    public static TabBadgeBinding bind(@NonNull final View rootView) {
        // Casting null does not throw, so without this check a null root would pass the cast and
        // be stored in both fields.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No child lookup is needed; a root that is not a TextView throws ClassCastException here.
        TextView badge = (TextView) rootView;

        return new TabBadgeBinding((TextView) rootView, badge);
    }
}
