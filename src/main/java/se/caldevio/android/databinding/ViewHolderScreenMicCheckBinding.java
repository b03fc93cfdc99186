/*
 * Holds typed references to the fifteen views of the mic-check layout: containers, icons and texts
 * for the error and success labels, high and low labels, an icon and a disabled icon, a
 * LoudnessMeterView, and a permission-denied container with its title, description and button.
 * inflate inflates the layout and hands its root to bind. bind resolves each view by id beneath
 * that root and builds the binding only when every lookup succeeds. Callers get the
 * ConstraintLayout root from getRoot and the children from public final fields that never change
 * after construction.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;
import se.caldevio.android.kotlin.screen.ui.view.LoudnessMeterView;

public final class ViewHolderScreenMicCheckBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is assigned once in the constructor from the matching lookup in bind,
   * so none is null in a binding obtained through bind.
   */
  @NonNull
  public final LinearLayout errorLabelContainer;

  @NonNull
  public final AppCompatImageView errorLabelIcon;

  @NonNull
  public final AppCompatTextView errorLabelText;

  @NonNull
  public final AppCompatTextView highLabel;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatImageView iconDisabled;

  @NonNull
  public final AppCompatTextView lowLabel;

  @NonNull
  public final LoudnessMeterView micLoudness;

  @NonNull
  public final AppCompatTextView permissionDeniedButton;

  @NonNull
  public final LinearLayout permissionDeniedContainer;

  @NonNull
  public final AppCompatTextView permissionDeniedDescription;

  @NonNull
  public final AppCompatTextView permissionDeniedTitle;

  @NonNull
  public final LinearLayout successLabelContainer;

  @NonNull
  public final AppCompatImageView successLabelIcon;

  @NonNull
  public final AppCompatTextView successLabelText;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null; the values are stored here without further checks.
   */
  private ViewHolderScreenMicCheckBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout errorLabelContainer, @NonNull AppCompatImageView errorLabelIcon,
      @NonNull AppCompatTextView errorLabelText, @NonNull AppCompatTextView highLabel,
      @NonNull AppCompatImageView icon, @NonNull AppCompatImageView iconDisabled,
      @NonNull AppCompatTextView lowLabel, @NonNull LoudnessMeterView micLoudness,
      @NonNull AppCompatTextView permissionDeniedButton,
      @NonNull LinearLayout permissionDeniedContainer,
      @NonNull AppCompatTextView permissionDeniedDescription,
      @NonNull AppCompatTextView permissionDeniedTitle,
      @NonNull LinearLayout successLabelContainer, @NonNull AppCompatImageView successLabelIcon,
      @NonNull AppCompatTextView successLabelText) {
    this.rootView = rootView;
    this.errorLabelContainer = errorLabelContainer;
    this.errorLabelIcon = errorLabelIcon;
    this.errorLabelText = errorLabelText;
    this.highLabel = highLabel;
    this.icon = icon;
    this.iconDisabled = iconDisabled;
    this.lowLabel = lowLabel;
    this.micLoudness = micLoudness;
    this.permissionDeniedButton = permissionDeniedButton;
    this.permissionDeniedContainer = permissionDeniedContainer;
    this.permissionDeniedDescription = permissionDeniedDescription;
    this.permissionDeniedTitle = permissionDeniedTitle;
    this.successLabelContainer = successLabelContainer;
    this.successLabelIcon = successLabelIcon;
    this.successLabelText = successLabelText;
  }

  /**
   * Returns the view that bind was given, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderScreenMicCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the layout's root do not become layout parameters,
    // because there is no parent to build them from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderScreenMicCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, so the returned view is the layout
    // root rather than the parent, and bind works on the right view. With attachToParent true and
    // a null parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.view_holder_screen_mic_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderScreenMicCheckBinding bind(@NonNull View rootView) {
    int id;
    // The fifteen lookups run in field order, and the first null breaks out with id left on that
    // view's id. If both icon and mic_loudness were absent, the fifth lookup breaks first and the
    // message names icon.
    missingId: {
      id = R.id.error_label_container;
      LinearLayout errorLabelContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorLabelContainer == null) {
        break missingId;
      }

      id = R.id.error_label_icon;
      AppCompatImageView errorLabelIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorLabelIcon == null) {
        break missingId;
      }

      id = R.id.error_label_text;
      AppCompatTextView errorLabelText = ViewBindings.findChildViewById(rootView, id);
      if (errorLabelText == null) {
        break missingId;
      }

      id = R.id.high_label;
      AppCompatTextView highLabel = ViewBindings.findChildViewById(rootView, id);
      if (highLabel == null) {
        break missingId;
      }

      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_disabled;
      AppCompatImageView iconDisabled = ViewBindings.findChildViewById(rootView, id);
      if (iconDisabled == null) {
        break missingId;
      }

      id = R.id.low_label;
      AppCompatTextView lowLabel = ViewBindings.findChildViewById(rootView, id);
      if (lowLabel == null) {
        break missingId;
      }

      id = R.id.mic_loudness;
      // findChildViewById is generic, so the result is cast to LoudnessMeterView on assignment. A
      // view of another class under this id throws a ClassCastException here instead of taking the
      // missing-view path.
      LoudnessMeterView micLoudness = ViewBindings.findChildViewById(rootView, id);
      if (micLoudness == null) {
        break missingId;
      }

      id = R.id.permission_denied_button;
      AppCompatTextView permissionDeniedButton = ViewBindings.findChildViewById(rootView, id);
      if (permissionDeniedButton == null) {
        break missingId;
      }

      id = R.id.permission_denied_container;
      LinearLayout permissionDeniedContainer = ViewBindings.findChildViewById(rootView, id);
      if (permissionDeniedContainer == null) {
        break missingId;
      }

      id = R.id.permission_denied_description;
      AppCompatTextView permissionDeniedDescription = ViewBindings.findChildViewById(rootView, id);
      if (permissionDeniedDescription == null) {
        break missingId;
      }

      id = R.id.permission_denied_title;
      AppCompatTextView permissionDeniedTitle = ViewBindings.findChildViewById(rootView, id);
      if (permissionDeniedTitle == null) {
        break missingId;
      }

      id = R.id.success_label_container;
      LinearLayout successLabelContainer = ViewBindings.findChildViewById(rootView, id);
      if (successLabelContainer == null) {
        break missingId;
      }

      id = R.id.success_label_icon;
      AppCompatImageView successLabelIcon = ViewBindings.findChildViewById(rootView, id);
      if (successLabelIcon == null) {
        break missingId;
      }

      id = R.id.success_label_text;
      AppCompatTextView successLabelText = ViewBindings.findChildViewById(rootView, id);
      if (successLabelText == null) {
        break missingId;
      }

      // This line is reached only when all fifteen lookups returned non-null. The root cast to
      // ConstraintLayout is the last step, after every lookup.
      return new ViewHolderScreenMicCheckBinding((ConstraintLayout) rootView, errorLabelContainer,
          errorLabelIcon, errorLabelText, highLabel, icon, iconDisabled, lowLabel, micLoudness,
          permissionDeniedButton, permissionDeniedContainer, permissionDeniedDescription,
          permissionDeniedTitle, successLabelContainer, successLabelIcon, successLabelText);
    }
    // The resource name has the form package:type/entry, for example "se.caldevio.android:id/icon" if
    // icon were the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
