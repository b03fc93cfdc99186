/*
 * Wraps the Stripe payment screen's views under a LinearLayout root: the multi-line card widget, a
 * check box, the pay button, a progress bar and the toolbar. An instance exists only after bind
 * has found all five children, so callers can use every field without null checks. inflate creates
 * the tree and hands its root straight to bind.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.stripe.android.view.CardMultilineWidget;

import se.caldevio.android.R;

/**
 * Binding for activity_stripe_payment. The card field is Stripe's multi-line card widget, which
 * offers the text watchers, cardParams and validateAllFields that StripePIPaymentActivity calls.
 */
public final class ActivityStripePaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardMultilineWidget cardInputWidget;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final Button payButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbarStripe;

  /**
   * Each view is stored once here. bind is the only caller, and the argument order mirrors the
   * order of its lookups.
   */
  private ActivityStripePaymentBinding(@NonNull LinearLayout rootView,
      @NonNull CardMultilineWidget cardInputWidget, @NonNull CheckBox checkBox,
      @NonNull Button payButton, @NonNull ProgressBar progressBar,
      @NonNull Toolbar toolbarStripe) {
    this.rootView = rootView;
    this.cardInputWidget = cardInputWidget;
    this.checkBox = checkBox;
    this.payButton = payButton;
    this.progressBar = progressBar;
    this.toolbarStripe = toolbarStripe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStripePaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, which leaves the root without LayoutParams from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStripePaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater for LayoutParams only. When attachToParent is true it must
    // be non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_stripe_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStripePaymentBinding bind(@NonNull View rootView) {
    // id keeps the lookup in progress, so the message names the first view that is missing.
    int id;
    missingId: {
      id = R.id.cardInputWidget;
      // The declared type fixes what findChildViewById casts to. A view with this id that is not a
      // CardMultilineWidget fails with ClassCastException instead of a missing-id error.
      CardMultilineWidget cardInputWidget = ViewBindings.findChildViewById(rootView, id);
      if (cardInputWidget == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.payButton;
      Button payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbarStripe;
      Toolbar toolbarStripe = ViewBindings.findChildViewById(rootView, id);
      if (toolbarStripe == null) {
        break missingId;
      }

      // The root cast happens last, after every child lookup has passed.
      return new ActivityStripePaymentBinding((LinearLayout) rootView, cardInputWidget, checkBox,
          payButton, progressBar, toolbarStripe);
    }
    // For example, with every view present except payButton, the exception reads Missing required
    // view with ID: followed by the full name in the form package:id/payButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
