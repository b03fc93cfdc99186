/*
 * Binds the view_holder_question_taggable_photos layout, a RelativeLayout root with four required
 * descendants: an AddPhotoView, a divider View, a checkbox ImageView and a title TextView. bind
 * looks them up in that order and returns a binding holding all four, or throws with the resource
 * name of the first one not found. inflate creates the tree and delegates to bind.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;
import se.caldevio.android.kotlin.view.AddPhotoView;

public final class ViewHolderQuestionTaggablePhotosBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AddPhotoView addPhotoView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imageViewCheckBox;

  @NonNull
  public final TextView textViewTitle;

  private ViewHolderQuestionTaggablePhotosBinding(@NonNull RelativeLayout rootView,
      @NonNull AddPhotoView addPhotoView, @NonNull View divider,
      @NonNull ImageView imageViewCheckBox, @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.addPhotoView = addPhotoView;
    this.divider = divider;
    this.imageViewCheckBox = imageViewCheckBox;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderQuestionTaggablePhotosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderQuestionTaggablePhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params. The
    // explicit addView attaches only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_question_taggable_photos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderQuestionTaggablePhotosBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    // id is reassigned before each lookup, so a break leaves it on the absent view. With
    // addPhotoView and divider found but imageViewCheckBox missing, the message names
    // imageViewCheckBox and textViewTitle is never searched.
    missingId: {
      id = R.id.addPhotoView;
      AddPhotoView addPhotoView = ViewBindings.findChildViewById(rootView, id);
      if (addPhotoView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.imageViewCheckBox;
      ImageView imageViewCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCheckBox == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new ViewHolderQuestionTaggablePhotosBinding((RelativeLayout) rootView, addPhotoView,
          divider, imageViewCheckBox, textViewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
