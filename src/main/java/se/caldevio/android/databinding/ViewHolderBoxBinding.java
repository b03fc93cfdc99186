/*
 * Holds typed references to the views of a card row: the card root, a ConstraintLayout inside it,
 * a Guideline, an image and a name text. inflate builds the layout detached from any parent, adds
 * it only when asked, and passes the new root to bind, which finds each child by id and throws if
 * one is missing.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import se.caldevio.android.R;

public final class ViewHolderBoxBinding implements ViewBinding {
  /**
   * Same object as cardView; both are the inflated root cast to MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ConstraintLayout boxParent;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView name;

  private ViewHolderBoxBinding(@NonNull MaterialCardView rootView,
      @NonNull ConstraintLayout boxParent, @NonNull MaterialCardView cardView,
      @NonNull Guideline guideline, @NonNull ImageView imageView, @NonNull TextView name) {
    this.rootView = rootView;
    this.boxParent = boxParent;
    this.cardView = cardView;
    this.guideline = guideline;
    this.imageView = imageView;
    this.name = name;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout parameters for the root,
    // and attaching is done by hand below. If attachToParent is true, parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.view_holder_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderBoxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.boxParent;
      ConstraintLayout boxParent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (boxParent == null) {
        break missingId;
      }

      // The card is the root itself, so it is taken by a cast rather than a lookup and never
      // reaches the missing-id path; a root of another type throws ClassCastException.
      MaterialCardView cardView = (MaterialCardView) rootView;

      id = R.id.guideline;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new ViewHolderBoxBinding((MaterialCardView) rootView, boxParent, cardView, guideline,
          imageView, name);
    }
    // id names the lookup that failed, for example R.id.guideline when boxParent was found but the
    // guideline was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
