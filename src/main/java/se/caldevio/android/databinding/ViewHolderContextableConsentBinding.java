/*
 * Wraps a layout whose root LinearLayout is also the only bound view, exposed as container. No
 * child ids are looked up, so bind fails only on a null root or a root of the wrong type.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import se.caldevio.android.R;

public final class ViewHolderContextableConsentBinding implements ViewBinding {
  /**
   * rootView and container hold the same LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  private ViewHolderContextableConsentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderContextableConsentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderContextableConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters; attaching happens in the next step if requested.
    View root = inflater.inflate(R.layout.view_holder_contextable_consent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderContextableConsentBinding bind(@NonNull View rootView) {
    // The explicit check gives the exception the message rootView; with no child lookups, there is
    // no missing-id error to report.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    LinearLayout container = (LinearLayout) rootView;

    return new ViewHolderContextableConsentBinding((LinearLayout) rootView, container);
  }
}
