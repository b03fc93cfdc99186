/*
 * Inflates the view_holder_title layout, or wraps one already inflated, and holds typed references
 * to its four required child views. Both inflate overloads end in bind, which finds each child by
 * id and only then calls the private constructor. As a result, an instance exists only when every
 * field is set. Callers reach the children through the public final fields and the root through
 * getRoot.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class ViewHolderTitleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView subTextView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final View underscore;

  private ViewHolderTitleBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout content,
      @NonNull TextView subTextView, @NonNull TextView textView, @NonNull View underscore) {
    this.rootView = rootView;
    this.content = content;
    this.subTextView = subTextView;
    this.textView = textView;
    this.underscore = underscore;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view; adding happens separately below. If attachToParent is true, parent
    // must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.view_holder_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderTitleBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so on break it still holds the id of the first view not
    // found. The checks run content, subTextView, textView, underscore; if subTextView and
    // underscore are both absent, only subTextView is named.
    int id;
    missingId: {
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.subTextView;
      TextView subTextView = ViewBindings.findChildViewById(rootView, id);
      if (subTextView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.underscore;
      View underscore = ViewBindings.findChildViewById(rootView, id);
      if (underscore == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout, or this cast throws ClassCastException.
      return new ViewHolderTitleBinding((FrameLayout) rootView, content, subTextView, textView,
          underscore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
