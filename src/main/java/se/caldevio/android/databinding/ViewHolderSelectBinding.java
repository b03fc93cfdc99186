/*
 * Binds the select row layout, whose root is itself a material TextInputLayout wrapping a
 * TextInputEditText. bind finds the edit text by id and returns it with the root in one holder.
 * The root is reachable both as getRoot() and as textInputLayout, which refer to one object. A
 * missing editText makes bind throw a NullPointerException naming it.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.caldevio.android.R;

public final class ViewHolderSelectBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  /**
   * Found by R.id.editText beneath the root.
   */
  @NonNull
  public final TextInputEditText editText;

  /**
   * Same instance as rootView, obtained by cast in bind.
   */
  @NonNull
  public final TextInputLayout textInputLayout;

  private ViewHolderSelectBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputEditText editText, @NonNull TextInputLayout textInputLayout) {
    this.rootView = rootView;
    this.editText = editText;
    this.textInputLayout = textInputLayout;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params. addView attaches afterwards and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_holder_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderSelectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.editText;
      // The lookup runs before the root cast. With a wrong root type but no editText, the
      // NullPointerException below is thrown, not ClassCastException.
      TextInputEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // Cast rather than looked up, since findChildViewById never matches the root view itself.
      TextInputLayout textInputLayout = (TextInputLayout) rootView;

      // Both the root argument and textInputLayout are the same cast object.
      return new ViewHolderSelectBinding((TextInputLayout) rootView, editText, textInputLayout);
    }
    // The only id that can reach here is R.id.editText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
