/*
 * Keeps the SurfaceVideoView's stored video size in step with the MediaPlayer and resizes the
 * view's surface to match.
 */
package com.tencent.tads.view;

import android.media.MediaPlayer;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

    VideoSizeListener(SurfaceVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mp != null) {
            // The size is read from the player rather than from the callback arguments.
            videoView.videoWidth = mp.getVideoWidth();
            videoView.videoHeight = mp.getVideoHeight();
            
            // A zero in either dimension leaves the surface and layout untouched. Otherwise the
            // surface buffer is fixed to the video size and a new layout pass is requested.
            if (videoView.videoWidth != 0 && videoView.videoHeight != 0) { 
                if (videoView.getHolder() != null) {
                    videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
                }
                videoView.requestLayout();
            }
        }
    }

    final SurfaceVideoView videoView;
}
