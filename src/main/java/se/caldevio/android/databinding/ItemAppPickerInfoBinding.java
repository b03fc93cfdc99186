/*
 * Binds the two text views of a picker info heading under a LinearLayout root. bind finds the
 * subtitle and then the title, throws with the name of the first absent one, and only then builds
 * the binding.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

/**
 * Binding for item_app_picker_info, a section heading of the market picker.
 */
public final class ItemAppPickerInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appPickerInfoSubtitle;

  @NonNull
  public final TextView appPickerInfoTitle;

  /**
   * Private, with bind as the one caller, so both text views are known to exist.
   */
  private ItemAppPickerInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView appPickerInfoSubtitle,
      @NonNull TextView appPickerInfoTitle) {
    this.rootView = rootView;
    this.appPickerInfoSubtitle = appPickerInfoSubtitle;
    this.appPickerInfoTitle = appPickerInfoTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppPickerInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply LayoutParams for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppPickerInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent only sizes the root's LayoutParams. Attaching is done by addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_app_picker_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppPickerInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Subtitle comes before title here, so a layout missing both reports appPickerInfoSubtitle.
      id = R.id.appPickerInfoSubtitle;
      TextView appPickerInfoSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (appPickerInfoSubtitle == null) {
        break missingId;
      }

      id = R.id.appPickerInfoTitle;
      TextView appPickerInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (appPickerInfoTitle == null) {
        break missingId;
      }

      return new ItemAppPickerInfoBinding((LinearLayout) rootView,
          appPickerInfoSubtitle,
          appPickerInfoTitle);
    }
    // Reached only from a break, with id set to the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
