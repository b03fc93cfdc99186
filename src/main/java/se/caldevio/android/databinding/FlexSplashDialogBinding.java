/*
 * Binds the flex_splash_dialog layout: a RelativeLayout root with an image, a title and a
 * subtitle. inflate creates the tree, bind finds the three children by id, and the private
 * constructor stores them; getRoot returns the RelativeLayout. A tree that lacks any of the three
 * ids cannot be bound at all.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class FlexSplashDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView flexSplashImage;

  @NonNull
  public final TextView flexSplashSubtitle;

  @NonNull
  public final TextView flexSplashTitle;

  /**
   * Parameters follow the field order, which is also the order bind checks the ids in.
   */
  private FlexSplashDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView flexSplashImage, @NonNull TextView flexSplashSubtitle,
      @NonNull TextView flexSplashTitle) {
    this.rootView = rootView;
    this.flexSplashImage = flexSplashImage;
    this.flexSplashSubtitle = flexSplashSubtitle;
    this.flexSplashTitle = flexSplashTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlexSplashDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned root is detached and carries no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlexSplashDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater returning the layout root for bind; addView then attaches it, and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.flex_splash_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlexSplashDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.flex_splash_image;
      ImageView flexSplashImage = ViewBindings.findChildViewById(rootView, id);
      if (flexSplashImage == null) {
        break missingId;
      }

      // Subtitle is checked before title, so with both missing the error names
      // flex_splash_subtitle.
      id = R.id.flex_splash_subtitle;
      TextView flexSplashSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (flexSplashSubtitle == null) {
        break missingId;
      }

      id = R.id.flex_splash_title;
      TextView flexSplashTitle = ViewBindings.findChildViewById(rootView, id);
      if (flexSplashTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new FlexSplashDialogBinding((RelativeLayout) rootView, flexSplashImage,
          flexSplashSubtitle, flexSplashTitle);
    }
    // Converts the int id to its resource name, for example se.caldevio.android:id/flex_splash_title,
    // so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
