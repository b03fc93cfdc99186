/*
 * Binds the activity_video_youtube layout. inflate turns the layout resource into a view tree and
 * passes the root to bind, which finds the YouTubePlayerView child and stores it with the
 * FrameLayout root in final fields. The holder never changes after construction, so it is created
 * once per inflation and only read after that.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import se.caldevio.android.R;

public final class ActivityVideoYoutubeBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final YouTubePlayerView youTubePlayerView;

  private ActivityVideoYoutubeBinding(FrameLayout rootView,
      YouTubePlayerView youTubePlayerView) {
    this.rootView = rootView;
    this.youTubePlayerView = youTubePlayerView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityVideoYoutubeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityVideoYoutubeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // the parent without adding it; adding happens separately below.
    View root = inflater.inflate(R.layout.activity_video_youtube, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityVideoYoutubeBinding bind(View rootView) {
    // On a missing view, id keeps its ID for the error below.
    int id;
    missingId: {
      id = R.id.youTubePlayerView;
      YouTubePlayerView youTubePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (youTubePlayerView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root type throws
      // ClassCastException.
      return new ActivityVideoYoutubeBinding((FrameLayout) rootView, youTubePlayerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
