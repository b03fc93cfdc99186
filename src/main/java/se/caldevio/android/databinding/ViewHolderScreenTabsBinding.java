/*
 * Binds the tabs row layout: a FrameLayout root holding one material TabLayout. inflate delegates
 * to bind, which finds the TabLayout by id and returns both views in one holder. A layout without
 * the tabs child ends in a NullPointerException naming it.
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

import com.google.android.material.tabs.TabLayout;

import se.caldevio.android.R;

public final class ViewHolderScreenTabsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by id under the root; fixed for the life of this holder.
   */
  @NonNull
  public final TabLayout tabs;

  private ViewHolderScreenTabsBinding(@NonNull FrameLayout rootView, @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderScreenTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderScreenTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout params only. Attachment happens just below when
    // requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.view_holder_screen_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderScreenTabsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Only one required child, so the labelled block has a single exit path besides the return.
      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // The root cast assumes a FrameLayout root; another root type throws ClassCastException
      // after the lookup succeeds.
      return new ViewHolderScreenTabsBinding((FrameLayout) rootView, tabs);
    }
    // The only id that can reach here is R.id.tabs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
