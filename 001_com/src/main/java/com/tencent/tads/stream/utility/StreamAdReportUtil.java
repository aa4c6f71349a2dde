/*
 * Builds ad-monitoring URLs for stream ads by replacing placeholder tokens, then pings them for
 * clicks and exposures. doExposure reads an integer loid from the data map and routes on it. A
 * value of 37 goes to the head-banner path, 38 goes to the recommend-feeds path, and 40 to 42 go
 * to the reward path. Any other value reports nothing, including the Integer.MIN_VALUE that
 * parseInteger returns. The head-banner path either sends a pair of empty-order reports or hands
 * the work to a worker thread, which parses the order and pings its exposure URL through
 * reportAdExposure. Click, exposure and reward URLs get __NET_STATUS__ filled from SystemInfo's
 * mobile network type before AdReporter.pingUrl sends them.
 */
package com.tencent.tads.stream.utility;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.service.AdReporter;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.netmovie.NetMovieManager;
import com.tencent.tads.report.AdReportSender;
import com.tencent.tads.report.PingRequest;
import com.tencent.tads.stream.impl.StreamEmptyAdParser;
import com.tencent.tads.stream.interfaces.IStreamAd;
import com.tencent.tads.utility.SystemInfo;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频流广告上报工具
 */

public class StreamAdReportUtil {

    /**
     * 上报广告点击
     *
     * @param url            点击监测地址
     * @param width          控件宽度
     * @param height         控件高度
     * @param other
     */
    public static void doClickReport(String url, int width, int height, long videoPlayTime, Map<String, String> other) {
        // A null or empty url sends nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String seq = null;
        String absSeq = null;
        // String.replace substitutes tokens literally, so a token that is absent from url is
        // simply left alone. The down coordinates are filled with -999 because this method
        // receives no touch position.
        String clickUrl = url.replace("__ACT_TYPE__", "1014")
                .replace("__CHANNEL_ID__", "0")
                .replace("__RETURN_TYPE__", "1")
                .replace("__WIDTH__", String.valueOf(width))
                .replace("__HEIGHT__", String.valueOf(height))
                .replace("__DOWN_X__", "-999")
                .replace("__DOWN_Y__", "-999")
                .replace("", "-999")
                .replace("", "-999")
                .replace("__NET_STATUS__",
                        String.valueOf(SystemInfo.getMobileNetworkType(AdCoreUtils.CONTEXT)));
        // __VIDEO_PLAY_TIME__ is filled only for a positive play time; with 0 or a negative value
        // that token stays in the URL.
        if (videoPlayTime > 0) {
            clickUrl = clickUrl.replace("__VIDEO_PLAY_TIME__", String.valueOf(videoPlayTime));
        }
        // other may be null; seq and absSeq then stay null and their tokens are not replaced.
        if (other != null) {
            seq = other.get("seq");
            absSeq = other.get("absSeq");
        }
        if (!TextUtils.isEmpty(seq)) {
            clickUrl = clickUrl.replace("__SEQ__", seq);
        }

        if (!TextUtils.isEmpty(absSeq)) {
            clickUrl = clickUrl.replace("__ABS_SEQ__", absSeq);
        }
        AdReporter.pingUrl(clickUrl);
    }

    /**
     * Returns at once for a null map. exposureType is passed through unchanged, and the helpers
     * compare it with 1 and 2.
     */
    public static void doExposure(@IAdUtil.ExposureType int exposureType, Map<String, String> data) {
        if (null == data) {
            return;
        }
        // A missing or non-numeric loid becomes Integer.MIN_VALUE, which matches no branch below,
        // so nothing is reported.
        int loid = parseInteger(data.get("loid"));
        String adInfo = data.get("adInfo");
        boolean isEmpty = "1".equals(data.get("isEmpty"));
        AdLogger.info("StreamAdReportUtil", "doExposure, loid:" + loid + " ,isEmpty:" + isEmpty + " ,exposureType:" + exposureType);
        if (37 == loid) {
            reportHeadBanner(exposureType, data, loid, adInfo, isEmpty);
        } else if (38 == loid) {
            // For loid 38 an empty slot (isEmpty "1") sends no report at all.
            if (!isEmpty) {
                reportRecommendFeeds(exposureType, data);
            }
        } else if (40 == loid
                || 41 == loid
                || 42 == loid) {
            reportReward(exposureType, adInfo);
        }
    }

    /**
     * Parsing and pinging run on WorkThreadManager's immediate executor, so the caller returns
     * before any request is made. seq and absSeq are read from data inside the task, so changes to
     * the map before the task runs affect the report.
     */
    private static void doHeadBannerExposure(int exposureType, Map<String, String> data) {
        if (null == data) {
            return;
        }
        final String adInfo = data.get("adInfo");
        WorkThreadManager.getInstance().getImmediateExecutor().execute(() -> {
            IAdUtil adUtil = AdManager.getAdUtil();
            IStreamAd streamAd;
            // Nothing is reported if AdManager has no IAdUtil or if adInfo cannot be parsed into a
            // head-banner order.
            if (adUtil != null && (streamAd = adUtil.parseHeadBannerOrder(adInfo)) != null) {
                String url = streamAd.getExposureUrl();
                String exposureTypeStr = null;
                if (exposureType == 1) {
                    exposureTypeStr = "";
                } else if (exposureType == 2) {
                    exposureTypeStr = "";
                }
                String seq = data.get("seq");
                String absSeq = data.get("absSeq");
                reportAdExposure(url, exposureTypeStr, seq, absSeq);
                // 有效曝光情况下是否需要上报其他点位
                if (exposureType == 2) {
                    AdReportSender.reportOutPlayerItems(streamAd.getOtherExposureReportItems(), 1);
                }
            }
        });
    }

    /**
     * Walks response_pos_datas[0].response_ad_data[0].exposure_url. Any missing array, empty array
     * or non-object first element gives null. For example,
     * {"response_pos_datas":[{"response_ad_data":[{"exposure_url":"u"}]}]} gives "u".
     */
    private static String getRewardExposureUrl(JSONObject rewardAdInfo) {
        if (null == rewardAdInfo) {
            return null;
        }
        JSONArray posDatas = rewardAdInfo.optJSONArray("response_pos_datas");
        if (null == posDatas || posDatas.length() <= 0) {
            return null;
        }
        JSONObject item = posDatas.optJSONObject(0);
        if (null == item) {
            return null;
        }
        JSONArray adDatas = item.optJSONArray("response_ad_data");
        if (null == adDatas || adDatas.length() <= 0) {
            return null;
        }
        item = adDatas.optJSONObject(0);
        return item != null ? item.optString("exposure_url") : null;
    }

    /**
     * Returns Integer.MIN_VALUE for null, empty or unparsable text. For example, "12a" logs the
     * exception and yields MIN_VALUE, and "37" yields 37. reportHeadBanner tests for this sentinel
     * before using the value.
     */
    private static int parseInteger(String data) {
        if (TextUtils.isEmpty(data)) {
            return Integer.MIN_VALUE;
        }
        int res = Integer.MIN_VALUE;
        try {
            res = Integer.parseInt(data);
        } catch (Exception e) {
            AdLogger.error("StreamAdReportUtil", "parseInteger", e);
        }
        return res;
    }

    /**
     * Fills __EXPOSURE_TYPE__, a fixed channel id of 0 and the network status, then seq and absSeq
     * when they are non-empty, and pings the result.
     */
    public static void reportAdExposure(String url, String exposureType, String seq, String absSeq) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String exposureUrl = url.replace("__EXPOSURE_TYPE__", exposureType)
                .replace("__CHANNEL_ID__", "0")
                .replace("__NET_STATUS__",
                        String.valueOf(SystemInfo.getMobileNetworkType(AdCoreUtils.CONTEXT)));
        if (!TextUtils.isEmpty(seq)) {
            exposureUrl = exposureUrl.replace("__SEQ__", seq);
        }
        if (!TextUtils.isEmpty(absSeq)) {
            exposureUrl = exposureUrl.replace("__ABS_SEQ__", absSeq);
        }
        AdReporter.pingUrl(exposureUrl);
    }

    /**
     * Builds a PingRequest from the empty item with the isExp flag and hands it to AdReportSender.
     */
    public static void reportEmptyOrder(TadEmptyItem emptyAd, boolean isExp) {
        AdLogger.info("StreamAdReportUtil", "reportEmptyOrder, isExp:" + isExp);
        PingRequest request = PingRequest.fromEmptyItem(emptyAd, isExp);
        AdReportSender.sendReportMessage(request);
    }

    /**
     * An empty slot is reported only on exposure type 1, as two empty-order reports, the first
     * with isExp true and the second with false. A filled slot goes to doHeadBannerExposure for
     * any type.
     */
    private static void reportHeadBanner(int exposureType, Map<String, String> data, int loid, String adInfo, boolean isEmpty) {
        if (null == data) {
            return;
        }
        if (isEmpty) {
            if (exposureType == 1) {
                TadEmptyItem emptyAdItem = StreamEmptyAdParser.parse(adInfo, loid);
                int emptySeq = parseInteger(data.get("seq"));
                // The seq from data replaces the parsed item's seq only when both exist; if the
                // parser returns null, the seq is dropped.
                if (emptyAdItem != null && emptySeq != Integer.MIN_VALUE) {
                    emptyAdItem.seq = emptySeq;
                }
                reportEmptyOrder(emptyAdItem, true);
                reportEmptyOrder(emptyAdItem, false);
            }
        } else {
            doHeadBannerExposure(exposureType, data);
        }
    }

    private static void reportRecommendFeeds(int exposureType, Map<String, String> data) {
        if (null == data) {
            return;
        }
        try {
            // The whole string map becomes a JSONObject. Type 2 goes to effectExposureReport and
            // type 1 to originExposureReport; any other type sends nothing, and JSON or report
            // errors are logged.
            JSONObject extralData = new JSONObject(data);
            if (exposureType == 2) {
                NetMovieManager.effectExposureReport(extralData);
            } else if (exposureType == 1) {
                NetMovieManager.originExposureReport(extralData);
            }
        } catch (Exception e) {
            AdLogger.error("StreamAdReportUtil", "reportRecommendFeeds", e);
        }
    }

    /**
     * Parses adInfo as JSON and takes the first exposure URL. Type 2 maps __EXPOSURE_TYPE__ to
     * 1001 and any other type to 1000. Unlike reportAdExposure, no channel id or seq tokens are
     * replaced here.
     */
    public static void reportReward(@IAdUtil.ExposureType int exposureType, String adInfo) {
        if (TextUtils.isEmpty(adInfo)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(adInfo);
            String url = getRewardExposureUrl(jsonObject);
            if (TextUtils.isEmpty(url)) {
                AdLogger.warn("StreamAdReportUtil", "reportReward, exposureUrl is empty");
                return;
            }
            String exposureType1 = exposureType == 2 ? "1001" : "1000";
            url = url.replace("__EXPOSURE_TYPE__", exposureType1)
                    .replace("__NET_STATUS__",
                            String.valueOf(SystemInfo.getMobileNetworkType(AdCoreUtils.CONTEXT)));
            AdReporter.pingUrl(url);

        } catch (Exception e) {
            AdLogger.error("StreamAdReportUtil", "reportReward", e);
        }
    }
}
