/*
 * Binds the view_holder_question_binary layout, a LinearLayout root with two included button
 * layouts. bind looks up each by ID and wraps it in its own BinaryButtonBinding, so the result
 * exposes nested bindings rather than raw views. inflate simply creates the tree and delegates to
 * bind.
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

public final class ViewHolderQuestionBinaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BinaryButtonBinding leftButton;

  @NonNull
  public final BinaryButtonBinding rightButton;

  private ViewHolderQuestionBinaryBinding(@NonNull LinearLayout rootView,
      @NonNull BinaryButtonBinding leftButton, @NonNull BinaryButtonBinding rightButton) {
    this.rootView = rootView;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderQuestionBinaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderQuestionBinaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params here. Attaching happens below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_holder_question_binary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderQuestionBinaryBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.leftButton;
      // Left is found and bound before right is searched. So when both are missing the error names
      // leftButton, and when only right is missing the finished left binding is dropped and the
      // error names rightButton.
      View leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }
      BinaryButtonBinding binding_leftButton = BinaryButtonBinding.bind(leftButton);

      id = R.id.rightButton;
      View rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }
      BinaryButtonBinding binding_rightButton = BinaryButtonBinding.bind(rightButton);

      // rootView is cast, so a root of another type throws ClassCastException.
      return new ViewHolderQuestionBinaryBinding((LinearLayout) rootView, binding_leftButton,
          binding_rightButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
