/*
 * Binds the text-area row layout: a FrameLayout root and one TextAreaInputView beneath it. inflate
 * creates the tree, optionally attaches it, and passes the root to bind. bind looks up the
 * text_area child and throws a NullPointerException with its resource name if that child is
 * absent.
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
import se.caldevio.android.kotlin.screen.ui.view.TextAreaInputView;

public final class ViewHolderScreenTextAreaBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Located by R.id.text_area beneath the root in bind.
   */
  @NonNull
  public final TextAreaInputView textArea;

  private ViewHolderScreenTextAreaBinding(@NonNull FrameLayout rootView,
      @NonNull TextAreaInputView textArea) {
    this.rootView = rootView;
    this.textArea = textArea;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderScreenTextAreaBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root carries no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderScreenTextAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params while attachment is deferred to addView. A true
    // attachToParent with a null parent throws there.
    View root = inflater.inflate(R.layout.view_holder_screen_text_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderScreenTextAreaBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.text_area;
      // findChildViewById searches below rootView, so an id placed on the root itself would not be
      // found here.
      TextAreaInputView textArea = ViewBindings.findChildViewById(rootView, id);
      if (textArea == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException.
      return new ViewHolderScreenTextAreaBinding((FrameLayout) rootView, textArea);
    }
    // Reached only when text_area is missing, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
