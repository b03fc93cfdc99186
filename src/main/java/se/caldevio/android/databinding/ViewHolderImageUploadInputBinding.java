/*
 * Binds the view_holder_image_upload_input layout to typed fields. inflate builds the view tree
 * and hands its root to bind, which finds the one required child by ID and either returns a
 * binding or throws naming the missing ID. The root must be a FrameLayout, and mainlayout and the
 * private root field end up as the same object.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;
import se.caldevio.android.kotlin.screen.ui.view.ImageUploadInputView;

public final class ViewHolderImageUploadInputBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageUploadInputView imageUploadInputView;

  @NonNull
  public final FrameLayout mainlayout;

  private ViewHolderImageUploadInputBinding(@NonNull FrameLayout rootView,
      @NonNull ImageUploadInputView imageUploadInputView, @NonNull FrameLayout mainlayout) {
    this.rootView = rootView;
    this.imageUploadInputView = imageUploadInputView;
    this.mainlayout = mainlayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderImageUploadInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderImageUploadInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while leaving attachToRoot false lets the inflater build layout params from
    // the parent. Attaching is then done by the next lines only when asked, and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_holder_image_upload_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderImageUploadInputBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    // id always holds the last ID tried, so after a break the error below names exactly the view
    // that was not found.
    missingId: {
      id = R.id.imageUploadInputView;
      ImageUploadInputView imageUploadInputView = ViewBindings.findChildViewById(rootView, id);
      if (imageUploadInputView == null) {
        break missingId;
      }

      FrameLayout mainlayout = (FrameLayout) rootView;

      return new ViewHolderImageUploadInputBinding((FrameLayout) rootView, imageUploadInputView,
          mainlayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
