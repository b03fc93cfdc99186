/*
 * Binds the six views of activity_market_picker to final fields under a LinearLayout root: the
 * toolbar and three views inside it, the list and a progress bar. inflate creates the tree, and
 * bind resolves each ID in alphabetical order. bind throws a NullPointerException that names the
 * first missing ID.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

/**
 * Binding for activity_market_picker. The cancel icon, the title and the save text sit inside the
 * toolbar; the progress bar lies over the list.
 */
public final class ActivityMarketPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up from the root even though it lives inside the toolbar, and the same holds for
   * countryPickerSave and toolbarTitle.
   */
  @NonNull
  public final ImageView countryPickerCancel;

  @NonNull
  public final TextView countryPickerSave;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The appcompat Toolbar; the layout must use that class under this ID or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  private ActivityMarketPickerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView countryPickerCancel,
      @NonNull TextView countryPickerSave,
      @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView,
      @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.countryPickerCancel = countryPickerCancel;
    this.countryPickerSave = countryPickerSave;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMarketPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMarketPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; parent only shapes the root's layout params, and attachToParent
    // true then adds the root and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_market_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMarketPickerBinding bind(@NonNull View rootView) {
    // Tracks the ID under lookup: if toolbarTitle were the only one absent, the error would name
    // it after the five earlier lookups had succeeded.
    int id;
    missingId: {
      // findChildViewById returns null on a miss rather than throwing, and each null leads to a
      // break out of the labeled block.
      id = R.id.countryPickerCancel;
      ImageView countryPickerCancel = ViewBindings.findChildViewById(rootView, id);
      if (countryPickerCancel == null) {
        break missingId;
      }

      id = R.id.countryPickerSave;
      TextView countryPickerSave = ViewBindings.findChildViewById(rootView, id);
      if (countryPickerSave == null) {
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

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // All six views were found; the root must be a LinearLayout for this cast to succeed.
      return new ActivityMarketPickerBinding((LinearLayout) rootView,
          countryPickerCancel,
          countryPickerSave,
          progressBar,
          recyclerView,
          toolbar,
          toolbarTitle);
    }
    // getResourceName gives the package:type/entry name of the failing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
