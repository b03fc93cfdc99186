/*
 * Binds the view_text_area_input layout into an existing parent, which becomes the binding's root,
 * and exposes an edit text, an error message and a label. inflate requires the parent, inflates
 * the layout into it, and then binds against it. bind throws a NullPointerException naming the
 * first of the three children it cannot find.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import se.caldevio.android.R;

public final class ViewTextAreaInputBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextInputEditText editText;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final TextView label;

  private ViewTextAreaInputBinding(@NonNull View rootView, @NonNull TextInputEditText editText,
      @NonNull TextView errorMessage, @NonNull TextView label) {
    this.rootView = rootView;
    this.editText = editText;
    this.errorMessage = errorMessage;
    this.label = label;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTextAreaInputBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at runtime, so a null parent is rejected here before inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null root attaches the views to parent; the return value is dropped
    // because bind searches parent.
    inflater.inflate(R.layout.view_text_area_input, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewTextAreaInputBinding bind(@NonNull View rootView) {
    // Lookups run editText, errorMessage, label; if both errorMessage and label are absent, only
    // errorMessage is named.
    int id;
    missingId: {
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

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // rootView is kept uncast, so any container type works as the root.
      return new ViewTextAreaInputBinding(rootView, editText, errorMessage, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
