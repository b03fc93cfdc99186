/*
 * Binds a language row under a LinearLayout root: a radio button and the language name. inflate
 * makes the row, and bind checks both children and throws with the name of whichever is found
 * missing first.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

/**
 * Binding for item_app_language. The radio button keeps the id radioButtonCountry of the country row.
 */
public final class ItemAppLanguageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton radioButtonCountry;

  @NonNull
  public final TextView textViewLanguage;

  /**
   * Only bind calls this, after both lookups have succeeded.
   */
  private ItemAppLanguageBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton radioButtonCountry,
      @NonNull TextView textViewLanguage) {
    this.rootView = rootView;
    this.radioButtonCountry = radioButtonCountry;
    this.textViewLanguage = textViewLanguage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the row is built detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens only through addView below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_app_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppLanguageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The radio button is looked up first; if both views are absent, the exception names it
      // rather than textViewLanguage.
      id = R.id.radioButtonCountry;
      RadioButton radioButtonCountry = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonCountry == null) {
        break missingId;
      }

      id = R.id.textViewLanguage;
      TextView textViewLanguage = ViewBindings.findChildViewById(rootView, id);
      if (textViewLanguage == null) {
        break missingId;
      }

      return new ItemAppLanguageBinding((LinearLayout) rootView,
          radioButtonCountry,
          textViewLanguage);
    }
    // id holds whichever of the two ids failed, and it is turned into its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
