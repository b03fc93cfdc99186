/*
 * Holds direct references to the ten views of the navigation activity layout, so callers use
 * fields instead of repeated id lookups. Both inflate overloads end in bind, which finds every
 * required child, stops at the first one that is absent and throws with its resource name. Only
 * after that does bind build the instance through the private constructor. The fields are final
 * and set once, so a binding always points at the views of the one tree it was built from.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

/**
 * Binding for activity_navigation: the toolbar with its progress bar and divider, the fragment
 * container with the loading overlay over it, and the bottom next button.
 */
public final class ActivityNavigationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View bottomGradient;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout loadingOverlay;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final FrameLayout nextButtonLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar topProgressBar;

  /**
   * Private, so the only way to get an instance is bind, which has already checked that each
   * argument was found; the parameter order must match the new call at the end of bind.
   */
  private ActivityNavigationBinding(@NonNull LinearLayout rootView,
      @NonNull View bottomGradient,
      @NonNull FrameLayout container,
      @NonNull View divider,
      @NonNull FrameLayout loadingOverlay,
      @NonNull Button nextButton,
      @NonNull FrameLayout nextButtonLayout,
      @NonNull ProgressBar progressBar,
      @NonNull Toolbar toolbar,
      @NonNull ProgressBar topProgressBar) {
    this.rootView = rootView;
    this.bottomGradient = bottomGradient;
    this.container = container;
    this.divider = divider;
    this.loadingOverlay = loadingOverlay;
    this.nextButton = nextButton;
    this.nextButtonLayout = nextButtonLayout;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.topProgressBar = topProgressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot turn the root's layout_ attributes into LayoutParams,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets LayoutParams of the parent's type. Attaching is
    // never left to the inflater and is done below by hand, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNavigationBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so when a break leaves the block it still holds the id
    // that was not found. Views are checked in the order listed, and the first absent one is the
    // one reported.
    int id;
    missingId: {
      id = R.id.bottomGradient;
      View bottomGradient = ViewBindings.findChildViewById(rootView, id);
      if (bottomGradient == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.nextButtonLayout;
      FrameLayout nextButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (nextButtonLayout == null) {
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

      id = R.id.topProgressBar;
      ProgressBar topProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (topProgressBar == null) {
        break missingId;
      }

      // The root is cast only after all nine children are found; a root that is not a LinearLayout
      // fails here with ClassCastException rather than the missing-id message.
      return new ActivityNavigationBinding((LinearLayout) rootView,
          bottomGradient,
          container,
          divider,
          loadingOverlay,
          nextButton,
          nextButtonLayout,
          progressBar,
          toolbar,
          topProgressBar);
    }
    // Reached only by a break. For example, if bottomGradient is present but container is absent,
    // id is R.id.container and the message ends with the full resource name in the form
    // package:id/container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
