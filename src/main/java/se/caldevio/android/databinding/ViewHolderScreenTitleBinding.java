/*
 * Binds the title row layout: a FrameLayout root holding one TitleView. inflate builds the tree,
 * attaching it by hand when asked, and bind resolves the titleView child by id. Both views come
 * back together in one holder. A layout lacking the child makes bind throw a NullPointerException
 * that names the id.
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
import se.caldevio.android.kotlin.view.TitleView;

public final class ViewHolderScreenTitleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Resolved from R.id.titleView beneath the root in bind.
   */
  @NonNull
  public final TitleView titleView;

  private ViewHolderScreenTitleBinding(@NonNull FrameLayout rootView,
      @NonNull TitleView titleView) {
    this.rootView = rootView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderScreenTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root keeps only its own layout attributes and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderScreenTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent given for layout params only. addView below attaches when requested, and fails if
    // parent is null.
    View root = inflater.inflate(R.layout.view_holder_screen_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderScreenTitleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.titleView;
      // The search covers descendants of rootView, not rootView itself.
      TitleView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Only succeeds when the root is a FrameLayout; another root type throws ClassCastException.
      return new ViewHolderScreenTitleBinding((FrameLayout) rootView, titleView);
    }
    // id can only be R.id.titleView here, as that is the sole lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
