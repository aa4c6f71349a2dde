/*
 * Keeps a per-day record of exposed cids in MMKV storage and sends ad exposure and click reports.
 * The record holds the day of year under one key and that day's cid set under a key built from the
 * day. Rolling over to a new day therefore drops the old set. Exposure reports consult
 * AdViewReportRecorder first and mark the cid there only after the report has been sent.
 */
package app.ad;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.AdReportInfo;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.arch.viewmodels.AdViewReportRecorder;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.toast.Utils;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.netmovie.NetMovieManager;
import com.tencent.tads.stream.StreamAdManager;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class AdExposureUtils {
    /**
     * @param cid
     * @return true - cid 今日已经在本地被记录
     */
    public static boolean isExposedToday(String cid) {
        /*
         * 判断今日该cid是否已经被记录
         * 1. 读取记录的天数
         * 2. 与今天的天数不一致时，返回false表示未曝光
         * 3. 获取今天的cid集合，如果包含则返回true，否则false未曝光
         */
        int pullDayOfYear = Utils.getTodayOfYear();
        // The stored day defaults to 0 when absent, so no cid counts as exposed before the first
        // markExposedToday call.
        int dayRecordOfYear = MmkvUtils.getInt("cid_pull_day_key", 0);
        if (pullDayOfYear != dayRecordOfYear) {
            return false;
        }
        // The key is the prefix plus the day; for example, day 45 reads "cid_set_of_day_prefix45".
        String setDateKey = "cid_set_of_day_prefix" + pullDayOfYear;
        Set<String> cidSet = MmkvUtils.getSet(setDateKey, new HashSet<>());
        return cidSet.contains(cid);
    }

    public static void markExposedToday(String cid) {
        /*
         * 记录今天曝光的 cid
         * 1. 获取今天的天数和之前记录的天数
         * 2. 如果两个天数不一致，删除之前那天的cid集合，同时记录今天的天数
         * 3. 把cid加入今天的cid集合
         */
        int pullDayOfYear = Utils.getTodayOfYear();
        int dayRecordOfYear = MmkvUtils.getInt("cid_pull_day_key", 0);
        // On a new day the previous day's set is deleted and today is stored; on the very first
        // call the stored day is 0, so the prefix-0 key is removed.
        if (pullDayOfYear != dayRecordOfYear) {
            String keySet = "cid_set_of_day_prefix" + dayRecordOfYear;
            MmkvUtils.remove(keySet);
            MmkvUtils.setInt("cid_pull_day_key", pullDayOfYear);
        }
        String keySet = "cid_set_of_day_prefix" + pullDayOfYear;
        // Read, add, write back: the whole set is saved again, and adding a cid that is already
        // present leaves it unchanged.
        Set<String> cidSet = MmkvUtils.getSet(keySet, new HashSet<>());
        cidSet.add(cid);
        MmkvUtils.setSet(keySet, cidSet);
    }


    /**
     * 上报二次广告曝光数据给广告服务端
     *
     * @param adReportInfo 广告的上报数据
     */
    public static void reportSecondExposure(String cid, AdReportInfo adReportInfo) {
        // 已经记录过，就不再上报
        if (AdViewReportRecorder.getInstance().hasEffectExposure(cid)) {
            return;
        }
        IAdUtil adUtils = AdManager.getAdUtil();
        // When the ad SDK is not ready, nothing is reported or recorded, so a later call can still
        // report.
        if (adUtils == null) {
            TVCommonLog.w("TVMediaAdUtils", "reportAdExposure: adUtils not initialized yet");
            return;
        }
        adUtils.doExposure(2, adReportInfo.adReportData);
        AdViewReportRecorder.getInstance().recordExposure(cid);
    }

    /**
     * 上报一次广告曝光数据给广告服务端
     *
     * @param adReportInfo 广告的上报数据
     */
    public static void reportFirstExposure(String cid, AdReportInfo adReportInfo) {
        // 已经记录过，就不再上报
        if (AdViewReportRecorder.getInstance().hasExposure(cid)) {
            return;
        }
        IAdUtil adUtils = AdManager.getAdUtil();
        if (adUtils == null) {
            TVCommonLog.w("TVMediaAdUtils", "reportAdExposure: adUtils not initialized yet");
            return;
        }
        adUtils.doExposure(1, adReportInfo.adReportData);
        AdViewReportRecorder.getInstance().recordEffectExposure(cid);
    }

    /**
     * 实现广告点击上报
     */
    public static void reportAdClick(JSONObject clickReportUrl, int clickX, int clickY) {
        NetMovieManager.adClickedReport(clickReportUrl, clickX, clickY);
    }

    /**
     * 同步动图的开关设置
     */
    public static void syncDynamicAdPosterConfig() {
        // Enabled unless the config is exactly 0; a missing value reads as -1 and so counts as
        // enabled, as does 1.
        boolean enabled = ConfigManager.getInstance().getConfigIntValue("enable_dynamic_ad_poster", -1) != 0;
        StreamAdManager.getInstance().setEnableDynamicView(enabled);
    }

}
