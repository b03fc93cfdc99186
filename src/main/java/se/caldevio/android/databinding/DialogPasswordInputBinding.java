/*
 * Binds the dialog_password_input layout, a LinearLayout root with a TextView and an EditText,
 * found by id in bind after inflate builds the tree.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class DialogPasswordInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * inputPasswordDialog is bound as a TextView; the text the user types lives in
   * inputPasswordEditText.
   */
  @NonNull
  public final TextView inputPasswordDialog;

  @NonNull
  public final EditText inputPasswordEditText;

  private DialogPasswordInputBinding(@NonNull LinearLayout rootView,
      @NonNull TextView inputPasswordDialog, @NonNull EditText inputPasswordEditText) {
    this.rootView = rootView;
    this.inputPasswordDialog = inputPasswordDialog;
    this.inputPasswordEditText = inputPasswordEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPasswordInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPasswordInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflation by addView, so the inflater returns the layout's
    // own root, which bind needs.
    View root = inflater.inflate(R.layout.dialog_password_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPasswordInputBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.inputPasswordDialog;
      TextView inputPasswordDialog = ViewBindings.findChildViewById(rootView, id);
      if (inputPasswordDialog == null) {
        break missingId;
      }

      // Checked second, so it is reported only when the TextView was found.
      id = R.id.inputPasswordEditText;
      EditText inputPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (inputPasswordEditText == null) {
        break missingId;
      }

      // The root has to be a LinearLayout, or the cast throws ClassCastException.
      return new DialogPasswordInputBinding((LinearLayout) rootView, inputPasswordDialog,
          inputPasswordEditText);
    }
    // Resolves the failing id to a resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
