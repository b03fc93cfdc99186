/*
 * Gives the activity_contextual_login screen a typed handle on its sixteen views, including a
 * nested LinearLayout button, the country selector parts and a TapButton. inflate builds the tree
 * under a FrameLayout root, and bind then resolves each ID one by one. bind stores the results in
 * final fields through a private constructor. A single absent view makes bind throw a
 * NullPointerException naming that ID, and a root that is not a FrameLayout fails the closing
 * cast, so no half-bound instance is produced.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;
import se.caldevio.android.kotlin.view.TapButton;

/**
 * Binding for activity_contextual_login. The primary login button is a LinearLayout holding an
 * icon and a text; TapButton is the hidden tap area that opens the server dialog.
 */
public final class ActivityContextualLoginBinding implements ViewBinding {
  /**
   * Top-level FrameLayout of the layout, kept private and exposed through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as LinearLayout rather than Button, so the icon and label inside it are bound as their
   * own fields below.
   */
  @NonNull
  public final LinearLayout contextualLoginButton;

  @NonNull
  public final ImageView contextualLoginButtonIcon;

  @NonNull
  public final TextView contextualLoginButtonText;

  @NonNull
  public final ImageView contextualLoginCountryArrow;

  @NonNull
  public final LinearLayout contextualLoginCountryButton;

  @NonNull
  public final ImageView contextualLoginCountryButtonImage;

  @NonNull
  public final TextView contextualLoginCountryButtonText;

  @NonNull
  public final TextView contextualLoginDisclaimerText;

  @NonNull
  public final ImageView contextualLoginHeaderImage;

  @NonNull
  public final TextView contextualLoginHeaderText;

  @NonNull
  public final Button contextualLoginSecondaryButton;

  @NonNull
  public final Button contextualLoginSubDomainButton;

  /**
   * Declared with the custom TapButton type, so whatever sits under this ID in the layout must be
   * a TapButton or a subclass of it.
   */
  @NonNull
  public final TapButton contextualLoginSubDomainTapArea;

  @NonNull
  public final TextView contextualLoginSubHeaderText;

  @NonNull
  public final ImageView contextualLoginTopRightImage;

  /**
   * Bound in addition to contextualLoginTopRightImage, so the container and the image can be
   * addressed separately.
   */
  @NonNull
  public final FrameLayout contextualLoginTopRightImageContainer;

  /**
   * Private; bind is the sole caller and passes all sixteen views after confirming that none is
   * null.
   */
  private ActivityContextualLoginBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contextualLoginButton,
      @NonNull ImageView contextualLoginButtonIcon,
      @NonNull TextView contextualLoginButtonText,
      @NonNull ImageView contextualLoginCountryArrow,
      @NonNull LinearLayout contextualLoginCountryButton,
      @NonNull ImageView contextualLoginCountryButtonImage,
      @NonNull TextView contextualLoginCountryButtonText,
      @NonNull TextView contextualLoginDisclaimerText,
      @NonNull ImageView contextualLoginHeaderImage,
      @NonNull TextView contextualLoginHeaderText,
      @NonNull Button contextualLoginSecondaryButton,
      @NonNull Button contextualLoginSubDomainButton,
      @NonNull TapButton contextualLoginSubDomainTapArea,
      @NonNull TextView contextualLoginSubHeaderText,
      @NonNull ImageView contextualLoginTopRightImage,
      @NonNull FrameLayout contextualLoginTopRightImageContainer) {
    this.rootView = rootView;
    this.contextualLoginButton = contextualLoginButton;
    this.contextualLoginButtonIcon = contextualLoginButtonIcon;
    this.contextualLoginButtonText = contextualLoginButtonText;
    this.contextualLoginCountryArrow = contextualLoginCountryArrow;
    this.contextualLoginCountryButton = contextualLoginCountryButton;
    this.contextualLoginCountryButtonImage = contextualLoginCountryButtonImage;
    this.contextualLoginCountryButtonText = contextualLoginCountryButtonText;
    this.contextualLoginDisclaimerText = contextualLoginDisclaimerText;
    this.contextualLoginHeaderImage = contextualLoginHeaderImage;
    this.contextualLoginHeaderText = contextualLoginHeaderText;
    this.contextualLoginSecondaryButton = contextualLoginSecondaryButton;
    this.contextualLoginSubDomainButton = contextualLoginSubDomainButton;
    this.contextualLoginSubDomainTapArea = contextualLoginSubDomainTapArea;
    this.contextualLoginSubHeaderText = contextualLoginSubHeaderText;
    this.contextualLoginTopRightImage = contextualLoginTopRightImage;
    this.contextualLoginTopRightImageContainer = contextualLoginTopRightImageContainer;
  }

  /**
   * Returns the same FrameLayout that bind was given, narrowed from View.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no parent-derived layout params and stays
   * detached.
   */
  @NonNull
  public static ActivityContextualLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContextualLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false; parent, when given, only serves to produce layout params for
    // the root.
    View root = inflater.inflate(R.layout.activity_contextual_login, parent, false);
    // Attachment happens here instead, after inflation and before binding, and requires a non-null
    // parent when requested.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any View, but its subtree must hold all sixteen IDs with matching view classes, and
   * the root must be a FrameLayout.
   */
  @NonNull
  public static ActivityContextualLoginBinding bind(@NonNull View rootView) {
    // Records the ID being resolved. A break leaves it on the failing ID, for example
    // R.id.contextualLoginDisclaimerText if that text is the first view not found.
    int id;
    // Every failed lookup exits this labeled block to the shared throw; the normal path returns
    // from within it.
    missingId: {
      id = R.id.contextualLoginButton;
      // findChildViewById returns null for a missing ID and checks only the root's descendants,
      // never the root itself.
      LinearLayout contextualLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (contextualLoginButton == null) {
        break missingId;
      }

      // Looked up from the root even though it lies inside contextualLoginButton, because the
      // search covers each child's whole subtree.
      id = R.id.contextualLoginButtonIcon;
      ImageView contextualLoginButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (contextualLoginButtonIcon == null) {
        break missingId;
      }

      id = R.id.contextualLoginButtonText;
      TextView contextualLoginButtonText = ViewBindings.findChildViewById(rootView, id);
      if (contextualLoginButtonText == null) {
        break missingId;
      }

      // Checks follow alphabetical ID order, which decides which single ID is named when several
      // are missing.
      id = R.id.contextualLoginCountryArrow;
      ImageView contextualLoginCountryArrow = ViewBindings.findChildViewById(rootView, id);
      if (contextualLoginCountryArrow == null) {
        break missingId;
      }

      id = R.id.contextualLoginCountryButton;
      LinearLayout contextualLoginCountryButton = ViewBindings.findChildViewById(rootView, id);
      if (contextualLoginCountryButton == null) {
        break missingId;
      }

      id = R.id.contextualLoginCountryButtonImage;
      ImageView contextualLoginCountryButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (contextualLoginCountryButtonImage == null) {
        break missingId;
      }

      id = R.id.contextualLoginCountryButtonText;
      TextView contextualLoginCountryButtonText = ViewBindings.findChildViewById(rootView, id);
      if (contextualLoginCountryButtonText == null) {
        break missingId;
      }

      id = R.id.contextualLoginDisclaimerText;
      TextView contextualLoginDisclaimerText = ViewBindings.findChildViewById(rootView, id);
      if (contextualLoginDisclaimerText == null) {
        break missingId;
      }

      id = R.id.contextualLoginHeaderImage;
      ImageView contextualLoginHeaderImage = ViewBindings.findChildViewById(rootView, id);
      if (contextualLoginHeaderImage == null) {
        break missingId;
      }

      id = R.id.contextualLoginHeaderText;
      TextView contextualLoginHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (contextualLoginHeaderText == null) {
        break missingId;
      }

      id = R.id.contextualLoginSecondaryButton;
      Button contextualLoginSecondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (contextualLoginSecondaryButton == null) {
        break missingId;
      }

      id = R.id.contextualLoginSubDomainButton;
      Button contextualLoginSubDomainButton = ViewBindings.findChildViewById(rootView, id);
      if (contextualLoginSubDomainButton == null) {
        break missingId;
      }

      id = R.id.contextualLoginSubDomainTapArea;
      // The generic result is cast to TapButton at this assignment, so a view of another class
      // under this ID throws ClassCastException instead of the missing-view error.
      TapButton contextualLoginSubDomainTapArea = ViewBindings.findChildViewById(rootView, id);
      if (contextualLoginSubDomainTapArea == null) {
        break missingId;
      }

      id = R.id.contextualLoginSubHeaderText;
      TextView contextualLoginSubHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (contextualLoginSubHeaderText == null) {
        break missingId;
      }

      id = R.id.contextualLoginTopRightImage;
      ImageView contextualLoginTopRightImage = ViewBindings.findChildViewById(rootView, id);
      if (contextualLoginTopRightImage == null) {
        break missingId;
      }

      // Last lookup; control reaches the constructor call only if it succeeds.
      id = R.id.contextualLoginTopRightImageContainer;
      FrameLayout contextualLoginTopRightImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (contextualLoginTopRightImageContainer == null) {
        break missingId;
      }

      // The cast assumes that the layout's outermost element is a FrameLayout.
      return new ActivityContextualLoginBinding((FrameLayout) rootView,
          contextualLoginButton,
          contextualLoginButtonIcon,
          contextualLoginButtonText,
          contextualLoginCountryArrow,
          contextualLoginCountryButton,
          contextualLoginCountryButtonImage,
          contextualLoginCountryButtonText,
          contextualLoginDisclaimerText,
          contextualLoginHeaderImage,
          contextualLoginHeaderText,
          contextualLoginSecondaryButton,
          contextualLoginSubDomainButton,
          contextualLoginSubDomainTapArea,
          contextualLoginSubHeaderText,
          contextualLoginTopRightImage,
          contextualLoginTopRightImageContainer);
    }
    // Converts the int ID into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so callers of bind and inflate need no throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
