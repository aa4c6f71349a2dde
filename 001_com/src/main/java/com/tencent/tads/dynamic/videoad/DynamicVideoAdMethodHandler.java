/*
 * Answers named method calls from the dynamic engine for the "VideoAd" module, mostly by reading
 * or driving the VideoAdView given at construction and, for a few calls, the app's ad service
 * handler. invoke matches methodId against fixed names and passes a result to the callback. It
 * returns true when it handled the call, and false for an unknown name, a null callback, or a
 * missing view or param that the branch needs. requestBindPhone's result comes through the service
 * handler's callback, so true there means only that the request was passed on.
 */
package com.tencent.tads.dynamic.videoad;

import android.view.View;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.videoad.VideoAdView;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.tads.dynamic.utils.DynamicViewImageLoader;
import com.tencent.tads.dynamic.utils.DynamicViewReporter;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.report.vr.VrReportHelper;
import com.tencent.tads.view.CommonAdServiceHandler;
import com.tencent.tads.view.interfaces.javabean.PhoneUserInfo;

import org.json.JSONObject;

public class DynamicVideoAdMethodHandler implements DKMethodHandler {
    private final VideoAdView mAdView;

    private DynamicViewReporter mReporter;

    public DynamicVideoAdMethodHandler(VideoAdView videoAdView) {
        mAdView = videoAdView;
    }

    @Override
    public String getModuleId() {
        return "VideoAd";
    }

    @Override
    public boolean invoke(DKEngine dkEngine, String methodId, JSONObject param, Callback callback) {
        if (callback == null) {
            return false;
        }

        if ("isVipMidRoll".equals(methodId)) {
            if (mAdView != null) {
                callback.onResult(mAdView.isSuperMidrollAd());
                return true;
            }
        } else if ("isCurAdTrueView".equals(methodId)) {
            if (mAdView != null) {
                callback.onResult(mAdView.isXFlagSet());
                return true;
            }
        } else if ("getAdType".equals(methodId)) {
            if (mAdView != null) {
                callback.onResult(mAdView.adType);
                return true;
            }
        } else if ("getCTrueViewSkipPos".equals(methodId)) {
            if (mAdView != null) {
                callback.onResult(mAdView.getSkipSecond());
                return true;
            }
        } else if ("isVip".equals(methodId)) {
            if (mAdView != null) {
                callback.onResult(mAdView.isVipUser());
                return true;
            }
        } else if ("isEnableVipCountdown".equals(methodId)) {
            if (mAdView != null) {
                callback.onResult(mAdView.isVipCountdownEnabled());
                return true;
            }
        } else if ("isLogin".equals(methodId)) {
            if (mAdView != null) {
                callback.onResult(mAdView.isSpecialVideo());
                return true;
            }
        } else if ("getWindowMode".equals(methodId)) {
            if (mAdView == null || param == null) {
                return false;
            }

            // Width and height arrive in dp and are converted to px before the window mode is
            // worked out; a missing key becomes 0 through optInt.
            int windowWidth = Utils.dip2px(param.optInt("width"));
            int windowHeight = Utils.dip2px(param.optInt("height"));
            callback.onResult(AdCoreUtils.getWindowMode(windowWidth, windowHeight));
            return true;
        } else if ("getParentWidth".equals(methodId)) {
            if (mAdView == null) {
                return false;
            }

            // When the parent is not a View, including when the view has no parent, the branch
            // falls through and the call returns false.
            if (mAdView.getParent() instanceof View) {
                callback.onResult(((View) mAdView.getParent()).getWidth());
                return true;
            }
        } else if ("setUpDynamicViewWhenInformAd".equals(methodId)) {
            if (mAdView == null || param == null) {
                return false;
            }

            // Missing keys default to index 0 and visible false.
            int index = param.optInt("index");
            boolean visible = param.optBoolean("visible");

            mAdView.setDynamicViewVisibleAsync(index, visible);
            callback.onResult(true);
            return true;
        } else if ("pauseAd".equals(methodId)) {
            if (mAdView != null) {
                mAdView.pause();
                callback.onResult(true);
                return true;
            }
        } else if ("resumeAd".equals(methodId)) {
            if (mAdView != null) {
                mAdView.resume();
                callback.onResult(true);
                return true;
            }
        } else if ("getVideoAdCountDownConfigText".equals(methodId)) {
            // With no service handler the callback gets null, and the call still counts as
            // handled.
            CommonAdServiceHandler adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
            callback.onResult(adServiceHandler == null ? null : adServiceHandler.getVideoAdCountDownConfigText());
            return true;
        } else if ("requestBindPhone".equals(methodId)) {
            CommonAdServiceHandler adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
            if (adServiceHandler != null) {
                // The JSON always holds the code, and holds phoneUserInfo only when the info is
                // non-null. The logo is cached in the image loader under a fresh UUID and only
                // that key is sent, so the engine must read the logo back through the loader. If
                // building the JSON throws, the error is logged and the callback gets nothing.
                adServiceHandler.requestBindPhone((int code, PhoneUserInfo phoneUserInfo) -> {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("code", code);
                        if (phoneUserInfo != null) {
                            JSONObject info = new JSONObject();
                            json.put("phoneUserInfo", info);
                            info.put("nick", phoneUserInfo.nick);
                            info.put("avatar", phoneUserInfo.avatar);
                            String key = AdCoreUtils.getUUID();
                            DynamicViewImageLoader.getInstance().putCache(key, phoneUserInfo.loginTypeLogo);
                            info.put("loginTypeLogo", key);
                        }
                        callback.onResult(json);
                    } catch (Exception e) {
                        AdLogger.e("DynamicVideoAdMethodHandler", "requestBindPhone", e);
                    }
                });
                // This returns true as soon as the request is handed to the service handler,
                // before any result exists; a missing handler falls through to false.
                return true;
            }
        } else if ("getVrCurPgParams".equals(methodId)) {
            try {
                // Page params from VrReportHelper are wrapped in a JSONObject. If that fails, the
                // error is logged and the call still returns true without giving the callback a
                // result.
                callback.onResult(new JSONObject(VrReportHelper.getPageParams(mAdView)));
            } catch (Throwable e) {
                AdLogger.e("DynamicVideoAdMethodHandler", "getVrCurPgParams", e);
            }
            return true;
        } else if ("isPreloadAd".equals(methodId)) {
            // The result is false when the view or its request is absent, so the engine always
            // gets a boolean.
            callback.onResult(mAdView != null && mAdView.getAdRequest() != null && mAdView.getAdRequest().isPreload());
            return true;
        }

        return false;
    }

    public void setReporter(DynamicViewReporter reporter) {
        this.mReporter = reporter;
    }
}
