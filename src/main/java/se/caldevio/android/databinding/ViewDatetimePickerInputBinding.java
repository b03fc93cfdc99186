/*
 * Binds views that the view_datetime_picker_input layout adds into a caller-supplied parent. It
 * exposes an edit text, a label, error text, an expand image, a bottom line view and an inner
 * ConstraintLayout. inflate always attaches to the given parent and then binds on that parent, so
 * getRoot returns the caller's container rather than a view created by the inflater. bind checks
 * six children in order and throws a NullPointerException naming the first one missing.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import se.caldevio.android.R;

public final class ViewDatetimePickerInputBinding implements ViewBinding {
    /**
     * Held as a plain View because it is whatever container was passed to inflate or bind; no cast
     * is applied to it.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final View bottomLine;

    @NonNull
    public final TextInputEditText editText;

    @NonNull
    public final TextView errorMessage;

    @NonNull
    public final ImageView expandImage;

    @NonNull
    public final TextView label;

    /**
     * A child ConstraintLayout found by id, separate from rootView.
     */
    @NonNull
    public final ConstraintLayout parentView;

    private ViewDatetimePickerInputBinding(@NonNull final View rootView, @NonNull final View bottomLine,
                                           @NonNull final TextInputEditText editText,
                                           @NonNull final TextView errorMessage,
                                           @NonNull final ImageView expandImage, @NonNull final TextView label,
                                           @NonNull final ConstraintLayout parentView) {
        this.rootView = rootView;
        this.bottomLine = bottomLine;
        this.editText = editText;
        this.errorMessage = errorMessage;
        this.expandImage = expandImage;
        this.label = label;
        this.parentView = parentView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewDatetimePickerInputBinding inflate(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent) {
        // A null parent is rejected up front with a NullPointerException naming the parameter,
        // since the parent is both the attach target and the root passed to bind.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated views to parent straight away. Its return
        // value is not used because the binding is built on parent itself.
        inflater.inflate(R.layout.view_datetime_picker_input, parent);
        return ViewDatetimePickerInputBinding.bind(parent);
    }

    @NonNull
    public static ViewDatetimePickerInputBinding bind(@NonNull final View rootView) {
        int id;
        // Lookup order is bottomLine, editText, errorMessage, expandImage, label, parentView; the
        // first null leaves its id in id and jumps to the error path.
        missingId: {
            id = R.id.bottomLine;
            View bottomLine = ViewBindings.findChildViewById(rootView, id);
            if (bottomLine == null) {
                break missingId;
            }

            id = R.id.editText;
            TextInputEditText editText = ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            id = R.id.errorMessage;
            TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
            if (errorMessage == null) {
                break missingId;
            }

            id = R.id.expandImage;
            ImageView expandImage = ViewBindings.findChildViewById(rootView, id);
            if (expandImage == null) {
                break missingId;
            }

            id = R.id.label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.parentView;
            ConstraintLayout parentView = ViewBindings.findChildViewById(rootView, id);
            if (parentView == null) {
                break missingId;
            }

            // rootView is passed uncast, so any View works as the root here; only the children's
            // types are enforced, at their assignments.
            return new ViewDatetimePickerInputBinding(rootView, bottomLine, editText, errorMessage,
                    expandImage, label, parentView);
        }
        // Produces the full resource name of the id that failed; if only parentView is absent, the
        // message names the parentView entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
