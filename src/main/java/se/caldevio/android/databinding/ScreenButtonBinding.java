/*
 * Binds the screen_button layout's LinearLayout root, two AppCompat images and a text view to
 * typed fields. The inflate overloads inflate the layout and pass the root to bind. bind looks up
 * each required child, fails with a NullPointerException naming the first missing one, and
 * otherwise calls the private constructor. The root doubles as buttonParent, so that field and
 * getRoot return the same LinearLayout.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class ScreenButtonBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView buttonImageEnd;

    @NonNull
    public final AppCompatImageView buttonImageStart;

    @NonNull
    public final LinearLayout buttonParent;

    @NonNull
    public final TextView buttonText;

    private ScreenButtonBinding(@NonNull final LinearLayout rootView,
            @NonNull final AppCompatImageView buttonImageEnd,
            @NonNull final AppCompatImageView buttonImageStart,
            @NonNull final LinearLayout buttonParent, @NonNull final TextView buttonText) {
        this.rootView = rootView;
        this.buttonImageEnd = buttonImageEnd;
        this.buttonImageStart = buttonImageStart;
        this.buttonParent = buttonParent;
        this.buttonText = buttonText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScreenButtonBinding inflate(@NonNull final LayoutInflater inflater) {
        return ScreenButtonBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ScreenButtonBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // parent only supplies layout params here. Attaching happens through addView, which needs
        // a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.screen_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ScreenButtonBinding.bind(root);
    }

    @NonNull
    public static ScreenButtonBinding bind(@NonNull final View rootView) {
        int id;
        // The labelled block lets any failed lookup jump straight to the error path with id still
        // set to that lookup's resource.
        missingId: {
            id = R.id.buttonImageEnd;
            AppCompatImageView buttonImageEnd = ViewBindings.findChildViewById(rootView, id);
            if (buttonImageEnd == null) {
                break missingId;
            }

            id = R.id.buttonImageStart;
            AppCompatImageView buttonImageStart = ViewBindings.findChildViewById(rootView, id);
            if (buttonImageStart == null) {
                break missingId;
            }

            // buttonParent is the root itself, not a looked-up child. Because this cast comes
            // before the buttonText lookup, a root of the wrong type throws ClassCastException
            // even when buttonText is missing.
            LinearLayout buttonParent = (LinearLayout) rootView;

            id = R.id.buttonText;
            TextView buttonText = ViewBindings.findChildViewById(rootView, id);
            if (buttonText == null) {
                break missingId;
            }

            return new ScreenButtonBinding((LinearLayout) rootView, buttonImageEnd, buttonImageStart,
                    buttonParent, buttonText);
        }
        // Reached only through a break. The message carries the full resource name of the first
        // absent view; if only buttonImageEnd is missing, it names buttonImageEnd even though the
        // later views were never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
