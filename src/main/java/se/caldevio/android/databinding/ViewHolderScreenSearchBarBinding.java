/*
 * Binds the search-bar row layout to typed fields. inflate builds the view tree from the layout
 * resource and hands the root to bind. bind finds the single ScreenSearchBar beneath the
 * FrameLayout root and wraps both in one holder, so callers reach them without repeated lookups. A
 * layout without that child fails at once with a NullPointerException naming the missing id.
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
import se.caldevio.android.kotlin.screen.ui.view.ScreenSearchBar;

public final class ViewHolderScreenSearchBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ScreenSearchBar screenSearchBar;

  private ViewHolderScreenSearchBarBinding(@NonNull FrameLayout rootView,
      @NonNull ScreenSearchBar screenSearchBar) {
    this.rootView = rootView;
    this.screenSearchBar = screenSearchBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderScreenSearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderScreenSearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply to the root. Attaching is done by hand
    // below so every path ends in bind. With attachToParent true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.view_holder_screen_search_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderScreenSearchBarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Labelled block: a failed lookup jumps past the return to the error code, and id still holds
    // the resource id that failed.
    missingId: {
      id = R.id.screen_search_bar;
      ScreenSearchBar screenSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (screenSearchBar == null) {
        break missingId;
      }

      return new ViewHolderScreenSearchBarBinding((FrameLayout) rootView, screenSearchBar);
    }
    // getResourceName turns the int id into readable package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
