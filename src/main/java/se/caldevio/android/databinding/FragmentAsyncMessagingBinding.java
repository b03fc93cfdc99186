/*
 * Inflates or wraps the async messaging layout and exposes its seven required child views as final
 * fields, each typed to its widget. Both inflate overloads end in bind, which looks up each view
 * by id in a fixed order. bind either builds the holder or throws on the first id it cannot find.
 * The root stays private and is handed out through getRoot as a ConstraintLayout, so the layout's
 * top element must be of that type. Instances hold no other state and do not change once built.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class FragmentAsyncMessagingBinding implements ViewBinding {
  /**
   * Private, so callers reach the root only through getRoot; it is the same object passed to bind,
   * not a copy of it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton addAttachmentsButton;

  @NonNull
  public final RecyclerView attachmentsRecyclerView;

  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final ConstraintLayout messageInputContainer;

  @NonNull
  public final FrameLayout screen;

  @NonNull
  public final ImageButton sendButton;

  @NonNull
  public final EditText sendTextView;

  private FragmentAsyncMessagingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton addAttachmentsButton, @NonNull RecyclerView attachmentsRecyclerView,
      @NonNull TextView errorTextView, @NonNull ConstraintLayout messageInputContainer,
      @NonNull FrameLayout screen, @NonNull ImageButton sendButton,
      @NonNull EditText sendTextView) {
    this.rootView = rootView;
    this.addAttachmentsButton = addAttachmentsButton;
    this.attachmentsRecyclerView = attachmentsRecyclerView;
    this.errorTextView = errorTextView;
    this.messageInputContainer = messageInputContainer;
    this.screen = screen;
    this.sendButton = sendButton;
    this.sendTextView = sendTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAsyncMessagingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout params for the root element
    // against, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAsyncMessagingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create the root's layout params; attachToRoot
    // is false so the returned view is the inflated layout itself rather than the parent, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_async_messaging, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAsyncMessagingBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; after a break it still names the view that came back null,
    // which is what the error message reports.
    int id;
    missingId: {
      id = R.id.addAttachmentsButton;
      // findChildViewById searches under rootView; a null result means the layout lacks this id,
      // and a view of another type at this id fails the assignment with ClassCastException.
      ImageButton addAttachmentsButton = ViewBindings.findChildViewById(rootView, id);
      if (addAttachmentsButton == null) {
        break missingId;
      }

      id = R.id.attachmentsRecyclerView;
      RecyclerView attachmentsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsRecyclerView == null) {
        break missingId;
      }

      id = R.id.errorTextView;
      TextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.messageInputContainer;
      ConstraintLayout messageInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageInputContainer == null) {
        break missingId;
      }

      id = R.id.screen;
      FrameLayout screen = ViewBindings.findChildViewById(rootView, id);
      if (screen == null) {
        break missingId;
      }

      id = R.id.sendButton;
      ImageButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.sendTextView;
      EditText sendTextView = ViewBindings.findChildViewById(rootView, id);
      if (sendTextView == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast still requires the root to be a
      // ConstraintLayout.
      return new FragmentAsyncMessagingBinding((ConstraintLayout) rootView, addAttachmentsButton,
          attachmentsRecyclerView, errorTextView, messageInputContainer, screen, sendButton,
          sendTextView);
    }
    // Only the first missing id in lookup order is reported, e.g. if sendButton alone is absent
    // the message ends in a name of the form package:id/sendButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
