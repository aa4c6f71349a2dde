/*
 * Static entry points that read every record from HistoryManager, filter them by a history type,
 * optionally drop deleted records, and keep the newest count entries.
 */
package com.tencent.qqlivetv.model.record.utils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;

import java.util.ArrayList;

import app.config5.CommonCfgUtils;

/**
 * 供外部直接调用的历史api,方便获取观看记录
 */
public final class HistoryManagerHelper {

    /**
     * Keeps the default picture value and does not drop deleted records.
     */
    public static ArrayList<VideoInfo> getRecentRecords(int count, int historyType) {
        return getRecentRecords(count, historyType, true);
    }

    public static ArrayList<VideoInfo> getRecentRecords(int count, int historyType,
            boolean withDefalutPic) {
        return getFilteredRecords(count, historyType, withDefalutPic, false);
    }

    /**
     * historyType indexes HistoryFilterType.values(), so a value outside the enum's range throws
     * ArrayIndexOutOfBoundsException. The method returns null rather than an empty list when there
     * are no records or count is 0 or less. withDefalutPic selects CommonCfgUtils.getZeroValue()
     * or -1 for selectRecentRecords.
     */
    public static ArrayList<VideoInfo> getFilteredRecords(int count, int historyType,
            boolean withDefalutPic, boolean removeDeleted) {
        ArrayList<VideoInfo> videoList = HistoryManager.getAllRecords();
        if (!videoList.isEmpty() && count > 0) {
            HistoryManager.filterHistory(videoList,
                    HistoryManager.HistoryFilterType.values()[historyType]);
            if (removeDeleted) {
                HistoryManager.removeInvalidRecords(videoList);
            }
            return HistoryManager.selectRecentRecords(videoList,
                    withDefalutPic ? CommonCfgUtils.getZeroValue() : -1, count);
        }
        TVCommonLog.i("HistoryManagerHelper", "getRecentRecords videoList == null");
        return null;
    }
}
