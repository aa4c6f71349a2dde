package com.tencent.ads.view.supercorner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.tencent.adcore.utility.AdLogger;

/**
 * Message dispatch for the GL corner view, on the main looper: MSG_REMOVE hides the ad between two
 * plays of a whole ad (the player view is detached and the whole flag cleared), MSG_REPEAT plays it
 * again; repeat() re-attaches the player view and sets the whole flag back.
 */
class SuperCornerMessageHandler extends Handler {
    final AdSuperCornerView cornerView;

    SuperCornerMessageHandler(AdSuperCornerView cornerView) {
        super(Looper.getMainLooper());
        this.cornerView = cornerView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case AdSuperCornerView.MSG_REPEAT:
                cornerView.repeat();
                break;
            // Hiding errors are only logged, so the whole flag is still cleared and the player
            // view is still detached.
            case AdSuperCornerView.MSG_REMOVE:
                AdLogger.info("AdSuperCornerView", "onCompletion:remove");
                try {
                    cornerView.setVisibility(View.INVISIBLE);
                } catch (Throwable e) {
                    AdLogger.error("hide super corner: " + e);
                }
                if (cornerView.playInfo != null) {
                    cornerView.playInfo.setWhole(false);
                }
                if (cornerView.playerView != null) {
                    cornerView.removeView(cornerView.playerView);
                }
                break;
            default:
                break;
        }
    }
}
