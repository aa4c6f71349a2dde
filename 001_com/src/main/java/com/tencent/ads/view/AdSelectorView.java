package com.tencent.ads.view;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.tencent.ads.data.AdItem;
import com.tencent.tads.policy.AidTidView;

/**
 * The ad info page opened by the secret key sequence over an old-style ad view: it shows the
 * current ad's aid and tid and takes every key while it is open; back (on release) closes it
 * through the ad view's resetAd.
 */
public class AdSelectorView extends FrameLayout {

    private final AdViewOld adView;

    public AdSelectorView(Context context, AdViewOld adView) {
        super(context);
        this.adView = adView;
        AidTidView infoView = new AidTidView(context);
        addView(infoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        AdItem adItem = currentAdItem();
        infoView.updateText(adItem == null ? "" : String.valueOf(adItem.getAid()),
                adItem == null ? "" : adItem.getTid());
    }

    private AdItem currentAdItem() {
        if (adView == null || adView.adResponse == null || adView.adResponse.getAdItemArray() == null
                || adView.currentIndex < 0 || adView.currentIndex >= adView.adResponse.getAdItemArray().length) {
            return null;
        }
        return adView.adResponse.getAdItemArray()[adView.currentIndex];
    }

    /**
     * Drops the page's children; the ad view removes the page itself.
     */
    public void destroy() {
        removeAllViews();
    }

    /**
     * Every key is consumed while the page is open, so none reaches the player behind it.
     */
    public boolean onKeyEvent(KeyEvent keyEvent) {
        if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
                && keyEvent.getAction() == KeyEvent.ACTION_UP && adView != null) {
            adView.resetAd();
        }
        return true;
    }
}
