/*
 * Binds the activity_view_image layout, a ConstraintLayout holding a close ImageButton and a
 * PhotoView. inflate builds the tree and hands the root to bind, which looks both children up by
 * ID and builds the holder only when both are present.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;

import se.caldevio.android.R;

public final class ActivityViewImageBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageButton closeButton;

  public final PhotoView photoView;

  private ActivityViewImageBinding(ConstraintLayout rootView, ImageButton closeButton,
      PhotoView photoView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.photoView = photoView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityViewImageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityViewImageBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_view_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityViewImageBinding bind(View rootView) {
    // On a missing view, id keeps its ID for the error below.
    int id;
    // Lookups run in field order, closeButton first and then photoView. If both are missing, the
    // error names closeButton, because the first failing check breaks out before id moves on.
    missingId: {
      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.photoView;
      PhotoView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      return new ActivityViewImageBinding((ConstraintLayout) rootView, closeButton, photoView);
    }
    // Reached only by a break; getResourceName turns the integer ID into its readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
