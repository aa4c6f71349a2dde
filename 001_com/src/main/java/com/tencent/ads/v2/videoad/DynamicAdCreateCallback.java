/*
 * Reacts to the outcome of building a dynamic ad view. On success it stores the view on the ad
 * view, tags it with its ad index, schedules attachment on the UI thread and, if the video info
 * carries extra JSON, passes that JSON and the current index to the view's setAdItemArray script
 * function. On failure it reports the error type with the display id and falls back to the normal
 * ad layout on the UI thread.
 */
package com.tencent.ads.v2.videoad;

import android.view.View;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ams.mosaic.utils.MosaicUtils;
import com.tencent.tads.dynamic.common.DynamicAdCreateListener;
import com.tencent.tads.dynamic.utils.DynamicViewUtils;
import com.tencent.tads.dynamic.videoad.DynamicVideoAd;
import com.tencent.tads.report.ReporterFactory;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.utility.TadUtil;

import org.json.JSONObject;


class DynamicAdCreateCallback implements DynamicAdCreateListener {

    final AdParamsProvider paramsFetcher;

    DynamicAdCreateCallback(AdParamsProvider paramsFetcher) {
        this.paramsFetcher = paramsFetcher;
    }

    @Override
    public void onDynamicViewCreateSuccess(final int index, final View dynamicView) {
        if (null == dynamicView) {
            return;
        }
        // Stored before the UI hop, so the setAdItemArray call below and other users of
        // dynamicView see the new view at once, even before it is attached.
        paramsFetcher.adView.dynamicView = dynamicView;
        //设置view和index的关系
        dynamicView.setTag(VideoAdView.viewTagKey, index);
        MosaicUtils.runOnUiThread(() -> showDynamicView(index, dynamicView));
        VideoInfo videoInfo = paramsFetcher.adView.videoInfo;
        if (videoInfo != null && videoInfo.getExtraJson() != null) {
            ReporterFactory.scheduleCookieInit().fillDp3(22601,
                    TadUtil.stringArray("custom"),
                    TadUtil.stringArray("setAdItemArray"));
            JSONObject extraJson = videoInfo.getExtraJson();
            DynamicViewUtils.callJsFunction(paramsFetcher.adView.dynamicView,
                    "setAdItemArray",
                    new Object[] {extraJson.toString(), paramsFetcher.adView.currentAdIndex},
                    DynamicVideoAd.createFunctionSetAdItemArrayCallListener());
        }
    }

    private void showDynamicView(final int index, View dynamicView) {
        // The ad may have been closed while the view was being built; attaching then would show a
        // view for a stopped ad.
        if (paramsFetcher.adView.isStopped) {
            AdLogger.warn("VideoAdView", "showDynamic success, but video ad is closed");
            return;
        }
        // Only a view built for the ad now playing is attached here; a view for another index is
        // just logged and left unattached.
        if (index == paramsFetcher.adView.currentAdIndex) {
            AdLogger.info("VideoAdView", "onDynamicViewCreateSuccess:" + dynamicView);

            paramsFetcher.adView.attachViewOnUi(dynamicView);
            // 处理第一个广告
            if (index == 0) {
                paramsFetcher.adView.updateFirstAdItem();
            }
        } else {
            AdLogger.info("VideoAdView",
                    "onDynamicViewCreateSuccess:" + dynamicView + " index:" + index + " mCurrentAdItemIndex:"
                            + paramsFetcher.adView.currentAdIndex + ", wait for attach");
        }
    }

    @Override
    public void onDynamicViewCreateFailed(int errorType) {
        AdLogger.error("VideoAdView", "onDynamicViewCreateFailed:" + errorType);
        SplashReporter.getInstance2().fillDp3(22072,
                new String[] {"displayid", "errortype"},
                new String[] {paramsFetcher.adView.uuid, String.valueOf(errorType)});
        AdTaskMgr.runOnUIThread(() -> paramsFetcher.adView.addNormalAdOnce());
    }
}
