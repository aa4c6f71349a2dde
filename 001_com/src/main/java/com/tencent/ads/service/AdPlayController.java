package com.tencent.ads.service;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers when each video last played its preroll, so a request for the same video soon after
 * counts as continued play and gets no ad.
 */
public class AdPlayController {

    private static final AdPlayController INSTANCE = new AdPlayController();

    private final Map<String, AdPlayInfo> playInfos = new ConcurrentHashMap<>();

    private volatile boolean forceContinuePlay;

    public static AdPlayController getInstance() {
        return INSTANCE;
    }

    public boolean isForceContinuePlay() {
        return forceContinuePlay;
    }

    public AdPlayInfo getPlayInfo(String vid) {
        return vid == null ? null : playInfos.get(vid);
    }

    /**
     * Records a play of the video at the aligned time, with the ticker times of its ads.
     */
    public void savePlayInfo(String vid, int[] tickerItems) {
        if (vid == null) {
            return;
        }
        Date playTime = new Date(RenbeLixManager.getInstance().getCurrentTimeSync());
        playInfos.put(vid, new AdPlayInfo(playTime, tickerItems));
    }

    /**
     * A normal open of the player starts a new play, so no earlier play is continued by force.
     */
    public void onPlayerOpenNormal() {
        AdLogger.d("AdPlayController", "onPlayerOpenNormal");
        forceContinuePlay = false;
    }

    public void onPlayerStop() {
        AdLogger.d("AdPlayController", "onPlayerStop");
    }

    public void onPlayerComplete() {
        AdLogger.d("AdPlayController", "onPlayerComplete");
    }

    public void recordPlayStep(int step, int reportId) {
        AdLogger.d("AdPlayController", "recordPlayStep, step: " + step + ", reportId: " + reportId);
    }

    public static class AdPlayInfo {

        private final Date playTime;

        private final int[] tickerItems;

        AdPlayInfo(Date playTime, int[] tickerItems) {
            this.playTime = playTime;
            this.tickerItems = tickerItems;
        }

        public Date getPlayTime() {
            return playTime;
        }

        public int[] getTickerItems() {
            return tickerItems;
        }
    }
}
