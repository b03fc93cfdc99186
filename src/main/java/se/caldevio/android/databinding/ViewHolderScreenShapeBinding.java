/*
 * Binds the shape row layout by wrapping its FrameLayout root and the ShapeView found beneath it.
 * The field constraintLayout holds the same object as the root, cast from rootView instead of
 * searched for. Only shapeView is looked up, so its id is the only one the missing-view error can
 * name.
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
import se.caldevio.android.kotlin.screen.ui.view.ShapeView;

public final class ViewHolderScreenShapeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same instance as rootView, typed FrameLayout; set from the cast in bind.
   */
  @NonNull
  public final FrameLayout constraintLayout;

  @NonNull
  public final ShapeView shapeView;

  private ViewHolderScreenShapeBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout constraintLayout, @NonNull ShapeView shapeView) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.shapeView = shapeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderScreenShapeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderScreenShapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching. The manual addView attaches afterwards
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_screen_shape, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderScreenShapeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Cast before any lookup, so a root of another type throws ClassCastException even when
      // shapeView is present.
      FrameLayout constraintLayout = (FrameLayout) rootView;

      id = R.id.shapeView;
      ShapeView shapeView = ViewBindings.findChildViewById(rootView, id);
      if (shapeView == null) {
        break missingId;
      }

      // rootView and constraintLayout passed here are one object, cast twice.
      return new ViewHolderScreenShapeBinding((FrameLayout) rootView, constraintLayout, shapeView);
    }
    // Runs only when shapeView was missing, so id always equals R.id.shapeView at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
