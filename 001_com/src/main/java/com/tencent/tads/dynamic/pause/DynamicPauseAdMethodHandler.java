/*
 * Answers calls from the dynamic rendering engine for the module id PauseAd, turning each known
 * method id into an action on the native pause ad view or a value sent back through the callback.
 * Each handled id answers through the callback once and returns true. Unknown ids, and
 * getPauseAdUiSpec when no spec is available, return false without answering. Most branches skip
 * their action when the view or params are null but still answer. An optional reporter is told
 * when rendering finishes.
 */
package com.tencent.tads.dynamic.pause;

import android.graphics.Rect;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.service.AdConfigManager;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.v2.normalad.pause.PauseAdView;
import com.tencent.ads.v2.utils.FrequencyManager;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.tads.dynamic.DynamicViewReporter;
import com.tencent.tads.main.AppAdConfig;

import org.json.JSONObject;

public class DynamicPauseAdMethodHandler implements DKMethodHandler {

    private static final String MODULE_ID = "PauseAd";

    // methodId
    private static final String SHOW_DEFAULT = "showDefault";
    private static final String GET_PAUSE_AD_UI_SPEC = "getPauseAdUiSpec";
    private static final String IS_SMALL_PAUSE = "isSmallPause";
    private static final String ON_RENDER_FINISH = "onRenderFinish";
    private static final String NEED_SHOW_PAUSE_TIP = "needShowPauseTip";
    private static final String ON_RETURN_CLICKED = "onReturnClicked";
    private static final String SET_NO_NEED_DISPATCH_EVENT = "setNoNeedDisPatchEvent";
    private static final String SET_VIDEO_LOCATION_WHEN_FULL_SCREEN_AD = "setVideoLocationWhenFullScreenAd";
    private static final String SET_RESUME_APP_VIDEO = "setResumeAppVideo";
    private static final String SET_PAUSE_AD_TYPE = "setPauseAdType";
    private static final String IS_AD_CLICKED = "isAdClicked";
    private static final String CLICK_AD = "clickAd";
    private static final String UPDATE_FREQUENCY = "updateFrequency";

    // params
    private static final String KEY_SHOW_DEFAULT_PAUSE_AD = "showDefaultPauseAd";
    private static final String KEY_COST = "coast";
    private static final String KEY_LEFT = "left";
    private static final String KEY_RIGHT = "right";
    private static final String KEY_TOP = "top";
    private static final String KEY_BOTTOM = "bottom";
    private static final String KEY_RESUME_APP_VIDEO = "resumeAppVideo";
    private static final String KEY_PAUSE_AD_TYPE = "pauseAdType";
    private static final String KEY_FREQUENCY_ENUM = "frequencyEnum";

    /**
     * May be null; every branch that touches the view checks it first.
     */
    private final

    PauseAdView mAdView;

    private final AdItem mAdItem;

    /**
     * Null until setReporter is called, in which case onRenderFinish skips the render-finish
     * report.
     */
    private DynamicViewReporter mReporter;

    public DynamicPauseAdMethodHandler(PauseAdView adView, AdItem adItem) {
        mAdView = adView;
        mAdItem = adItem;
    }

    /**
     * Matches methodId by exact string; callback is used without a null check, so callers must
     * pass one.
     */
    @Override
    public boolean invoke(DKEngine dkEngine, String methodId, JSONObject params, Callback callback) {
        if (SHOW_DEFAULT.equals(methodId)) {
            if (mAdView != null) {
                mAdView.notifyEvent(10005, mAdItem);
            }
            callback.onResult(null);
            return true;
        } else if (GET_PAUSE_AD_UI_SPEC.equals(methodId)) {
            // The ad config's spec wins and the app config is read only when it returns null; an
            // empty array from either source is not replaced and ends in false.
            int[] spec = AdConfigManager.getInstance().getPauseAdUiSpec();
            if (spec == null) {
                spec = AppAdConfig.getInstance().getPauseAdUiSpec();
            }
            if (spec != null && spec.length > 0) {
                int length = spec.length - 1;
                StringBuilder specStr = new StringBuilder();
                // Joins the values with commas and no trailing one: for {1, 2, 3}, length is 2,
                // the loop appends 1, ",", 2, ",", 3 and stops at i == 2, giving "1,2,3".
                for (int i = 0; ; i++) {
                    specStr.append(spec[i]);
                    if (i == length) {
                        break;
                    }
                    specStr.append(",");
                }
                callback.onResult(specStr.toString());
                return true;
            }
        } else if (IS_SMALL_PAUSE.equals(methodId)) {
            callback.onResult(mAdView != null && mAdView.isSmallPause());
            return true;
        } else if (ON_RENDER_FINISH.equals(methodId)) {
            // Without params the render counts as the real ad with no cost; cost is only logged.
            boolean showDefaultPauseAd = false;
            String cost = null;
            if (params != null) {
                showDefaultPauseAd = params.optBoolean(KEY_SHOW_DEFAULT_PAUSE_AD, false);
                cost = params.optString(KEY_COST);
            }
            // The ping and the preload frequency update run only when the engine rendered the real
            // ad, not the default one. With preload enabled the update runs here on a
            // high-priority worker executor with value "2", and the updateFrequency method id then
            // does nothing, so only one of the two paths counts.
            if (mAdView != null && !showDefaultPauseAd) {
                mAdView.pingAd(mAdItem);
                if (AdServiceConfig.getInstance().isPreloadEnabled()) {
                    WorkThreadManager.getInstance().getHighPriorityExecutor()
                            .execute(() -> FrequencyManager.updateFrequency(mAdItem, "2"));
                }
            }
            if (mReporter != null) {
                mReporter.reportViewRenderFinish();
            }
            AdLogger.info("onRenderFinish coast:" + cost);
            callback.onResult(null);
            return true;
        } else if (NEED_SHOW_PAUSE_TIP.equals(methodId)) {
            callback.onResult(mAdView != null && mAdView.shouldShowTip());
            return true;
        } else if (ON_RETURN_CLICKED.equals(methodId)) {
            if (mAdView != null) {
                mAdView.onReturnClicked();
            }
            callback.onResult(null);
            return true;
        } else if (SET_NO_NEED_DISPATCH_EVENT.equals(methodId)) {
            if (mAdView != null) {
                mAdView.clearKeyEvent();
            }
            callback.onResult(null);
            return true;
        } else if (SET_VIDEO_LOCATION_WHEN_FULL_SCREEN_AD.equals(methodId)) {
            if (params != null) {
                // -1 marks a missing edge, so the rectangle is applied only when all four are
                // present; a real coordinate of -1 is treated as missing too.
                final int left = params.optInt(KEY_LEFT, -1);
                final int right = params.optInt(KEY_RIGHT, -1);
                final int top = params.optInt(KEY_TOP, -1);
                final int bottom = params.optInt(KEY_BOTTOM, -1);
                if (right != -1 && left != -1 && top != -1 && bottom != -1 && mAdView != null) {
                    mAdView.setVideoLocation(new Rect(left, top, right, bottom));
                }
            }
            callback.onResult(null);
            return true;
        } else if (SET_RESUME_APP_VIDEO.equals(methodId)) {
            if (params != null) {
                if (mAdView != null) {
                    // A missing key reads as false here, and a missing pauseAdType below reads as
                    // 0.
                    mAdView.setResumePlay(params.optBoolean(KEY_RESUME_APP_VIDEO));
                }
            }
            callback.onResult(null);
            return true;
        } else if (SET_PAUSE_AD_TYPE.equals(methodId)) {
            if (params != null) {
                if (mAdView != null) {
                    mAdView.setPauseAdType(params.optInt(KEY_PAUSE_AD_TYPE));
                }
            }
            callback.onResult(null);
            return true;
        } else if (IS_AD_CLICKED.equals(methodId)) {
            callback.onResult(mAdView != null && mAdView.isAdClicked());
            return true;
        } else if (CLICK_AD.equals(methodId)) {
            if (mAdView != null) {
                mAdView.clickAd();
            }
            callback.onResult(null);
            return true;
        } else if (UPDATE_FREQUENCY.equals(methodId)) {
            // Counterpart of the onRenderFinish update: it applies only with preload disabled,
            // skips an absent or empty frequencyEnum (optString gives ""), and takes the item from
            // the view rather than mAdItem.
            if (!AdServiceConfig.getInstance().isPreloadEnabled()) {
                if (mAdView != null && params != null) {
                    String frequencyEnum = params.optString(KEY_FREQUENCY_ENUM);
                    if (!TextUtils.isEmpty(frequencyEnum)) {
                        FrequencyManager.updateFrequency(mAdView.getAdItem(), frequencyEnum);
                    }
                }
            }
            callback.onResult(null);
            return true;
        }
        return false;
    }

    @Override
    public String getModuleId() {
        return MODULE_ID;
    }

    public void setReporter(DynamicViewReporter reporter) {
        mReporter = reporter;
    }

}
