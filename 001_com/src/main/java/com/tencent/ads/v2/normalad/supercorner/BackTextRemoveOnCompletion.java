/*
 * Posted by SuperCornerPlayerListener when playback completes. It stops the corner view, resets
 * the play state to 0, removes the view and its ticker, then clears the reference.
 */
package com.tencent.ads.v2.normalad.supercorner;

import com.tencent.adcore.utility.AdLogger;

class BackTextRemoveOnCompletion implements Runnable {

    final SuperCornerPlayerListener listener;

    BackTextRemoveOnCompletion(final SuperCornerPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.playInfo.getSuperCornerView() != null) {
            //播完清除相关角标
            listener.playInfo.getSuperCornerView().stopAd();
            listener.playInfo.setPlayState(0);

            if (listener.playInfo.getSuperCornerView() != null) {
                listener.owner.removeView(listener.playInfo.getSuperCornerView().getView());
                listener.owner.removeBackTextView(listener.playInfo);
                AdLogger.i("SuperCornerAdView", "removeBackTextView onCompletion");
            }

            // With the view cleared, SuperCornerShowTask, SuperCornerHideTask and
            // SuperCornerStopTask all skip this play info.
            listener.playInfo.setSuperCornerView(null);
        }
    }

}
