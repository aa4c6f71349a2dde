/*
 * Forwards every MediaPlayer info event to the SurfaceVideoView's infoListener when one is set. It
 * always reports the event as handled, whatever that listener does.
 */
package com.tencent.tads.view;

import android.media.MediaPlayer;

class VideoInfoListener implements MediaPlayer.OnInfoListener {

    VideoInfoListener(SurfaceVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (videoView.infoListener != null) {
            videoView.infoListener.onInfo(mp, what, extra);
        }
        return true;
    }

    final SurfaceVideoView videoView;
}
