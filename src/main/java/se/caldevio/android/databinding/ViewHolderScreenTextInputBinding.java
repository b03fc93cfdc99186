/*
 * Binds the text-input row layout, pairing the FrameLayout root with the one TextInputView beneath
 * it. inflate builds and optionally attaches the tree, then defers to bind for the lookup. If the
 * text_input child is absent, bind throws a NullPointerException carrying its resource name.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;
import se.caldevio.android.kotlin.screen.ui.view.TextInputView;

public final class ViewHolderScreenTextInputBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up by R.id.text_input in bind; never null once construction succeeds.
   */
  @NonNull
  public final TextInputView textInput;

  private ViewHolderScreenTextInputBinding(@NonNull FrameLayout rootView,
      @NonNull TextInputView textInput) {
    this.rootView = rootView;
    this.textInput = textInput;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderScreenTextInputBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the caller adds the returned root wherever needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderScreenTextInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below instead of by the inflater. attachToParent true requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_screen_text_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderScreenTextInputBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.text_input;
      // A view with this id of a type other than TextInputView would fail the assignment with
      // ClassCastException instead of taking the missing-view branch.
      TextInputView textInput = ViewBindings.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      // The cast presumes the layout root is a FrameLayout.
      return new ViewHolderScreenTextInputBinding((FrameLayout) rootView, textInput);
    }
    // With one lookup, id here is always R.id.text_input.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
