/*
 * Binds the consent_info_detail_dialog_view layout, a LinearLayout with one WebView. inflate
 * produces the tree and bind locates the WebView by ID, throwing a NullPointerException with its
 * resource name if it is absent.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class ConsentInfoDetailDialogViewBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final WebView webView;

  private ConsentInfoDetailDialogViewBinding(LinearLayout rootView, WebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Creates an unattached tree with no parent, whose root a container can add later.
   */
  public static ConsentInfoDetailDialogViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ConsentInfoDetailDialogViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.consent_info_detail_dialog_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so the lookup searches the finished tree either way.
    return bind(root);
  }

  public static ConsentInfoDetailDialogViewBinding bind(View rootView) {
    // On a missing view, id keeps its ID for the error below.
    int id;
    missingId: {
      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Root and WebView are stored as given; the holder neither loads content into the WebView
      // nor configures it.
      return new ConsentInfoDetailDialogViewBinding((LinearLayout) rootView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
