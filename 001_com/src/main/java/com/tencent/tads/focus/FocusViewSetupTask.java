/*
 * Runs on the view's handler after showAd to finish wiring the focus ad. When the ad is clickable,
 * it places the animated click cover in the bottom-right corner. It then makes the view focusable
 * and routes key presses to handleKeyEvent. DPAD right skips the ad once isNormalFinish holds,
 * volume keys pass through, and other keys are swallowed. An OK, enter or play-pause release
 * becomes one click, which either launches the target app and closes the ad a second later, or
 * opens the landing page, retrying through message 100 while the home page is not ready.
 */
package com.tencent.tads.focus;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.report.AdEventReporter2;
import com.tencent.tads.report.AdReportSender;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.service.AdConfig2;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.view.TadServiceHandler;

class FocusViewSetupTask implements Runnable {

    final FullScreenFocusView view;

    FocusViewSetupTask(FullScreenFocusView view) {
        this.view = view;
    }

    @Override
    public void run() {
        AdLogger.debug("OttFullScreenFocusAdView", "post add ott focus ad view");
        if (this.view.canClick()) {
            // The cover is created once and reused; later runs only re-add it.
            if (this.view.clickCoverView == null) {
                this.view.clickCoverView = new AnimatedCoverImageView(this, this.view.context);
            }
            // Hidden by default and shown only when there is open-scheme data to jump to; the
            // animation starts only if loadCoverAnimation produced one.
            this.view.clickCoverView.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(this.view.adLoader.getOpenSchemeData())) {
                this.view.clickCoverView.setVisibility(View.VISIBLE);
                if(this.view.coverAnimation != null) {
                    this.view.clickCoverView.setBackgroundDrawable(view.coverAnimation);
                    this.view.coverAnimation.start();
                }
            }
            // Built once: sized from 372 by 240 in 1080p units and inset by the safe margins; 85
            // is Gravity.BOTTOM | Gravity.RIGHT.
            if (this.view.coverLayoutParams == null) {
                this.view.coverLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                this.view.coverLayoutParams.width = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, 372);
                this.view.coverLayoutParams.height = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, 240);
                this.view.coverLayoutParams.gravity = 85;
                this.view.coverLayoutParams.rightMargin = AdCoreUtils.getHorizontalSafeMargin(AdCoreUtils.sWidth);
                this.view.coverLayoutParams.bottomMargin = AdCoreUtils.getVerticalSafeMargin(AdCoreUtils.sWidth);
            }
            // Detaching first keeps addView from throwing when the cover already has a parent.
            TadUtil.safeRemoveChildView(this.view.clickCoverView);
            // Click style 0 uses this corner cover; style 1 uses the centred text button from
            // showClickAndSkipButton instead.
            if (this.view.adLoader == null || this.view.adLoader.getClickStyle() == 0) {
                this.view.addView(this.view.clickCoverView, this.view.coverLayoutParams);
            }
        }
        this.view.setFocusable(true);
        this.view.requestFocus();
        this.view.setOnKeyListener((v, keyCode, event) -> handleKeyEvent(v, keyCode, event));
    }

    /**
     * Click timing below subtracts startTimeMillis from this clock.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Returns true to consume the key. It returns false so that volume keys, and the click keys
     * when the ad cannot be clicked or is already recycled, reach other handlers.
     */
    private boolean handleKeyEvent(View v, int keyCode, KeyEvent event) {
        AdLogger.debug("OttFullScreenFocusAdView", "ad received keyevent with keycode[" + event.getKeyCode() + "]action[" + event.getAction() + "]recycle[" + this.view.recycled + "]");
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Acts only on key release and only when isNormalFinish allows skipping; the right
                // key is consumed either way.
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    if(this.view.isNormalFinish) {
                        if(this.view.adLoader != null && this.view.adLoader.getOrder() != null) {
                            AdReportSender.reportBoxEvent(this.view.adLoader.getOrder(), "1000072");
                        }
                        this.view.onUserSkip();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (!this.view.canClick()) {
                    return false;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                return false;
            default:
                return true;
        }

        // Only a release with open-scheme data counts as a click; otherwise the key is consumed
        // with no action.
        if (event.getAction() == KeyEvent.ACTION_UP && !TextUtils.isEmpty(this.view.adLoader.getOpenSchemeData())) {
            if (this.view.recycled) {
                return false;
            }

            long clickTimeFromStart = currentTimeMillis() - this.view.startTimeMillis;
            AdLogger.debug("OttFullScreenFocusAdView", "fs focus click, isAdClicked: " + this.view.skipEndCallback + ", clickTimeFromStart: " + clickTimeFromStart);
            // skipEndCallback marks a click already handled, so repeat presses are swallowed and
            // the click and skip reports below fire once.
            if (this.view.skipEndCallback) {
                return true;
            }

            this.view.skipEndCallback = true;
            SplashReporter.getInstance2().pingClick(this.view.adLoader.getOrder(), true);
            AdEventReporter2.reportAdSkip();

            int openType = this.view.adLoader.getOpenSchemeType();
            AdLogger.debug("OttFullScreenFocusAdView", "openType: " + openType);
            // Open type 2 launches an app. The service handler gets the first try at the URI, and
            // processJumpApp is the fallback. Any failure is only logged, and the ad still closes
            // through message 1 after 1000 ms.
            if (openType == 2) {
                try {
                    this.view.onAdJump();
                    String linkToPkg = this.view.adLoader.getLinkToVid();
                    TadServiceHandler serviceHandler = this.view.serviceHandler;
                    if(serviceHandler == null || !serviceHandler.handleIntentUri(this.view.getContext(), linkToPkg)) {
                        this.view.processJumpApp(linkToPkg);
                    }
                } catch (Throwable t) {
                    AdLogger.error("fs focus Click ERROR: " + t);
                }

                this.view.handler.sendEmptyMessageDelayed(1, 1000L);
            } else {
                boolean isHomePageReady;
                // The home page counts as not ready only when a listener exists and reports it so.
                if (this.view.requestListener2 != null && !this.view.requestListener2.isHomeReady()) {
                    isHomePageReady = false;
                } else {
                    isHomePageReady = true;
                }

                AdLogger.info("OttFullScreenFocusAdView", "jumpToAdLandingPage: " + isHomePageReady + ":" + this.view.adLoader.getUrl());
                if (isHomePageReady) {
                    this.view.jumpToAdLandingPage(this.view.adLoader.getUrl(), 0.0f, 0.0f , clickTimeFromStart);
                } else if (AdConfig2.getInstance().getPreparedTimeout() > 0) {
                    this.view.handler.sendEmptyMessageDelayed(100, AdConfig2.getInstance().getClickRetryInterval());
                } else {
                    this.view.jumpToAdLandingPage(this.view.adLoader.getUrl(), 0.0f, 0.0f,clickTimeFromStart);
                }
            }
        }

        return true;
    }

}
