/*
 * Binds the flex map screen, whose ConstraintLayout root holds a Google Maps MapView and a search
 * card with an icon and placeholder text. The root also holds a frame with an arrow for centering
 * on the user's location, and a marker details card with text and an arrow. bind resolves the nine
 * child views by id in field order and builds the holder only when all are found; otherwise it
 * throws naming the first missing id. The binding only locates the MapView and calls none of its
 * lifecycle methods, so forwarding them is left to the code that owns this binding.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;

import se.caldevio.android.R;

public final class FragmentFlexMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout centerToUserLocation;

  @NonNull
  public final ImageView centerToUserLocationArrow;

  @NonNull
  public final CardView flexMapSearch;

  @NonNull
  public final ImageView flexMapSearchIcon;

  @NonNull
  public final TextView flexMapSearchPlaceholder;

  /**
   * The layout must place a com.google.android.gms.maps.MapView at id mapView, or the typed lookup
   * fails with ClassCastException.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final ImageView markerDetailsArrow;

  @NonNull
  public final CardView markerDetailsContainer;

  @NonNull
  public final TextView markerDetailsText;

  private FragmentFlexMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout centerToUserLocation,
      @NonNull ImageView centerToUserLocationArrow, @NonNull CardView flexMapSearch,
      @NonNull ImageView flexMapSearchIcon, @NonNull TextView flexMapSearchPlaceholder,
      @NonNull MapView mapView, @NonNull ImageView markerDetailsArrow,
      @NonNull CardView markerDetailsContainer, @NonNull TextView markerDetailsText) {
    this.rootView = rootView;
    this.centerToUserLocation = centerToUserLocation;
    this.centerToUserLocationArrow = centerToUserLocationArrow;
    this.flexMapSearch = flexMapSearch;
    this.flexMapSearchIcon = flexMapSearchIcon;
    this.flexMapSearchPlaceholder = flexMapSearchPlaceholder;
    this.mapView = mapView;
    this.markerDetailsArrow = markerDetailsArrow;
    this.markerDetailsContainer = markerDetailsContainer;
    this.markerDetailsText = markerDetailsText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlexMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFlexMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses attachToRoot false so the result is this layout's root; any requested attach
    // happens afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_flex_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFlexMapBinding bind(@NonNull View rootView) {
    // Written before each lookup so that after a break it holds the id that came back null.
    int id;
    missingId: {
      // Order matters only for error reporting: with several views absent, the earliest in this
      // sequence is the one named.
      id = R.id.center_to_user_location;
      FrameLayout centerToUserLocation = ViewBindings.findChildViewById(rootView, id);
      if (centerToUserLocation == null) {
        break missingId;
      }

      id = R.id.center_to_user_location_arrow;
      ImageView centerToUserLocationArrow = ViewBindings.findChildViewById(rootView, id);
      if (centerToUserLocationArrow == null) {
        break missingId;
      }

      id = R.id.flex_map_search;
      CardView flexMapSearch = ViewBindings.findChildViewById(rootView, id);
      if (flexMapSearch == null) {
        break missingId;
      }

      id = R.id.flex_map_search_icon;
      ImageView flexMapSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (flexMapSearchIcon == null) {
        break missingId;
      }

      id = R.id.flex_map_search_placeholder;
      TextView flexMapSearchPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (flexMapSearchPlaceholder == null) {
        break missingId;
      }

      id = R.id.mapView;
      // A null here means no view with id mapView under the root; this method calls nothing on the
      // MapView it finds.
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.marker_details_arrow;
      ImageView markerDetailsArrow = ViewBindings.findChildViewById(rootView, id);
      if (markerDetailsArrow == null) {
        break missingId;
      }

      id = R.id.marker_details_container;
      CardView markerDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (markerDetailsContainer == null) {
        break missingId;
      }

      id = R.id.marker_details_text;
      TextView markerDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (markerDetailsText == null) {
        break missingId;
      }

      // All nine children were found; the root cast still throws ClassCastException if the top
      // element is not a ConstraintLayout.
      return new FragmentFlexMapBinding((ConstraintLayout) rootView, centerToUserLocation,
          centerToUserLocationArrow, flexMapSearch, flexMapSearchIcon, flexMapSearchPlaceholder,
          mapView, markerDetailsArrow, markerDetailsContainer, markerDetailsText);
    }
    // Example: if marker_details_text is the only missing view, the message is the fixed prefix
    // followed by a name of the form package:id/marker_details_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
