/*
 * Binds the flex schedule screen: a FrameLayout root with a titled tab strip of type
 * DynamicFontTabLayout, a ViewPager, and a bottom area with text and an arrow. Both inflate
 * overloads end in bind, which checks the six child ids in order and throws on the first absent
 * one. The binding only hands out views; nothing here links the tabs to the pager.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import se.caldevio.android.R;
import se.caldevio.android.kotlin.flex.nodes.schedule.view.DynamicFontTabLayout;

public final class FragmentFlexScheduleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bottomArrow;

  @NonNull
  public final FrameLayout bottomLayout;

  @NonNull
  public final TextView bottomTextView;

  /**
   * Declared as DynamicFontTabLayout, so a view of a less specific type at this id fails the
   * lookup with ClassCastException.
   */
  @NonNull
  public final DynamicFontTabLayout tabs;

  @NonNull
  public final TextView textViewTabsTitle;

  @NonNull
  public final ViewPager viewPager;

  private FragmentFlexScheduleBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView bottomArrow, @NonNull FrameLayout bottomLayout,
      @NonNull TextView bottomTextView, @NonNull DynamicFontTabLayout tabs,
      @NonNull TextView textViewTabsTitle, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.bottomArrow = bottomArrow;
    this.bottomLayout = bottomLayout;
    this.bottomTextView = bottomTextView;
    this.tabs = tabs;
    this.textViewTabsTitle = textViewTabsTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlexScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFlexScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done by hand so the root given to bind
    // is this layout, and that requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_flex_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFlexScheduleBinding bind(@NonNull View rootView) {
    // Shared by all six lookups; on break it still holds the id that failed.
    int id;
    missingId: {
      id = R.id.bottomArrow;
      ImageView bottomArrow = ViewBindings.findChildViewById(rootView, id);
      if (bottomArrow == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      FrameLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.bottomTextView;
      TextView bottomTextView = ViewBindings.findChildViewById(rootView, id);
      if (bottomTextView == null) {
        break missingId;
      }

      id = R.id.tabs;
      DynamicFontTabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.textViewTabsTitle;
      TextView textViewTabsTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTabsTitle == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Requires a FrameLayout root; this cast is the only check on the root's type.
      return new FragmentFlexScheduleBinding((FrameLayout) rootView, bottomArrow, bottomLayout,
          bottomTextView, tabs, textViewTabsTitle, viewPager);
    }
    // If both tabs and viewPager are absent, tabs comes first in the order above and is the one
    // named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
