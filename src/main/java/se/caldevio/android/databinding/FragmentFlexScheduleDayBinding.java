/*
 * Binds the schedule day layout, a FrameLayout root holding a RecyclerView and a nested
 * FrameLayout container. bind looks up the two children in order and throws a NullPointerException
 * naming the first missing id. Otherwise it wraps them, with the root, in a holder whose fields
 * are final.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class FragmentFlexScheduleDayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout scheduleScreenContainer;

  private FragmentFlexScheduleDayBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull FrameLayout scheduleScreenContainer) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.scheduleScreenContainer = scheduleScreenContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlexScheduleDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFlexScheduleDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as this layout's root; the manual attach that follows
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_flex_schedule_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFlexScheduleDayBinding bind(@NonNull View rootView) {
    // Set before each lookup so the message after the block names the id that failed, e.g.
    // scheduleScreenContainer when only the container is absent.
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scheduleScreenContainer;
      FrameLayout scheduleScreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (scheduleScreenContainer == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a FrameLayout.
      return new FragmentFlexScheduleDayBinding((FrameLayout) rootView, recyclerView,
          scheduleScreenContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
