/*
 * Binds one carousel image card: a MaterialCardView root and the ImageView inside it. bind takes
 * the card from the root by a cast and looks up the image by id. It throws NullPointerException
 * naming that id when the image is absent.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import se.caldevio.android.R;

public final class ViewHolderImageCarouselImageBinding implements ViewBinding {
  /**
   * Same object as cardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ImageView imageView;

  private ViewHolderImageCarouselImageBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardView, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderImageCarouselImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderImageCarouselImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Created without attaching; parent only sets layout parameters, and attachToParent true with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_holder_image_carousel_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderImageCarouselImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This line sits inside the labeled block but is not a lookup, so it can never break; a root
      // of another type throws ClassCastException before the image is searched.
      MaterialCardView cardView = (MaterialCardView) rootView;

      id = R.id.imageView;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      return new ViewHolderImageCarouselImageBinding((MaterialCardView) rootView, cardView,
          imageView);
    }
    // imageView is the only lookup, so id here is always R.id.imageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
