/*
 * Exposes the views of an incoming-call screen under a FrameLayout root: a doctor image, name and
 * title, a call title, a progress bar, and answer and decline controls, each a LinearLayout with
 * its own TextView. inflate creates the tree from doctor_calling_layout, and bind collects eleven
 * children by id, in declaration order, before the private constructor stores them with the root.
 * The root and doctorCallingBackground are the same view, so a change made through either
 * reference shows on the other.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class DoctorCallingLayoutBinding implements ViewBinding {
  /**
   * Also passed in as doctorCallingBackground; the two fields point at one object.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * answerBtn and declineBtn are LinearLayouts; their labels sit in the matching Txt TextViews, so
   * label changes go to those views, not to the containers.
   */
  @NonNull
  public final LinearLayout answerBtn;

  @NonNull
  public final TextView answerBtnTxt;

  @NonNull
  public final LinearLayout buttonsRow;

  @NonNull
  public final TextView callTitle;

  @NonNull
  public final ProgressBar callingProgress;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final LinearLayout declineBtn;

  @NonNull
  public final TextView declineBtnTxt;

  /**
   * Not found by id; bind fills it with the root view itself.
   */
  @NonNull
  public final FrameLayout doctorCallingBackground;

  @NonNull
  public final ImageView doctorImage;

  @NonNull
  public final TextView doctorName;

  @NonNull
  public final TextView doctorTitle;

  private DoctorCallingLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout answerBtn, @NonNull TextView answerBtnTxt,
      @NonNull LinearLayout buttonsRow, @NonNull TextView callTitle,
      @NonNull ProgressBar callingProgress, @NonNull ConstraintLayout content,
      @NonNull LinearLayout declineBtn, @NonNull TextView declineBtnTxt,
      @NonNull FrameLayout doctorCallingBackground, @NonNull ImageView doctorImage,
      @NonNull TextView doctorName, @NonNull TextView doctorTitle) {
    this.rootView = rootView;
    this.answerBtn = answerBtn;
    this.answerBtnTxt = answerBtnTxt;
    this.buttonsRow = buttonsRow;
    this.callTitle = callTitle;
    this.callingProgress = callingProgress;
    this.content = content;
    this.declineBtn = declineBtn;
    this.declineBtnTxt = declineBtnTxt;
    this.doctorCallingBackground = doctorCallingBackground;
    this.doctorImage = doctorImage;
    this.doctorName = doctorName;
    this.doctorTitle = doctorTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DoctorCallingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DoctorCallingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the FrameLayout root that bind casts; attaching happens
    // afterwards through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.doctor_calling_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DoctorCallingLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.answerBtn;
      LinearLayout answerBtn = ViewBindings.findChildViewById(rootView, id);
      if (answerBtn == null) {
        break missingId;
      }

      id = R.id.answerBtnTxt;
      TextView answerBtnTxt = ViewBindings.findChildViewById(rootView, id);
      if (answerBtnTxt == null) {
        break missingId;
      }

      // The id is buttons_row while the field is buttonsRow; an error raised here names the id
      // form.
      id = R.id.buttons_row;
      LinearLayout buttonsRow = ViewBindings.findChildViewById(rootView, id);
      if (buttonsRow == null) {
        break missingId;
      }

      id = R.id.callTitle;
      TextView callTitle = ViewBindings.findChildViewById(rootView, id);
      if (callTitle == null) {
        break missingId;
      }

      id = R.id.callingProgress;
      ProgressBar callingProgress = ViewBindings.findChildViewById(rootView, id);
      if (callingProgress == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.declineBtn;
      LinearLayout declineBtn = ViewBindings.findChildViewById(rootView, id);
      if (declineBtn == null) {
        break missingId;
      }

      id = R.id.declineBtnTxt;
      TextView declineBtnTxt = ViewBindings.findChildViewById(rootView, id);
      if (declineBtnTxt == null) {
        break missingId;
      }

      // The root itself fills this field, so no lookup is done for it; because the cast sits here,
      // a non-FrameLayout root throws ClassCastException before doctorImage and the later views
      // are checked.
      FrameLayout doctorCallingBackground = (FrameLayout) rootView;

      id = R.id.doctorImage;
      ImageView doctorImage = ViewBindings.findChildViewById(rootView, id);
      if (doctorImage == null) {
        break missingId;
      }

      id = R.id.doctorName;
      TextView doctorName = ViewBindings.findChildViewById(rootView, id);
      if (doctorName == null) {
        break missingId;
      }

      // Last lookup; reaching the constructor means all eleven children were found.
      id = R.id.doctorTitle;
      TextView doctorTitle = ViewBindings.findChildViewById(rootView, id);
      if (doctorTitle == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as doctorCallingBackground.
      return new DoctorCallingLayoutBinding((FrameLayout) rootView, answerBtn, answerBtnTxt,
          buttonsRow, callTitle, callingProgress, content, declineBtn, declineBtnTxt,
          doctorCallingBackground, doctorImage, doctorName, doctorTitle);
    }
    // Resolves id to its resource name for the message, for example se.caldevio.android:id/doctorName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
