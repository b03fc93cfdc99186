/*
 * Binds the consent_checkbox_view layout, whose single view is an AppCompatCheckBox that serves
 * both as the root and as the checkBox field.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;

import se.caldevio.android.R;

public final class ConsentCheckboxViewBinding implements ViewBinding {
  private final AppCompatCheckBox rootView;

  public final AppCompatCheckBox checkBox;

  private ConsentCheckboxViewBinding(AppCompatCheckBox rootView, AppCompatCheckBox checkBox) {
    this.rootView = rootView;
    this.checkBox = checkBox;
  }

  @Override
  public AppCompatCheckBox getRoot() {
    return rootView;
  }

  public static ConsentCheckboxViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ConsentCheckboxViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.consent_checkbox_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ConsentCheckboxViewBinding bind(View rootView) {
    // No ID lookup takes place, so this check is the only guard against a null root before the
    // casts below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the inflated root is not an AppCompatCheckBox;
    // rootView and checkBox then refer to the same object.
    AppCompatCheckBox checkBox = (AppCompatCheckBox) rootView;

    return new ConsentCheckboxViewBinding((AppCompatCheckBox) rootView, checkBox);
  }
}
