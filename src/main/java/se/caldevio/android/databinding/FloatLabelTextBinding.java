/*
 * Binds float_label_text, a ConstraintLayout holding two Material TextInputLayouts, a
 * TextInputEditText and a plain EditText. inflate builds the tree and bind gathers the children by
 * id, while textContainer is filled with the root itself rather than a child. Fields are set once
 * in the private constructor and never change.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.caldevio.android.R;

public final class FloatLabelTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText editTextFloatLabel;

  /**
   * hintText is a plain EditText, unlike editTextFloatLabel, so TextInputEditText-specific calls
   * are not available on it.
   */
  @NonNull
  public final EditText hintText;

  @NonNull
  public final TextInputLayout hintTextInputLayout;

  /**
   * Same object as getRoot(); bind assigns the root here instead of searching for it.
   */
  @NonNull
  public final ConstraintLayout textContainer;

  @NonNull
  public final TextInputLayout textInputLayout;

  private FloatLabelTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText editTextFloatLabel, @NonNull EditText hintText,
      @NonNull TextInputLayout hintTextInputLayout, @NonNull ConstraintLayout textContainer,
      @NonNull TextInputLayout textInputLayout) {
    this.rootView = rootView;
    this.editTextFloatLabel = editTextFloatLabel;
    this.hintText = hintText;
    this.hintTextInputLayout = hintTextInputLayout;
    this.textContainer = textContainer;
    this.textInputLayout = textInputLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatLabelTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatLabelTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root that bind casts; addView then attaches
    // it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.float_label_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatLabelTextBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.edit_text_float_label;
      TextInputEditText editTextFloatLabel = ViewBindings.findChildViewById(rootView, id);
      if (editTextFloatLabel == null) {
        break missingId;
      }

      id = R.id.hint_text;
      EditText hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.hintTextInputLayout;
      TextInputLayout hintTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (hintTextInputLayout == null) {
        break missingId;
      }

      // The root fills this slot directly, and because the cast runs between lookups, a
      // non-ConstraintLayout root throws ClassCastException once the first three children are
      // found, before textInputLayout is checked.
      ConstraintLayout textContainer = (ConstraintLayout) rootView;

      id = R.id.textInputLayout;
      TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      // rootView is cast again for the root field, so it is passed twice in total.
      return new FloatLabelTextBinding((ConstraintLayout) rootView, editTextFloatLabel, hintText,
          hintTextInputLayout, textContainer, textInputLayout);
    }
    // Fails with the resource name of the first absent id, such as the one for
    // hintTextInputLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
