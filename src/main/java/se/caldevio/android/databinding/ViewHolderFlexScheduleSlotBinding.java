/*
 * Binds a LinearLayout row that holds an info image and an info text. The inflate overloads create
 * the row, attach it to parent only when asked, and pass it to bind. bind looks up the image and
 * then the text, and throws NullPointerException naming the first id it cannot find.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class ViewHolderFlexScheduleSlotBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView flexInfoBoxImage;

  @NonNull
  public final TextView flexInfoBoxText;

  private ViewHolderFlexScheduleSlotBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView flexInfoBoxImage, @NonNull TextView flexInfoBoxText) {
    this.rootView = rootView;
    this.flexInfoBoxImage = flexInfoBoxImage;
    this.flexInfoBoxText = flexInfoBoxText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderFlexScheduleSlotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderFlexScheduleSlotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so parent supplies layout parameters only; a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_flex_schedule_slot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderFlexScheduleSlotBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.flex_info_box_image;
      // If this lookup fails, the text is never searched, so the error names flex_info_box_image
      // even when both views are absent.
      ImageView flexInfoBoxImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (flexInfoBoxImage == null) {
        break missingId;
      }

      id = R.id.flex_info_box_text;
      TextView flexInfoBoxText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (flexInfoBoxText == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException here, after
      // both children were found.
      return new ViewHolderFlexScheduleSlotBinding((LinearLayout) rootView, flexInfoBoxImage,
          flexInfoBoxText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
