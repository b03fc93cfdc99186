/*
 * Binds one country row under a LinearLayout root: the flag image, the country name and a radio
 * button. inflate builds a row and passes it to bind, which checks the three children in order.
 * bind throws on the first absent one before any binding exists.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

/**
 * Binding for item_app_country: flag, country name and a radio button that only shows the state.
 */
public final class ItemAppCountryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewFlag;

  @NonNull
  public final RadioButton radioButtonCountry;

  @NonNull
  public final TextView textViewCountry;

  /**
   * Called only from bind after each view was found, so these final fields are never null.
   */
  private ItemAppCountryBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewFlag,
      @NonNull RadioButton radioButtonCountry,
      @NonNull TextView textViewCountry) {
    this.rootView = rootView;
    this.imageViewFlag = imageViewFlag;
    this.radioButtonCountry = radioButtonCountry;
    this.textViewCountry = textViewCountry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppCountryBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a row with no parent, so the root gets no LayoutParams from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, shapes the root's LayoutParams. addView below is the only attaching step
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_app_country, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppCountryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageViewFlag;
      ImageView imageViewFlag = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFlag == null) {
        break missingId;
      }

      // Each lookup first stores its id, so a break below leaves id pointing at this view if it is
      // absent.
      id = R.id.radioButtonCountry;
      RadioButton radioButtonCountry = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonCountry == null) {
        break missingId;
      }

      id = R.id.textViewCountry;
      TextView textViewCountry = ViewBindings.findChildViewById(rootView, id);
      if (textViewCountry == null) {
        break missingId;
      }

      return new ItemAppCountryBinding((LinearLayout) rootView,
          imageViewFlag,
          radioButtonCountry,
          textViewCountry);
    }
    // For example, a row layout without textViewCountry reaches here with id R.id.textViewCountry,
    // and the message ends with its package:id/textViewCountry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
