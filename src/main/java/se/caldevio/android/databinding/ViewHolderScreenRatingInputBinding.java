/*
 * Binds the rating-input layout, a FrameLayout root around a single RatingInputView. inflate
 * inflates the layout and bind resolves the rating_input view, throwing a NullPointerException
 * with its resource name if it is absent.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;
import se.caldevio.android.kotlin.screen.ui.view.RatingInputView;

public final class ViewHolderScreenRatingInputBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RatingInputView ratingInput;

  private ViewHolderScreenRatingInputBinding(@NonNull FrameLayout rootView,
      @NonNull RatingInputView ratingInput) {
    this.rootView = rootView;
    this.ratingInput = ratingInput;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderScreenRatingInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderScreenRatingInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the layout root that bind expects. The
    // parent is passed only so that the root gets layout parameters from it.
    View root = inflater.inflate(R.layout.view_holder_screen_rating_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderScreenRatingInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rating_input;
      // The generic lookup casts to RatingInputView, so a view of another class with this id
      // throws a ClassCastException here instead of reaching the missing-id path.
      RatingInputView ratingInput = ViewBindings.findChildViewById(rootView, id);
      if (ratingInput == null) {
        break missingId;
      }

      return new ViewHolderScreenRatingInputBinding((FrameLayout) rootView, ratingInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
