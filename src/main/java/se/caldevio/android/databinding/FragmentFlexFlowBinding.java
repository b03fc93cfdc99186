/*
 * Binds the flex flow screen: a LinearLayout root holding a content container, a divider, a bottom
 * gradient, and a bottom button area with a next button. Inflation goes through the three-argument
 * inflate into bind. bind finds the five child views in a fixed order and stops at the first
 * missing one with a NullPointerException naming its resource. Fields are final and set once in
 * the private constructor.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class FragmentFlexFlowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout flexFlowBottomButtonContainer;

  /**
   * Typed as plain View, so any widget at this id satisfies the lookup; only its presence is
   * checked, and the same holds for flexFlowDivider.
   */
  @NonNull
  public final View flexFlowBottomGradient;

  @NonNull
  public final FrameLayout flexFlowContainer;

  @NonNull
  public final View flexFlowDivider;

  @NonNull
  public final AppCompatButton flexFlowNextButton;

  private FragmentFlexFlowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout flexFlowBottomButtonContainer, @NonNull View flexFlowBottomGradient,
      @NonNull FrameLayout flexFlowContainer, @NonNull View flexFlowDivider,
      @NonNull AppCompatButton flexFlowNextButton) {
    this.rootView = rootView;
    this.flexFlowBottomButtonContainer = flexFlowBottomButtonContainer;
    this.flexFlowBottomGradient = flexFlowBottomGradient;
    this.flexFlowContainer = flexFlowContainer;
    this.flexFlowDivider = flexFlowDivider;
    this.flexFlowNextButton = flexFlowNextButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlexFlowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFlexFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the inflated layout rather than parent;
    // attaching, if asked, happens afterwards and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_flex_flow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFlexFlowBinding bind(@NonNull View rootView) {
    // Tracks the current lookup so the code after the labeled block can name whichever view was
    // missing.
    int id;
    missingId: {
      id = R.id.flex_flow_bottom_button_container;
      LinearLayout flexFlowBottomButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (flexFlowBottomButtonContainer == null) {
        break missingId;
      }

      id = R.id.flex_flow_bottom_gradient;
      View flexFlowBottomGradient = ViewBindings.findChildViewById(rootView, id);
      if (flexFlowBottomGradient == null) {
        break missingId;
      }

      id = R.id.flex_flow_container;
      FrameLayout flexFlowContainer = ViewBindings.findChildViewById(rootView, id);
      if (flexFlowContainer == null) {
        break missingId;
      }

      id = R.id.flex_flow_divider;
      View flexFlowDivider = ViewBindings.findChildViewById(rootView, id);
      if (flexFlowDivider == null) {
        break missingId;
      }

      id = R.id.flex_flow_next_button;
      AppCompatButton flexFlowNextButton = ViewBindings.findChildViewById(rootView, id);
      if (flexFlowNextButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout here, else ClassCastException even though every child was
      // found.
      return new FragmentFlexFlowBinding((LinearLayout) rootView, flexFlowBottomButtonContainer,
          flexFlowBottomGradient, flexFlowContainer, flexFlowDivider, flexFlowNextButton);
    }
    // getResourceName turns the int id into a name of the form package:id/entry, e.g. one ending
    // in flex_flow_next_button if only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
