/*
 * Binds the wait-time header layout. Its ConstraintLayout root holds three blob ImageViews, a mask
 * ImageView, a LottieAnimationView and an AppCompatTextView for the time value. inflate builds the
 * tree and hands the root to bind. bind looks up the six children in a fixed order and stops at
 * the first absent one. The root is exposed both through getRoot() and through waitTimeHeaderRoot,
 * which is the same object. Any missing child yields a NullPointerException carrying its resource
 * name.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import se.caldevio.android.R;

public final class ViewHolderScreenWaitTimeHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView waitTimeHeaderBlob;

  @NonNull
  public final ImageView waitTimeHeaderInnerBlob;

  @NonNull
  public final ImageView waitTimeHeaderMask;

  @NonNull
  public final LottieAnimationView waitTimeHeaderMaskAnimation;

  @NonNull
  public final ImageView waitTimeHeaderOuterBlob;

  /**
   * Same instance as rootView, obtained by cast in bind and not by id lookup.
   */
  @NonNull
  public final ConstraintLayout waitTimeHeaderRoot;

  /**
   * Looked up last, after the root cast, so it is also the last child checked.
   */
  @NonNull
  public final AppCompatTextView waitTimeHeaderTimeValue;

  private ViewHolderScreenWaitTimeHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView waitTimeHeaderBlob, @NonNull ImageView waitTimeHeaderInnerBlob,
      @NonNull ImageView waitTimeHeaderMask,
      @NonNull LottieAnimationView waitTimeHeaderMaskAnimation,
      @NonNull ImageView waitTimeHeaderOuterBlob, @NonNull ConstraintLayout waitTimeHeaderRoot,
      @NonNull AppCompatTextView waitTimeHeaderTimeValue) {
    this.rootView = rootView;
    this.waitTimeHeaderBlob = waitTimeHeaderBlob;
    this.waitTimeHeaderInnerBlob = waitTimeHeaderInnerBlob;
    this.waitTimeHeaderMask = waitTimeHeaderMask;
    this.waitTimeHeaderMaskAnimation = waitTimeHeaderMaskAnimation;
    this.waitTimeHeaderOuterBlob = waitTimeHeaderOuterBlob;
    this.waitTimeHeaderRoot = waitTimeHeaderRoot;
    this.waitTimeHeaderTimeValue = waitTimeHeaderTimeValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderScreenWaitTimeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderScreenWaitTimeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. addView below attaches when asked, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_screen_wait_time_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderScreenWaitTimeHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is reassigned before each of the six lookups, so after a break it names exactly the
      // view that failed.
      id = R.id.wait_time_header_blob;
      ImageView waitTimeHeaderBlob = ViewBindings.findChildViewById(rootView, id);
      if (waitTimeHeaderBlob == null) {
        break missingId;
      }

      id = R.id.wait_time_header_inner_blob;
      ImageView waitTimeHeaderInnerBlob = ViewBindings.findChildViewById(rootView, id);
      if (waitTimeHeaderInnerBlob == null) {
        break missingId;
      }

      id = R.id.wait_time_header_mask;
      ImageView waitTimeHeaderMask = ViewBindings.findChildViewById(rootView, id);
      if (waitTimeHeaderMask == null) {
        break missingId;
      }

      id = R.id.wait_time_header_mask_animation;
      // If this view and the outer blob are both missing, the break here happens first, so the
      // message names wait_time_header_mask_animation, not wait_time_header_outer_blob.
      LottieAnimationView waitTimeHeaderMaskAnimation = ViewBindings.findChildViewById(rootView, id);
      if (waitTimeHeaderMaskAnimation == null) {
        break missingId;
      }

      id = R.id.wait_time_header_outer_blob;
      ImageView waitTimeHeaderOuterBlob = ViewBindings.findChildViewById(rootView, id);
      if (waitTimeHeaderOuterBlob == null) {
        break missingId;
      }

      // The root is cast, not searched, because findChildViewById looks only beneath rootView.
      // Because this cast comes after five lookups, a wrong root type throws ClassCastException
      // only once those views were found. Otherwise the missing-view error is thrown first.
      ConstraintLayout waitTimeHeaderRoot = (ConstraintLayout) rootView;

      id = R.id.wait_time_header_time_value;
      // Reached only if the five lookups above succeeded and the root cast did not throw.
      AppCompatTextView waitTimeHeaderTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (waitTimeHeaderTimeValue == null) {
        break missingId;
      }

      // rootView and waitTimeHeaderRoot are the same object here, passed into two constructor
      // slots.
      return new ViewHolderScreenWaitTimeHeaderBinding((ConstraintLayout) rootView, waitTimeHeaderBlob,
          waitTimeHeaderInnerBlob, waitTimeHeaderMask, waitTimeHeaderMaskAnimation,
          waitTimeHeaderOuterBlob, waitTimeHeaderRoot, waitTimeHeaderTimeValue);
    }
    // Converts whichever of the six ids was last assigned into its package:type/name form for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
