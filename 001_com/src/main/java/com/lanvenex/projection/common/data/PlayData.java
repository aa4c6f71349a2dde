/*
 * Process-wide singleton, created lazily through a holder class, that caches the current volume
 * from VolumeUtil. getVolume refreshes it on every call, and setVolume rescales it from a
 * percentage.
 */
package com.lanvenex.projection.common.data;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.Volume;
import com.lanvenex.projection.common.util.VolumeUtil;

public class PlayData {
    private volatile Volume mVolume;

    private PlayData() {
        initValues();
    }

    private static class PlayDataHolder {
        protected static final PlayData INSTANCE = new PlayData();
    }

    public static PlayData getInstance() {
        return PlayDataHolder.INSTANCE;
    }

    private void initValues() {
        synchronized (this) {
            mVolume = VolumeUtil.getCurVolume();
        }
    }

    public Volume getVolume() {
        initValues();
        return mVolume;
    }

    /**
     * Updates only the cached Volume: value is percent/100 times max, truncated, so 50 with max 15
     * gives 7. A negative percent returns it unchanged, and a percent above 100 is not clamped.
     */
    public Volume setVolume(int percent) {
        if(mVolume == null || mVolume.max == 0) {
            initValues();
        }
        if(percent < 0) return mVolume;
        mVolume.value = (int) (percent / 100f * mVolume.max);
        mVolume.percent = percent;
        ICLog.i("PlayData", "volumeDown:" + mVolume.toString());
        return mVolume;
    }
}
