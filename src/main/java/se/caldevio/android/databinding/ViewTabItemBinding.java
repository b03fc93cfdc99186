/*
 * Binds the view_tab_item layout: a ConstraintLayout root with a BadgeView and an
 * AppCompatTextView. Both inflate overloads route through bind, which requires both children and
 * names the first missing one in a NullPointerException.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;
import se.caldevio.android.kotlin.screen.ui.view.BadgeView;

public final class ViewTabItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BadgeView tabItemBadge;

  @NonNull
  public final AppCompatTextView text1;

  private ViewTabItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull BadgeView tabItemBadge, @NonNull AppCompatTextView text1) {
    this.rootView = rootView;
    this.tabItemBadge = tabItemBadge;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only supplies layout params; attachToParent true requires a
    // non-null parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.view_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTabItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tabItemBadge;
      // The lookup result is cast on assignment, so a view with this id of another type throws
      // ClassCastException rather than being reported missing.
      BadgeView tabItemBadge = ViewBindings.findChildViewById(rootView, id);
      if (tabItemBadge == null) {
        break missingId;
      }

      // text1 uses the platform id android.R.id.text1, not an app id, so a failure message carries
      // the android package in the resource name.
      id = android.R.id.text1;
      AppCompatTextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, else ClassCastException.
      return new ViewTabItemBinding((ConstraintLayout) rootView, tabItemBadge, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
