/*
 * Binds the consent_info_view layout, a LinearLayout with a Button and a plain View with the ID
 * separator. inflate builds the tree and bind finds both children by ID, failing on the first one
 * missing.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class ConsentInfoViewBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button button;

  public final View separator;

  private ConsentInfoViewBinding(LinearLayout rootView, Button button, View separator) {
    this.rootView = rootView;
    this.button = button;
    this.separator = separator;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ConsentInfoViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ConsentInfoViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.consent_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ConsentInfoViewBinding bind(View rootView) {
    // On a missing view, id keeps its ID for the error below.
    int id;
    missingId: {
      id = R.id.button;
      // Looked up first, so if both children are absent the error names button.
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // separator is typed as plain View, so any view class with this ID satisfies the lookup;
      // only its absence fails.
      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The LinearLayout cast fails with ClassCastException for any other root type.
      return new ConsentInfoViewBinding((LinearLayout) rootView, button, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
