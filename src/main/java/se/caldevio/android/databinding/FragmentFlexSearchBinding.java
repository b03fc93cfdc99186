/*
 * Binds the flex search screen: a LinearLayout root with a search EditText, a cancel image, a
 * divider, a plain view with id dummyFocus, and a FrameLayout for results. bind finds the five
 * children in a fixed order and throws naming the first missing id. inflate only produces the root
 * view and then delegates to bind. All fields are final and set in the private constructor.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class FragmentFlexSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cancelButton;

  /**
   * Both divider and dummyFocus are typed as View, so their lookups accept any widget and check
   * only that the id exists.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View dummyFocus;

  @NonNull
  public final FrameLayout resultScreenContainer;

  @NonNull
  public final EditText searchTextView;

  private FragmentFlexSearchBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView cancelButton, @NonNull View divider, @NonNull View dummyFocus,
      @NonNull FrameLayout resultScreenContainer, @NonNull EditText searchTextView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.divider = divider;
    this.dummyFocus = dummyFocus;
    this.resultScreenContainer = resultScreenContainer;
    this.searchTextView = searchTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlexSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFlexSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the inflated layout, not parent; when
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_flex_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFlexSearchBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the throw after the block can report it.
    int id;
    missingId: {
      id = R.id.cancelButton;
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.searchTextView;
      EditText searchTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchTextView == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new FragmentFlexSearchBinding((LinearLayout) rootView, cancelButton, divider,
          dummyFocus, resultScreenContainer, searchTextView);
    }
    // Names only the first id found missing; a second missing view is reported only once the first
    // is present again.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
