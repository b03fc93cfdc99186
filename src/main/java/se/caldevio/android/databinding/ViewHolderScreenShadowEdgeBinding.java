/*
 * Binds the shadow-edge layout. inflate produces the FrameLayout root, and bind fetches the edge
 * view and the edgeContainer FrameLayout beneath it, returning all three in one holder. Both
 * children are required. edge is checked before edgeContainer, and the first one absent is named
 * in a NullPointerException.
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

public final class ViewHolderScreenShadowEdgeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View edge;

  @NonNull
  public final FrameLayout edgeContainer;

  private ViewHolderScreenShadowEdgeBinding(@NonNull FrameLayout rootView, @NonNull View edge,
      @NonNull FrameLayout edgeContainer) {
    this.rootView = rootView;
    this.edge = edge;
    this.edgeContainer = edgeContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderScreenShadowEdgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderScreenShadowEdgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by the addView call below, not by the inflater. A true flag with
    // a null parent throws.
    View root = inflater.inflate(R.layout.view_holder_screen_shadow_edge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderScreenShadowEdgeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Both lookups search the whole tree under rootView. Their order only decides which id is
      // reported when both are missing: with neither present, the message names edge.
      id = R.id.edge;
      View edge = ViewBindings.findChildViewById(rootView, id);
      if (edge == null) {
        break missingId;
      }

      // The declared FrameLayout type is assigned from the lookup result. A view with this id of
      // another type would fail with ClassCastException, not with the missing-view error.
      id = R.id.edge_container;
      FrameLayout edgeContainer = ViewBindings.findChildViewById(rootView, id);
      if (edgeContainer == null) {
        break missingId;
      }

      // Assumes the layout's root is a FrameLayout; any other root type throws ClassCastException.
      return new ViewHolderScreenShadowEdgeBinding((FrameLayout) rootView, edge, edgeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
