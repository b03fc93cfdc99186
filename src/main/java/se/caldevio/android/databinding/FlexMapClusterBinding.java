/*
 * Binds flex_map_cluster, a ConstraintLayout holding a background ImageView and a TextView, into
 * typed fields through inflate and bind.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class FlexMapClusterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Both fields come from snake_case ids, flex_map_cluster_bg and flex_map_cluster_text; error
   * messages use those id names, not the field names.
   */
  @NonNull
  public final ImageView flexMapClusterBg;

  @NonNull
  public final TextView flexMapClusterText;

  private FlexMapClusterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView flexMapClusterBg, @NonNull TextView flexMapClusterText) {
    this.rootView = rootView;
    this.flexMapClusterBg = flexMapClusterBg;
    this.flexMapClusterText = flexMapClusterText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlexMapClusterBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so layout_*
    // attributes on the root take effect only once the view is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlexMapClusterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root, not the parent, because attach is false here; addView attaches it
    // afterwards when asked.
    View root = inflater.inflate(R.layout.flex_map_cluster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlexMapClusterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.flex_map_cluster_bg;
      ImageView flexMapClusterBg = ViewBindings.findChildViewById(rootView, id);
      if (flexMapClusterBg == null) {
        break missingId;
      }

      id = R.id.flex_map_cluster_text;
      TextView flexMapClusterText = ViewBindings.findChildViewById(rootView, id);
      if (flexMapClusterText == null) {
        break missingId;
      }

      // A root of any type other than ConstraintLayout throws ClassCastException.
      return new FlexMapClusterBinding((ConstraintLayout) rootView, flexMapClusterBg,
          flexMapClusterText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
