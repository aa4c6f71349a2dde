package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.smartplot;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.mmkv.MMKV;

/**
 * Stores smart-plot guide state in MMKV; lastPosition and endPosition start at -1.
 */
public class SmartPlotModel {
    private final MMKV store;

    private long lastPosition = -1;

    private long endPosition = -1;

    public SmartPlotModel(MMKV store) {
        this.store = store;
    }

    public void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }

    /**
     * Where the video's ending starts (SmartPlotUtils.getEndPositionMillis), set before a key is
     * handed to the smart plot.
     */
    public void setEndPosition(long endPosition) {
        this.endPosition = endPosition;
    }

    public void saveGuideTime() {
        // Stores the time from the aligned clock, not the device clock, under this key.
        store.encode("last_guide_time_millis", getCurrentTimeMillis());
    }

    public long getCurrentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public boolean isAvailable() {
        return false;
    }
}
