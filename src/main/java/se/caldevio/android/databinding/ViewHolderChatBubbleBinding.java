/*
 * Binds the chat bubble row: a FrameLayout root used as the bubble background, a MaterialCardView
 * card and a TextView for the text. The inflate overloads create the row without attaching it
 * unless asked. bind then casts the root and finds the card and the text by id, throwing
 * NullPointerException that names the first absent one.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import se.caldevio.android.R;

public final class ViewHolderChatBubbleBinding implements ViewBinding {
  /**
   * Shares its object with chatBubbleBackground.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout chatBubbleBackground;

  @NonNull
  public final MaterialCardView chatBubbleCard;

  @NonNull
  public final TextView chatBubbleText;

  private ViewHolderChatBubbleBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout chatBubbleBackground, @NonNull MaterialCardView chatBubbleCard,
      @NonNull TextView chatBubbleText) {
    this.rootView = rootView;
    this.chatBubbleBackground = chatBubbleBackground;
    this.chatBubbleCard = chatBubbleCard;
    this.chatBubbleText = chatBubbleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderChatBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderChatBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only gives layout parameters here; a true attachToParent needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.view_holder_chat_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderChatBubbleBinding bind(@NonNull View rootView) {
    // This cast runs before the labeled block, so a root that is not a FrameLayout throws
    // ClassCastException before any id is checked.
    FrameLayout chatBubbleBackground = (FrameLayout) rootView;
    int id;
    missingId: {
      id = R.id.chat_bubble_card;
      MaterialCardView chatBubbleCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (chatBubbleCard == null) {
        break missingId;
      }

      id = R.id.chat_bubble_text;
      TextView chatBubbleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (chatBubbleText == null) {
        break missingId;
      }

      return new ViewHolderChatBubbleBinding((FrameLayout) rootView, chatBubbleBackground,
          chatBubbleCard, chatBubbleText);
    }
    // When only chat_bubble_text is missing, the card lookup has already passed and id holds
    // R.id.chat_bubble_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
