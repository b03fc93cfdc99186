/*
 * Holds direct references to the fourteen views of the activity_bank_id layout, each in a final
 * field, so callers reach them as fields instead of looking them up. Both inflate overloads build
 * the view tree and hand its root to bind. bind searches the tree for each required ID in a fixed
 * order and casts the root to LinearLayout. The first absent ID stops binding with a
 * NullPointerException that names it, so an instance either holds all fourteen views or is never
 * created.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

/**
 * Binding for activity_bank_id: the BankID status, the other-device QR section and the demo
 * personal-number section, which BankIdActivity shows and hides in turn.
 */
public final class ActivityBankIdBinding implements ViewBinding {
  /**
   * The inflated top-level view, kept private and handed out through getRoot as ViewBinding
   * requires.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and never null, because the constructor is reached only from bind
   * after all fourteen lookups have succeeded.
   */
  @NonNull
  public final ImageView bankIdCloseButton;

  @NonNull
  public final ImageView bankIdIcon;

  @NonNull
  public final TextView bankIdNotFoundText;

  @NonNull
  public final Button bankIdOnAnotherDeviceButton;

  @NonNull
  public final TextView bankIdText;

  @NonNull
  public final EditText demoPersonalNumberInputEditText;

  @NonNull
  public final Button demoPersonalNumberInputSubmit;

  @NonNull
  public final TextView demoPersonalNumberInputSubtitle;

  @NonNull
  public final TextView demoPersonalNumberInputTitle;

  @NonNull
  public final Button demoUserSignInButton;

  @NonNull
  public final LinearLayout personalNumberInputContainer;

  @NonNull
  public final TextView qrCodeInstructionsSteps;

  @NonNull
  public final TextView qrCodeInstructionsTitle;

  @NonNull
  public final WebView qrCodeWebView;

  /**
   * Private, so instances come only from bind, directly or through inflate, and bind has already
   * checked every argument against null.
   */
  private ActivityBankIdBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bankIdCloseButton,
      @NonNull ImageView bankIdIcon,
      @NonNull TextView bankIdNotFoundText,
      @NonNull Button bankIdOnAnotherDeviceButton,
      @NonNull TextView bankIdText,
      @NonNull EditText demoPersonalNumberInputEditText,
      @NonNull Button demoPersonalNumberInputSubmit,
      @NonNull TextView demoPersonalNumberInputSubtitle,
      @NonNull TextView demoPersonalNumberInputTitle,
      @NonNull Button demoUserSignInButton,
      @NonNull LinearLayout personalNumberInputContainer,
      @NonNull TextView qrCodeInstructionsSteps,
      @NonNull TextView qrCodeInstructionsTitle,
      @NonNull WebView qrCodeWebView) {
    this.rootView = rootView;
    this.bankIdCloseButton = bankIdCloseButton;
    this.bankIdIcon = bankIdIcon;
    this.bankIdNotFoundText = bankIdNotFoundText;
    this.bankIdOnAnotherDeviceButton = bankIdOnAnotherDeviceButton;
    this.bankIdText = bankIdText;
    this.demoPersonalNumberInputEditText = demoPersonalNumberInputEditText;
    this.demoPersonalNumberInputSubmit = demoPersonalNumberInputSubmit;
    this.demoPersonalNumberInputSubtitle = demoPersonalNumberInputSubtitle;
    this.demoPersonalNumberInputTitle = demoPersonalNumberInputTitle;
    this.demoUserSignInButton = demoUserSignInButton;
    this.personalNumberInputContainer = personalNumberInputContainer;
    this.qrCodeInstructionsSteps = qrCodeInstructionsSteps;
    this.qrCodeInstructionsTitle = qrCodeInstructionsTitle;
    this.qrCodeWebView = qrCodeWebView;
  }

  /**
   * Returns the same view that bind received, typed as LinearLayout instead of plain View.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: the root gets no parent-derived layout params and is left
   * unattached.
   */
  @NonNull
  public static ActivityBankIdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBankIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to inflate; passing parent here only lets LayoutInflater build
    // layout params for the root from it.
    View root = inflater.inflate(R.layout.activity_bank_id, parent, false);
    // The root is added afterwards only on request, so attachToParent true requires a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root whose subtree contains all fourteen IDs, but the root itself must be a
   * LinearLayout or the final cast throws ClassCastException.
   */
  @NonNull
  public static ActivityBankIdBinding bind(@NonNull View rootView) {
    // Set before each lookup and left unchanged on a break, so the error path knows which view
    // failed: if bankIdIcon is absent, id still equals R.id.bankIdIcon when control leaves the
    // block.
    int id;
    // The labeled block gives one shared failure exit: any null lookup breaks out to the throw
    // below, while full success returns from inside.
    missingId: {
      id = R.id.bankIdCloseButton;
      // findChildViewById looks through the root's children and their subtrees, not at the root
      // itself, and yields null instead of throwing when the ID is absent.
      ImageView bankIdCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (bankIdCloseButton == null) {
        break missingId;
      }

      id = R.id.bankIdIcon;
      ImageView bankIdIcon = ViewBindings.findChildViewById(rootView, id);
      if (bankIdIcon == null) {
        break missingId;
      }

      id = R.id.bankIdNotFoundText;
      TextView bankIdNotFoundText = ViewBindings.findChildViewById(rootView, id);
      if (bankIdNotFoundText == null) {
        break missingId;
      }

      id = R.id.bankIdOnAnotherDeviceButton;
      Button bankIdOnAnotherDeviceButton = ViewBindings.findChildViewById(rootView, id);
      if (bankIdOnAnotherDeviceButton == null) {
        break missingId;
      }

      id = R.id.bankIdText;
      TextView bankIdText = ViewBindings.findChildViewById(rootView, id);
      if (bankIdText == null) {
        break missingId;
      }

      // Lookups run in alphabetical order of ID name, so when several views are missing the error
      // reports only the earliest one in this sequence.
      id = R.id.demoPersonalNumberInputEditText;
      EditText demoPersonalNumberInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (demoPersonalNumberInputEditText == null) {
        break missingId;
      }

      id = R.id.demoPersonalNumberInputSubmit;
      Button demoPersonalNumberInputSubmit = ViewBindings.findChildViewById(rootView, id);
      if (demoPersonalNumberInputSubmit == null) {
        break missingId;
      }

      id = R.id.demoPersonalNumberInputSubtitle;
      TextView demoPersonalNumberInputSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (demoPersonalNumberInputSubtitle == null) {
        break missingId;
      }

      id = R.id.demoPersonalNumberInputTitle;
      TextView demoPersonalNumberInputTitle = ViewBindings.findChildViewById(rootView, id);
      if (demoPersonalNumberInputTitle == null) {
        break missingId;
      }

      id = R.id.demoUserSignInButton;
      Button demoUserSignInButton = ViewBindings.findChildViewById(rootView, id);
      if (demoUserSignInButton == null) {
        break missingId;
      }

      id = R.id.personalNumberInputContainer;
      LinearLayout personalNumberInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (personalNumberInputContainer == null) {
        break missingId;
      }

      id = R.id.qrCodeInstructionsSteps;
      TextView qrCodeInstructionsSteps = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeInstructionsSteps == null) {
        break missingId;
      }

      id = R.id.qrCodeInstructionsTitle;
      TextView qrCodeInstructionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeInstructionsTitle == null) {
        break missingId;
      }

      id = R.id.qrCodeWebView;
      WebView qrCodeWebView = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeWebView == null) {
        break missingId;
      }

      // Reached only after all fourteen checks passed; the arguments follow the constructor's
      // parameter order.
      return new ActivityBankIdBinding((LinearLayout) rootView,
          bankIdCloseButton,
          bankIdIcon,
          bankIdNotFoundText,
          bankIdOnAnotherDeviceButton,
          bankIdText,
          demoPersonalNumberInputEditText,
          demoPersonalNumberInputSubmit,
          demoPersonalNumberInputSubtitle,
          demoPersonalNumberInputTitle,
          demoUserSignInButton,
          personalNumberInputContainer,
          qrCodeInstructionsSteps,
          qrCodeInstructionsTitle,
          qrCodeWebView);
    }
    // getResourceName turns the numeric ID back into its full package:type/entry name so the
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so inflate and bind declare nothing, and no partly filled
    // binding ever escapes.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
