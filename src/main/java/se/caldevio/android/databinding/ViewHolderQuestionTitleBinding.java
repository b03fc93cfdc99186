/*
 * Gives typed access to the views of the view_holder_question_title layout: the FrameLayout root
 * and four descendants found by id. Both inflate methods build the layout and pass its root to
 * bind. bind looks the descendants up one at a time and stops at the first id it cannot find with
 * a NullPointerException naming that id. Otherwise it stores all five views in final fields that
 * callers read instead of searching the tree again.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class ViewHolderQuestionTitleBinding implements ViewBinding {
    /**
     * Exposed through getRoot; bind casts the root to FrameLayout only after every descendant is
     * found, so a root of another type fails there with a ClassCastException rather than the
     * missing-view error.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout content;

    @NonNull
    public final TextView subTextView;

    @NonNull
    public final TextView textView;

    @NonNull
    public final View underscore;

    private ViewHolderQuestionTitleBinding(@NonNull FrameLayout rootView,
                                           @NonNull LinearLayout content, @NonNull TextView subTextView,
                                           @NonNull TextView textView, @NonNull View underscore) {
        this.rootView = rootView;
        this.content = content;
        this.subTextView = subTextView;
        this.textView = textView;
        this.underscore = underscore;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewHolderQuestionTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewHolderQuestionTitleBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given only so the inflater can create fitting layout params for the root;
        // attaching is left false so the call returns the root itself rather than the parent,
        // which is the view bind must receive.
        View root = inflater.inflate(R.layout.view_holder_question_title, parent, false);
        // A true attachToParent needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewHolderQuestionTitleBinding bind(@NonNull View rootView) {
        // The id of the current lookup is kept so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.content;
            LinearLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.subTextView;
            TextView subTextView = ViewBindings.findChildViewById(rootView, id);
            if (subTextView == null) {
                break missingId;
            }

            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.underscore;
            View underscore = ViewBindings.findChildViewById(rootView, id);
            if (underscore == null) {
                break missingId;
            }

            return new ViewHolderQuestionTitleBinding((FrameLayout) rootView, content, subTextView,
                    textView, underscore);
        }
        // Reached only by a break, so id still holds the lookup that returned null; a layout
        // lacking subTextView, for example, yields a message ending in id/subTextView, and
        // textView and underscore are never searched for.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
