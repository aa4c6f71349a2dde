/*
 * Reads and converts media volume. The current and maximum STREAM_MUSIC levels come from the
 * AudioManager of the main context, the percent helpers scale between raw steps and 0 to 100, and
 * the results are packed into Volume objects.
 */
package com.lanvenex.projection.common.util;

import android.content.Context;
import android.media.AudioManager;

import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.Volume;

public class VolumeUtil {

    private static final String TAG = "VolumeUtil";

    /**
     * The class has only static helpers; the private constructor blocks instantiation.
     */
    private VolumeUtil() {
    }

    /**
     * Returns 0 when no AudioManager is available, which makes the percent helpers below return 0
     * as well.
     */
    public static int getMaxValue() {
        AudioManager audioManager = (AudioManager) ICAppContext.getMainContext()
                .getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } else {
            ICLog.e(TAG, "get AudioManager is null");
        }
        return 0;
    }

    public static int getCurValue() {
        AudioManager audioManager = (AudioManager) ICAppContext.getMainContext()
                .getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } else {
            ICLog.e(TAG, "get AudioManager is null");
        }
        return 0;
    }

    /**
     * Looks up the AudioManager twice, once for each read, then fills percent, value and max.
     */
    public static Volume getCurVolume() {
        int curValue = getCurValue();
        int maxValue = getMaxValue();
        int percent = valueToPercent(curValue, maxValue);
        Volume volume = new Volume();
        volume.percent = percent;
        volume.value = curValue;
        volume.max = maxValue;
        return volume;
    }

    public static int percentToValue(int percent) {
        return percentToValue(percent, getMaxValue());
    }

    /**
     * A negative percent or a max of 0 or less gives 0, and values above 100 are not clamped.
     * Example: 50 with max 15 gives 7.5, which rounds to 8, while 200 gives 30.
     */
    public static int percentToValue(int percent, int max) {
        if (percent < 0 || max <= 0) {
            return 0;
        }
        return Math.round(max * percent / 100.0f);
    }

    public static int valueToPercent(int value) {
        return valueToPercent(value, getMaxValue());
    }

    /**
     * Uses the same guards as percentToValue. Example: value 7 with max 15 gives 46.67, which
     * rounds to 47.
     */
    public static int valueToPercent(int value, int max) {
        int percent = 0;
        if (value >= 0 && max > 0) {
            percent = Math.round(value * 1.0f / max * 100.0f);
            ICLog.i(TAG, "percent:" + percent);
        }
        return percent;
    }

    /**
     * Clamps only negative input to 0 and fills value and percent; unlike getCurVolume, it leaves
     * max unset.
     */
    public static Volume getVolByPercent(int percent) {
        ICLog.i(TAG, "getVolByPercent percent:" + percent);
        if (percent <= 0) {
            percent = 0;
        }

        Volume volume = new Volume();
        ICLog.i(TAG, "getVolByPercent before:" + volume.toString());
        volume.value = percentToValue(percent);
        volume.percent = percent;
        ICLog.i(TAG, "getVolByPercent after:" + volume.toString());

        return volume;
    }
}
