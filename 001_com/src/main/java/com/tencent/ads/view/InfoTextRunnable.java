package com.tencent.ads.view;

/**
 * Shows the debug info line built by updateInfoText, on the UI thread.
 */
public class InfoTextRunnable implements Runnable {

    private final AdViewOld adView;
    private final StringBuffer text;

    public InfoTextRunnable(AdViewOld adView, StringBuffer text) {
        this.adView = adView;
        this.text = text;
    }

    @Override
    public void run() {
        if (adView.infoText != null) {
            adView.infoText.setText(text.toString());
        }
    }
}
