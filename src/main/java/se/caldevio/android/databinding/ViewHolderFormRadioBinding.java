/*
 * Binds a radio-style form row: a LinearLayout root with a circle view, a divider and a text. bind
 * looks up circle, divider and textView in that order and builds the binding only when all three
 * exist. Otherwise it throws NullPointerException naming the first missing id.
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

public final class ViewHolderFormRadioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a plain View, so any view class under the circle id is accepted.
   */
  @NonNull
  public final View circle;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView textView;

  private ViewHolderFormRadioBinding(@NonNull LinearLayout rootView, @NonNull View circle,
      @NonNull View divider, @NonNull TextView textView) {
    this.rootView = rootView;
    this.circle = circle;
    this.divider = divider;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderFormRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderFormRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent used for layout parameters only; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_holder_form_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderFormRadioBinding bind(@NonNull View rootView) {
    int id;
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

      id = R.id.textView;
      // Of the children, only textView is cast, so a non-TextView under this id throws
      // ClassCastException.
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new ViewHolderFormRadioBinding((LinearLayout) rootView, circle, divider, textView);
    }
    // Example: with circle present and divider missing, id is R.id.divider and textView is never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
