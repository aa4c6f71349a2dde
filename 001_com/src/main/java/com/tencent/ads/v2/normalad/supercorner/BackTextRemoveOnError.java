/*
 * Posted by SuperCornerPlayerListener after a playback error to remove the corner view and its
 * ticker text. It removes the view captured when the listener was built, not whichever view the
 * play info currently holds.
 */
package com.tencent.ads.v2.normalad.supercorner;

import com.tencent.adcore.utility.AdLogger;

class BackTextRemoveOnError implements Runnable {

    final SuperCornerPlayerListener listener;

    BackTextRemoveOnError(final SuperCornerPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.removeView(listener.backTextView.getView());
        listener.owner.removeBackTextView(listener.playInfo);
        AdLogger.i("SuperCornerAdView", "removeBackTextView onError");
    }

}
