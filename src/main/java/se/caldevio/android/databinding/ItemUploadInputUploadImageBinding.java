/*
 * Holds typed references to the nine child views of the upload-image item layout and to its
 * FrameLayout root. Either inflate overload creates the layout and passes the new root to bind.
 * bind looks up each child by id in a fixed order and builds the binding only when every one is
 * present. The first absent id ends the lookup and is reported by its resource name in a
 * NullPointerException. The binding keeps no other state.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

/**
 * Binds R.layout.item_upload_input_upload_image: a picked image with the uploading and failed
 * overlays over it and the remove button in the corner.
 */
public final class ItemUploadInputUploadImageBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to FrameLayout, so a root of another type fails
   * with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout failedContainer;

  @NonNull
  public final ImageView failedImage;

  @NonNull
  public final TextView failedRetry;

  @NonNull
  public final TextView failedText;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView removeImage;

  @NonNull
  public final LinearLayout uploadingContainer;

  @NonNull
  public final TextView uploadingText;

  private ItemUploadInputUploadImageBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout failedContainer,
      @NonNull ImageView failedImage,
      @NonNull TextView failedRetry,
      @NonNull TextView failedText,
      @NonNull ImageView image,
      @NonNull ProgressBar progressBar,
      @NonNull ImageView removeImage,
      @NonNull LinearLayout uploadingContainer,
      @NonNull TextView uploadingText) {
    this.rootView = rootView;
    this.failedContainer = failedContainer;
    this.failedImage = failedImage;
    this.failedRetry = failedRetry;
    this.failedText = failedText;
    this.image = image;
    this.progressBar = progressBar;
    this.removeImage = removeImage;
    this.uploadingContainer = uploadingContainer;
    this.uploadingText = uploadingText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUploadInputUploadImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUploadInputUploadImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are generated from it. Attaching is
    // left to the explicit addView below, so the returned binding's root is the item view and not
    // the parent. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.item_upload_input_upload_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUploadInputUploadImageBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the view that was missing.
    int id;
    // Each lookup breaks out of this labeled block on null. Getting to the end of the block means
    // every view was found, and the method returns from inside it.
    missingId: {
      id = R.id.failedContainer;
      LinearLayout failedContainer = ViewBindings.findChildViewById(rootView, id);
      if (failedContainer == null) {
        break missingId;
      }

      id = R.id.failedImage;
      ImageView failedImage = ViewBindings.findChildViewById(rootView, id);
      if (failedImage == null) {
        break missingId;
      }

      id = R.id.failedRetry;
      TextView failedRetry = ViewBindings.findChildViewById(rootView, id);
      if (failedRetry == null) {
        break missingId;
      }

      id = R.id.failedText;
      TextView failedText = ViewBindings.findChildViewById(rootView, id);
      if (failedText == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.removeImage;
      ImageView removeImage = ViewBindings.findChildViewById(rootView, id);
      if (removeImage == null) {
        break missingId;
      }

      id = R.id.uploadingContainer;
      LinearLayout uploadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (uploadingContainer == null) {
        break missingId;
      }

      id = R.id.uploadingText;
      TextView uploadingText = ViewBindings.findChildViewById(rootView, id);
      if (uploadingText == null) {
        break missingId;
      }

      // The root is cast only after all children were found, so a root that is not a FrameLayout
      // throws a ClassCastException here and not a missing-id error.
      return new ItemUploadInputUploadImageBinding((FrameLayout) rootView,
          failedContainer,
          failedImage,
          failedRetry,
          failedText,
          image,
          progressBar,
          removeImage,
          uploadingContainer,
          uploadingText);
    }
    // Reached only through a break, so id is the first id in lookup order without a view. For
    // example, if failedContainer is found but failedImage is absent, the message names
    // R.id.failedImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
