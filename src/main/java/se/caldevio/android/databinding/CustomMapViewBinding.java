/*
 * Binds the custom_map_view layout when it is inflated straight into an existing parent. inflate
 * adds the layout's views to that parent and then binds the parent itself. bind searches the given
 * view for eight children by ID, in field order, and builds a holder of final fields; the first
 * missing ID ends the search with a NullPointerException naming it. Because the root is the
 * caller's parent, getRoot returns that parent rather than a view created from the layout.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.google.android.material.card.MaterialCardView;

import se.caldevio.android.R;

public final class CustomMapViewBinding implements ViewBinding {
  /**
   * Typed as plain View because the root is whatever parent the caller supplied, not a view
   * defined by the layout.
   */
  private final View rootView;

  public final View bottomGradient;

  public final MaterialCardView cardView;

  public final ConstraintLayout customMapParent;

  public final MaterialCardView mapContainer;

  public final MapView mapView;

  public final ImageView pinImageView;

  public final TextView textView;

  public final Space visibleMapSpacer;

  private CustomMapViewBinding(View rootView, View bottomGradient, MaterialCardView cardView,
      ConstraintLayout customMapParent, MaterialCardView mapContainer, MapView mapView,
      ImageView pinImageView, TextView textView, Space visibleMapSpacer) {
    this.rootView = rootView;
    this.bottomGradient = bottomGradient;
    this.cardView = cardView;
    this.customMapParent = customMapParent;
    this.mapContainer = mapContainer;
    this.mapView = mapView;
    this.pinImageView = pinImageView;
    this.textView = textView;
    this.visibleMapSpacer = visibleMapSpacer;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no parentless overload, because the layout's views need an existing container to be
   * added to.
   */
  public static CustomMapViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent at once, so no attach flag exists
    // here.
    inflater.inflate(R.layout.custom_map_view, parent);
    // The parent, not an inflated view, is bound, so the lookups search everything inside parent,
    // including the views just added.
    return bind(parent);
  }

  public static CustomMapViewBinding bind(View rootView) {
    // On a missing view, id keeps its ID for the error below.
    int id;
    missingId: {
      // Eight lookups follow in field order; a layout missing several of these IDs reports only
      // the first, for example bottomGradient before cardView.
      id = R.id.bottomGradient;
      View bottomGradient = ViewBindings.findChildViewById(rootView, id);
      if (bottomGradient == null) {
        break missingId;
      }

      id = R.id.cardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.custom_map_parent;
      ConstraintLayout customMapParent = ViewBindings.findChildViewById(rootView, id);
      if (customMapParent == null) {
        break missingId;
      }

      id = R.id.map_container;
      MaterialCardView mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.pinImageView;
      ImageView pinImageView = ViewBindings.findChildViewById(rootView, id);
      if (pinImageView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.visibleMapSpacer;
      Space visibleMapSpacer = ViewBindings.findChildViewById(rootView, id);
      if (visibleMapSpacer == null) {
        break missingId;
      }

      // rootView is stored uncast, matching the plain View type of the field.
      return new CustomMapViewBinding(rootView, bottomGradient, cardView, customMapParent,
          mapContainer, mapView, pinImageView, textView, visibleMapSpacer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
