/*
 * Binds the view_holder_question_text_input layout, a LinearLayout root holding two included
 * layouts. bind finds each by ID and wraps it in a nested binding, FloatLabelTextBinding and
 * TextFieldBinding, so callers reach the inner views through those. A missing one causes an
 * exception carrying its resource name. inflate creates the tree and delegates to bind.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class ViewHolderQuestionTextInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatLabelTextBinding floatTextLayout;

  @NonNull
  public final TextFieldBinding textFieldLayout;

  private ViewHolderQuestionTextInputBinding(@NonNull LinearLayout rootView,
      @NonNull FloatLabelTextBinding floatTextLayout, @NonNull TextFieldBinding textFieldLayout) {
    this.rootView = rootView;
    this.floatTextLayout = floatTextLayout;
    this.textFieldLayout = textFieldLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderQuestionTextInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderQuestionTextInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for layout params only. The root is attached below when requested, which then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_question_text_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderQuestionTextInputBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    // float_text_layout is found and bound before text_field_layout is searched. So with both
    // missing the error names float_text_layout, and with only the second missing the first nested
    // binding is discarded.
    missingId: {
      id = R.id.float_text_layout;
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

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ViewHolderQuestionTextInputBinding((LinearLayout) rootView, binding_floatTextLayout,
          binding_textFieldLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
