/*
 * Keeps a per-action usage record (action name, count and first time) in the key-value store
 * behind MmkvUtils. There is one entry per action, under the key freq_prefix_ plus the action
 * name. A record is stored as one string joined by #S#: saveRecord writes it through encodeRecord,
 * and getRecord reads it back through decodeRecord. The class never changes counts or times
 * itself; a record is changed on the object and then saved again.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.frequency;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MmkvUtils;

public class FrequencyControl {

    /**
     * 数据记录类
     */
    public static class Record {

        public String action = "";
        public int actionCount = 0;
        /**
         * -1 means no first action time is recorded; OperationBubbleUtil treats any negative value
         * as no limit.
         */
        public long firstActionTime = -1;

        public Record() {
        }

        public int getActionCount() {
            return this.actionCount;
        }

        public long getFirstActionTime() {
            return this.firstActionTime;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setActionCount(int actionCount) {
            this.actionCount = actionCount;
        }

        public void setFirstActionTime(long firstActionTime) {
            this.firstActionTime = firstActionTime;
        }


        @Override
        public String toString() {
            return "Record{" +
                    "action='" + action + '\'' +
                    ", actionCount=" + actionCount +
                    ", firstActionTime=" + firstActionTime +
                    '}';
        }
    }

    public static String encodeRecord(Record record) {
        // Example: action "play", count 3 and time 1000 encode to play#S#3#S#1000. An action name
        // containing #S# would later split into more than three parts and fail to decode.
        return record.action + "#S#" + record.actionCount + "#S#" + record.firstActionTime;
    }

    public static String keyOf(String action) {
        return "freq_prefix_" + action;
    }


    /**
     * 根据行为动作，在本地快速提取它的次数、首次行为等信息
     */
    public static Record getRecord(String action) {
        // The empty default makes a missing key return null rather than a fresh Record.
        String storeString = MmkvUtils.getString(keyOf(action), "");
        if (!TextUtils.isEmpty(storeString)) {
            return decodeRecord(storeString);
        }
        return null;
    }

    static Record decodeRecord(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // String.split drops trailing empty parts, so a value like a#S#1#S# yields only two parts
        // and is rejected by the length check.
        String[] values = value.split("#S#");
        if (values.length != 3) {
            TVCommonLog.e("FrequencyControl", "makeRecord error invalid length!");
            return null;
        }
        Record record = new Record();
        record.action = values[0];
        int actioncount = 0;
        // A bad count is logged and falls back to 0 rather than rejecting the whole record; a bad
        // time likewise falls back to -1 below.
        try {
            actioncount = Integer.parseInt(values[1]);
        } catch (NumberFormatException formatException) {
            TVCommonLog.e("FrequencyControl", "makeRecord exception: " + formatException);
        }
        record.actionCount = actioncount;

        long firstActionTime = -1;
        try {
            firstActionTime = Long.parseLong(values[2]);
        } catch (NumberFormatException formatException) {
            TVCommonLog.e("FrequencyControl", "makeRecord exception: " + formatException);
        }
        record.firstActionTime = firstActionTime;

        return record;
    }


    public static void saveRecord(Record record) {
        if (record != null) {
            MmkvUtils.setString(keyOf(record.action), encodeRecord(record));
        }
    }
}
