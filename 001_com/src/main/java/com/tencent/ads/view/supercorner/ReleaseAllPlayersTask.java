/*
 * Releases each playing corner view in the manager's list, resets its status to 0 and removes its
 * content view from the manager's ad view when one is set. It then unlinks the view from its data;
 * entries that aren't playing or have no view are skipped.
 */
package com.tencent.ads.view.supercorner;

class ReleaseAllPlayersTask implements Runnable {
    final AdSuperCornerManager manager;

    ReleaseAllPlayersTask(AdSuperCornerManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        for (CornerAdData playInfo : manager.playInfoList) {
            if (playInfo.isPlaying() && playInfo.getView() != null) {
                playInfo.getView().release();
                playInfo.setPlayStatus(0);
                if (manager.adView != null && playInfo.getView() != null) {
                    manager.adView.removeView(playInfo.getView().getContentView());
                }
                playInfo.setView((SuperCornerView) null);
            }
        }
    }
}
