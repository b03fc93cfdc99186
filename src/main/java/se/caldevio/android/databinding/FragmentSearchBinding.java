/*
 * Binds the fragment_search layout, a LinearLayout root holding a cancel Button, a search
 * EditText, a close ImageView, a FrameLayout result container and two plain View elements, divider
 * and dummyFocus. inflate produces the tree and passes its root to bind. bind requires all six ids
 * to resolve before it builds the holder. Otherwise it throws with the name of the first missing
 * id.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class FragmentSearchBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button cancelButton;

  /**
   * divider and dummyFocus are typed only as View, so callers get no subclass methods on them
   * without a cast.
   */
  public final View divider;

  public final View dummyFocus;

  public final FrameLayout resultScreenContainer;

  public final ImageView searchCloseButton;

  public final EditText searchTextView;

  private FragmentSearchBinding(LinearLayout rootView, Button cancelButton, View divider,
      View dummyFocus, FrameLayout resultScreenContainer, ImageView searchCloseButton,
      EditText searchTextView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.divider = divider;
    this.dummyFocus = dummyFocus;
    this.resultScreenContainer = resultScreenContainer;
    this.searchCloseButton = searchCloseButton;
    this.searchTextView = searchTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout root rather than the parent, and the
    // parent still provides layout params. When attachToParent is true, parent must be non-null
    // because addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before searching, so leaving the block early keeps the id of the view
    // that was not found, and the remaining ids are skipped.
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.dummyFocus;
      View dummyFocus = ViewBindings.findChildViewById(rootView, id);
      if (dummyFocus == null) {
        break missingId;
      }

      id = R.id.resultScreenContainer;
      FrameLayout resultScreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (resultScreenContainer == null) {
        break missingId;
      }

      id = R.id.searchCloseButton;
      ImageView searchCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (searchCloseButton == null) {
        break missingId;
      }

      id = R.id.searchTextView;
      EditText searchTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchTextView == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException at this
      // cast.
      return new FragmentSearchBinding((LinearLayout) rootView, cancelButton, divider, dummyFocus,
          resultScreenContainer, searchCloseButton, searchTextView);
    }
    // For example, for a layout lacking only searchCloseButton, four lookups pass and id still
    // holds R.id.searchCloseButton here, so its package:type/name text is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
