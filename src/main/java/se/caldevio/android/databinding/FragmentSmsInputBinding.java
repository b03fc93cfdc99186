/*
 * Binds the fragment_sms_input layout, a FrameLayout root holding a resend Button, two TextViews,
 * a TitleView and a TwoFactorInput, into one holder of final references. inflate builds the tree
 * and passes its root to bind. bind checks the five ids in order. It either returns the holder or
 * throws, naming the first id it did not find.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;
import se.caldevio.android.kotlin.login.device.ui.TwoFactorInput;
import se.caldevio.android.kotlin.view.TitleView;

public final class FragmentSmsInputBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final Button resendButton;

  public final TextView resendTextView;

  public final TextView sentToTextView;

  public final TitleView titleView;

  public final TwoFactorInput twoFactorInput;

  private FragmentSmsInputBinding(FrameLayout rootView, Button resendButton,
      TextView resendTextView, TextView sentToTextView, TitleView titleView,
      TwoFactorInput twoFactorInput) {
    this.rootView = rootView;
    this.resendButton = resendButton;
    this.resendTextView = resendTextView;
    this.sentToTextView = sentToTextView;
    this.titleView = titleView;
    this.twoFactorInput = twoFactorInput;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmsInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmsInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the inflater return the layout root, which bind
    // expects, while the parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_sms_input, parent, false);
    // If attachToParent is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmsInputBinding bind(@NonNull View rootView) {
    int id;
    // id is written before every lookup, so after a break it identifies the first missing view;
    // lookups after it never run.
    missingId: {
      id = R.id.resendButton;
      Button resendButton = ViewBindings.findChildViewById(rootView, id);
      if (resendButton == null) {
        break missingId;
      }

      id = R.id.resendTextView;
      TextView resendTextView = ViewBindings.findChildViewById(rootView, id);
      if (resendTextView == null) {
        break missingId;
      }

      id = R.id.sentToTextView;
      TextView sentToTextView = ViewBindings.findChildViewById(rootView, id);
      if (sentToTextView == null) {
        break missingId;
      }

      id = R.id.titleView;
      // The lookup result is assigned to a typed local, so a view with this id but of another
      // class fails with ClassCastException at this assignment rather than being reported as
      // missing.
      TitleView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.twoFactorInput;
      TwoFactorInput twoFactorInput = ViewBindings.findChildViewById(rootView, id);
      if (twoFactorInput == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise this cast throws ClassCastException.
      return new FragmentSmsInputBinding((FrameLayout) rootView, resendButton, resendTextView,
          sentToTextView, titleView, twoFactorInput);
    }
    // For example, with only twoFactorInput missing, four lookups pass, and the message ends with
    // the resource name of R.id.twoFactorInput.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
