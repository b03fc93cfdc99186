/*
 * Binds the four views of activity_device_recovery to final fields on a FrameLayout root: a custom
 * ImageInfoView, a loading FrameLayout, the main button and the progress bar. inflate builds the
 * tree, and bind looks up each view in turn. bind throws a NullPointerException with the name of
 * the first ID it cannot find.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;
import se.caldevio.android.kotlin.view.ImageInfoView;

/**
 * Binding for activity_device_recovery: the status card, the main button and a loading overlay
 * that holds the progress bar.
 */
public final class ActivityDeviceRecoveryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageInfoView imageInfoView;

  /**
   * A FrameLayout in its own right, so changing its visibility also affects the progress bar it
   * holds.
   */
  @NonNull
  public final FrameLayout loadingScreen;

  @NonNull
  public final Button mainButton;

  @NonNull
  public final ProgressBar progressBar;

  private ActivityDeviceRecoveryBinding(@NonNull FrameLayout rootView,
      @NonNull ImageInfoView imageInfoView,
      @NonNull FrameLayout loadingScreen,
      @NonNull Button mainButton,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.imageInfoView = imageInfoView;
    this.loadingScreen = loadingScreen;
    this.mainButton = mainButton;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceRecoveryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceRecoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; parent, if given, supplies layout params, and attachment follows only
    // when asked for.
    View root = inflater.inflate(R.layout.activity_device_recovery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceRecoveryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageInfoView;
      // Assigning the generic result to ImageInfoView casts it, so the layout must use that class
      // under this ID.
      ImageInfoView imageInfoView = ViewBindings.findChildViewById(rootView, id);
      if (imageInfoView == null) {
        break missingId;
      }

      id = R.id.loadingScreen;
      FrameLayout loadingScreen = ViewBindings.findChildViewById(rootView, id);
      if (loadingScreen == null) {
        break missingId;
      }

      id = R.id.mainButton;
      Button mainButton = ViewBindings.findChildViewById(rootView, id);
      if (mainButton == null) {
        break missingId;
      }

      // Found from the root even though it sits inside loadingScreen, because each child's subtree
      // is searched.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached once all four lookups succeed; the root must be a FrameLayout for this cast.
      return new ActivityDeviceRecoveryBinding((FrameLayout) rootView,
          imageInfoView,
          loadingScreen,
          mainButton,
          progressBar);
    }
    // Shared failure exit: id still names whichever lookup broke out, and here it becomes a
    // readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
