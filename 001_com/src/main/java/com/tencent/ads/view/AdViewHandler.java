package com.tencent.ads.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.tencent.adcore.utility.AdLogger;

/**
 * The ad view's main-thread messages: 1000 shows the countdown (arg1 seconds), 1002 shows the ad
 * once attached, 1003 and 1004 restore and hide the view (mini mode), 1005 removes the view,
 * 1103 resumes the corner ad after its delay. Other codes (1008, 1012, 1106) are only logged.
 */
public class AdViewHandler extends Handler {

    private final AdViewOld adView;

    public AdViewHandler(AdViewOld adView, Looper looper) {
        super(looper);
        this.adView = adView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                if (adView.countdownView != null) {
                    adView.countdownView.updateCountdownValue(msg.arg1);
                }
                break;
            case 1002:
                adView.showAd();
                break;
            case 1003:
                adView.setVisibility(View.VISIBLE);
                break;
            case 1004:
                adView.setVisibility(View.INVISIBLE);
                break;
            case 1005:
                adView.removeAdView();
                break;
            case 1103:
                if (adView.cornerAdController != null) {
                    adView.cornerAdController.resume();
                }
                break;
            default:
                AdLogger.d("AdView", "message " + msg.what);
                break;
        }
    }
}
