/*
 * Gives typed access to the fragment_screen layout, whose root is a SwipeRefreshLayout. Its views
 * include a header, an overlay, a progress bar, a main RecyclerView, and several bottom views: a
 * button, two dividers, a label parent, panel parents and a second RecyclerView of panel parts.
 * inflate builds the tree and hands the root to bind. bind resolves twelve ids one by one, then
 * reuses the root itself as the swipeRefreshLayout field. The result holds thirteen public view
 * references plus the root and has no behaviour beyond getRoot.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class FragmentScreenBinding implements ViewBinding {
  /**
   * This is the same object as the public swipeRefreshLayout field, since bind fills both from the
   * view it is given.
   */
  private final SwipeRefreshLayout rootView;

  public final Button bottomButton;

  public final View bottomButtonDivider;

  public final LinearLayout bottomButtonParent;

  public final FrameLayout bottomComponentsParent;

  public final FrameLayout bottomLabelParent;

  public final View bottomPanelDivider;

  public final LinearLayout bottomPanelParent;

  public final RecyclerView bottomPanelParts;

  public final FrameLayout header;

  public final FrameLayout overlay;

  public final ProgressBar progressBar;

  public final RecyclerView recyclerView;

  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentScreenBinding(SwipeRefreshLayout rootView, Button bottomButton,
      View bottomButtonDivider, LinearLayout bottomButtonParent,
      FrameLayout bottomComponentsParent, FrameLayout bottomLabelParent, View bottomPanelDivider,
      LinearLayout bottomPanelParent, RecyclerView bottomPanelParts, FrameLayout header,
      FrameLayout overlay, ProgressBar progressBar, RecyclerView recyclerView,
      SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.bottomButton = bottomButton;
    this.bottomButtonDivider = bottomButtonDivider;
    this.bottomButtonParent = bottomButtonParent;
    this.bottomComponentsParent = bottomComponentsParent;
    this.bottomLabelParent = bottomLabelParent;
    this.bottomPanelDivider = bottomPanelDivider;
    this.bottomPanelParent = bottomPanelParent;
    this.bottomPanelParts = bottomPanelParts;
    this.header = header;
    this.overlay = overlay;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the inflater returns the layout root itself, while the parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_screen, parent, false);
    // A true attachToParent with a null parent fails here, because addView is called on parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScreenBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it pointing at the first view that could not
    // be found; later ids are not examined.
    missingId: {
      // These resource ids use snake_case names while the fields use camelCase, one to one; for
      // example, R.id.bottom_button fills bottomButton.
      id = R.id.bottom_button;
      Button bottomButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomButton == null) {
        break missingId;
      }

      id = R.id.bottom_button_divider;
      View bottomButtonDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonDivider == null) {
        break missingId;
      }

      id = R.id.bottom_button_parent;
      LinearLayout bottomButtonParent = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonParent == null) {
        break missingId;
      }

      id = R.id.bottom_components_parent;
      FrameLayout bottomComponentsParent = ViewBindings.findChildViewById(rootView, id);
      if (bottomComponentsParent == null) {
        break missingId;
      }

      id = R.id.bottom_label_parent;
      FrameLayout bottomLabelParent = ViewBindings.findChildViewById(rootView, id);
      if (bottomLabelParent == null) {
        break missingId;
      }

      id = R.id.bottom_panel_divider;
      View bottomPanelDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanelDivider == null) {
        break missingId;
      }

      id = R.id.bottom_panel_parent;
      LinearLayout bottomPanelParent = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanelParent == null) {
        break missingId;
      }

      id = R.id.bottom_panel_parts;
      RecyclerView bottomPanelParts = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanelParts == null) {
        break missingId;
      }

      id = R.id.header;
      FrameLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.overlay;
      FrameLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is not searched for an id; it serves as this field directly. A root that is not a
      // SwipeRefreshLayout therefore fails here with ClassCastException instead of the missing-id
      // message.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

      // The root is passed twice, as rootView and as swipeRefreshLayout, so getRoot() and the
      // swipeRefreshLayout field return the same instance.
      return new FragmentScreenBinding((SwipeRefreshLayout) rootView, bottomButton,
          bottomButtonDivider, bottomButtonParent, bottomComponentsParent, bottomLabelParent,
          bottomPanelDivider, bottomPanelParent, bottomPanelParts, header, overlay, progressBar,
          recyclerView, swipeRefreshLayout);
    }
    // For example, if only overlay were absent, the first nine lookups succeed, id still holds
    // R.id.overlay, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
