/*
 * Holds an ordered list of playback speeds and the position of 1x within it; the constructor
 * rejects null, empty lists and lists without 1x, so originIndex is never -1.
 */
package com.tencent.qqlivetv.windowplayer.module.business.speed;

import com.tencent.qqlivetv.media.model.PlaySpeed;

import java.util.List;

public class PlaySpeedList {
    public final List<PlaySpeed> speeds;
    public final int originIndex;


    public PlaySpeedList(List<PlaySpeed> speeds) {
        if (speeds == null || speeds.isEmpty() || !speeds.contains(PlaySpeed.SPEED__ORIGIN)) {   //一定要包含1x倍速
            throw new IllegalArgumentException("speed list is not valid");
        }
        this.speeds = speeds;
        originIndex = speeds.indexOf(PlaySpeed.SPEED__ORIGIN);
    }

    /**
     * Out-of-range indexes yield null instead of throwing.
     */
    public PlaySpeed getSpeed(int index) {
        if (index >= 0 && index < speeds.size()) {
            return speeds.get(index);
        }
        return null;
    }

    public int indexOfSpeed(PlaySpeed speed) {
        return speeds.indexOf(speed);
    }

    public int size() {
        return speeds.size();
    }
}
