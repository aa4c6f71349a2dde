/*
 * Handles the button of the playback error dialog shown by VideoErrorListener. Pressing it reports
 * the video as finished by calling the view's completion listener, if one is set, with the view's
 * MediaPlayer.
 */
package com.tencent.tads.view;

import android.content.DialogInterface;

class ErrorDialogClickListener implements DialogInterface.OnClickListener {

    ErrorDialogClickListener(VideoErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (errorListener.videoView.completionListener != null) {
            errorListener.videoView.completionListener.onCompletion(errorListener.videoView.mediaPlayer);
        }
    }

    final VideoErrorListener errorListener;
}
