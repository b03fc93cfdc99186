/*
 * Wraps the fragment_phone_input layout, whose root is a ScrollView, in a holder that exposes a
 * country code field, a phone number TextInputLayout with its edit text, and a TitleView. inflate
 * creates the tree and passes its root to bind. bind resolves every view by id in a fixed order.
 * It either returns the filled holder or throws on the first id it cannot find.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.caldevio.android.R;
import se.caldevio.android.kotlin.view.TitleView;

public final class FragmentPhoneInputBinding implements ViewBinding {
  private final ScrollView rootView;

  public final TextInputEditText countryCode;

  public final TextInputLayout phoneNumber;

  public final TextInputEditText phoneNumberEditText;

  public final TitleView titleView;

  private FragmentPhoneInputBinding(ScrollView rootView, TextInputEditText countryCode,
      TextInputLayout phoneNumber, TextInputEditText phoneNumberEditText, TitleView titleView) {
    this.rootView = rootView;
    this.countryCode = countryCode;
    this.phoneNumber = phoneNumber;
    this.phoneNumberEditText = phoneNumberEditText;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhoneInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhoneInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so that the returned view is the layout root and not the
    // parent. With attachToParent true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_phone_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhoneInputBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before the lookup, so breaking out of this block leaves id holding
    // the first view that was missing. Ids after that one are never checked.
    missingId: {
      id = R.id.countryCode;
      TextInputEditText countryCode = ViewBindings.findChildViewById(rootView, id);
      if (countryCode == null) {
        break missingId;
      }

      id = R.id.phoneNumber;
      TextInputLayout phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.phoneNumberEditText;
      TextInputEditText phoneNumberEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberEditText == null) {
        break missingId;
      }

      id = R.id.titleView;
      TitleView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ScrollView; any other root type fails here with
      // ClassCastException rather than with the missing-id message.
      return new FragmentPhoneInputBinding((ScrollView) rootView, countryCode, phoneNumber,
          phoneNumberEditText, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
