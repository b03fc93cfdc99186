/*
 * Wraps the view_holder_question_disclaimer layout, whose root is itself the only view: a
 * TextView. inflate creates it and bind casts it, with no child lookup and so no missing-ID error.
 * questionDisclaimerText and the root field point at the same view.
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

public final class ViewHolderQuestionDisclaimerBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView questionDisclaimerText;

  private ViewHolderQuestionDisclaimerBinding(@NonNull TextView rootView,
      @NonNull TextView questionDisclaimerText) {
    this.rootView = rootView;
    this.questionDisclaimerText = questionDisclaimerText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderQuestionDisclaimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderQuestionDisclaimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_holder_question_disclaimer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderQuestionDisclaimerBinding bind(@NonNull View rootView) {
    // The explicit check turns a null argument into a NullPointerException with message rootView
    // before the cast, even though the parameter is marked non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException here.
    TextView questionDisclaimerText = (TextView) rootView;

    return new ViewHolderQuestionDisclaimerBinding((TextView) rootView, questionDisclaimerText);
  }
}
