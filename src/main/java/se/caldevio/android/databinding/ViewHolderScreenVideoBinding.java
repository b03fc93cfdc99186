/*
 * Binds the video row layout: a FrameLayout root and one ScreenVideo beneath it. inflate creates
 * the tree and optionally attaches it, then bind finds the screen_video child and returns both
 * views in one holder. A missing child makes bind throw a NullPointerException naming the absent
 * id.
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
import se.caldevio.android.kotlin.screen.ui.view.ScreenVideo;

public final class ViewHolderScreenVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by R.id.screen_video beneath the root.
   */
  @NonNull
  public final ScreenVideo screenVideo;

  private ViewHolderScreenVideoBinding(@NonNull FrameLayout rootView,
      @NonNull ScreenVideo screenVideo) {
    this.rootView = rootView;
    this.screenVideo = screenVideo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderScreenVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderScreenVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes layout params; attachment follows through addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_holder_screen_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderScreenVideoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.screen_video;
      // Searches the subtree under rootView; a view with this id but a different type throws
      // ClassCastException instead of breaking out.
      ScreenVideo screenVideo = ViewBindings.findChildViewById(rootView, id);
      if (screenVideo == null) {
        break missingId;
      }

      // Requires the root to be a FrameLayout, or the cast throws.
      return new ViewHolderScreenVideoBinding((FrameLayout) rootView, screenVideo);
    }
    // The single lookup means id is always R.id.screen_video at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
