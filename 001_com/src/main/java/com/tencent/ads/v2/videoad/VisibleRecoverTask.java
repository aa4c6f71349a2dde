/*
 * Re-applies mute to the player when a mute is marked for recovery or the view is muted, then
 * clears the recovery flag.
 */
package com.tencent.ads.v2.videoad;

import com.tencent.adcore.utility.AdLogger;

class VisibleRecoverTask implements Runnable {
    final VideoAdView videoAdView;

    VisibleRecoverTask(VideoAdView view){
        videoAdView = view;
    }

    @Override
    public void run() {
        AdLogger.d("VideoAdView", "onWindowVisibilityChanged - visible, volumeMuteTobeRecover:" + videoAdView.volumeMuteToBeRecovered);
        if (videoAdView.volumeMuteToBeRecovered || videoAdView.isMuted) {
            videoAdView.setPlayerMute(true);
            videoAdView.volumeMuteToBeRecovered = false;
        }
    }
}
