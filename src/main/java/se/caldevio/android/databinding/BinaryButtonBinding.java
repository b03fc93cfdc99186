/*
 * Binds the binary_button layout, whose root is itself a Button, so no child lookup is needed and
 * bind only casts the root view.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewbinding.ViewBinding;

import se.caldevio.android.R;

public final class BinaryButtonBinding implements ViewBinding {
  private final Button rootView;

  public final Button leftButton;

  private BinaryButtonBinding(Button rootView, Button leftButton) {
    this.rootView = rootView;
    this.leftButton = leftButton;
  }

  @Override
  public Button getRoot() {
    return rootView;
  }

  public static BinaryButtonBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BinaryButtonBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.binary_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BinaryButtonBinding bind(View rootView) {
    if (rootView == null) {
      // With no child lookup there is nothing else to fail, so a null root is rejected up front.
      throw new NullPointerException("rootView");
    }

    // leftButton and rootView are the same object; getRoot and leftButton return one view.
    Button leftButton = (Button) rootView;

    return new BinaryButtonBinding((Button) rootView, leftButton);
  }
}
