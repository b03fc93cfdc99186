/*
 * Holds typed references to the ten views bind finds in the fragment_practice_selector_flow
 * layout. They are a MapView, a search EditText, a RecyclerView of results, two buttons, two
 * MaterialCardViews, a TextView, a plain spacer View and a nested ConstraintLayout. inflate builds
 * the tree and passes its root to bind. bind looks each view up by id in declaration order and
 * builds the holder only once all ten are found. The holder keeps no state beyond these final
 * references, and getRoot returns the ConstraintLayout root.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.google.android.material.card.MaterialCardView;

import se.caldevio.android.R;

public final class FragmentPracticeSelectorFlowBinding implements ViewBinding {
  /**
   * Top view of the inflated layout; every public field points to a view found beneath it.
   */
  private final ConstraintLayout rootView;

  public final ConstraintLayout bottomButtonContainer;

  public final View buttonSpacer;

  public final Button cantFindPracticeButton;

  public final Button displayModeButton;

  public final TextView emptySearchTextView;

  public final MaterialCardView emptySearchTextViewContainer;

  /**
   * Only the reference is held. Nothing in this class forwards the lifecycle calls a MapView
   * needs, so whoever owns this binding has to make them.
   */
  public final MapView mapView;

  public final MaterialCardView searchContainer;

  public final EditText searchField;

  public final RecyclerView searchResultRecyclerView;

  private FragmentPracticeSelectorFlowBinding(ConstraintLayout rootView,
      ConstraintLayout bottomButtonContainer, View buttonSpacer, Button cantFindPracticeButton,
      Button displayModeButton, TextView emptySearchTextView,
      MaterialCardView emptySearchTextViewContainer, MapView mapView,
      MaterialCardView searchContainer, EditText searchField, RecyclerView searchResultRecyclerView) {
    this.rootView = rootView;
    this.bottomButtonContainer = bottomButtonContainer;
    this.buttonSpacer = buttonSpacer;
    this.cantFindPracticeButton = cantFindPracticeButton;
    this.displayModeButton = displayModeButton;
    this.emptySearchTextView = emptySearchTextView;
    this.emptySearchTextViewContainer = emptySearchTextViewContainer;
    this.mapView = mapView;
    this.searchContainer = searchContainer;
    this.searchField = searchField;
    this.searchResultRecyclerView = searchResultRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPracticeSelectorFlowBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout params on the XML root are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPracticeSelectorFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout root, while the
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_practice_selector_flow, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPracticeSelectorFlowBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so when a lookup returns null and the block is left, id
    // names exactly that view, and later ids stay unchecked.
    missingId: {
      id = R.id.bottomButtonContainer;
      ConstraintLayout bottomButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonContainer == null) {
        break missingId;
      }

      id = R.id.buttonSpacer;
      View buttonSpacer = ViewBindings.findChildViewById(rootView, id);
      if (buttonSpacer == null) {
        break missingId;
      }

      id = R.id.cantFindPracticeButton;
      Button cantFindPracticeButton = ViewBindings.findChildViewById(rootView, id);
      if (cantFindPracticeButton == null) {
        break missingId;
      }

      id = R.id.displayModeButton;
      Button displayModeButton = ViewBindings.findChildViewById(rootView, id);
      if (displayModeButton == null) {
        break missingId;
      }

      id = R.id.emptySearchTextView;
      TextView emptySearchTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptySearchTextView == null) {
        break missingId;
      }

      id = R.id.emptySearchTextViewContainer;
      MaterialCardView emptySearchTextViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptySearchTextViewContainer == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.searchContainer;
      MaterialCardView searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.searchField;
      EditText searchField = ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      id = R.id.searchResultRecyclerView;
      RecyclerView searchResultRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchResultRecyclerView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; a different root type throws
      // ClassCastException here.
      return new FragmentPracticeSelectorFlowBinding((ConstraintLayout) rootView,
          bottomButtonContainer, buttonSpacer, cantFindPracticeButton, displayModeButton,
          emptySearchTextView, emptySearchTextViewContainer, mapView, searchContainer, searchField,
          searchResultRecyclerView);
    }
    // getResourceName turns the numeric id into its package:type/name text so the message names
    // the missing view. For example, a layout lacking only mapView passes six lookups, and the
    // message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means no caller ever receives a holder with a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
