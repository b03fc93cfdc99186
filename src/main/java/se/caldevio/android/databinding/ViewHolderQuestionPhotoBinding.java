/*
 * Wraps the view_holder_question_photo layout, whose root is itself an AddPhotoView. bind casts
 * the root instead of searching children, so addPhotoView and the root field are the same object
 * and no missing-ID error can occur.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import se.caldevio.android.R;
import se.caldevio.android.kotlin.view.AddPhotoView;

public final class ViewHolderQuestionPhotoBinding implements ViewBinding {
  @NonNull
  private final AddPhotoView rootView;

  @NonNull
  public final AddPhotoView addPhotoView;

  private ViewHolderQuestionPhotoBinding(@NonNull AddPhotoView rootView,
      @NonNull AddPhotoView addPhotoView) {
    this.rootView = rootView;
    this.addPhotoView = addPhotoView;
  }

  @Override
  @NonNull
  public AddPhotoView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderQuestionPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderQuestionPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent lends layout params only. Attaching is done below when requested and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_holder_question_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderQuestionPhotoBinding bind(@NonNull View rootView) {
    // A null argument fails here with message rootView, before the cast could fail. A root of
    // another type throws ClassCastException on the next line.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    AddPhotoView addPhotoView = (AddPhotoView) rootView;

    return new ViewHolderQuestionPhotoBinding((AddPhotoView) rootView, addPhotoView);
  }
}
