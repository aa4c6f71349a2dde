/*
 * Holds the voice tip dialog config that Gson reads through ConfigLoader. It has three dialogs: an
 * operations dialog limited by a validity date and a show count, a non-operations dialog with
 * per-page tips, a show count and a one-minute gap, and a short-press dialog. Show counts are kept
 * in PrefsStore under a prefix plus the dialog id, so they survive restarts and start again from
 * zero when the id changes. isInTimesLimit reads the stored count and addShowTimes raises it,
 * while getDebugInfo labels the upcoming show from whichever value was cached last.
 */
package com.lanvenex.tvagent.voice.view.model;

import android.os.SystemClock;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.tvagent.config.ConfigLoader;
import com.lanvenex.tvagent.prefs.PrefsStore;
import com.lanvenex.aiagent.base.utils.AppContext;
import com.lanvenex.tvagent.util.DateUtil;
import com.lanvenex.tvagent.util.DebugFlags;
import util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 浮层提示弹框
 */
public class VoiceTipDialogModel {
    private static final String TAG = "VoiceTipDialogModel";
    /**
     * When false, every getDebugInfo returns null.
     */
    private static final boolean DEBUG_INFO = DebugFlags.DEBUG;
    /**
     * OpDialog passes this pattern, together with validity, to DateUtil.isValidDate.
     */
    public static final String DATE_FORMAT = "yyyyMMdd-hhmmss";

    // 运营弹框
    @SerializedName("opDialog")
    public OpDialog opDialog;
    // 非运营弹框
    @SerializedName("noOpDialog")
    public NoOpDialog noOpDialog;
    // 短按弹框
    @SerializedName("shortPressDialog")
    public Dialog shortPressDialog;

    /**
     * Every call goes through ConfigLoader with the config id and the bundled json file name.
     */
    public static VoiceTipDialogModel getData() {
        return ConfigLoader.load(
                "voice_tip_dialog_data", // id
                "voice_tip_dialog_data.json",
                VoiceTipDialogModel.class);
    }

    public static class Dialog {
        @SerializedName("title")
        public String title;
        @SerializedName("tips")
        public List<Tip> tips = new ArrayList<>();

        public String getDebugInfo() {
            return DEBUG_INFO ? "短按" : null;
        }
    }

    public static class OpDialog {
        private static final String PREFS_KEY_PREFIX = "opdialog_times_";
        @SerializedName("id")
        public String id;
        @SerializedName("title")
        public String title;
        @SerializedName("titleDialect")
        public String titleDialect;
        @SerializedName("validity")
        public String validity; // 格式参考 DATE_FORMAT
        @SerializedName("times")
        public int times; // 显示次数
        @SerializedName("tips")
        public List<Tip> tips = new ArrayList<>();

        /**
         * Transient, so Gson neither reads nor writes it; it only caches the last count read or
         * stored.
         */
        private transient int showTimes;

        public boolean isValidityDate() {
            boolean validityDate = DateUtil.isValidDate(validity, DATE_FORMAT);
            LogUtil.d(TAG, "OpDialog validity=" + validity + " isValidityDate=" + validityDate);
            return validityDate;
        }

        /**
         * Allows showing while the stored count is &lt; times, so times 3 allows counts 0 through 2,
         * which is three shows. The count is stored per id, so a new id starts at 0.
         */
        public boolean isInTimesLimit() {
            boolean result = false;
            showTimes = PrefsStore.getInstance(AppContext.getContext()).getInt(PREFS_KEY_PREFIX + id, 0);
            LogUtil.d(TAG, "OpDialog timesLimit=" + times + " showTimes=" + showTimes);
            // A times value missing from the JSON stays 0, so 0 >= 0 holds and the dialog is never
            // allowed.
            if (showTimes >= times) {
                LogUtil.d(TAG, "OpDialog exceed times limit");
            } else {
                result = true;
            }
            return result;
        }

        public void addShowTimes() {
            PrefsStore prefsStore = PrefsStore.getInstance(AppContext.getContext());
            showTimes = prefsStore.getInt(PREFS_KEY_PREFIX + id);
            // Pre-increment stores the new value, so a stored 2 becomes 3 and showTimes also holds
            // 3.
            prefsStore.putInt(PREFS_KEY_PREFIX + id, ++showTimes);
        }

        public void resetShowTimes() {
            PrefsStore prefsStore = PrefsStore.getInstance(AppContext.getContext());
            showTimes = 0;
            prefsStore.putInt(PREFS_KEY_PREFIX + id, showTimes);
        }

        public String getDebugInfo() {
            // Adds one to label the show about to happen: after isInTimesLimit reads 1, this
            // prints 2.
            return DEBUG_INFO ? "运营 有效期：" + validity + " 显示次数：" + (showTimes + 1) : null;
        }
    }

    public static class NoOpDialog {
        public static final String PAGE_DEFAULT = "HOMEPAGE";
        private static final String PREFS_KEY_PREFIX = "noopdialog_times_";
        // 显示间隔，单位：毫秒。
        private static final long INTERVAL = 60 * 1000;

        @SerializedName("id")
        public String id;
        @SerializedName("title")
        public String title;
        @SerializedName("titleDialect")
        public String titleDialect;
        /**
         * 页面内容
         * <p>
         * 键：业务方标记的页面类型；
         * 值：页面提示信息List&lt;Tip&gt;
         * </p>
         */
        @SerializedName("pageTips")
        public HashMap<String, List<Tip>> pageTips = new HashMap<>();
        @SerializedName("times")
        public int times; // 显示次数限制
        // 业务方标记页面类型 --> 页面标记
        @SerializedName("pageAliases")
        public HashMap<String, String> pageAliases = new HashMap<>();

        private transient int showTimes;
        /**
         * Kept only in memory and measured on elapsedRealtime, so a new instance or process starts
         * at 0 with no gap pending.
         */
        private transient long lastShowTime;

        public boolean isInTimesLimit() {
            boolean result = false;
            showTimes = PrefsStore.getInstance(AppContext.getContext()).getInt(PREFS_KEY_PREFIX + id, 0);
            LogUtil.d(TAG, "NoOpDialog timesLimit=" + times + " showTimes=" + showTimes);
            if (showTimes >= times) {
                LogUtil.d(TAG, "NoOpDialog exceed times limit");
            } else if (lastShowTime + INTERVAL > SystemClock.elapsedRealtime()) {
                LogUtil.d(TAG, "NoOpDialog last show time limit");
            } else {
                result = true;
            }
            return result;
        }

        public void addShowTimes() {
            PrefsStore prefsStore = PrefsStore.getInstance(AppContext.getContext());
            showTimes = prefsStore.getInt(PREFS_KEY_PREFIX + id);
            prefsStore.putInt(PREFS_KEY_PREFIX + id, ++showTimes);
            // The gap is measured from this call, not from when the dialog closes.
            lastShowTime = SystemClock.elapsedRealtime();
        }

        public void resetShowTimes() {
            PrefsStore prefsStore = PrefsStore.getInstance(AppContext.getContext());
            showTimes = 0;
            prefsStore.putInt(PREFS_KEY_PREFIX + id, showTimes);
            // Zeroing lastShowTime also clears the one-minute gap for the next check.
            lastShowTime = 0;
        }

        public String getDebugInfo() {
            return DEBUG_INFO ? "非运营 显示次数：" + (showTimes + 1) : null;
        }
    }

    public static class Tip {
        @SerializedName("icon")
        public String icon;
        @SerializedName("text")
        public String text;
    }
}
