/*
 * Binds the view_image_with_badge layout: a ConstraintLayout root holding an image, a BadgeView
 * and two Space views, all exposed as public final fields. Both inflate overloads route through
 * bind. bind looks up each child by id and fails with a NullPointerException naming the first
 * missing one, so a returned binding always has every view present.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;
import se.caldevio.android.kotlin.screen.ui.view.BadgeView;

public final class ViewImageWithBadgeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BadgeView badge;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final Space topSpace;

  @NonNull
  public final Space trailingSpace;

  private ViewImageWithBadgeBinding(@NonNull ConstraintLayout rootView, @NonNull BadgeView badge,
      @NonNull AppCompatImageView image, @NonNull Space topSpace, @NonNull Space trailingSpace) {
    this.rootView = rootView;
    this.badge = badge;
    this.image = image;
    this.topSpace = topSpace;
    this.trailingSpace = trailingSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewImageWithBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewImageWithBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only supplies layout params. attachToParent true requires a
    // non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.view_image_with_badge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewImageWithBadgeBinding bind(@NonNull View rootView) {
    // Order is badge, image, topSpace, trailingSpace; id keeps the one being tried so the error
    // names the first absent view.
    int id;
    missingId: {
      id = R.id.badge;
      // findChildViewById is generic and the result is cast on assignment. A view with this id
      // that is not a BadgeView therefore throws ClassCastException rather than breaking out as
      // missing.
      BadgeView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.topSpace;
      Space topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      id = R.id.trailingSpace;
      Space trailingSpace = ViewBindings.findChildViewById(rootView, id);
      if (trailingSpace == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new ViewImageWithBadgeBinding((ConstraintLayout) rootView, badge, image, topSpace,
          trailingSpace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
