/*
 * Binds the async_messaging_attachment_item_uploaded layout, a FrameLayout with two ImageView
 * children, image and removeImage. Callers inflate it, optionally adding it to a parent, and bind
 * resolves both children by ID. The resulting holder keeps final references, so later code reads
 * fields instead of searching the tree again.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class AsyncMessagingAttachmentItemUploadedBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ImageView image;

  public final ImageView removeImage;

  private AsyncMessagingAttachmentItemUploadedBinding(FrameLayout rootView, ImageView image,
      ImageView removeImage) {
    this.rootView = rootView;
    this.image = image;
    this.removeImage = removeImage;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static AsyncMessagingAttachmentItemUploadedBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AsyncMessagingAttachmentItemUploadedBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is decided by the flag below, so the view
    // can be handed back unattached.
    View root = inflater.inflate(R.layout.async_messaging_attachment_item_uploaded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AsyncMessagingAttachmentItemUploadedBinding bind(View rootView) {
    // On a missing view, id keeps its ID for the error below.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // id is reassigned before each lookup, so when removeImage is absent the error reports
      // removeImage, not image.
      id = R.id.removeImage;
      ImageView removeImage = ViewBindings.findChildViewById(rootView, id);
      if (removeImage == null) {
        break missingId;
      }

      // Both children are non-null at this point; the root cast expects a FrameLayout.
      return new AsyncMessagingAttachmentItemUploadedBinding((FrameLayout) rootView, image,
          removeImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
