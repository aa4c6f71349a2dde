package com.tencent.ads.view.supercorner;

import android.media.MediaPlayer;

import com.tencent.adcore.utility.AdLogger;

/**
 * Set for the one seek to the earlier progress of a non-whole ad; once that seek completes the
 * view is put back as the player's seek listener.
 */
class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final AdSuperCornerView cornerView;

    SeekCompleteListener(AdSuperCornerView cornerView) {
        this.cornerView = cornerView;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        AdLogger.info("AdSuperCornerView", "seek to begin position complete");
        if (cornerView.mediaPlayer != null) {
            cornerView.mediaPlayer.setOnSeekCompleteListener(cornerView);
        }
    }
}
