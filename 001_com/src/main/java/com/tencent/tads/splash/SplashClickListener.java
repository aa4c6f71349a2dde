/*
 * Click handler that reports the click to EventCollector first, then treats any click on the view
 * as the user skipping the splash.
 */
package com.tencent.tads.splash;

import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

class SplashClickListener implements View.OnClickListener {
    final SplashAdView adView;

    SplashClickListener(SplashAdView adView) {
        this.adView = adView;
    }

    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        this.adView.onUserSkip();
    }
}
