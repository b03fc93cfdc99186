/*
 * Binds the five-column layout: inflate inflates it, and bind collects the root LinearLayout and
 * the FiveColumnView beneath it. The root is exposed twice, through getRoot and as
 * fiveColumnContainer, and both refer to the same object.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;
import se.caldevio.android.kotlin.screen.ui.view.fivecolumn.FiveColumnView;

public final class ViewHolderScreenFiveColumnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout fiveColumnContainer;

  @NonNull
  public final FiveColumnView fiveColumnView;

  private ViewHolderScreenFiveColumnBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fiveColumnContainer, @NonNull FiveColumnView fiveColumnView) {
    this.rootView = rootView;
    this.fiveColumnContainer = fiveColumnContainer;
    this.fiveColumnView = fiveColumnView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderScreenFiveColumnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderScreenFiveColumnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_holder_screen_five_column, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderScreenFiveColumnBinding bind(@NonNull View rootView) {
    // findChildViewById searches only below the root, so the container, being the root itself, is
    // taken by a cast. A root of another type throws a ClassCastException here, before any lookup
    // runs.
    LinearLayout fiveColumnContainer = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.five_column_view;
      FiveColumnView fiveColumnView = ViewBindings.findChildViewById(rootView, id);
      if (fiveColumnView == null) {
        break missingId;
      }

      return new ViewHolderScreenFiveColumnBinding((LinearLayout) rootView, fiveColumnContainer,
          fiveColumnView);
    }
    // This line is reached only through the break, with id still set to R.id.five_column_view.
    // getResourceName turns that id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
