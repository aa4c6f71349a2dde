/*
 * Builds the OTT splash click hint and hooks up remote-control input, as a Runnable posted to run
 * later. It reuses adView.clickView and adView.clickParams when they already exist. The view is
 * shown, with its animation started, only when the ad has open-scheme data, and it is attached to
 * adView when clickStyle is 0. Finally it makes adView focusable and installs OttSplashKeyListener
 * so that key events reach it.
 */
package com.tencent.tads.splash;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;

class OttSplashViewAdder implements Runnable {
    final OttSplashAdView adView;

    OttSplashViewAdder(OttSplashAdView adView) {
        this.adView = adView;
    }

    public void run() {
        AdLogger.debug("SplashAdView", "post add ott splash view");
        if (this.adView.clickView == null) {
            this.adView.clickView = new OttSplashImageView(this, this.adView.context);
        }

        // Hidden by default; it becomes visible only when there is something to open.
        this.adView.clickView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(this.adView.adLoader.getOpenSchemeData())) {
            this.adView.clickView.setVisibility(View.VISIBLE);
            if (this.adView.clickAnimation != null) {
                this.adView.clickView.setBackgroundDrawable(this.adView.clickAnimation);
                this.adView.clickAnimation.start();
            }
        }

        if (this.adView.clickParams == null) {
            this.adView.clickParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 372 by 240 size is scaled from a 1080p layout to the screen width; placement
            // comes from the gravity value and the right and bottom safe margins.
            this.adView.clickParams.width = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, 372);
            this.adView.clickParams.height = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, 240);
            this.adView.clickParams.gravity = 85;
            this.adView.clickParams.rightMargin = AdCoreUtils.getHorizontalSafeMargin(AdCoreUtils.sWidth);
            this.adView.clickParams.bottomMargin = AdCoreUtils.getVerticalSafeMargin(AdCoreUtils.sWidth);
        }

        // A view still attached to an old parent cannot be added again, so it is detached first;
        // this lets run execute more than once.
        if (this.adView.clickView.getParent() != null && this.adView.clickView.getParent() instanceof ViewGroup) {
            ((ViewGroup)this.adView.clickView.getParent()).removeView(this.adView.clickView);
        }

        if (this.adView.adLoader == null || this.adView.adLoader.clickStyle == 0) {
            this.adView.addView(this.adView.clickView, this.adView.clickParams);
            if (this.adView.clickAnimation != null && this.adView.clickView.getVisibility() == View.VISIBLE) {
                this.adView.clickAnimation.start();
            }
        }

        // Focus is requested so the splash receives key events for the listener set next.
        this.adView.setFocusable(true);
        this.adView.requestFocus();
        this.adView.setOnKeyListener(new OttSplashKeyListener(this));
    }
}
