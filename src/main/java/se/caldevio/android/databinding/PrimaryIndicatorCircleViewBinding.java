/*
 * Binds primary_indicator_circle_view, whose root is a single ImageView, so the root and the one
 * exposed field are the same view and bind performs no ID lookups.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import se.caldevio.android.R;

/**
 * A view binding for the layout {@code primary_indicator_circle_view}
 */
public final class PrimaryIndicatorCircleViewBinding implements ViewBinding {
  private final ImageView rootView;

  /**
   * Same object as rootView; bind assigns the root to both.
   */
  public final ImageView imageView;

  private PrimaryIndicatorCircleViewBinding(@NonNull ImageView rootView,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static PrimaryIndicatorCircleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrimaryIndicatorCircleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.primary_indicator_circle_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrimaryIndicatorCircleViewBinding bind(@NonNull View rootView) {
    // With no child lookups, nothing else would reject a null root, since casting null succeeds,
    // so it is checked explicitly and fails with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not an ImageView.
    ImageView imageView = (ImageView) rootView;

    return new PrimaryIndicatorCircleViewBinding((ImageView) rootView, imageView);
  }
}
