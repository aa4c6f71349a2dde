/*
 * Provides the shared base for streamed native ad cards: a FrameLayout that holds the current ad
 * order JSON and its sequence numbers, reports clicks and exposures by filling macros in the
 * order's URLs and pinging them, loads rounded images, and counts playing seconds with a timer.
 * Subclasses build their children in initView, fill mOrder, mSeq and mAbsSeq in updateAdInfo, and
 * start or stop the counter around playback. reportAdClicked later reads that counter for the
 * play-time macro, and unBind ends a binding by stopping it.
 */
package com.tencent.tads.stream;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.data.AdCreative;
import com.tencent.ads.legonative.loader.CacheLoader;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.view.RoundedBitmapDrawable;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.utility.SystemInfo;
import com.tencent.tads.view.CommonAdServiceHandler;
import com.tencent.tads.view.interfaces.IStreamAdPlayer;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class AbsNativeStreamAdView extends FrameLayout {
    /**
     * Count of one-second timer ticks since startCountDown; closeCountDown resets it to zero, and
     * so does a restart over a running timer.
     */
    public long mPlayingTime;
    protected AdCreative mQrInfo;
    /**
     * Fill the __SEQ__ and __ABS_SEQ__ macros of both report URLs; subclasses set them from the
     * order.
     */
    protected int mSeq;
    protected int mAbsSeq;
    /**
     * Order whose click_url, exposure_url, ad_action_type, customized_invoke_url and
     * video_duration drive the reports; while it is null, clicks and exposures do nothing.
     */
    protected JSONObject mOrder;
    protected boolean mFocused = false;
    protected String mVideoUrl;
    protected String mVid;
    private CountDownTimer mCountDownTimer;

    public AbsNativeStreamAdView(Context context) {
        super(context);
        // Runs before the subclass constructor body and its field initializers, so initView cannot
        // rely on state those set up.
        initView();
    }

    protected abstract void initView();
    public abstract void updateAdInfo(JSONObject order);
    public abstract void onAdFocusChanged(boolean focus);
    public abstract void onViewReuse();

    protected IStreamAdPlayer getStreamAdPlayer() {
        // The player sits in the StreamAdManager singleton behind a WeakReference, so this yields
        // null when no reference is held or the player has been collected; callers must check.
        WeakReference<IStreamAdPlayer> streamAdPlayer = StreamAdManager.getInstance().getStreamAdPlayer();
        return streamAdPlayer != null? streamAdPlayer.get() : null;
    }

    protected void closeCountDown() {
        // Cancelling and dropping the timer stops further ticks, and the counter goes back to zero
        // even when no timer was running.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mPlayingTime = 0L;
    }

    public void onAdClicked() {
        AdLogger.info("AbsNativeStreamAdView", "onAdClicked");
        if (mOrder != null) {
            int actionType = mOrder.optInt("ad_action_type");
            String jumpUrl = mOrder.optString("customized_invoke_url");
            // Only action types 3 and 5 with an invoke URL carrying this exact scheme prefix are
            // followed; anything else is logged and neither opens a page nor reports a click.
            if ((actionType == 3 || actionType == 5) && !TextUtils.isEmpty(jumpUrl)
                    && jumpUrl.startsWith("tenvideo2://?action=1")) {
                AdLogger.info("AbsNativeStreamAdView", "onAdJump jumpUrl:" + jumpUrl);
                CommonAdServiceHandler adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
                if (adServiceHandler != null) {
                    AdLogger.info("AbsNativeStreamAdView", "onAdJump");
                    adServiceHandler.handleIntentUri(AdCoreUtils.CONTEXT, jumpUrl);
                }
                // The click is reported even when no service handler is configured to open the
                // URL.
                reportAdClicked();
            } else {
                AdLogger.info("AbsNativeStreamAdView", "actionType or jumpUrl is not expected:" + actionType + ", jumpUrl:" + jumpUrl);
            }
        }
    }

    public void reportAdClicked() {
        if (mOrder != null) {
            String clickUrl = mOrder.optString("click_url");
            if (!TextUtils.isEmpty(clickUrl)) {
                // The 852 and 616 design values go through the same helper the layouts use; in
                // NativeStreamAdView 616 is the 480 image height plus the 136 strip.
                int width = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 852);
                int height = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 616);
                long duration = mOrder.optLong("video_duration");
                // Fill in the macros of the click URL
                clickUrl = clickUrl.replace("__ACT_TYPE__", "1014")
                        .replace("__CHANNEL_ID__", "0")
                        .replace("__SEQ__", String.valueOf(mSeq))
                        .replace("__ABS_SEQ__", String.valueOf(mAbsSeq))
                        .replace("__RETURN_TYPE__", "1")
                        .replace("__WIDTH__", String.valueOf(width))
                        .replace("__HEIGHT__", String.valueOf(height))
                        .replace("__DOWN_X__", "-999")
                        .replace("__DOWN_Y__", "-999")
                        .replace("__UP_X__", "-999")
                        .replace("__UP_Y__", "-999")
                        .replace("__NET_STATUS__", String.valueOf(SystemInfo.getMobileNetworkType(AdCoreUtils.CONTEXT)));
                // Worked example: video_duration 15000 gives 15, and after 37 ticks the macro
                // becomes 37 % 15 = 7, the position within the looping video. A duration under
                // 1000 gives 0, so the macro is left unreplaced rather than dividing by zero.
                long videoDuration = duration/1000;
                if (videoDuration > 0) {
                    clickUrl = clickUrl.replace("__VIDEO_PLAY_TIME__", String.valueOf(mPlayingTime % videoDuration));
                }
                AdReporter.ping(clickUrl);
                // Records the click under code 31050 once the ping has been issued.
                SplashReporter.getInstance2().fillErrorCode(31050);
            }
        }
    }

    public void reportAdExposure(String exposureType) {
        if (mOrder != null) {
            String exposureUrl = mOrder.optString("exposure_url");
            if (!TextUtils.isEmpty(exposureUrl)) {
                // The caller's exposureType fills __EXPOSURE_TYPE__ and is also sent under the
                // custom key with code 31051.
                exposureUrl = exposureUrl.replace("__EXPOSURE_TYPE__", exposureType)
                        .replace("__CHANNEL_ID__", "0")
                        .replace("__SEQ__", String.valueOf(mSeq))
                        .replace("__ABS_SEQ__", String.valueOf(mAbsSeq))
                        .replace("__NET_STATUS__", String.valueOf(SystemInfo.getMobileNetworkType(AdCoreUtils.CONTEXT)));
                AdReporter.ping(exposureUrl);
                SplashReporter.getInstance2().fillDp3(31051, new String[] {"custom"}, new String[] {exposureType});
            }
        }
    }

    protected void setImageSrc(String imageLink, ImageView imgView, int[] cornerRadius) {
        // Needs a non-empty link, a view and exactly four corner radii; otherwise nothing is
        // loaded and the view's tag and image stay as they were.
        if (!TextUtils.isEmpty(imageLink) && imgView != null && cornerRadius != null && cornerRadius.length == 4) {
            // The tag records which URL the view now expects; the load callback compares against
            // it, and a subclass unBind clears it so late results are dropped.
            imgView.setTag(imageLink);
            CacheLoader.getInstance().loadImage(imageLink, new CacheLoader.LoadListener() {
                public void onLoadStart(String url) {
                }

                public void onLoadFailed(String url, String error) {
                    AdLogger.error("AbsNativeStreamAdView", "load " + url + " error, " + error);
                }

                public void onLoadFinish(String url, Object result) {
                    AdTaskMgr.runOnUIThread(() -> {
                        // Skip the image if the view has been rebound to another URL meanwhile
                        Object tag = imgView.getTag();
                        if (tag instanceof CharSequence && TextUtils.equals((CharSequence)tag, imageLink)) {
                            // Only Bitmap results are shown; the four radii go to setCornerRadius
                            // in the order given.
                            if (result instanceof Bitmap) {
                                RoundedBitmapDrawable drawable = new RoundedBitmapDrawable((Bitmap)result);
                                drawable.setCornerRadius(cornerRadius[0], cornerRadius[1], cornerRadius[2], cornerRadius[3]);
                                imgView.setImageDrawable(drawable);
                            }
                        }
                    });
                }
            });
        }
    }

    public void startCountDown() {
        // Restarting over a running timer cancels it and zeroes the count; a first start keeps
        // whatever mPlayingTime holds, which closeCountDown leaves at zero.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mPlayingTime = 0L;
        }

        // Long.MAX_VALUE as the total makes the timer run until cancelled, so onFinish has no
        // work; each 1000 ms tick adds one to mPlayingTime.
        mCountDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000L) {
            public void onTick(long millisUntilFinished) {
                ++mPlayingTime;
                AdLogger.info("AbsNativeStreamAdView", "mPlayingTime:" + mPlayingTime);
            }

            public void onFinish() {
            }
        };
        mCountDownTimer.start();
    }

    public void unBind() {
        // Here unbinding only stops the counter; subclasses add their own cleanup after calling
        // this.
        closeCountDown();
    }

    public boolean handleKeyEvent(int event, int keyCode) {
        // The base view handles no keys and returns false for every event.
        return false;
    }
}
