/*
 * Adapts the app's viewing history into the AppPlayRecord list that the IAppUtils interface asks
 * for. Each VideoInfo from HistoryManager becomes one record, with times parsed from strings and
 * the device's current definition setting applied to all of them.
 */
package com.tencent.qqlivetv.model.videoplayer;

import android.text.TextUtils;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.httpproxy.api.AppPlayRecord;
import com.tencent.httpproxy.api.IAppUtils;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;

import java.util.ArrayList;

public class P2pUtilsImpl implements IAppUtils {
    private static final String TAG = "P2pUtilsImpl";

    /**
     * Returns null when there is no history list and an empty list for an empty one. The
     * definition is read once and shared by every record.
     */
    @Override
    public ArrayList<AppPlayRecord> getAppPlayHistoryList() {

        ArrayList<VideoInfo> historyList = HistoryManager.getAllRecords();
        if (historyList != null) {

            TVCommonLog.i(TAG, "start get playrecord: playrecord size: " + historyList.size());

            ArrayList<AppPlayRecord> appPlayRecordList = new ArrayList<AppPlayRecord>();

            String definition = AppUtils.getSystemDefinitionSetting(QQLiveApplication.getAppContext());
            // A single try wraps the whole loop, so a non-numeric v_tl or v_time stops conversion
            // at that entry; records built before it are still returned and later ones are
            // dropped.
            try {

                for (VideoInfo historyItem : historyList) {

                    AppPlayRecord appPlayRecord = new AppPlayRecord();

                    appPlayRecord.ftime = historyItem.viewTime;

                    appPlayRecord.cid = historyItem.c_cover_id;

                    appPlayRecord.vid = historyItem.v_vid;

                    // 需要使用默认的清晰度
                    appPlayRecord.defn = definition;

                    appPlayRecord.duration = Integer.parseInt(historyItem.v_tl);

                    appPlayRecord.playPosition = Integer.parseInt(historyItem.v_time);

                    // playPosition was already parsed from the same string, so an entry whose
                    // v_time is -2 yields playPosition -2 and isEnd true.
                    appPlayRecord.isEnd = TextUtils.equals(historyItem.v_time, "-2");

                    appPlayRecordList.add(appPlayRecord);
                }
            } catch (NumberFormatException e) {
                TVCommonLog.i(TAG, "NumberFormatException!");
            }

            return appPlayRecordList;
        } else {
            TVCommonLog.i(TAG, "start get playrecord: no playrecord");
            return null;
        }

    }
}
