/*
 * Binds the bad_connection_dialog_layout layout: a ConstraintLayout with a title TextView, a
 * description TextView and a ProgressBar. inflate creates the tree from the layout resource and
 * hands its root to bind. bind resolves the three children by ID in a fixed order and fails with a
 * NullPointerException naming the first missing one. The returned holder exposes the children as
 * final fields.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class BadConnectionDialogLayoutBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView badConnectionDialogDescription;

  public final ProgressBar badConnectionDialogProgress;

  public final TextView badConnectionDialogTitle;

  private BadConnectionDialogLayoutBinding(ConstraintLayout rootView,
      TextView badConnectionDialogDescription, ProgressBar badConnectionDialogProgress,
      TextView badConnectionDialogTitle) {
    this.rootView = rootView;
    this.badConnectionDialogDescription = badConnectionDialogDescription;
    this.badConnectionDialogProgress = badConnectionDialogProgress;
    this.badConnectionDialogTitle = badConnectionDialogTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Single-argument form with no parent and no attachment; layout params declared on the root are
   * ignored because there is no parent to create them.
   */
  public static BadConnectionDialogLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BadConnectionDialogLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.bad_connection_dialog_layout, parent, false);
    // With attachToParent true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BadConnectionDialogLayoutBinding bind(View rootView) {
    // On a missing view, id keeps its ID for the error below.
    int id;
    missingId: {
      // Check order is description, progress, then title; the first check that fails decides which
      // ID the error names.
      id = R.id.bad_connection_dialog_description;
      TextView badConnectionDialogDescription = ViewBindings.findChildViewById(rootView, id);
      if (badConnectionDialogDescription == null) {
        break missingId;
      }

      id = R.id.bad_connection_dialog_progress;
      ProgressBar badConnectionDialogProgress = ViewBindings.findChildViewById(rootView, id);
      if (badConnectionDialogProgress == null) {
        break missingId;
      }

      id = R.id.bad_connection_dialog_title;
      TextView badConnectionDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (badConnectionDialogTitle == null) {
        break missingId;
      }

      // All three lookups succeeded, so every field of the holder is non-null.
      return new BadConnectionDialogLayoutBinding((ConstraintLayout) rootView,
          badConnectionDialogDescription, badConnectionDialogProgress, badConnectionDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
