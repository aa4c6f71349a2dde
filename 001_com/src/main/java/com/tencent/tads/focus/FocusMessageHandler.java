/*
 * Dispatches the focus ad view's timed messages on the given looper. The owner's
 * handleCustomMessage sees each message first. The codes here then close the ad, release the
 * player, drop the video view when the app is backgrounded, or, on a video error, tear down, close
 * and report the failure.
 */
package com.tencent.tads.focus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.report.ReporterFactory;
import com.tencent.tads.utility.TadUtil;

class FocusMessageHandler extends Handler {
    final FullScreenFocusAdView owner;

    FocusMessageHandler(FullScreenFocusAdView owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        if (message == null) {
            return;
        }
        // Codes consumed by the subclass, such as 100 and 101 in FullScreenFocusView, return true
        // and never reach the switch below.
        if (owner.handleCustomMessage(message)) {
            return;
        }
        switch (message.what) {
            // Codes 1 and 5 both end the ad; 5 is the one removed when the app goes to background,
            // so a backgrounded ad is not closed by it.
            case 1:
                AdLogger.debug("FullScreenFocusAdView", "MSG_FORCE_CLOSE, onAdPlayEnd, case: " + message.what);
                owner.finishAd();
                return;
            // Releases only the media player, unlike 6 and 4, which also detach the video view.
            case 7:
                owner.releaseMediaPlayer();
                return;
            // Posted 500 ms after the app goes to background; the ad is not finished here, so it
            // can resume on foreground.
            case 6:
                AdLogger.debug("FullScreenFocusAdView", "MSG_VIDEO_ENTER_BACKGROUND");
                owner.releasePlayer();
                if(owner.videoViewWrapper != null) {
                    TadUtil.safeRemoveChildView(owner.videoViewWrapper.getView());
                }
                return;
            case 5:
                AdLogger.debug("FullScreenFocusAdView", "MSG_FORCE_CLOSE, onAdPlayEnd, case: " + message.what);
                owner.finishAd();
                return;
            // The player and its view are removed before finishAd, and the failure is reported
            // afterwards, tagged with the ad oid.
            case 4:
                AdLogger.debug("FullScreenFocusAdView", "MSG_VIDEO_ERROR");
                owner.releasePlayer();
                if(owner.videoViewWrapper != null) {
                    TadUtil.safeRemoveChildView(owner.videoViewWrapper.getView());
                }
                owner.finishAd();
                owner.reportPlayFailure();
                ReporterFactory.scheduleCookieInit().fillDp3(34058, TadUtil.stringArray("oid"), TadUtil.stringArray(owner.getOid()));
                return;
            case 9:
                owner.exitFullScreen();
                return;
            default:
                return;
        }
    }
}
