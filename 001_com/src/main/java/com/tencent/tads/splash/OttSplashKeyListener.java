/*
 * Handles remote-control keys on the OTT splash view. On release, confirm-type keys count as one
 * click, but only when the ad has open-scheme data. The click is reported, and then the ad either
 * jumps to an app link (open type 2) or opens its landing page, which may be deferred until the
 * home screen is ready. D-pad right skips the ad once isNormalFinish is set, volume keys pass
 * through, and every other key is consumed. All state is read from and written to the adView
 * reached through parentTask.
 */
package com.tencent.tads.splash;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.report.AdReportSender;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.service.AdConfig2;

class OttSplashKeyListener implements View.OnKeyListener {
    final OttSplashViewAdder parentTask;

    OttSplashKeyListener(OttSplashViewAdder parentTask) {
        this.parentTask = parentTask;
    }

    /**
     * Clock used for the click-time measurement below.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public boolean onKey(View view, int keyCode, KeyEvent event) {
        AdLogger.debug("SplashAdView", "ad received keyevent with keycode[" + event.getKeyCode() + "]action[" + event.getAction() + "]" + "recycle[" + this.parentTask.adView.isRecycled + "]");
        boolean jumpNow = false;
        // Enter, media play/pause and D-pad center open the ad
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Key-down events, and ads without open-scheme data, fall through to the final return
            // true, so the key is still consumed.
            if (event.getAction() == KeyEvent.ACTION_UP && !TextUtils.isEmpty(this.parentTask.adView.adLoader.getOpenSchemeData())) {
                // A recycled splash does not handle the key, so it is passed on.
                if (this.parentTask.adView.isRecycled) {
                    return false;
                }

                long now = currentTimeMillis();
                long startTime = this.parentTask.adView.startShowTime;
                // Milliseconds since the splash started showing; for example, now 12500 minus
                // start 10000 gives 2500, which is passed on to the landing page.
                long clickTime = now - startTime;
                AdLogger.debug("SplashAdView", "splash frameLayout click, isAdClicked: " + this.parentTask.adView.isAdClicked + ", clickTimeFromSplashStart: " + clickTime);
                // isAdClicked makes the click fire once; a repeated press is consumed without
                // another report or jump.
                if (this.parentTask.adView.isAdClicked) {
                    return true;
                }

                this.parentTask.adView.isAdClicked = true;
                SplashReporter.getInstance2().pingClick(this.parentTask.adView.adLoader.getOrder(), true);
                int openSchemeType = this.parentTask.adView.adLoader.getOpenSchemeType();
                AdLogger.debug("SplashAdView", "openType: " + openSchemeType);
                if (openSchemeType == 2) {
                    try {
                        this.parentTask.adView.onAdJump();
                        String linkToVid = this.parentTask.adView.adLoader.getLinkToVid();
                        if (this.parentTask.adView.clickListener != null) {
                            // A client click listener gets the first chance at the link; if it
                            // declines, processJumpApp opens it.
                            if (!this.parentTask.adView.clickListener.handleIntentUri(linkToVid)) {
                                this.parentTask.adView.processJumpApp(linkToVid);
                            }
                        } else if (this.parentTask.adView.serviceHandler == null || !this.parentTask.adView.serviceHandler.handleIntentUri(this.parentTask.adView.getContext(), linkToVid)) {
                            // Reached when the service handler is absent or declines the link.
                            this.parentTask.adView.processJumpApp(linkToVid);
                        }
                    } catch (Throwable e) {
                        AdLogger.error("Splash Click ERROR: " + e);
                    }

                    this.parentTask.adView.handler.sendEmptyMessageDelayed(1, 1000L);
                } else {
                    // The landing page opens at once when there is no request listener or the home
                    // screen reports ready.
                    if (this.parentTask.adView.requestListener == null || this.parentTask.adView.requestListener.isHomeReady()) {
                        jumpNow = true;
                    }

                    AdLogger.info("SplashAdView", "jumpToAdLandingPage: " + jumpNow + ":" + this.parentTask.adView.adLoader.getUrl());
                    if (jumpNow) {
                        // Key presses have no screen position, so both coordinates are 0.
                        this.parentTask.adView.jumpToAdLandingPage(this.parentTask.adView.adLoader.getUrl(), 0.0F, 0.0F, clickTime);
                    } else if (AdConfig2.getInstance().getPreparedTimeout() > 0) {
                        this.parentTask.adView.handler.sendEmptyMessageDelayed(100, AdConfig2.getInstance().getClickRetryInterval());
                    } else {
                        this.parentTask.adView.jumpToAdLandingPage(this.parentTask.adView.adLoader.getUrl(), 0.0F, 0.0F, clickTime);
                    }
                }
            }
        } else {
            // Volume keys are left to the system
            if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
                return false;
            }

            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return false;
            }

            // D-pad right skips the ad
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_UP && this.parentTask.adView.isNormalFinish) {
                // The box event is reported only when an order is present; the skip happens either
                // way.
                if (this.parentTask.adView.adLoader != null && this.parentTask.adView.adLoader.getOrder() != null) {
                    AdReportSender.reportBoxEvent(this.parentTask.adView.adLoader.getOrder(), "1000072");
                }

                this.parentTask.adView.onUserSkip();
            }

            // Every remaining key, including the other D-pad directions, is consumed and not
            // dispatched further.
            return true;
        }

        return true;
    }
}
