/*
 * Wraps the picker_view layout, whose root is a LinearLayout, and exposes a divider and two text
 * views as typed fields. Both inflate overloads end in bind. bind finds the three children by ID
 * and throws a NullPointerException naming the first one missing.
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

/**
 * A view binding for the layout {@code picker_view}
 */
public final class PickerViewBinding implements ViewBinding {
  /**
   * Cast from the view passed to bind only after the three lookups succeed, so a root that is not
   * a LinearLayout fails there with ClassCastException.
   */
  private final LinearLayout rootView;

  public final View divider;

  public final TextView titleTextView;

  public final TextView valueTextView;

  private PickerViewBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull TextView titleTextView, @NonNull TextView valueTextView) {
    this.rootView = rootView;
    this.divider = divider;
    this.titleTextView = titleTextView;
    this.valueTextView = valueTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here, so the inflated LinearLayout itself is what bind
    // receives. A true attachToParent needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.picker_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickerViewBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the missing ID. For example, with no titleTextView, divider is found
    // first and the message names titleTextView.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.valueTextView;
      TextView valueTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueTextView == null) {
        break missingId;
      }

      return new PickerViewBinding((LinearLayout) rootView, divider, titleTextView, valueTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
