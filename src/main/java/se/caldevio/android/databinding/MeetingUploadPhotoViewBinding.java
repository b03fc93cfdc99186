/*
 * Binds the meeting_upload_photo_view layout into a caller-supplied parent rather than giving it a
 * root of its own. inflate adds the layout's views straight into parent and then hands parent to
 * bind, so the binding's root is that parent and the five fields are its descendants. bind fails
 * with a NullPointerException naming the first ID it cannot find.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

/**
 * A view binding for the layout {@code meeting_upload_photo_view}
 */
public final class MeetingUploadPhotoViewBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever view bind receives, which for inflate is the
   * caller's parent, not a view from this layout.
   */
  private final View rootView;

  public final LinearLayout uploadImageContainer;

  public final LinearLayout uploadPhotoHeader;

  public final ImageView uploadPhotoHeaderClose;

  public final TextView uploadPhotoHeaderTitle;

  public final FrameLayout uploadPhotoScreen;

  private MeetingUploadPhotoViewBinding(@NonNull View rootView,
      @NonNull LinearLayout uploadImageContainer, @NonNull LinearLayout uploadPhotoHeader,
      @NonNull ImageView uploadPhotoHeaderClose, @NonNull TextView uploadPhotoHeaderTitle,
      @NonNull FrameLayout uploadPhotoScreen) {
    this.rootView = rootView;
    this.uploadImageContainer = uploadImageContainer;
    this.uploadPhotoHeader = uploadPhotoHeader;
    this.uploadPhotoHeaderClose = uploadPhotoHeaderClose;
    this.uploadPhotoHeaderTitle = uploadPhotoHeaderTitle;
    this.uploadPhotoScreen = uploadPhotoScreen;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * parent is required because the layout's views become its children and parent then serves as
   * the binding root.
   */
  @NonNull
  public static MeetingUploadPhotoViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Enforces the non-null annotation at run time, so a null parent fails here with the message
    // parent instead of inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Called with a parent and no attach flag, the inflater attaches to parent and returns it, so
    // its result is ignored and bind searches parent. Any children parent already had are part of
    // that search too.
    inflater.inflate(R.layout.meeting_upload_photo_view, parent);
    return bind(parent);
  }

  @NonNull
  public static MeetingUploadPhotoViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A missing view breaks out with id still set; for example, without
      // upload_photo_header_close, the container and header are found and the message names
      // upload_photo_header_close.
      id = R.id.upload_image_container;
      LinearLayout uploadImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (uploadImageContainer == null) {
        break missingId;
      }

      id = R.id.upload_photo_header;
      LinearLayout uploadPhotoHeader = ViewBindings.findChildViewById(rootView, id);
      if (uploadPhotoHeader == null) {
        break missingId;
      }

      id = R.id.upload_photo_header_close;
      ImageView uploadPhotoHeaderClose = ViewBindings.findChildViewById(rootView, id);
      if (uploadPhotoHeaderClose == null) {
        break missingId;
      }

      id = R.id.upload_photo_header_title;
      TextView uploadPhotoHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (uploadPhotoHeaderTitle == null) {
        break missingId;
      }

      id = R.id.upload_photo_screen;
      FrameLayout uploadPhotoScreen = ViewBindings.findChildViewById(rootView, id);
      if (uploadPhotoScreen == null) {
        break missingId;
      }

      // rootView is stored uncast, since any View may act as the parent.
      return new MeetingUploadPhotoViewBinding(rootView, uploadImageContainer, uploadPhotoHeader,
          uploadPhotoHeaderClose, uploadPhotoHeaderTitle, uploadPhotoScreen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
