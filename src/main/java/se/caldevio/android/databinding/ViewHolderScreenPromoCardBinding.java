/*
 * Collects the promo-card layout's six views under a FrameLayout root: a RelativeLayout, a
 * MaterialCardView and a FrameLayout as containers, plus an ImageView and two TextViews. inflate
 * inflates the layout, attaches it to the parent if asked, and calls bind. bind resolves each id
 * beneath the root and stops at the first one it cannot find.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import se.caldevio.android.R;

public final class ViewHolderScreenPromoCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout boxParent;

  @NonNull
  public final TextView cardButton;

  @NonNull
  public final MaterialCardView cardParent;

  @NonNull
  public final ImageView imageView;

  /**
   * maskParent is a FrameLayout found below the root. It is never the root itself, even though
   * both are FrameLayouts, because findChildViewById searches only the root's descendants.
   */
  @NonNull
  public final FrameLayout maskParent;

  @NonNull
  public final TextView textViewTitle;

  private ViewHolderScreenPromoCardBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout boxParent, @NonNull TextView cardButton,
      @NonNull MaterialCardView cardParent, @NonNull ImageView imageView,
      @NonNull FrameLayout maskParent, @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.boxParent = boxParent;
    this.cardButton = cardButton;
    this.cardParent = cardParent;
    this.imageView = imageView;
    this.maskParent = maskParent;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderScreenPromoCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderScreenPromoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done with addView rather than by the inflater, so bind receives the layout's
    // top view in both cases. attachToParent true with a null parent throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.view_holder_screen_promo_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderScreenPromoCardBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run boxParent, cardButton, cardParent, imageView, maskParent, textViewTitle. A
    // missing cardParent leaves id at R.id.cardParent even if later ids are also missing.
    missingId: {
      id = R.id.boxParent;
      RelativeLayout boxParent = ViewBindings.findChildViewById(rootView, id);
      if (boxParent == null) {
        break missingId;
      }

      id = R.id.cardButton;
      TextView cardButton = ViewBindings.findChildViewById(rootView, id);
      if (cardButton == null) {
        break missingId;
      }

      id = R.id.cardParent;
      MaterialCardView cardParent = ViewBindings.findChildViewById(rootView, id);
      if (cardParent == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.maskParent;
      FrameLayout maskParent = ViewBindings.findChildViewById(rootView, id);
      if (maskParent == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after all six lookups succeed, so a wrong root type
      // shows up as a ClassCastException only when no id is missing.
      return new ViewHolderScreenPromoCardBinding((FrameLayout) rootView, boxParent, cardButton,
          cardParent, imageView, maskParent, textViewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
