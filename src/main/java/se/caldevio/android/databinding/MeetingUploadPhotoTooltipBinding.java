/*
 * Wraps the meeting_upload_photo_tooltip view tree, whose root is a ConstraintLayout, and exposes
 * five of its descendants as typed final fields. Both inflate overloads end in bind. bind resolves
 * the five IDs in declaration order and returns a binding only if all are present. Otherwise it
 * throws a NullPointerException naming the first missing resource.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

/**
 * A view binding for the layout {@code meeting_upload_photo_tooltip}
 */
public final class MeetingUploadPhotoTooltipBinding implements ViewBinding {
  /**
   * Held as ConstraintLayout because bind casts its argument to that type. It is a different view
   * from uploadPhotoStatusContainer, which bind finds among the root's descendants and never as
   * the root itself.
   */
  private final ConstraintLayout rootView;

  public final AppCompatImageView uploadPhotoStatusArrow;

  public final ConstraintLayout uploadPhotoStatusContainer;

  public final AppCompatImageView uploadPhotoStatusImage;

  public final AppCompatImageView uploadPhotoStatusImageStatus;

  public final AppCompatTextView uploadPhotoStatusText;

  private MeetingUploadPhotoTooltipBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView uploadPhotoStatusArrow,
      @NonNull ConstraintLayout uploadPhotoStatusContainer,
      @NonNull AppCompatImageView uploadPhotoStatusImage,
      @NonNull AppCompatImageView uploadPhotoStatusImageStatus,
      @NonNull AppCompatTextView uploadPhotoStatusText) {
    this.rootView = rootView;
    this.uploadPhotoStatusArrow = uploadPhotoStatusArrow;
    this.uploadPhotoStatusContainer = uploadPhotoStatusContainer;
    this.uploadPhotoStatusImage = uploadPhotoStatusImage;
    this.uploadPhotoStatusImageStatus = uploadPhotoStatusImageStatus;
    this.uploadPhotoStatusText = uploadPhotoStatusText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetingUploadPhotoTooltipBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root: the parent is null and nothing is attached, so placing the view is
    // left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeetingUploadPhotoTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so the inflater returns the inflated root that
    // bind needs rather than parent. addView below then does the attaching.
    View root = inflater.inflate(R.layout.meeting_upload_photo_tooltip, parent, false);
    // A true attachToParent with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeetingUploadPhotoTooltipBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so the code after the labeled block knows which one
    // was missing.
    int id;
    missingId: {
      id = R.id.upload_photo_status_arrow;
      // A null result means no descendant has this ID, and the first null breaks out of the block.
      // For example, a layout without upload_photo_status_image fails after the arrow and
      // container are found, with id left at that ID.
      AppCompatImageView uploadPhotoStatusArrow = ViewBindings.findChildViewById(rootView, id);
      if (uploadPhotoStatusArrow == null) {
        break missingId;
      }

      id = R.id.upload_photo_status_container;
      ConstraintLayout uploadPhotoStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (uploadPhotoStatusContainer == null) {
        break missingId;
      }

      id = R.id.upload_photo_status_image;
      AppCompatImageView uploadPhotoStatusImage = ViewBindings.findChildViewById(rootView, id);
      if (uploadPhotoStatusImage == null) {
        break missingId;
      }

      id = R.id.upload_photo_status_image_status;
      AppCompatImageView uploadPhotoStatusImageStatus = ViewBindings.findChildViewById(rootView, id);
      if (uploadPhotoStatusImageStatus == null) {
        break missingId;
      }

      id = R.id.upload_photo_status_text;
      AppCompatTextView uploadPhotoStatusText = ViewBindings.findChildViewById(rootView, id);
      if (uploadPhotoStatusText == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only here, after all five lookups, so a root of another
      // type throws ClassCastException at this point.
      return new MeetingUploadPhotoTooltipBinding((ConstraintLayout) rootView,
          uploadPhotoStatusArrow, uploadPhotoStatusContainer, uploadPhotoStatusImage,
          uploadPhotoStatusImageStatus, uploadPhotoStatusText);
    }
    // The resource name makes the thrown message identify the missing view rather than a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
