/*
 * Downloads the next pre-roll ad video in the background so it is ready before playback.
 * preLoadNextPreRollAd gives a callback to AdPreLoadManager, which supplies the ad items and a
 * listener. The callback takes the first usable item and reports success at once when that item is
 * already cached; otherwise it builds a media asset and passes it to startPreload. Each preload
 * gets its own ITPPreloader, whose MediaAssetPreloadListener relays the outcome and then stops
 * that preload. The static sPreloadId links the two ends, so only the id stored by the latest
 * start may report back.
 */
package com.tencent.ads.tvkbridge.videoad;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.tvkbridge.data.QAdCommonInfo;
import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import com.tencent.ads.tvkbridge.data.TVKAdVideoInfo;
import com.tencent.ads.tvkbridge.player.TPUrlMediaAssetUtil;
import com.tencent.tads.main.AdPreLoadManager;
import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.common.TPDownloadProgressInfo;
import com.tencent.thumbplayer.api.common.TPError;
import com.tencent.thumbplayer.api.preload.ITPPreloader;
import com.tencent.thumbplayer.api.preload.TPPreloaderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.LogUtil;

public class QAdPreVideoDataPreloader {

    private static final String TAG = "QAdPreVideoDataPreloader";

    /**
     * Holds the id from the most recent startPreload call, which is -1 when that call had no asset
     * or no preloader. Listeners compare incoming ids against it, so a newer preload silences the
     * callbacks of any older one still running.
     */
    public static int sPreloadId;


    public static void preLoadNextPreRollAd(QAdVideoInfo videoInfo, QAdCommonInfo commonInfo, QAdUserInfo userInfo, Context context) {

        // The lambda runs when AdPreLoadManager calls back with the next ad's items and the
        // listener to notify. Each early return below leaves that listener uncalled, except the
        // cached case.
        AdPreLoadManager.getInstance().preLoadNextPreRollAd(videoInfo, commonInfo, userInfo, context, (AdVideoItem[] adItems, AdPreLoadManager.AdAssetPreloadListener preloadListener) -> {

            AdLogger.i(TAG, "preLoadNextPreRollAd, adVideoItems: " + Arrays.toString(adItems));

            ArrayList<QAdVideoItem> qAdVideoItems = QAdUtils.convertQAdVideoList(adItems, "", 1);

            // HEVC is decided by the first converted item only, and is false when the list is null
            // or empty. The result is passed on to getUrlMediaAsset.
            boolean isHevc = qAdVideoItems != null && !qAdVideoItems.isEmpty() && qAdVideoItems.get(0).isHevc();

            List<TVKAdVideoInfo.TVKAdVideoInfoItem> adVideoInfoItems = new TVKAdVideoInfo(qAdVideoItems).adItems();
            if (adVideoInfoItems == null || adVideoInfoItems.isEmpty()) {
                AdLogger.i(TAG, "preLoadNextPreRollAd, tvkAdVideoInfoItems is empty");
                return;
            }

            //获取下一个广告视频info
            TVKAdVideoInfo.TVKAdVideoInfoItem tvkAdVideoInfoItem = adVideoInfoItems.get(0);
            if(tvkAdVideoInfoItem == null) {
                AdLogger.i(TAG, "preLoadNextPreRollAd, tvkAdVideoInfoItem is null");
                return;
            }

            AdLogger.i(TAG, "preLoadNextPreRollAd, tvkAdVideoInfoItem: " + tvkAdVideoInfoItem.getVid());

            if(TextUtils.isEmpty(tvkAdVideoInfoItem.getPlayUrl())) {
                AdLogger.i(TAG, "preLoadNextPreRollAd, tvkAdVideoInfoItem playUrl is empty");
                return;
            }

            // An already cached video needs no download, so success is signalled straight away and
            // no preloader is created. sPreloadId is left unchanged.
            if (tvkAdVideoInfoItem.isCached()) {
                AdLogger.i(TAG, "preLoadNextPreRollAd, tvkAdVideoInfoItem is cached");
                if (preloadListener != null) {
                    preloadListener.onPreloadSuccess();
                }
                return;
            }

            ITPMediaAsset urlMediaAsset = TPUrlMediaAssetUtil.getUrlMediaAsset(tvkAdVideoInfoItem, isHevc);
            if(urlMediaAsset != null) {
                // Only streaming items receive the preload duration parameter; other assets are
                // started without it.
                if(tvkAdVideoInfoItem.isStreaming()) {
                    urlMediaAsset.setParam("dl_param_preload_duration", "10000");
                }
                // If urlMediaAsset is null, nothing is started, no listener is called and
                // sPreloadId keeps its old value.
                sPreloadId = startPreload(urlMediaAsset, preloadListener);
                AdLogger.i(TAG, "start preload next preroll ad, vid: " + tvkAdVideoInfoItem.getVid() + ", preloadId: " + sPreloadId);
            }
        });
    }


    /**
     * Creates a fresh preloader for one asset and returns the id from its start call, or -1 when
     * the asset is null or the factory returns null. The listener is attached before start so that
     * the callbacks for this start reach it.
     */
    private static int startPreload(ITPMediaAsset mediaAsset, AdPreLoadManager.AdAssetPreloadListener preloadListener) {

        if (mediaAsset == null) {
            LogUtil.log(TAG, "startPreload but mediaAsset == null");
            return -1;
        }

        int preloadId = -1;
        ITPPreloader mediaAssetPreloader = TPPreloaderFactory.createPreloader();

        if (mediaAssetPreloader != null) {
            mediaAssetPreloader.setPreloadListener(new MediaAssetPreloadListener(mediaAssetPreloader, preloadListener));
            preloadId = mediaAssetPreloader.start(mediaAsset);
        }

        return preloadId;
    }


    /**
     * Bridges one preloader's callbacks to the ad listener. It keeps the preloader so that each
     * success or error can stop the preload under the id it reports, whether or not that id is the
     * current one.
     */
    private static class MediaAssetPreloadListener implements ITPPreloader.ITPPreloadListener {

        private final ITPPreloader mediaAssetPreloader;
        private final AdPreLoadManager.AdAssetPreloadListener adAssetPreloadListener;

        public MediaAssetPreloadListener(ITPPreloader mediaAssetPreloader, AdPreLoadManager.AdAssetPreloadListener adAssetPreloadListener) {

            this.mediaAssetPreloader = mediaAssetPreloader;
            this.adAssetPreloadListener = adAssetPreloadListener;
        }

        @Override
        public void onPreloadError(int i, TPError tpError) {

            AdLogger.i(TAG, "[onPreloadError] preloadId = " + i + ", error=" + tpError);

            // Only the latest preload reports errors. For example, if id 5 is started and then id
            // 6, an error for 5 is logged and stopped, but the listener hears nothing because
            // sPreloadId is 6.
            if(adAssetPreloadListener != null && sPreloadId == i) {
                // When tpError is null, both values passed on are -1; otherwise both come from the
                // same error code.
                int tvkErrorType = tpError == null ? -1 : tpError.getErrorCode();
                int errorCode = tpError == null ? -1 : tpError.getErrorCode();
                adAssetPreloadListener.onPreloadError(tvkErrorType, errorCode);
            }

            if (mediaAssetPreloader != null) {
                // The preload is stopped even when its result was not forwarded.
                mediaAssetPreloader.stop(i);
            }
        }

        @Override
        public void onPreloadProgressUpdate(int i, TPDownloadProgressInfo tpDownloadProgressInfo) {

            // Progress is only logged; nothing is forwarded to the ad listener.
            if (tpDownloadProgressInfo != null) {
                AdLogger.d(TAG, "[onPreloadProgressUpdate] preloadId = " + i + " download bytes = " + tpDownloadProgressInfo.getDownloadBytes() +
                        "; download speed bps = " + tpDownloadProgressInfo.getDownloadSpeedbps());
            } else {
                AdLogger.d(TAG, "[onPreloadProgressUpdate] preloadId = " + i);
            }

        }

        @Override
        public void onPreloadSuccess(int i) {

            AdLogger.i(TAG, "[onPreloadSuccess] preloadId = " + i);

            // Uses the same id check as onPreloadError, so a finished older preload does not
            // signal success for the newer ad.
            if(adAssetPreloadListener != null && sPreloadId == i) {
                adAssetPreloadListener.onPreloadSuccess();
            }

            if (mediaAssetPreloader != null) {
                mediaAssetPreloader.stop(i);
            }
        }
    }
}
