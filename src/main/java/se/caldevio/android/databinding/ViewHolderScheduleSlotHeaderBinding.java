/*
 * Wraps the view_holder_schedule_slot_header layout, which consists of a single TextView acting as
 * both root and bound text view. The inflate overloads create it and bind checks and casts it; no
 * descendants are searched, so the only failures are a null root or a root that is not a TextView.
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

public final class ViewHolderScheduleSlotHeaderBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView textView;

    private ViewHolderScheduleSlotHeaderBinding(@NonNull TextView rootView,
                                                @NonNull TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewHolderScheduleSlotHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewHolderScheduleSlotHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent without attaching gives the TextView layout params from that parent
        // while still returning the TextView itself for bind.
        View root = inflater.inflate(R.layout.view_holder_schedule_slot_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewHolderScheduleSlotHeaderBinding bind(@NonNull View rootView) {
        // Needed despite the annotation, since a null would pass the casts below unnoticed.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        TextView textView = (TextView) rootView;

        return new ViewHolderScheduleSlotHeaderBinding((TextView) rootView, textView);
    }
}
