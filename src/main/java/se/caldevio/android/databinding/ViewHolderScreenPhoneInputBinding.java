/*
 * Binds the phone-input layout: a bottom line view, a country-code LinearLayout, label,
 * error-message and text TextViews, and a TextInputView for the number. inflate inflates the
 * layout and passes the root to bind. bind resolves the six children in a fixed order and either
 * builds the binding or throws a NullPointerException naming the first one it cannot find. The
 * root must be a ConstraintLayout for the final cast to succeed.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;
import se.caldevio.android.kotlin.screen.ui.view.TextInputView;

public final class ViewHolderScreenPhoneInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bottomLine is typed only as View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View bottomLine;

  @NonNull
  public final LinearLayout countryCode;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView phoneErrorMessage;

  /**
   * The lookup in bind casts to the app's TextInputView, so a different view class under
   * phoneNumber throws a ClassCastException there.
   */
  @NonNull
  public final TextInputView phoneNumber;

  @NonNull
  public final TextView text;

  private ViewHolderScreenPhoneInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomLine, @NonNull LinearLayout countryCode, @NonNull TextView label,
      @NonNull TextView phoneErrorMessage, @NonNull TextInputView phoneNumber,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.countryCode = countryCode;
    this.label = label;
    this.phoneErrorMessage = phoneErrorMessage;
    this.phoneNumber = phoneNumber;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderScreenPhoneInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderScreenPhoneInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so root is the layout's own top view. With
    // attachToParent true and a null parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.view_holder_screen_phone_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderScreenPhoneInputBinding bind(@NonNull View rootView) {
    int id;
    // Example: if label and text were both absent, the third lookup breaks with id set to
    // R.id.label, so the message names label and never text.
    missingId: {
      id = R.id.bottomLine;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.countryCode;
      LinearLayout countryCode = ViewBindings.findChildViewById(rootView, id);
      if (countryCode == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.phoneErrorMessage;
      TextView phoneErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (phoneErrorMessage == null) {
        break missingId;
      }

      id = R.id.phoneNumber;
      TextInputView phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ViewHolderScreenPhoneInputBinding((ConstraintLayout) rootView, bottomLine,
          countryCode, label, phoneErrorMessage, phoneNumber, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
