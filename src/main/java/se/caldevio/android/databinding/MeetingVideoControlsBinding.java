/*
 * Binds the meeting_video_controls layout after it has been inflated into a caller's parent,
 * giving typed access to ten of its control views. inflate attaches the layout's views directly to
 * parent and passes parent to bind, so getRoot returns that parent. bind looks up the ten IDs in
 * order and throws a NullPointerException naming the first one that is absent.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

/**
 * A view binding for the layout {@code meeting_video_controls}
 */
public final class MeetingVideoControlsBinding implements ViewBinding {
  /**
   * Plain View because it is the parent passed to bind, which may be any view type; no cast is
   * applied to it.
   */
  private final View rootView;

  public final LinearLayout controls;

  public final LinearLayout controlsContainer;

  public final TextView controlsMessageTextView;

  public final CardView hangUpBtn;

  /**
   * Typed FrameLayout while the other button fields are CardView, so the view carrying ID
   * minimizeBtn must be a FrameLayout or a subclass of it, or the assignment in bind throws
   * ClassCastException.
   */
  public final FrameLayout minimizeBtn;

  public final CardView switchCameraBtn;

  public final CardView toggleMuteBtn;

  /**
   * Looked up from the root independently of toggleMuteBtn, so this field resolves wherever the
   * view with that ID sits under the root.
   */
  public final AppCompatImageView toggleMuteImg;

  public final CardView toggleVideoBtn;

  public final AppCompatImageView toggleVideoImg;

  private MeetingVideoControlsBinding(@NonNull View rootView, @NonNull LinearLayout controls,
      @NonNull LinearLayout controlsContainer, @NonNull TextView controlsMessageTextView,
      @NonNull CardView hangUpBtn, @NonNull FrameLayout minimizeBtn,
      @NonNull CardView switchCameraBtn, @NonNull CardView toggleMuteBtn,
      @NonNull AppCompatImageView toggleMuteImg, @NonNull CardView toggleVideoBtn,
      @NonNull AppCompatImageView toggleVideoImg) {
    this.rootView = rootView;
    this.controls = controls;
    this.controlsContainer = controlsContainer;
    this.controlsMessageTextView = controlsMessageTextView;
    this.hangUpBtn = hangUpBtn;
    this.minimizeBtn = minimizeBtn;
    this.switchCameraBtn = switchCameraBtn;
    this.toggleMuteBtn = toggleMuteBtn;
    this.toggleMuteImg = toggleMuteImg;
    this.toggleVideoBtn = toggleVideoBtn;
    this.toggleVideoImg = toggleVideoImg;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Requires a parent, because the layout's views are added into it and parent becomes the binding
   * root.
   */
  @NonNull
  public static MeetingVideoControlsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message parent, before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflater's return value, which is parent itself after attaching, is ignored; parent is
    // passed to bind instead.
    inflater.inflate(R.layout.meeting_video_controls, parent);
    return bind(parent);
  }

  @NonNull
  public static MeetingVideoControlsBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with id left at that lookup's ID. For example, if
    // controlsMessageTextView is absent, controls and controlsContainer are found first and the
    // message names controlsMessageTextView.
    int id;
    missingId: {
      id = R.id.controls;
      // Only descendants of rootView are searched, child by child. With inflate, that includes
      // views parent held before this layout was added, and they are checked first.
      LinearLayout controls = ViewBindings.findChildViewById(rootView, id);
      if (controls == null) {
        break missingId;
      }

      id = R.id.controlsContainer;
      LinearLayout controlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlsContainer == null) {
        break missingId;
      }

      id = R.id.controlsMessageTextView;
      TextView controlsMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (controlsMessageTextView == null) {
        break missingId;
      }

      id = R.id.hangUpBtn;
      CardView hangUpBtn = ViewBindings.findChildViewById(rootView, id);
      if (hangUpBtn == null) {
        break missingId;
      }

      id = R.id.minimizeBtn;
      FrameLayout minimizeBtn = ViewBindings.findChildViewById(rootView, id);
      if (minimizeBtn == null) {
        break missingId;
      }

      id = R.id.switchCameraBtn;
      CardView switchCameraBtn = ViewBindings.findChildViewById(rootView, id);
      if (switchCameraBtn == null) {
        break missingId;
      }

      id = R.id.toggleMuteBtn;
      CardView toggleMuteBtn = ViewBindings.findChildViewById(rootView, id);
      if (toggleMuteBtn == null) {
        break missingId;
      }

      id = R.id.toggleMuteImg;
      AppCompatImageView toggleMuteImg = ViewBindings.findChildViewById(rootView, id);
      if (toggleMuteImg == null) {
        break missingId;
      }

      id = R.id.toggleVideoBtn;
      CardView toggleVideoBtn = ViewBindings.findChildViewById(rootView, id);
      if (toggleVideoBtn == null) {
        break missingId;
      }

      id = R.id.toggleVideoImg;
      AppCompatImageView toggleVideoImg = ViewBindings.findChildViewById(rootView, id);
      if (toggleVideoImg == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; rootView is stored as received.
      return new MeetingVideoControlsBinding(rootView, controls, controlsContainer,
          controlsMessageTextView, hangUpBtn, minimizeBtn, switchCameraBtn, toggleMuteBtn,
          toggleMuteImg, toggleVideoBtn, toggleVideoImg);
    }
    // Converts the failing numeric ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
