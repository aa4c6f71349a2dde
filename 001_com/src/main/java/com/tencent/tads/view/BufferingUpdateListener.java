/*
 * Stores each buffering percentage reported by the MediaPlayer in the bufferPercentage field of
 * the SurfaceVideoView given at construction.
 */
package com.tencent.tads.view;

import android.media.MediaPlayer;

class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {

    BufferingUpdateListener(SurfaceVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        videoView.bufferPercentage = percent;
    }

    final SurfaceVideoView videoView;
}
