/*
 * Shows a tip toast after a delay on the main thread and records in default preferences the toast
 * time and which cids have been shown. handlePrepared either schedules or cancels the tip
 * depending on whether the video changed. scheduleToast goes on only when shouldShowTips agrees;
 * it replaces any pending task and remembers the cid. When the task runs, showToast displays the
 * text, stores the time and appends the cid to a "|"-joined list in preferences.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.utils.DefaultPreferenceUtils2;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import app.player2.MediaPlayerManager;

/**
 * 顶配强制播放分辨率时的提示
 */
public class MaxPlusModeTipsControl {

    private boolean toastShowing = false;

    private boolean tipsEnabled = false;
    /**
     * 提示延迟，单位是秒
     */
    private long delaySeconds = 10L;
    /**
     * 提示内容
     */
    private String toastText;

    /**
     * 当前的CID
     */
    private String currentCid;

    /**
     * Stays null until the first save, which then loads the stored entries into it.
     */
    private LinkedList<String> shownCidList;

    /**
     * A single Runnable instance is kept so that the remove and post calls refer to the same
     * object. A fresh method reference would not match the queued one and could not be removed.
     */
    private final Runnable showToastTask = this::showToast;

    /**
     * Appends stored cids to the list, reading at most the last 50 entries; the in-memory list
     * itself is not capped.
     */
    private void loadShownCids() {
        if (shownCidList == null) {
            shownCidList = new LinkedList<>();
        }
        String cids = DefaultPreferenceUtils2.getDefaultString(ApplicationConfig.getAppContext(),
                "max_plus_mode_toast_cid_list", "");
        if (!TextUtils.isEmpty(cids)) {
            // The bar is escaped because split takes a regex and a bare | would mean alternation.
            // For example, "a|b|c" gives three entries.
            String[] array = cids.split("\\|");
            // With 60 stored entries, length is 50 and the sublist keeps indices 10 to 59, the
            // most recent ones.
            int length = array.length > 50 ? 50 : array.length;
            shownCidList.addAll(Arrays.asList(array).subList(array.length - length, array.length));
        }
    }

    private boolean isPlayerDataMissing(MediaPlayerManager player) {
        if (player == null) {
            return true;
        }
        return player.getPlayerData() == null;
    }

    /**
     * 显示toast
     */
    private void showToast() {
        // With no text, the method returns before the time and cid are recorded, so nothing counts
        // as shown.
        if (TextUtils.isEmpty(toastText)) {
            return;
        }
        TipsToastManager.getInstance().showText(toastText);
        DefaultPreferenceUtils2.commitDefaultLong(ApplicationConfig.getAppContext(),
                "max_plus_mode_toast_time", getCurrentTime());
        saveShownCid(currentCid);
    }

    private void saveShownCid(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        // Loading on first use keeps entries saved earlier from being overwritten by a list
        // holding only this cid.
        if (shownCidList == null) {
            loadShownCids();
        }
        // Duplicates are not checked. The whole list is rewritten each time, so [a, b] plus c is
        // stored as "a|b|c", and the stored string keeps growing until a later load trims it to
        // 50.
        shownCidList.add(cid);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < shownCidList.size(); i++) {
            if (i == shownCidList.size() - 1) {
                sb.append(shownCidList.get(i));
            } else {
                sb.append(shownCidList.get(i));
                sb.append("|");
            }
        }
        DefaultPreferenceUtils2.setDefaultString(ApplicationConfig.getAppContext(),
                "max_plus_mode_toast_cid_list", sb.toString());
    }

    public static long getCurrentTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    void scheduleToast(MediaPlayerManager player, String cid, String sid, boolean videoChanged) {
        if (isPlayerDataMissing(player)) {
            return;
        }
        if (shouldShowTips(cid, sid, videoChanged)) {
            TVCommonLog.i("MaxPlusModeTipsControl", "processOnPreparedForMaxPlus cid: " + cid);
            // 移除之前的消息
            ThreadPoolUtils.removeRunnableOnMainThread(showToastTask);
            // The cid is stored before posting so the delayed showToast saves the cid of the
            // latest schedule, not an earlier one.
            this.currentCid = cid;
            // With the default of 10 seconds, the task runs after 10000 ms.
            ThreadPoolUtils.postDelayRunnableOnMainThread(showToastTask, TimeUnit.SECONDS.toMillis(delaySeconds));
        }
    }

    void cancelToast() {
        ThreadPoolUtils.removeRunnableOnMainThread(showToastTask);
    }

    void handlePrepared(MediaPlayerManager player, String cid, String sid, boolean videoChanged) {
        if (isPlayerDataMissing(player)) {
            return;
        }
        // A prepare without a video change cancels any pending tip instead of scheduling a new
        // one.
        if (videoChanged) {
            scheduleToast(player, cid, sid, true);
        } else {
            cancelToast();
        }
    }

    private boolean shouldShowTips(String cid, String sid, boolean videoChanged) {
        return false;
    }
}
