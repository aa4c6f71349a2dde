/*
 * Handles MediaPlayer errors for a SurfaceVideoView. It puts the view into the error state, hides
 * any media controller and gives the view's own error listener the first chance to handle the
 * error. If no listener is set or it declines, a non-cancelable dialog is shown, and its button
 * completes playback through ErrorDialogClickListener.
 */
package com.tencent.tads.view;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;

class VideoErrorListener implements MediaPlayer.OnErrorListener {

    VideoErrorListener(SurfaceVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
        // -1 marks the error state
        videoView.currentState = -1;
        videoView.targetState = -1;
        if (videoView.mediaController != null) {
            videoView.mediaController.hide();
        }

        if (videoView.errorListener == null || !videoView.errorListener.onError(videoView.mediaPlayer, framework_err, impl_err)) {
            Context c = videoView.getContext();
            // A dialog needs a window to attach to, so a view without a window token, or without a
            // context, shows nothing.
            if (videoView.getWindowToken() != null && c != null) {
                int message_res_id;
                if (framework_err == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
                    message_res_id = android.R.string.VideoView_error_text_invalid_progressive_playback;
                } else {
                    message_res_id = android.R.string.VideoView_error_text_unknown;
                }

                (new AlertDialog.Builder(c))
                        .setMessage(message_res_id)
                        .setPositiveButton(android.R.string.VideoView_error_button,
                                new ErrorDialogClickListener(this))
                        .setCancelable(false).show();
            }
        }

        // Returning true tells MediaPlayer the error was handled, so it does not call its own
        // completion listener.
        return true;
    }

    final SurfaceVideoView videoView;
}
