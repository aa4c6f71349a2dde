/*
 * Answers calls from the pause-ad script (module id "PauseAd") by acting on the PauseAdView and
 * AdItem given at construction. invoke compares the method name with each known name in turn and
 * does the matching work. It then passes a result or null to the callback and returns true. Most
 * branches skip their action when the view is null but still answer. The reporter is set by
 * DynamicPauseAd.showDynamicView and is used only when rendering finishes.
 */
package com.tencent.tads.dynamic;

import android.graphics.Rect;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.service.AdConfigManager;
import com.tencent.ads.v2.normalad.pause.PauseAdView;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.tads.main.AppAdConfig;

import org.json.JSONObject;

public class DynamicPauseAdMethodHandler implements DKMethodHandler {

    private final AdItem mAdItem;

    private final PauseAdView mAdView;

    /**
     * Null until setReporter is called; until then onRenderFinish skips the report.
     */
    private DynamicViewReporter mReporter;

    public DynamicPauseAdMethodHandler(PauseAdView pauseAdView, AdItem adItem) {
        mAdView = pauseAdView;
        mAdItem = adItem;
    }

    @Override
    public String getModuleId() {
        return "PauseAd";
    }

    @Override
    public boolean invoke(DKEngine dkEngine, String methodName, JSONObject jsonObject,
            Callback callback) {
        if ("showDefault".equals(methodName)) {
            if (mAdView != null) {
                mAdView.notifyEvent(10005, mAdItem);
            }
            callback.onResult(null);
            return true;
        } else if ("getPauseAdUiSpec".equals(methodName)) {
            // The AdConfigManager value wins; the AppAdConfig value is used only when the first
            // one is null.
            int[] uiSpec = AdConfigManager.getInstance().getPauseAdUiSpec();
            if (uiSpec == null) {
                uiSpec = AppAdConfig.getInstance().getPauseAdUiSpec();
            }
            if (uiSpec != null && uiSpec.length > 0) {
                final int last = uiSpec.length - 1;
                final StringBuilder sb = new StringBuilder();
                // The loop has no exit condition of its own and stops at the last index, which
                // exists because length is above zero. For {10, 20, 30} the result is "10,20,30",
                // with no trailing comma.
                for (int i = 0; ; i++) {
                    sb.append(uiSpec[i]);
                    if (i == last) {
                        break;
                    }
                    sb.append(",");
                }
                callback.onResult(sb.toString());
                return true;
            }
        } else if ("isSmallPause".equals(methodName)) {
            callback.onResult(mAdView != null && mAdView.isSmallPause());
            return true;
        } else if ("onRenderFinish".equals(methodName)) {
            if (mAdView != null) {
                mAdView.pingAd(mAdItem);
            }
            if (mReporter != null) {
                mReporter.reportViewRenderFinish();
            }
            // When no argument object is passed, an empty value is logged instead of failing.
            AdCoreLog.i("DynamicPauseAdMethodHandler", "onRenderFinish coast:" + (jsonObject != null ? jsonObject.optString("coast") : ""));
            callback.onResult(null);
            return true;
        } else if ("needShowPauseTip".equals(methodName)) {
            callback.onResult(mAdView != null && mAdView.shouldShowTip());
            return true;
        } else if ("onReturnClicked".equals(methodName)) {
            if (mAdView != null) {
                mAdView.onReturnClicked();
            }
            callback.onResult(null);
            return true;
        } else if ("setNoNeedDisPatchEvent".equals(methodName)) {
            if (mAdView != null) {
                mAdView.clearKeyEvent();
            }
            callback.onResult(null);
            return true;
        } else if ("setVideoLocationWhenFullScreenAd".equals(methodName)) {
            if (jsonObject != null) {
                final int left = jsonObject.optInt("left", -1);
                final int right = jsonObject.optInt("right", -1);
                final int top = jsonObject.optInt("top", -1);
                final int bottom = jsonObject.optInt("bottom", -1);
                // -1 marks a missing key, so all four edges must be present, and none may equal
                // -1, before the view location changes.
                if (right != -1 && left != -1 && top != -1 && bottom != -1) {
                    if (mAdView != null) {
                        // Rect takes left, top, right, bottom, which is not the order in which the
                        // keys are read.
                        mAdView.setVideoLocation(new Rect(left, top, right, bottom));
                    }
                }
            }
            callback.onResult(null);
            return true;
        } else if ("setResumeAppVideo".equals(methodName)) {
            if (jsonObject != null && mAdView != null) {
                // optBoolean yields false when the key is missing or is not a boolean, so a
                // missing value turns resume off.
                final boolean resumeAppVideo = jsonObject.optBoolean("resumeAppVideo");
                mAdView.setResumePlay(resumeAppVideo);
            }
            callback.onResult(null);
            return true;
        } else if ("setPauseAdType".equals(methodName)) {
            if (jsonObject != null && mAdView != null) {
                // A missing key gives 0, which is still passed to the view as the type.
                final int type = jsonObject.optInt("pauseAdType");
                mAdView.setPauseAdType(type);
            }
            callback.onResult(null);
            return true;
        } else if ("isAdClicked".equals(methodName)) {
            callback.onResult(mAdView !=null && mAdView.isAdClicked());
            return true;
        } else if ("clickAd".equals(methodName)) {
            if (mAdView != null) {
                mAdView.clickAd();
            }
            callback.onResult(null);
            return true;
        }
        // Reached by unknown method names and by getPauseAdUiSpec when neither source has a
        // non-empty array; no callback is made on this path.
        return false;
    }

    /**
     * Called from DynamicPauseAd.showDynamicView with that instance's view reporter, before the
     * view is created.
     */
    public void setReporter(DynamicViewReporter mReporter) {
        this.mReporter = mReporter;
    }

}
