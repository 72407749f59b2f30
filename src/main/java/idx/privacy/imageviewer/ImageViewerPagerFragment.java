/*
 * Shows one gallery entry full screen, either as a zoomable image or as a video with a play/pause
 * overlay. newInstance stores the path and video flag in the arguments, onCreate reads them back,
 * and onCreateView shows one of two containers and starts background work: decoding the image, or
 * building a full-screen video thumbnail used as the video's backdrop while it is not playing.
 * Results are applied on the UI thread only if the view still exists. resetVideo and both click
 * handlers need a live view.
 */
package idx.privacy.imageviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import idx.privacy.BaseFragment;
import idx.privacy.R;
import idx.privacy.utilities.AppUtils;
import idx.privacy.views.TouchImageView;

import java.io.File;

public class ImageViewerPagerFragment extends BaseFragment {
    private static final String TAG = ImageViewerPagerFragment.class.getSimpleName();

    @BindView(R.id.image)
    TouchImageView image;
    @BindView(R.id.video)
    VideoView video;
    @BindView(R.id.video_view)
    FrameLayout videoView;
    @BindView(R.id.button_play_pause)
    FrameLayout buttonPlayPause;

    private String imagePath;
    /**
     * Package-visible so ImageViewerPagerAdapter can test it directly; set from the arguments in
     * onCreate.
     */
    boolean isVideo;
    private Unbinder unbinder;
    /**
     * Owned by this fragment: recycled either in onDestroyView or by the decode callback when it
     * finds the view already gone.
     */
    private Bitmap imageBitmap;
    /**
     * Shared by onCreateView, both completion listeners and resetVideo, which each rebuild the
     * video background from it.
     */
    private Bitmap videoThumbnail;

    public static ImageViewerPagerFragment newInstance(String imagePath, boolean isVideo) {
        ImageViewerPagerFragment fragment = new ImageViewerPagerFragment();

        Bundle args = new Bundle();
        args.putString("image_path", imagePath);
        args.putBoolean("is_video", isVideo);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments imagePath stays null and isVideo false, so the page takes the image
        // branch.
        if (getArguments() != null) {
            imagePath = getArguments().getString("image_path");
            isVideo = getArguments().getBoolean("is_video");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_viewer_pager, container, false);
        unbinder = ButterKnife.bind(this, view);

        image.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);

        if (!isVideo) {
            image.setVisibility(View.VISIBLE);
            // Decode the image off the UI thread, then show it if the view still exists, or
            // recycle it if the view is already gone
            AppUtils.executor.submit(new Runnable() {
                @Override
                public void run() {
                    imageBitmap = BitmapFactory.decodeFile(imagePath);
                    AppUtils.postToUi(new Runnable() {
                        @Override
                        public void run() {
                            // image is nulled in onDestroyView, so null here means the page was
                            // torn down during decoding and the bitmap would otherwise never be
                            // recycled.
                            if (null != image) image.setImageBitmap(imageBitmap);
                            else if (null != imageBitmap) {
                                imageBitmap.recycle();
                                imageBitmap = null;
                            }
                        }
                    });
                }
            });
        } else {
            videoView.setVisibility(View.VISIBLE);
            // The URI is set before any tap, so playPauseVideo can start playback directly.
            video.setVideoURI(Uri.fromFile(new File(imagePath)));
            // When playback ends, the button reverts to the play icon and the thumbnail covers the
            // last frame again.
            video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    buttonPlayPause.setBackgroundResource(android.R.drawable.ic_media_play);
                    video.setBackground(new BitmapDrawable(getResources(), videoThumbnail));
                }
            });
            AppUtils.executor.submit(new Runnable() {
                @Override
                public void run() {
                    videoThumbnail = ThumbnailUtils.createVideoThumbnail(
                            imagePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND
                    );
                    AppUtils.postToUi(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the update if the fragment was detached before the thumbnail
                            // was ready, since getResources needs an attached context.
                            if (getContext() != null && isAdded()) {
                                video.setBackground(new BitmapDrawable(getResources(), videoThumbnail));
                            }
                        }
                    });
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Nulling image before recycling makes a decode that finishes later take the recycle
        // branch instead of drawing into a dead view.
        image.setImageBitmap(null);
        image = null;
        if (imageBitmap != null) {
            imageBitmap.recycle();
            imageBitmap = null;
        }
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the page to its unplayed state: stops playback, reloads the same file, restores the
     * thumbnail backdrop and play icon, and reattaches the completion listener; the adapter calls
     * it on neighbouring pages.
     */
    public void resetVideo() {
        video.stopPlayback();
        videoView.setVisibility(View.VISIBLE);
        video.invalidate();
        video.setVideoURI(Uri.fromFile(new File(imagePath)));
        video.setBackground(new BitmapDrawable(getResources(), videoThumbnail));
        buttonPlayPause.setBackgroundResource(android.R.drawable.ic_media_play);
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                buttonPlayPause.setBackgroundResource(android.R.drawable.ic_media_play);
                video.setBackground(new BitmapDrawable(getResources(), videoThumbnail));
            }
        });
    }

    @OnClick(R.id.button_play_pause)
    public void playPauseVideo() {
        // Toggles on the player's own state rather than a flag; starting clears the thumbnail
        // background so the video frames become visible.
        if (video.isPlaying()) {
            video.pause();
            buttonPlayPause.setBackgroundResource(android.R.drawable.ic_media_play);
        } else {
            video.start();
            video.setBackgroundResource(0);
            buttonPlayPause.setBackgroundResource(android.R.drawable.ic_media_pause);
        }
    }

    @OnClick(R.id.video)
    public void showPlayPauseVideo() {
        // isShown is false while the button is gone, so successive taps on the video alternately
        // fade the overlay out and in.
        if (buttonPlayPause.isShown()) {
            buttonPlayPause.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out));
            buttonPlayPause.setVisibility(View.GONE);
        } else {
            buttonPlayPause.setVisibility(View.VISIBLE);
            buttonPlayPause.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in));
        }
    }
}
