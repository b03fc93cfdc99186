/*
 * Gives typed access to a notification permission dialog: a title, a description, an image and two
 * TextViews for allow and deny, under a LinearLayout root. inflate builds the tree from
 * dialog_notification_permission and passes it to bind, which finds each child by id in
 * field-declaration order before calling the private constructor. Once built, the object only
 * holds references; it sets no listeners and keeps no other state, so callers wire up the allow
 * and deny views themselves.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class DialogNotificationPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * allow and deny are plain TextViews, not Buttons, so any click behaviour has to be set on them
   * by the caller.
   */
  @NonNull
  public final TextView notificationPermissionAllow;

  @NonNull
  public final TextView notificationPermissionDeny;

  @NonNull
  public final TextView notificationPermissionDescription;

  @NonNull
  public final ImageView notificationPermissionImage;

  @NonNull
  public final TextView notificationPermissionTitle;

  /**
   * Private, so bind is the only way in, which keeps every field non-null.
   */
  private DialogNotificationPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView notificationPermissionAllow, @NonNull TextView notificationPermissionDeny,
      @NonNull TextView notificationPermissionDescription,
      @NonNull ImageView notificationPermissionImage,
      @NonNull TextView notificationPermissionTitle) {
    this.rootView = rootView;
    this.notificationPermissionAllow = notificationPermissionAllow;
    this.notificationPermissionDeny = notificationPermissionDeny;
    this.notificationPermissionDescription = notificationPermissionDescription;
    this.notificationPermissionImage = notificationPermissionImage;
    this.notificationPermissionTitle = notificationPermissionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNotificationPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Form with no parent; the returned root has no container layout params until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNotificationPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding afterwards makes the inflater return the layout root rather
    // than the parent, which it would return with true, so bind always receives the layout's own
    // root.
    View root = inflater.inflate(R.layout.dialog_notification_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNotificationPermissionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.notification_permission_allow;
      // A missing allow view ends the search at once, so later views such as the title go
      // unchecked and only this id is reported.
      TextView notificationPermissionAllow = ViewBindings.findChildViewById(rootView, id);
      if (notificationPermissionAllow == null) {
        break missingId;
      }

      id = R.id.notification_permission_deny;
      TextView notificationPermissionDeny = ViewBindings.findChildViewById(rootView, id);
      if (notificationPermissionDeny == null) {
        break missingId;
      }

      id = R.id.notification_permission_description;
      TextView notificationPermissionDescription = ViewBindings.findChildViewById(rootView, id);
      if (notificationPermissionDescription == null) {
        break missingId;
      }

      id = R.id.notification_permission_image;
      ImageView notificationPermissionImage = ViewBindings.findChildViewById(rootView, id);
      if (notificationPermissionImage == null) {
        break missingId;
      }

      id = R.id.notification_permission_title;
      TextView notificationPermissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationPermissionTitle == null) {
        break missingId;
      }

      // The cast comes after every lookup, so a wrong root type shows up as ClassCastException,
      // not as the missing-view error.
      return new DialogNotificationPermissionBinding((LinearLayout) rootView,
          notificationPermissionAllow, notificationPermissionDeny, notificationPermissionDescription,
          notificationPermissionImage, notificationPermissionTitle);
    }
    // The name comes back in package:type/entry form, for example
    // se.caldevio.android:id/notification_permission_title.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a half-bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
