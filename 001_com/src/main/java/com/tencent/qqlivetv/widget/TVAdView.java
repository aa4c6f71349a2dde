/*
 * Shows a widget ad inside this layout once the view is really visible to the user. Three flags
 * (attached to a window, window visible, view shown) are tracked from the view callbacks; when all
 * three hold or stop holding, a message is posted to a main-looper handler that calls
 * onUserCanSeeMe. That method asks the ad manager for an ad and shows it at once if one is ready,
 * otherwise a completion callback later reaches handleAdLoaded, which fetches the ad again. A
 * static per-slot flag, shared by every instance, stops an ad from being requested again once its
 * slot has shown one.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds3;
import com.lanvenex.video.R;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.ads.view.widget.WidgetAd;
import com.tencent.qqlivetv.uikit.widget.percent.PercentRelativeLayout;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import ad2.AdRequestManager;
import ad2.Callback2;
import app.config2.PlayerUtils;

import java.lang.ref.WeakReference;

/**
 * 生命周期：
 * 1. 渲染时尝试加载广告
 * 2. view脱离window时终止广告
 * 3. view被伴随window时重新加载广告
 */
public class TVAdView extends PercentRelativeLayout {
    /**
     * Shared by all instances and keyed by slot id; once a slot is marked, onUserCanSeeMe in any
     * TVAdView returns early for it until clearAdShown deletes the entry.
     */
    private static final SparseBooleanArray adShownSlots = new SparseBooleanArray();

    private final String logTag = "TVAdView@" + PlayerUtils.identityHex(this);
    /**
     * While this is View.NO_ID, inflateAdViews inflates nothing, so showAd finds no image view to
     * fill.
     */
    private int layoutResId = View.NO_ID;
    private int adSlotId = 0;
    private boolean windowVisible = false;
    private boolean attachedToWindow = false;
    /**
     * Cached isShown() result; a visible transition is posted only while this, attachedToWindow
     * and windowVisible are all true.
     */
    private boolean shownToUser = false; //View.getVisibility() + View.isShown()

    /**
     * Identity token for the latest request; handleAdLoaded acts only on this exact object, so
     * callbacks from older requests are ignored.
     */
    private AdCallback pendingCallback;

    private ImageView adImageView;
    private ImageView adIconView;

    //region 广告状态控制
    public static void clearAdShown(int slotId) {
        adShownSlots.delete(slotId);
    }

    public static boolean isAdShown(int slotId) {
        // A slot with no entry counts as not shown.
        return adShownSlots.get(slotId, false);
    }

    public static void markAdShown(int slotId) {
        adShownSlots.put(slotId, true);
    }

    public static boolean shouldClearAd(int slotId) {
        return false;
    }

    /**
     * Fetch pre-loaded ad.
     *
     * @param slotId ad slot id
     * @return Returns null if there was no ad.
     */
    private static WidgetAd fetchAd(int slotId) {
        // Same request without a callback, used after a completion notice to take the ad that is
        // now ready.
        return requestAd(slotId, null);
    }

    /**
     * Request an async ad loading task.
     *
     * @param slotId   ad slot id (not used; slot 12 is always requested)
     * @param callback callback for async task.
     * @return Returns null if there was no ad.
     */
    private static WidgetAd requestAd(int slotId, AdCallback callback) {
        return AdRequestManager.getInstance().showWidgetAd(12, callback);
    }

    private static class AdCallback implements Callback2 {
        /**
         * Held weakly so a pending request does not keep the view alive; if the view has been
         * collected, onComplete does nothing.
         */
        private final WeakReference<TVAdView> viewRef;

        private AdCallback(TVAdView view) {
            viewRef = new WeakReference<>(view);
        }

        private void notifyAdLoaded(TVAdView view) {
            view.handleAdLoaded(this);
        }

        @Override
        public void onComplete() {
            TVAdView view = viewRef.get();
            if (view == null) return;

            // handleAdLoaded touches child views and pendingCallback, so a completion on another
            // thread is reposted to the main thread.
            if (MainThreadChecker.isMainThread()) {
                view.handleAdLoaded(this);
            } else {
                AdCallback callback = this;
                MainThreadUtils.post(() -> callback.notifyAdLoaded(view));
            }
        }
    }
    //endregion

    //region UI

    private void showAd(WidgetAd widgetAd) {
        Bitmap adImage = widgetAd.getAdImageResource();
        // Without a bitmap nothing changes and whatever is on screen stays.
        if (adImage == null) return;

        inflateAdViews();

        if (adImageView != null) {
            adImageView.setImageBitmap(adImage);
            adImageView.setVisibility(VISIBLE);
        }
        if (adIconView != null) {
            adIconView.setVisibility(widgetAd.needShowAdIcon() ? VISIBLE : GONE);
        }
    }

    private void hideAdViews() {
        if (adImageView != null) {
            adImageView.setImageBitmap(null);
            adImageView.setVisibility(View.INVISIBLE);
        }
        if (adIconView != null) {
            adIconView.setVisibility(View.INVISIBLE);
        }
    }

    private void inflateAdViews() {
        // Inflates at most once per layout: any existing child means it already ran, and
        // updateAdSlot removes all children so a new layout can be inflated.
        if (layoutResId == View.NO_ID || getChildCount() != 0) return;

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(layoutResId, this, true);

        adImageView = findViewById(R.id.ad_image);
        adIconView = findViewById(R.id.ad_icon);
    }
    //endregion

    /**
     * Adjust ad slot and immediately change ad if needed.
     *
     * @param slotId   ad slot id
     * @param layoutId layout id
     * @param needAd   forces a reset even if slot and layout are unchanged.
     */
    public void updateAdSlot(int slotId, int layoutId, boolean needAd) {
        // Example: the same slot and layout with needAd false return at once; with needAd true the
        // views are reset and the ad is requested again.
        if (adSlotId == slotId && layoutResId == layoutId && !needAd) return;
        adSlotId = slotId;
        layoutResId = layoutId;

        // Old children came from the previous layout; dropping them and the cached references lets
        // inflateAdViews use layoutId next time.
        removeAllViews();
        adImageView = null;
        adIconView = null;

        // Called directly rather than posted so the new slot is requested at once; if that slot is
        // already marked shown, no request is made.
        if (shownToUser && attachedToWindow && windowVisible) {
            onUserCanSeeMe(true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        // updateShownState then refreshes shownToUser, since isShown() depends on attachment.
        if (windowVisible && shownToUser) {
            postUserVisible(true);
        }
        updateShownState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
        if (windowVisible && shownToUser) {
            postUserVisible(false);
        }
        updateShownState();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Also fires when an ancestor's visibility changes; updateShownState recomputes from
        // isShown(), which checks the whole ancestor chain.
        if (shownToUser != (visibility == View.VISIBLE)) {
            updateShownState();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        boolean isWindowVisible = (visibility == VISIBLE);
        // Only real changes post; repeated reports of the same value are ignored.
        if (windowVisible != isWindowVisible) {
            windowVisible = isWindowVisible;
            if (shownToUser && attachedToWindow) {
                postUserVisible(isWindowVisible);
            }
        }
    }


    private void updateShownState() {
        boolean wasShown = shownToUser;
        shownToUser = isShown();
        // Example: attached and window visible, view goes from GONE to VISIBLE, wasShown false and
        // isShown() true, so true is posted.
        if (wasShown != isShown() && windowVisible && attachedToWindow) {
            postUserVisible(shownToUser);
        }
    }

    private Handler mainHandler;

    private Handler getMainHandler() {
        if (mainHandler == null) {
            // Created on first use and bound to the main looper, so onUserCanSeeMe runs on the
            // main thread whichever thread posts.
            mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // obj is the boxed Boolean from postUserVisible; any other value counts as
                    // false.
                    boolean canSeeMe = Boolean.TRUE.equals(msg.obj);
                    onUserCanSeeMe(canSeeMe);
                    return true;
                }
            });
        }
        return mainHandler;
    }

    private void postUserVisible(boolean visible) {
        // Posting defers the ad work out of the attach and visibility callbacks; messages are
        // handled in order, so the last transition posted is applied last.
        getMainHandler().obtainMessage(0, visible).sendToTarget();
    }

    /**
     * 可见性变化：用户可见时加载广告并显示
     */
    public void onUserCanSeeMe(boolean isUserVisible) {
        if (isUserVisible) {
            // Once the slot is marked, no request is made and the current views are left as they
            // are.
            if (isAdShown(adSlotId)) return;

            // Stored before the request so a callback invoked during requestAd still matches
            // pendingCallback.
            AdCallback callback = pendingCallback = new AdCallback(this);
            WidgetAd widgetAd = requestAd(adSlotId, callback);
            // Non-null means an ad was ready at once; null means none yet, and the callback may
            // still deliver one through handleAdLoaded.
            if (widgetAd != null) {
                TVCommonLog.i(logTag, "onUserCanSeeMe: got ad");
                markAdShown(adSlotId);
                showAd(widgetAd);
            } else {
                TVCommonLog.i(logTag, "onUserCanSeeMe: no ad");
                hideAdViews();
            }
        } else {
            // Clearing the token makes any later completion of this request count as outdated.
            pendingCallback = null;
            if (shouldClearAd(adSlotId)) {
                if (isAdShown(adSlotId)) {
                    TVCommonLog.i(logTag, "onUserCanSeeMe: cleared ad");
                }
                clearAdShown(adSlotId);
                hideAdViews();
            }
        }
    }

    /**
     * 广告加载完毕，显示广告
     */
    public void handleAdLoaded(AdCallback adCallback) {
        // Clearing the token on a match means each request leads to at most one display.
        if (adCallback != pendingCallback) {
            TVCommonLog.w(logTag, "handleAdLoaded: outdated callback!");
            return;
        } else {
            pendingCallback = null;
        }
        // The completion callback carries no ad, so it is fetched again here.
        WidgetAd widgetAd = fetchAd(adSlotId);
        if (widgetAd == null) {
            TVCommonLog.w(logTag, "handleAdLoaded: outdated callback!");
            return;
        }
        TVCommonLog.i(logTag, "handleAdLoaded: got ad");
        markAdShown(adSlotId);
        showAd(widgetAd);
    }

    //region 构造方法
    public TVAdView(Context context) {
        super(context);
        // Built in code, the view keeps slot 0 and no layout until setAdSlot is called.
        readAttributes(context, null);
    }

    public TVAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public void setAdSlot(int slotId, int layoutId) {
        // With needAd false this does nothing when slot and layout are unchanged.
        updateAdSlot(slotId, layoutId, false);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds3.TVAdView);
        if (ta == null) return;
        // The finally block recycles the TypedArray even if a lookup throws.
        try {
            layoutResId = ta.getResourceId(ResourceIds3.TVAdView_layoutId, View.NO_ID);
            adSlotId = ta.getInt(ResourceIds3.TVAdView_adSlot, 0);
        } finally {
            ta.recycle();
        }
    }

    //endregion
}
