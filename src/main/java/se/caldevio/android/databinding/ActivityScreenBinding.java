/*
 * Keeps direct references to the root and four named children of the activity screen layout.
 * inflate produces the tree, and bind checks each child before a single instance is built. bind
 * throws with the name of the first absent view, so no field of a returned binding is null.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

/**
 * Binds R.layout.activity_screen: the toolbar with its divider above the fragment container, and a
 * progress bar. The root ConstraintLayout is also exposed as activityMain.
 */
public final class ActivityScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout activityMain;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View toolbarDivider;

  /**
   * bind passes the same object as rootView and activityMain, so getRoot() and activityMain are
   * interchangeable.
   */
  private ActivityScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout activityMain,
      @NonNull FrameLayout container,
      @NonNull ProgressBar progressBar,
      @NonNull Toolbar toolbar,
      @NonNull View toolbarDivider) {
    this.rootView = rootView;
    this.activityMain = activityMain;
    this.container = container;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.toolbarDivider = toolbarDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below, not by the inflater. The parent still shapes the root's
    // LayoutParams, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only four children are looked up; the root itself is not searched for, since activityMain
      // is filled from rootView directly.
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarDivider;
      View toolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDivider == null) {
        break missingId;
      }

      // The same cast appears twice, once for the private root and once for the public
      // activityMain field. If the root is not a ConstraintLayout, the cast throws
      // ClassCastException after all lookups have succeeded.
      return new ActivityScreenBinding((ConstraintLayout) rootView,
          (ConstraintLayout) rootView,
          container,
          progressBar,
          toolbar,
          toolbarDivider);
    }
    // id still holds the lookup that failed, for example R.id.toolbarDivider when only the divider
    // is absent. getResourceName turns it into a readable package:id/name string for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
