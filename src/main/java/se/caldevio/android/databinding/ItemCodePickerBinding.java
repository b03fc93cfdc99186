/*
 * Holds the code and name text views of one picker row. inflate builds the row, and bind finds
 * both children or throws naming the first absent one.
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
 * Binding for item_code_picker: a dialling code and its country name.
 */
public final class ItemCodePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewCode;

  @NonNull
  public final TextView textViewName;

  /**
   * Called only by bind once both views are found.
   */
  private ItemCodePickerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textViewCode,
      @NonNull TextView textViewName) {
    this.rootView = rootView;
    this.textViewCode = textViewCode;
    this.textViewName = textViewName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCodePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the row detached, with no parent and so no parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCodePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // addView below is the only attaching step and requires a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.item_code_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCodePickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // textViewCode is checked before textViewName, so it is the one reported when both are
      // absent.
      id = R.id.textViewCode;
      TextView textViewCode = ViewBindings.findChildViewById(rootView, id);
      if (textViewCode == null) {
        break missingId;
      }

      id = R.id.textViewName;
      TextView textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      return new ItemCodePickerBinding((LinearLayout) rootView,
          textViewCode,
          textViewName);
    }
    // For example, if only textViewName is missing, id is R.id.textViewName and the message
    // carries its package:id/textViewName form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
