/*
 * Binds the view_rating_input layout into an existing parent, which becomes the binding's root,
 * and exposes an error message TextView and a ConstraintLayout named ratingLayout. inflate
 * requires the parent, inflates into it, then binds against it. A later bind call on the same
 * parent finds the same children.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class ViewRatingInputBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final ConstraintLayout ratingLayout;

  private ViewRatingInputBinding(@NonNull View rootView, @NonNull TextView errorMessage,
      @NonNull ConstraintLayout ratingLayout) {
    this.rootView = rootView;
    this.errorMessage = errorMessage;
    this.ratingLayout = ratingLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRatingInputBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at runtime, so a null parent is caught here before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null root attaches the views to parent; the returned view is unused
    // because bind searches parent.
    inflater.inflate(R.layout.view_rating_input, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewRatingInputBinding bind(@NonNull View rootView) {
    // Lookups run errorMessage, then ratingLayout; whichever is first absent is named in the
    // exception.
    int id;
    missingId: {
      id = R.id.errorMessage;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.ratingLayout;
      ConstraintLayout ratingLayout = ViewBindings.findChildViewById(rootView, id);
      if (ratingLayout == null) {
        break missingId;
      }

      // No cast is applied, so the root can be any View type.
      return new ViewRatingInputBinding(rootView, errorMessage, ratingLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
