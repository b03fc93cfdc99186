/*
 * Binds the user-portrait layout, whose views are added into a caller's parent: the card, the
 * image and the text. inflate adds those views to the parent and binds the parent, so getRoot is
 * the parent and not a view from the layout. bind returns a binding only when all three ids
 * resolve. Otherwise it throws a NullPointerException carrying the missing id's resource name.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

/**
 * Binds view_user_portrait into a caller's parent: a rounded card holding an image and a text.
 * rootView is that parent.
 */
public final class ViewUserPortraitBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CardView circleView;

  @NonNull
  public final ImageView imageImageView;

  @NonNull
  public final TextView textTextView;

  private ViewUserPortraitBinding(@NonNull View rootView,
      @NonNull CardView circleView,
      @NonNull ImageView imageImageView,
      @NonNull TextView textTextView) {
    this.rootView = rootView;
    this.circleView = circleView;
    this.imageImageView = imageImageView;
    this.textTextView = textTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUserPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here before anything is inflated, since bind would otherwise run on
    // null.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Adds the layout's views into parent. The returned view is not needed because bind searches
    // the parent.
    inflater.inflate(R.layout.view_user_portrait, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewUserPortraitBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.circleView;
      CardView circleView = ViewBindings.findChildViewById(rootView, id);
      if (circleView == null) {
        break missingId;
      }

      id = R.id.imageImageView;
      ImageView imageImageView = ViewBindings.findChildViewById(rootView, id);
      if (imageImageView == null) {
        break missingId;
      }

      id = R.id.textTextView;
      TextView textTextView = ViewBindings.findChildViewById(rootView, id);
      if (textTextView == null) {
        break missingId;
      }

      return new ViewUserPortraitBinding(rootView,
          circleView,
          imageImageView,
          textTextView);
    }
    // id holds the first of circleView, imageImageView and textTextView that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
