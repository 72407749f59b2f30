/*
 * Connects an ImageViewerPagerFragment to its inflated view: assigns the image, video, container
 * and button fields, and routes taps on the video to showPlayPauseVideo and on the button to
 * playPauseVideo. unbind reverses all of it and may run only once.
 */
package idx.privacy.imageviewer;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import idx.privacy.R;
import idx.privacy.views.TouchImageView;

public class ImageViewerPagerFragment_ViewBinding implements Unbinder {
  private ImageViewerPagerFragment target;

  /**
   * Kept so unbind can detach the listeners from the same views that received them.
   */
  private View videoClickView;

  private View buttonClickView;

  public ImageViewerPagerFragment_ViewBinding(final ImageViewerPagerFragment target, View source) {
    this.target = target;

    View view;
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", TouchImageView.class);
    // The video view serves both as a field and as a click source, so the failure description
    // names both.
    view = Utils.findRequiredView(source, R.id.video, "field 'video' and method 'showPlayPauseVideo'");
    target.video = Utils.castView(view, R.id.video, "field 'video'", VideoView.class);
    videoClickView = view;
    // ButterKnife's debouncing listener ignores a click that follows too closely on a handled one,
    // so a fast double tap acts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPlayPauseVideo();
      }
    });
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.button_play_pause, "field 'buttonPlayPause' and method 'playPauseVideo'");
    target.buttonPlayPause = Utils.castView(view, R.id.button_play_pause, "field 'buttonPlayPause'", FrameLayout.class);
    buttonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playPauseVideo();
      }
    });
  }

  @Override
  public void unbind() {
    ImageViewerPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.video = null;
    target.videoView = null;
    target.buttonPlayPause = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous classes that capture target.
    videoClickView.setOnClickListener(null);
    videoClickView = null;
    buttonClickView.setOnClickListener(null);
    buttonClickView = null;
  }
}
