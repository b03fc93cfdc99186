/*
 * Binds the view_holder_question_info layout: a LinearLayout root holding a title TextView and a
 * body TextView. bind takes the root as boxContainer and looks up the two text views in turn,
 * throwing with the missing view's resource name if either is absent. inflate creates the tree and
 * delegates to bind.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class ViewHolderQuestionInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout boxContainer;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView titleTextView;

  private ViewHolderQuestionInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout boxContainer, @NonNull TextView textView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.boxContainer = boxContainer;
    this.textView = textView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderQuestionInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderQuestionInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only provides layout params. The root is attached below when requested, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_holder_question_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderQuestionInfoBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      // boxContainer is the root itself, obtained by cast rather than lookup, so it is the same
      // object as the private root field and cannot be missing.
      LinearLayout boxContainer = (LinearLayout) rootView;

      // Lookup order decides the error: with both views absent the message names textView, since
      // the break happens before titleTextView is tried.
      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new ViewHolderQuestionInfoBinding((LinearLayout) rootView, boxContainer, textView,
          titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
