/*
 * Holds the BankID signing layout's root together with its icon and text views, built by bind from
 * either a freshly inflated layout or an existing view. The two inflate overloads differ only in
 * whether a parent is supplied for layout params and attachment. Both end in bind, which throws if
 * either child id is absent.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class FragmentBankidSigningBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bankIdIcon;

  @NonNull
  public final TextView bankIdText;

  private FragmentBankidSigningBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bankIdIcon, @NonNull TextView bankIdText) {
    this.rootView = rootView;
    this.bankIdIcon = bankIdIcon;
    this.bankIdText = bankIdText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBankidSigningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBankidSigningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as this layout's root; when attachToParent is true,
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_bankid_signing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBankidSigningBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The icon is looked up first, so if both views are missing only the icon's id appears in
      // the exception.
      id = R.id.bankIdIcon;
      ImageView bankIdIcon = ViewBindings.findChildViewById(rootView, id);
      if (bankIdIcon == null) {
        break missingId;
      }

      id = R.id.bankIdText;
      TextView bankIdText = ViewBindings.findChildViewById(rootView, id);
      if (bankIdText == null) {
        break missingId;
      }

      return new FragmentBankidSigningBinding((ConstraintLayout) rootView, bankIdIcon, bankIdText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
