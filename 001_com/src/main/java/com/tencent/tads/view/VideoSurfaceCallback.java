/*
 * Ties the SurfaceVideoView's playback to the lifetime of its surface. A new surface is stored and
 * the video is opened, and a size change may start playback. Losing the surface pauses playback
 * after saving where it stopped.
 */
package com.tencent.tads.view;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

class VideoSurfaceCallback implements SurfaceHolder.Callback {

    VideoSurfaceCallback(SurfaceVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,
            int w, int h) {
        videoView.surfaceWidth = w;
        videoView.surfaceHeight = h;
        // 3 marks the playing state
        boolean isValidState = videoView.targetState == 3 && !videoView.resumeAtEnd;
        boolean hasValidSize = (videoView.videoWidth == w && videoView.videoHeight == h);
        // Playback starts only when the target state is playing, the video had not ended, and the
        // surface matches the video size. A saved position is restored first.
        if (videoView.mediaPlayer != null && isValidState && hasValidSize) {
            if (videoView.seekWhenPrepared != 0) {
                videoView.seekTo(videoView.seekWhenPrepared);
            }
            videoView.start();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        videoView.surfaceHolder = holder;
        videoView.openVideo();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // after we return from this we can't use the surface any more
        videoView.surfaceHolder = null;
        if (videoView.mediaController != null) {
            videoView.mediaController.hide();
        }

        MediaPlayer ap = videoView.mediaPlayer;
        if (ap != null && videoView.currentState == 3) {
            // Saves whether playback stood exactly at its end, so surfaceChanged will not restart
            // a finished video. At position 15000 of 15000 ms, resumeAtEnd becomes true.
            videoView.resumeAtEnd = ap.getCurrentPosition() == ap.getDuration();
            videoView.seekWhenPrepared = ap.getCurrentPosition();
        }
        videoView.pause(true);
    }

    final SurfaceVideoView videoView;
}
