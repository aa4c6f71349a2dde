/*
 * Decides when to show a toast suggesting variable-speed playback. onStart and onProgress count
 * plays that actually progressed; at the start following the fourth such play, an IO-thread check
 * reads persisted MMKV values and, if allowed, records the show and posts the toast to the main
 * thread, after which the listener is called. The persisted limits are a permanent hide flag, one
 * show per calendar day and three shows in total, while tipShown allows one show until reset().
 */
package com.tencent.qqlivetv.windowplayer.module.business.speed;

import android.text.Html;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import app.util.DateUtils2;

public class PlaySpeedTipTrigger {
    private static final String KEY_HIDE_SPEED_TIPS = "PLAY_SPEED_TIPS_HIDE";
    private static final String KEY_SPEED_TIP_LAST_TIME = "PLAY_SPEED_TIPS_LAST_TIME";
    private static final String KEY_SPEED_TIP_IN_VER = "PLAY_SPEED_TIPS_IN_VER";

    public interface OnTriggerListener {
        //提示展示后回调
        void onTrigger();
    }

    private final OnTriggerListener listener;
    private long startTime;
    /**
     * Counts starts that were followed by a later progress time.
     */
    private long playCount;
    private boolean tipShown;

    public PlaySpeedTipTrigger(OnTriggerListener listener) {
        this.listener = listener;
    }

    private void showTipIfNeeded() {
        if (tipShown) { //避免一次生命周期内多次展示，一次生命周期内只显示一次
            return;
        }
        if (MmkvUtils.getBool(KEY_HIDE_SPEED_TIPS, false)) {   //已取消不展示
            return;
        }
        //根据上一次显示的时间判断
        long lastShowTime = MmkvUtils.getLong(KEY_SPEED_TIP_LAST_TIME, 0);
        long now = RenbeLixManager.getInstance().getCurrentTimeSync();
        if (lastShowTime != 0 && DateUtils2.isSameDay(lastShowTime, now)) {  //同一天不再展示
            return;
        }
        int show_count = MmkvUtils.getInt(KEY_SPEED_TIP_IN_VER, 0);
        if (show_count >= 3) {   //最多提示3次
            return;
        }
        // The day stamp and the incremented count are saved before the toast actually appears on
        // the main thread.
        tipShown = true;
        MmkvUtils.setLong(KEY_SPEED_TIP_LAST_TIME, now);
        MmkvUtils.setInt(KEY_SPEED_TIP_IN_VER, ++show_count);
        ThreadPoolUtils.postRunnableOnMainThread(() -> {
            showTip();
        });
    }

    private void showTip() {
        String text = Html.fromHtml(ApplicationConfig.getAppContext().getString(R.string.play_speed_tips)).toString();
        TipsToastManager.getInstance().showTextWithWidthCompat(text, AutoDesignUtils.designpx2px(380f), 1);
        //结束回调
        if (listener != null) {
            listener.onTrigger();
        }
    }

    public void hideTipForever() {
        MmkvUtils.setBoolean(KEY_HIDE_SPEED_TIPS, true);
    }

    public void onProgress(long time) {
        // The first progress time after onStart counts the play once; clearing startTime stops
        // later progress calls from counting it again.
        if (startTime > 0 && time > startTime) {
            startTime = 0;
            playCount++;
        }
    }

    public void onStart(long time) {
        // The count is checked before startTime is updated and must equal exactly 4, so once
        // further plays push it past 4 no more checks happen until reset().
        if (playCount == 4) {  //计数达到4次时检查是否展示提示
            checkTipAsync();
        }
        startTime = time;
    }

    private void checkTipAsync() {
        ThreadPoolUtils.execIo(() -> showTipIfNeeded());
    }

    public void reset() {
        startTime = 0;
        playCount = 0;
        tipShown = false;   //重置后可恢复显示
    }

    /**
     * 查询是否可展示提示
     * @return boolean
     */
    public boolean shouldShowTip() {
        if (!PlaySpeedConfig.isEnabled()) { //倍速功能开启，才允许提示
            return false;
        }
        if (MmkvUtils.getBool(KEY_HIDE_SPEED_TIPS, false)) {   //已取消不展示
            return false;
        }
        int show_count = MmkvUtils.getInt(KEY_SPEED_TIP_IN_VER, 0);
        return show_count < 3;
    }
}
