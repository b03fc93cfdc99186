/*
 * Binds the view_picker_input layout into an existing container. The layout is inflated straight
 * into parent, and parent itself becomes the binding's root, typed as plain View. Six children are
 * exposed: a bottom line, an edit text, an error message, an expand image, a label and a
 * ConstraintLayout field named parentView. There is no overload without a parent, so a container
 * must exist before inflate is called.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import se.caldevio.android.R;

public final class ViewPickerInputBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final TextInputEditText editText;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final ImageView expandImage;

  @NonNull
  public final TextView label;

  @NonNull
  public final ConstraintLayout parentView;

  private ViewPickerInputBinding(@NonNull View rootView, @NonNull View bottomLine,
      @NonNull TextInputEditText editText, @NonNull TextView errorMessage,
      @NonNull ImageView expandImage, @NonNull TextView label, @NonNull ConstraintLayout parentView) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.editText = editText;
    this.errorMessage = errorMessage;
    this.expandImage = expandImage;
    this.label = label;
    this.parentView = parentView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPickerInputBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not checked at runtime, so a null parent is rejected here with a
    // NullPointerException naming "parent" before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root adds the inflated views to parent. Its return
    // value is not kept because bind searches parent directly.
    inflater.inflate(R.layout.view_picker_input, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPickerInputBinding bind(@NonNull View rootView) {
    // Lookups run bottomLine, editText, errorMessage, expandImage, label, parentView; on break, id
    // is the first one not found and is named in the exception.
    int id;
    missingId: {
      id = R.id.bottomLine;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.editText;
      TextInputEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.expandImage;
      ImageView expandImage = ViewBindings.findChildViewById(rootView, id);
      if (expandImage == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.parentView;
      ConstraintLayout parentView = ViewBindings.findChildViewById(rootView, id);
      if (parentView == null) {
        break missingId;
      }

      // rootView is stored uncast, so any View passed to bind is accepted as the root.
      return new ViewPickerInputBinding(rootView, bottomLine, editText, errorMessage, expandImage,
          label, parentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
