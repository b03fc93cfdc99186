/*
 * Binds the view_holder_question_option layout, a LinearLayout root with five required
 * descendants: a circle and a divider as plain Views, an icon ImageView, an inner vertical
 * LinearLayout and a TextView. bind finds them one by one and either returns a binding holding all
 * five or stops at the first absent one and throws with its resource name. inflate creates the
 * tree and delegates to bind.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class ViewHolderQuestionOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View circle;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final LinearLayout linearLayoutVertical;

  @NonNull
  public final TextView textView;

  private ViewHolderQuestionOptionBinding(@NonNull LinearLayout rootView, @NonNull View circle,
      @NonNull View divider, @NonNull ImageView iconImageView,
      @NonNull LinearLayout linearLayoutVertical, @NonNull TextView textView) {
    this.rootView = rootView;
    this.circle = circle;
    this.divider = divider;
    this.iconImageView = iconImageView;
    this.linearLayoutVertical = linearLayoutVertical;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderQuestionOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderQuestionOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false gives the root layout params from the parent.
    // The explicit addView attaches only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_question_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderQuestionOptionBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    // Checks run in field order and id is overwritten before each, so the error names the first
    // absent view. For example, if circle is found but divider is not, the block exits with id set
    // to R.id.divider and the later views are never searched.
    missingId: {
      id = R.id.circle;
      View circle = ViewBindings.findChildViewById(rootView, id);
      if (circle == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iconImageView;
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.linearLayoutVertical;
      LinearLayout linearLayoutVertical = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutVertical == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ViewHolderQuestionOptionBinding((LinearLayout) rootView, circle, divider,
          iconImageView, linearLayoutVertical, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
