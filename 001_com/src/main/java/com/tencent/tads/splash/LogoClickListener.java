/*
 * Sent to the bottom logo as its click listener: on each click it passes the view to the
 * EventCollector singleton and writes a debug log, and never uses the SplashLayout it holds.
 */
package com.tencent.tads.splash;

import android.view.View;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

class LogoClickListener implements View.OnClickListener {
    final SplashLayout splashLayout;

    LogoClickListener(SplashLayout splashLayout) {
        this.splashLayout = splashLayout;
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        AdLogger.debug("SplashLayout", "logo is clicked!");
    }
}
