/*
 * Wraps a layout whose root is a WebView and exposes nothing but that root.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import se.caldevio.android.R;

public final class ViewHolderHtmlPartBinding implements ViewBinding {
  @NonNull
  private final WebView rootView;

  private ViewHolderHtmlPartBinding(@NonNull WebView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderHtmlPartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderHtmlPartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives layout parameters only; adding to it happens below when attachToParent is true,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_html_part, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderHtmlPartBinding bind(@NonNull View rootView) {
    // There are no child ids to check, so the only failures are a null root, reported with the
    // message rootView, or a root that is not a WebView, which the cast rejects.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewHolderHtmlPartBinding((WebView) rootView);
  }
}
