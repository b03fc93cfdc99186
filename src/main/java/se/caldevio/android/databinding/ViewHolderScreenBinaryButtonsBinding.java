/*
 * Gives typed access to the view_holder_screen_binary_buttons layout: a ConstraintLayout root
 * holding an error TextView, a Guideline and two Buttons. inflate creates the layout and delegates
 * to bind, which finds the four views by id in declaration order. bind throws a
 * NullPointerException naming the first one that is absent, and otherwise casts the root and
 * stores everything in final fields. Callers read those fields directly rather than searching the
 * tree again.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class ViewHolderScreenBinaryButtonsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView binaryButtonsErrorMessage;

    /**
     * Looked up like the visible views, so a layout that drops this Guideline makes bind fail even
     * though a Guideline only positions other views.
     */
    @NonNull
    public final Guideline guideline;

    @NonNull
    public final Button leadingButton;

    @NonNull
    public final Button trailingButton;

    private ViewHolderScreenBinaryButtonsBinding(@NonNull ConstraintLayout rootView,
                                                 @NonNull TextView binaryButtonsErrorMessage, @NonNull Guideline guideline,
                                                 @NonNull Button leadingButton, @NonNull Button trailingButton) {
        this.rootView = rootView;
        this.binaryButtonsErrorMessage = binaryButtonsErrorMessage;
        this.guideline = guideline;
        this.leadingButton = leadingButton;
        this.trailingButton = trailingButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewHolderScreenBinaryButtonsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewHolderScreenBinaryButtonsBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent contributes layout params without attaching, so the returned view is the
        // ConstraintLayout that bind expects, not the parent.
        View root = inflater.inflate(R.layout.view_holder_screen_binary_buttons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewHolderScreenBinaryButtonsBinding bind(@NonNull View rootView) {
        // The id of the current lookup is kept so a missing view can be named in the exception.
        int id;
        // Breaking out of this block skips the return and lands on the error path with id naming
        // the failed lookup.
        missingId: {
            id = R.id.binaryButtonsErrorMessage;
            TextView binaryButtonsErrorMessage = ViewBindings.findChildViewById(rootView, id);
            if (binaryButtonsErrorMessage == null) {
                break missingId;
            }

            id = R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.leadingButton;
            // The lookup result is cast to Button on assignment, so a different view class under
            // this id throws ClassCastException.
            Button leadingButton = ViewBindings.findChildViewById(rootView, id);
            if (leadingButton == null) {
                break missingId;
            }

            id = R.id.trailingButton;
            Button trailingButton = ViewBindings.findChildViewById(rootView, id);
            if (trailingButton == null) {
                break missingId;
            }

            return new ViewHolderScreenBinaryButtonsBinding((ConstraintLayout) rootView,
                    binaryButtonsErrorMessage, guideline, leadingButton, trailingButton);
        }
        // For example, a layout without trailingButton gets past the first three lookups and
        // reports a name ending in id/trailingButton.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
