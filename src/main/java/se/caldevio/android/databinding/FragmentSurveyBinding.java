/*
 * Holds the survey fragment's views in final fields, so fragment code reaches them without
 * lookups. bind finds the five children in order, throws on the first absent one, and only then
 * calls the private constructor. The root is the LinearLayout that inflate produced or that the
 * caller passes to bind.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

/**
 * Binding for fragment_survey with a LinearLayout root; bind() requires all five views.
 */
public final class FragmentSurveyBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final View divider;

  public final View dummyFocus;

  public final Button nextButton;

  public final FrameLayout nextButtonLayout;

  public final FrameLayout nodeFragment;

  /**
   * Values come only from bind, which has rejected null for each, so none of these fields is ever
   * null.
   */
  private FragmentSurveyBinding(LinearLayout rootView, View divider, View dummyFocus,
      Button nextButton, FrameLayout nextButtonLayout, FrameLayout nodeFragment) {
    this.rootView = rootView;
    this.divider = divider;
    this.dummyFocus = dummyFocus;
    this.nextButton = nextButton;
    this.nextButtonLayout = nextButtonLayout;
    this.nodeFragment = nodeFragment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSurveyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller is left to add getRoot() to a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams for the root. Attaching is done by hand below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_survey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSurveyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // dummyFocus is required like the visible views, so a layout without it fails bind even
      // though nothing else here uses it.
      id = R.id.dummyFocus;
      View dummyFocus = ViewBindings.findChildViewById(rootView, id);
      if (dummyFocus == null) {
        break missingId;
      }

      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.nextButtonLayout;
      FrameLayout nextButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (nextButtonLayout == null) {
        break missingId;
      }

      id = R.id.nodeFragment;
      FrameLayout nodeFragment = ViewBindings.findChildViewById(rootView, id);
      if (nodeFragment == null) {
        break missingId;
      }

      return new FragmentSurveyBinding((LinearLayout) rootView, divider, dummyFocus, nextButton,
          nextButtonLayout, nodeFragment);
    }
    // id is the last value set before the break, for example R.id.nodeFragment when only that view
    // is absent. It is resolved to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
