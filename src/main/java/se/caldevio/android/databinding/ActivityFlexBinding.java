/*
 * Gives typed access to the activity_flex views: the bottom navigation, the toolbar, the fragment
 * container, the loading overlay, a progress bar and a separate top progress bar. bind looks up
 * six child views by ID and takes the ConstraintLayout root itself as flexContainer. It then
 * passes all seven to the private constructor. Any missing child aborts with a
 * NullPointerException naming its ID.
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

import com.google.android.material.bottomnavigation.BottomNavigationView;

import se.caldevio.android.R;

/**
 * Binding for activity_flex, the layout of FlexActivity and its subclasses (MainActivity shows
 * the bottom navigation, FlexModalActivity the top progress bar).
 */
public final class ActivityFlexBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  /**
   * Not a separate child: it refers to the same ConstraintLayout as rootView.
   */
  @NonNull
  public final ConstraintLayout flexContainer;

  @NonNull
  public final FrameLayout fragmentContent;

  @NonNull
  public final FrameLayout loadingOverlay;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar topProgressBar;

  /**
   * Called only from bind, where rootView and flexContainer are one object.
   */
  private ActivityFlexBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull ConstraintLayout flexContainer,
      @NonNull FrameLayout fragmentContent, @NonNull FrameLayout loadingOverlay,
      @NonNull ProgressBar progressBar, @NonNull Toolbar toolbar,
      @NonNull ProgressBar topProgressBar) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.flexContainer = flexContainer;
    this.fragmentContent = fragmentContent;
    this.loadingOverlay = loadingOverlay;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.topProgressBar = topProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFlexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFlexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false; parent, when non-null, only provides layout params for the
    // root.
    View root = inflater.inflate(R.layout.activity_flex, parent, false);
    // Attaching is done here on request, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFlexBinding bind(@NonNull View rootView) {
    // id keeps the lookup in progress, so the message names the first view that is missing.
    int id;
    // Only six views are looked up; the root is not searched for, because findChildViewById looks
    // only at descendants, so it is cast instead.
    missingId: {
      // findChildViewById searches below the root and returns null on a miss, which each check
      // turns into a break.
      id = R.id.bottomNavigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      // The root itself: ConstraintSet.clone(flexContainer) moves the top progress bar in it.
      ConstraintLayout flexContainer = (ConstraintLayout) rootView;

      id = R.id.fragmentContent;
      FrameLayout fragmentContent = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContent == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The appcompat Toolbar; a different class under this ID fails the assignment's cast with
      // ClassCastException.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.topProgressBar;
      ProgressBar topProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (topProgressBar == null) {
        break missingId;
      }

      // This second cast cannot fail once the flexContainer cast above has succeeded. A root of
      // another type throws ClassCastException there, after bottomNavigation is found but before
      // the remaining lookups.
      return new ActivityFlexBinding((ConstraintLayout) rootView, bottomNavigation, flexContainer,
          fragmentContent, loadingOverlay, progressBar, toolbar, topProgressBar);
    }
    // Maps the failing ID to its resource name for the unchecked exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
