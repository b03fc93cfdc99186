/*
 * Binds the dialog_auto_logout layout, a LinearLayout holding five TextViews: autoLogoutTitle,
 * autoLogoutCta and the message pieces prefix, countdown and suffix. inflate builds the tree from
 * the layout resource and passes its root to bind. bind resolves all five children by ID and wraps
 * them with the root in a holder of final fields. A missing child stops the lookups and raises a
 * NullPointerException naming that child's resource.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class DialogAutoLogoutBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView autoLogoutCta;

  /**
   * Prefix, countdown and suffix are separate views, so the countdown text can be changed on its
   * own without touching the text around it.
   */
  public final TextView autoLogoutMessageCountdown;

  public final TextView autoLogoutMessagePrefix;

  public final TextView autoLogoutMessageSuffix;

  public final TextView autoLogoutTitle;

  private DialogAutoLogoutBinding(LinearLayout rootView, TextView autoLogoutCta,
      TextView autoLogoutMessageCountdown, TextView autoLogoutMessagePrefix,
      TextView autoLogoutMessageSuffix, TextView autoLogoutTitle) {
    this.rootView = rootView;
    this.autoLogoutCta = autoLogoutCta;
    this.autoLogoutMessageCountdown = autoLogoutMessageCountdown;
    this.autoLogoutMessagePrefix = autoLogoutMessagePrefix;
    this.autoLogoutMessageSuffix = autoLogoutMessageSuffix;
    this.autoLogoutTitle = autoLogoutTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogAutoLogoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent gives the root its layout params; with attachToParent true, parent must not
   * be null.
   */
  public static DialogAutoLogoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_auto_logout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogAutoLogoutBinding bind(View rootView) {
    // On a missing view, id keeps its ID for the error below.
    int id;
    missingId: {
      // Lookups go cta, countdown, prefix, suffix, title. If, say, both prefix and title are
      // missing, id still holds the prefix ID at the break, so the message names prefix.
      id = R.id.auto_logout_cta;
      TextView autoLogoutCta = ViewBindings.findChildViewById(rootView, id);
      if (autoLogoutCta == null) {
        break missingId;
      }

      id = R.id.auto_logout_message_countdown;
      TextView autoLogoutMessageCountdown = ViewBindings.findChildViewById(rootView, id);
      if (autoLogoutMessageCountdown == null) {
        break missingId;
      }

      id = R.id.auto_logout_message_prefix;
      TextView autoLogoutMessagePrefix = ViewBindings.findChildViewById(rootView, id);
      if (autoLogoutMessagePrefix == null) {
        break missingId;
      }

      id = R.id.auto_logout_message_suffix;
      TextView autoLogoutMessageSuffix = ViewBindings.findChildViewById(rootView, id);
      if (autoLogoutMessageSuffix == null) {
        break missingId;
      }

      id = R.id.auto_logout_title;
      TextView autoLogoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (autoLogoutTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups returned views, so no field is null.
      return new DialogAutoLogoutBinding((LinearLayout) rootView, autoLogoutCta,
          autoLogoutMessageCountdown, autoLogoutMessagePrefix, autoLogoutMessageSuffix,
          autoLogoutTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
