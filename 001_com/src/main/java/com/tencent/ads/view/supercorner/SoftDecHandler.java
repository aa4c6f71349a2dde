/*
 * Handler on a given looper that maps message codes to actions on one AdSuperCornerSoftDecView.
 * The actions are reporting an error to its listener, repeating or starting playback, hiding the
 * view and detaching the player view, showing the label, and seeking by elapsed time. Codes it
 * doesn't know are ignored.
 */
package com.tencent.ads.view.supercorner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.tencent.adcore.utility.AdLogger;

class SoftDecHandler extends Handler {
    final AdSuperCornerSoftDecView softDecView;

    SoftDecHandler(AdSuperCornerSoftDecView softDecView, Looper looper) {
        super(looper);
        this.softDecView = softDecView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 65540:
                // Without a listener the error goes unreported.
                if (softDecView.listener != null) {
                    softDecView.listener.onError(softDecView);
                }
                break;
            case 65537:
                softDecView.repeatPlay();
                break;
            case 65538:
                AdLogger.info("AdSuperCornerManager", "onCompletion:remove");
                // A failure to hide is only logged; the whole flag is still cleared and the player
                // view is still removed.
                try {
                    softDecView.setVisibility(View.INVISIBLE);
                } catch (Throwable e) {
                    AdLogger.error("hide super corner: " + e);
                }
                softDecView.adData.setWhole(false);
                softDecView.removeView(softDecView.player.getView());
                break;
            case 65541:
                if (softDecView.labelView != null) {
                    softDecView.labelView.setVisibility(View.VISIBLE);
                }
                break;
            case 65542:
                // Without a player this does nothing; with shortWhole set, setLoopback(true, 0, 0)
                // is applied before start().
                if (softDecView.player != null) {
                    if (softDecView.shortWhole) {
                        softDecView.player.setLoopback(true, 0, 0);
                    }
                    softDecView.player.start();
                }
                break;
            case 65539:
                softDecView.seekByElapsed();
                break;
        }
    }
}
