/*
 * Inflates or wraps the layout_video_meeting view tree and resolves its views into final typed
 * fields, so callers reach them without repeated findViewById calls. Both inflate overloads end in
 * bind. bind looks up eighteen child IDs in a fixed order and builds the instance only when each
 * one is present. The first absent ID ends the search and is reported by its resource name in a
 * NullPointerException. The root must be a ConstraintLayout, and that same root object also backs
 * the videoMeetingLayout field.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;
import se.caldevio.android.kotlin.meeting.ui.ImageUploadTooltipView;

/**
 * A view binding for the layout {@code layout_video_meeting}
 */
public final class LayoutVideoMeetingBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. bind casts the view it receives to
   * ConstraintLayout, so a root of another type makes bind throw ClassCastException once the
   * lookups before the cast have succeeded.
   */
  private final ConstraintLayout rootView;

  public final LinearLayout bottomBg;

  /**
   * A ConstraintLayout Group is a helper whose visibility change is applied to each view it
   * references; it is not a container holding those views.
   */
  public final Group groupTopElements;

  public final LinearLayout headerBg;

  public final AppCompatImageView logo;

  public final Button minimizeThumbnail;

  public final TextView noVideoTextView;

  public final FrameLayout publisherContainer;

  public final View publisherSpeakingIndicator;

  public final FrameLayout publisherSpeakingIndicatorContainer;

  public final ProgressBar publisherViewSpinner;

  public final FrameLayout subscriberContainer;

  public final View subscriberSpeakingIndicator;

  public final FrameLayout subscriberSpeakingIndicatorContainer;

  public final ProgressBar subscriberViewSpinner;

  /**
   * Resolved from the snake_case ID tooltip_container, unlike the camelCase IDs around it, so
   * renaming this field does not change the ID it is looked up by.
   */
  public final ImageUploadTooltipView tooltipContainer;

  public final CardView uploadPhotosButton;

  /**
   * Not a child lookup: bind assigns the root view itself here, so this field and rootView refer
   * to the same ConstraintLayout.
   */
  public final ConstraintLayout videoMeetingLayout;

  public final TextView videoSubtitle;

  public final TextView videoTitle;

  /**
   * Private, so instances come only from bind, which passes every view already checked for null;
   * the constructor only stores them.
   */
  private LayoutVideoMeetingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomBg, @NonNull Group groupTopElements,
      @NonNull LinearLayout headerBg, @NonNull AppCompatImageView logo,
      @NonNull Button minimizeThumbnail, @NonNull TextView noVideoTextView,
      @NonNull FrameLayout publisherContainer, @NonNull View publisherSpeakingIndicator,
      @NonNull FrameLayout publisherSpeakingIndicatorContainer,
      @NonNull ProgressBar publisherViewSpinner, @NonNull FrameLayout subscriberContainer,
      @NonNull View subscriberSpeakingIndicator,
      @NonNull FrameLayout subscriberSpeakingIndicatorContainer,
      @NonNull ProgressBar subscriberViewSpinner, @NonNull ImageUploadTooltipView tooltipContainer,
      @NonNull CardView uploadPhotosButton, @NonNull ConstraintLayout videoMeetingLayout,
      @NonNull TextView videoSubtitle, @NonNull TextView videoTitle) {
    this.rootView = rootView;
    this.bottomBg = bottomBg;
    this.groupTopElements = groupTopElements;
    this.headerBg = headerBg;
    this.logo = logo;
    this.minimizeThumbnail = minimizeThumbnail;
    this.noVideoTextView = noVideoTextView;
    this.publisherContainer = publisherContainer;
    this.publisherSpeakingIndicator = publisherSpeakingIndicator;
    this.publisherSpeakingIndicatorContainer = publisherSpeakingIndicatorContainer;
    this.publisherViewSpinner = publisherViewSpinner;
    this.subscriberContainer = subscriberContainer;
    this.subscriberSpeakingIndicator = subscriberSpeakingIndicator;
    this.subscriberSpeakingIndicatorContainer = subscriberSpeakingIndicatorContainer;
    this.subscriberViewSpinner = subscriberViewSpinner;
    this.tooltipContainer = tooltipContainer;
    this.uploadPhotosButton = uploadPhotosButton;
    this.videoMeetingLayout = videoMeetingLayout;
    this.videoSubtitle = videoSubtitle;
    this.videoTitle = videoTitle;
  }

  /**
   * For the one-argument inflate, this view has no parent until the caller adds it somewhere.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attaching, so the root's layout attributes are not turned
   * into LayoutParams for any container.
   */
  @NonNull
  public static LayoutVideoMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVideoMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's LayoutParams from
    // parent, while still returning the inflated root rather than parent. addView below then
    // attaches it separately.
    View root = inflater.inflate(R.layout.layout_video_meeting, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVideoMeetingBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after any break it still holds the ID whose
    // lookup failed, which the code after the block reports.
    int id;
    // Each break leaves this block at the first missing view, so later IDs are never searched. For
    // example, if headerBg is absent, bottomBg and groupTopElements are found first, id holds
    // R.id.headerBg, and the thrown message names that resource.
    missingId: {
      id = R.id.bottomBg;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when none carries the ID. A view of a different class under that ID makes this assignment
      // throw ClassCastException.
      LinearLayout bottomBg = ViewBindings.findChildViewById(rootView, id);
      if (bottomBg == null) {
        break missingId;
      }

      id = R.id.groupTopElements;
      Group groupTopElements = ViewBindings.findChildViewById(rootView, id);
      if (groupTopElements == null) {
        break missingId;
      }

      id = R.id.headerBg;
      LinearLayout headerBg = ViewBindings.findChildViewById(rootView, id);
      if (headerBg == null) {
        break missingId;
      }

      id = R.id.logo;
      AppCompatImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.minimizeThumbnail;
      Button minimizeThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (minimizeThumbnail == null) {
        break missingId;
      }

      id = R.id.noVideoTextView;
      TextView noVideoTextView = ViewBindings.findChildViewById(rootView, id);
      if (noVideoTextView == null) {
        break missingId;
      }

      id = R.id.publisherContainer;
      FrameLayout publisherContainer = ViewBindings.findChildViewById(rootView, id);
      if (publisherContainer == null) {
        break missingId;
      }

      id = R.id.publisherSpeakingIndicator;
      View publisherSpeakingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (publisherSpeakingIndicator == null) {
        break missingId;
      }

      id = R.id.publisherSpeakingIndicatorContainer;
      FrameLayout publisherSpeakingIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (publisherSpeakingIndicatorContainer == null) {
        break missingId;
      }

      id = R.id.publisherViewSpinner;
      ProgressBar publisherViewSpinner = ViewBindings.findChildViewById(rootView, id);
      if (publisherViewSpinner == null) {
        break missingId;
      }

      id = R.id.subscriberContainer;
      FrameLayout subscriberContainer = ViewBindings.findChildViewById(rootView, id);
      if (subscriberContainer == null) {
        break missingId;
      }

      id = R.id.subscriberSpeakingIndicator;
      View subscriberSpeakingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (subscriberSpeakingIndicator == null) {
        break missingId;
      }

      id = R.id.subscriberSpeakingIndicatorContainer;
      FrameLayout subscriberSpeakingIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (subscriberSpeakingIndicatorContainer == null) {
        break missingId;
      }

      id = R.id.subscriberViewSpinner;
      ProgressBar subscriberViewSpinner = ViewBindings.findChildViewById(rootView, id);
      if (subscriberViewSpinner == null) {
        break missingId;
      }

      id = R.id.tooltip_container;
      ImageUploadTooltipView tooltipContainer = ViewBindings.findChildViewById(rootView, id);
      if (tooltipContainer == null) {
        break missingId;
      }

      id = R.id.uploadPhotosButton;
      CardView uploadPhotosButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadPhotosButton == null) {
        break missingId;
      }

      // The root is taken directly because the child search above never matches the root view's
      // own ID; this cast also fails if rootView is not a ConstraintLayout.
      ConstraintLayout videoMeetingLayout = (ConstraintLayout) rootView;

      id = R.id.videoSubtitle;
      TextView videoSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (videoSubtitle == null) {
        break missingId;
      }

      id = R.id.videoTitle;
      TextView videoTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoTitle == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeeded, so every argument meets the
      // constructor's non-null annotations.
      return new LayoutVideoMeetingBinding((ConstraintLayout) rootView, bottomBg, groupTopElements,
          headerBg, logo, minimizeThumbnail, noVideoTextView, publisherContainer,
          publisherSpeakingIndicator, publisherSpeakingIndicatorContainer, publisherViewSpinner,
          subscriberContainer, subscriberSpeakingIndicator, subscriberSpeakingIndicatorContainer,
          subscriberViewSpinner, tooltipContainer, uploadPhotosButton, videoMeetingLayout,
          videoSubtitle, videoTitle);
    }
    // Turns the numeric ID into its package:type/entry resource name, so the crash message shows
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
