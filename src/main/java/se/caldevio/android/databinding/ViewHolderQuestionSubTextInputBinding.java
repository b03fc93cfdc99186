/*
 * Binds the view_holder_question_sub_text_input layout, a LinearLayout root with two included
 * layouts and a title TextView. bind finds each included root by ID and wraps it in its own
 * binding through FloatLabelTextBinding.bind and TextFieldBinding.bind, then finds the title. It
 * throws with the resource name of the first view not found. inflate creates the tree and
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

public final class ViewHolderQuestionSubTextInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatLabelTextBinding floatTextLayout;

  @NonNull
  public final TextFieldBinding textFieldLayout;

  @NonNull
  public final TextView textViewTitle;

  private ViewHolderQuestionSubTextInputBinding(@NonNull LinearLayout rootView,
      @NonNull FloatLabelTextBinding floatTextLayout, @NonNull TextFieldBinding textFieldLayout,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.floatTextLayout = floatTextLayout;
    this.textFieldLayout = textFieldLayout;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderQuestionSubTextInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderQuestionSubTextInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only yields layout params. The root is added to it below when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_question_sub_text_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderQuestionSubTextInputBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.float_text_layout;
      // The included layouts are looked up as plain Views because their typed access comes from
      // the nested bindings built right after each lookup.
      View floatTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (floatTextLayout == null) {
        break missingId;
      }
      FloatLabelTextBinding binding_floatTextLayout = FloatLabelTextBinding.bind(floatTextLayout);

      id = R.id.text_field_layout;
      View textFieldLayout = ViewBindings.findChildViewById(rootView, id);
      if (textFieldLayout == null) {
        break missingId;
      }
      TextFieldBinding binding_textFieldLayout = TextFieldBinding.bind(textFieldLayout);

      // The title is searched last, so an absent title is reported only after both nested bindings
      // have been built. Those bindings are then dropped along with the exception.
      id = R.id.text_view_title;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      return new ViewHolderQuestionSubTextInputBinding((LinearLayout) rootView,
          binding_floatTextLayout, binding_textFieldLayout, textViewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
