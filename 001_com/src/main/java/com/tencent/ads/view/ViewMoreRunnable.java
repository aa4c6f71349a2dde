package com.tencent.ads.view;

/**
 * The rich-media page's "view more": opens the landing page for the URL on the UI thread.
 */
public class ViewMoreRunnable implements Runnable {

    private final AdViewOld adView;
    private final String url;

    public ViewMoreRunnable(AdViewOld adView, String url) {
        this.adView = adView;
        this.url = url;
    }

    @Override
    public void run() {
        if (url != null) {
            adView.openLanding(url, false);
        }
    }
}
