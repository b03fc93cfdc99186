/*
 * Binds the zoomable-image row layout: a FrameLayout root holding one PhotoView from the PhotoView
 * library. inflate builds and optionally attaches the tree, then bind locates the photoView child
 * and returns both views together. If the child is absent, bind throws a NullPointerException with
 * its resource name.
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

import com.github.chrisbanes.photoview.PhotoView;

import se.caldevio.android.R;

public final class ViewHolderScreenZoomableImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Resolved from R.id.photoView beneath the root in bind.
   */
  @NonNull
  public final PhotoView photoView;

  private ViewHolderScreenZoomableImageBinding(@NonNull FrameLayout rootView,
      @NonNull PhotoView photoView) {
    this.rootView = rootView;
    this.photoView = photoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderScreenZoomableImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderScreenZoomableImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent given for layout params while attachment waits for addView. A null parent with
    // attachToParent true fails there.
    View root = inflater.inflate(R.layout.view_holder_screen_zoomable_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderScreenZoomableImageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.photoView;
      // A view with this id of a type other than PhotoView throws ClassCastException here instead
      // of taking the missing-view branch.
      PhotoView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      // Requires a FrameLayout root; another root type makes the cast throw.
      return new ViewHolderScreenZoomableImageBinding((FrameLayout) rootView, photoView);
    }
    // id is always R.id.photoView at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
