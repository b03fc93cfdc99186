/*
 * Holds the views of the view_holder_screen_arc_score_bar layout: a ConstraintLayout root, one
 * ArcProgressBarView and four TextViews. bind searches the root for each id in the order the
 * fields are declared. The first that comes back null ends the search with a NullPointerException
 * naming that id; only when all five exist is the root cast and the binding built. The inflate
 * overloads just create the layout, optionally attach it, and delegate to bind.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;
import se.caldevio.android.kotlin.view.ArcProgressBarView;

public final class ViewHolderScreenArcScoreBarBinding implements ViewBinding {
    /**
     * Cast in bind after the lookups, so a top element other than ConstraintLayout fails with
     * ClassCastException rather than the missing-view error.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The lookup result is cast to this type on assignment, so a view of another class under the
     * arcProgressBar id throws ClassCastException instead of being stored.
     */
    @NonNull
    public final ArcProgressBarView arcProgressBar;

    @NonNull
    public final TextView maxScore;

    @NonNull
    public final TextView minScore;

    @NonNull
    public final TextView score;

    @NonNull
    public final TextView scoreCopy;

    private ViewHolderScreenArcScoreBarBinding(@NonNull ConstraintLayout rootView,
                                               @NonNull ArcProgressBarView arcProgressBar, @NonNull TextView maxScore,
                                               @NonNull TextView minScore, @NonNull TextView score, @NonNull TextView scoreCopy) {
        this.rootView = rootView;
        this.arcProgressBar = arcProgressBar;
        this.maxScore = maxScore;
        this.minScore = minScore;
        this.score = score;
        this.scoreCopy = scoreCopy;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewHolderScreenArcScoreBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewHolderScreenArcScoreBarBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_holder_screen_arc_score_bar, parent, false);
        // A true attachToParent requires a non-null parent, as addView is called on it
        // unconditionally.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewHolderScreenArcScoreBarBinding bind(@NonNull View rootView) {
        // The id of the current lookup is kept so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.arcProgressBar;
            ArcProgressBarView arcProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (arcProgressBar == null) {
                break missingId;
            }

            id = R.id.maxScore;
            TextView maxScore = ViewBindings.findChildViewById(rootView, id);
            if (maxScore == null) {
                break missingId;
            }

            id = R.id.minScore;
            TextView minScore = ViewBindings.findChildViewById(rootView, id);
            if (minScore == null) {
                break missingId;
            }

            id = R.id.score;
            TextView score = ViewBindings.findChildViewById(rootView, id);
            if (score == null) {
                break missingId;
            }

            id = R.id.scoreCopy;
            TextView scoreCopy = ViewBindings.findChildViewById(rootView, id);
            if (scoreCopy == null) {
                break missingId;
            }

            return new ViewHolderScreenArcScoreBarBinding((ConstraintLayout) rootView, arcProgressBar,
                    maxScore, minScore, score, scoreCopy);
        }
        // Only breaks reach here; id is then the first missing one, e.g. if score is absent the
        // message ends in id/score and scoreCopy is not looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
