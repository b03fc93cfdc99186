/*
 * Binds the nine views of a five-column layout, five FrameLayout columns and four gutter Views, to
 * final fields. inflate adds the layout's views straight into the caller's parent and passes that
 * parent to bind, so the parent itself becomes the root that getRoot returns. bind fetches every
 * view by id in a fixed order and either builds the binding with all nine or throws, so no
 * instance holds a partial set.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class ViewFiveColumnsBinding implements ViewBinding {
  /**
   * After inflate this is the caller's parent, not a view that the inflation created.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout centerColumn;

  @NonNull
  public final FrameLayout centerLeadingColumn;

  /**
   * Gutters are plain Views, so bind accepts any view class under their ids without a cast.
   */
  @NonNull
  public final View centerLeadingGutter;

  @NonNull
  public final FrameLayout centerTrailingColumn;

  @NonNull
  public final View centerTrailingGutter;

  @NonNull
  public final FrameLayout leadingColumn;

  @NonNull
  public final View leadingGutter;

  @NonNull
  public final FrameLayout trailingColumn;

  @NonNull
  public final View trailingGutter;

  private ViewFiveColumnsBinding(@NonNull View rootView, @NonNull FrameLayout centerColumn,
      @NonNull FrameLayout centerLeadingColumn, @NonNull View centerLeadingGutter,
      @NonNull FrameLayout centerTrailingColumn, @NonNull View centerTrailingGutter,
      @NonNull FrameLayout leadingColumn, @NonNull View leadingGutter,
      @NonNull FrameLayout trailingColumn, @NonNull View trailingGutter) {
    this.rootView = rootView;
    this.centerColumn = centerColumn;
    this.centerLeadingColumn = centerLeadingColumn;
    this.centerLeadingGutter = centerLeadingGutter;
    this.centerTrailingColumn = centerTrailingColumn;
    this.centerTrailingGutter = centerTrailingGutter;
    this.leadingColumn = leadingColumn;
    this.leadingGutter = leadingGutter;
    this.trailingColumn = trailingColumn;
    this.trailingGutter = trailingGutter;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFiveColumnsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message parent, before any inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent when parent is non-null, so the new views become
    // children of parent; bind then searches parent, including any views it already held.
    inflater.inflate(R.layout.view_five_columns, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewFiveColumnsBinding bind(@NonNull View rootView) {
    // When a lookup fails, the break leaves id set to that lookup's id, which the message below
    // then names.
    int id;
    missingId: {
      id = R.id.center_column;
      // Because of the cast, a view with this id but another class throws ClassCastException
      // instead of the missing-view error.
      FrameLayout centerColumn = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (centerColumn == null) {
        break missingId;
      }

      id = R.id.center_leading_column;
      FrameLayout centerLeadingColumn = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (centerLeadingColumn == null) {
        break missingId;
      }

      id = R.id.center_leading_gutter;
      View centerLeadingGutter = ViewBindings.findChildViewById(rootView, id);
      if (centerLeadingGutter == null) {
        break missingId;
      }

      id = R.id.center_trailing_column;
      FrameLayout centerTrailingColumn = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (centerTrailingColumn == null) {
        break missingId;
      }

      id = R.id.center_trailing_gutter;
      View centerTrailingGutter = ViewBindings.findChildViewById(rootView, id);
      if (centerTrailingGutter == null) {
        break missingId;
      }

      id = R.id.leading_column;
      FrameLayout leadingColumn = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (leadingColumn == null) {
        break missingId;
      }

      id = R.id.leading_gutter;
      View leadingGutter = ViewBindings.findChildViewById(rootView, id);
      if (leadingGutter == null) {
        break missingId;
      }

      id = R.id.trailing_column;
      FrameLayout trailingColumn = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (trailingColumn == null) {
        break missingId;
      }

      id = R.id.trailing_gutter;
      View trailingGutter = ViewBindings.findChildViewById(rootView, id);
      if (trailingGutter == null) {
        break missingId;
      }

      return new ViewFiveColumnsBinding(rootView, centerColumn, centerLeadingColumn,
          centerLeadingGutter, centerTrailingColumn, centerTrailingGutter, leadingColumn,
          leadingGutter, trailingColumn, trailingGutter);
    }
    // Example: with center_column found and center_leading_column missing, id holds
    // R.id.center_leading_column, its full resource name ends the message, and the remaining seven
    // ids are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
