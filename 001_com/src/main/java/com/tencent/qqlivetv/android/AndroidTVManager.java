package com.tencent.qqlivetv.android;

import android.content.Context;
import android.content.Intent;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.android.recommendation.UpdateRecommendService;
import com.tencent.qqlivetv.model.devicefunction.DeviceFunctionItem;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;

import java.util.Properties;

/**
 * Android TV 桌面的推荐与搜索：启动推荐服务，上报从推荐位、搜索结果进入的点击
 */
public class AndroidTVManager {

    private static final String TAG = "AndroidTVManager";

    private static final String PREF_NAME = "androidtv_pref";

    /**
     * 设备能力下发的 Android TV 开关等，存在单独的 SP 里
     */
    public static void writeToPref(String key, String value) {
        TvBaseHelper.setStringForKeyToCustomSP(PREF_NAME, key, value);
    }

    /**
     * Reads back what writeToPref stored; null when nothing is stored under the key. The
     * preferences are the app's own, so the context is not needed to reach them.
     */
    public static String readFromPref(Context context, String key) {
        return TvBaseHelper.getStringForKeyFromCustomSP(PREF_NAME, key, null);
    }

    /**
     * 设备支持 Android TV 推荐时，启动推荐服务刷新推荐数据
     */
    public static void startRecommendService(Context context) {
        String support = TvBaseHelper.getStringForKeyFromCustomSP(PREF_NAME, DeviceFunctionItem.IS_SUPPORT_ANDROIDTV, "0");
        TVCommonLog.i(TAG, "startRecommendService support=" + support);
        if (!"1".equals(support)) {
            return;
        }
        Intent intent = new Intent(context, UpdateRecommendService.class);
        intent.setAction("action_refresh_recommend");
        ContextOptimizer.startService(context, intent);
    }

    public static void reportSearchClick() {
        reportClick(UniformStatConstants.Module.MODULE_ANDROIDTV_SEARCH.name);
    }

    public static void reportRecommendClick() {
        reportClick(UniformStatConstants.Module.MODULE_ANDROIDTV_RECOMMEND.name);
    }

    private static void reportClick(String module) {
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(UniformStatConstants.Page.PAGE_ANDROIDTV.pageName, module, null, null, null, null);
        StatUtil.setUniformStatData(statData, new Properties(), null, "click", null);
        StatUtil.reportUAStream(statData);
    }
}
