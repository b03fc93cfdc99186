/*
 * Binds a text-input layout whose views are added into a parent the caller supplies, instead of
 * being inflated as a root of their own. inflate adds the layout's views straight into that parent
 * and then binds the parent. As a result, getRoot returns the parent, and the child lookups search
 * inside it. bind checks the five child ids in order and throws a NullPointerException naming the
 * first one it cannot find.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

/**
 * Binds view_text_input into a caller's parent: label, text field with its password toggle, the
 * line under them and the error text. rootView is that parent.
 */
public final class ViewTextInputBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final TextView label;

  @NonNull
  public final CheckBox passwordToggle;

  private ViewTextInputBinding(@NonNull View rootView,
      @NonNull View bottomLine,
      @NonNull EditText editText,
      @NonNull TextView errorMessage,
      @NonNull TextView label,
      @NonNull CheckBox passwordToggle) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.editText = editText;
    this.errorMessage = errorMessage;
    this.label = label;
    this.passwordToggle = passwordToggle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTextInputBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent at runtime despite the annotation, because the inflated views need a
    // container and bind runs on the parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches the views to the parent. Its return value is not used
    // because bind works on the parent itself.
    inflater.inflate(R.layout.view_text_input, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewTextInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottomLine;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.passwordToggle;
      CheckBox passwordToggle = ViewBindings.findChildViewById(rootView, id);
      if (passwordToggle == null) {
        break missingId;
      }

      return new ViewTextInputBinding(rootView,
          bottomLine,
          editText,
          errorMessage,
          label,
          passwordToggle);
    }
    // Only reached after a break. id is then the first absent view in the order bottomLine,
    // editText, errorMessage, label, passwordToggle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
