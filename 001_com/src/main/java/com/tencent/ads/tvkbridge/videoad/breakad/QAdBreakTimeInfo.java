/*
 * Holds one ad break point: its position, the ad type to request there, its key, a mid-ad type and
 * whether it has been played. A map of string extras is attached to it. The map is created only
 * when the first extra is added. Until then, reads return null for a value and 0 for the trigger
 * ad type.
 */
package com.tencent.ads.tvkbridge.videoad.breakad;

import com.tencent.tads.utility.TadUtil;

import java.util.HashMap;
import java.util.Map;

public class QAdBreakTimeInfo {
    public int index;
    public int mPlayMode;
    /**
     * 广告打点对应的adType
     */
    public int requestAdType;
    /**
     * 广告打点的位置
     */
    public int adBreakTime;
    /**
     * 广告打点的key
     */
    public Object adBreakKey;
    /**
     * 中插广告类型
     */
    public int midAdType = 0;
    /**
     * 该adBreak是否已经播放过
     */
    public boolean isPlayed = false;
    public Map<String, String> extraInfo;

    /**
     * Lazily creates the map, so a break with no extras keeps extraInfo null; a repeated key
     * replaces the older value.
     */
    public void addExtraInfo(String key, String value) {
        if (this.extraInfo == null) {
            this.extraInfo = new HashMap<>();
        }
        this.extraInfo.put(key, value);
    }

    public String getExtraValue(String key) {
        if (this.extraInfo == null) {
            return null;
        }
        return this.extraInfo.get(key);
    }

    public int getTriggerAdType() {
        if (this.extraInfo == null) {
            return 0;
        }
        // Reads "trigger_ad_type" as an int, passing 0 as the fallback for a missing or unparsable
        // value.
        return TadUtil.parseInt(this.extraInfo.get("trigger_ad_type"), 0);
    }

    @Override
    public String toString() {
        return "QAdBreakTimeInfo{" +
                "index=" + index +
                ", mPlayMode=" + mPlayMode +
                ", requestAdType=" + requestAdType +
                ", adBreakTime=" + adBreakTime +
                ", adBreakKey=" + adBreakKey +
                ", midAdType=" + midAdType +
                ", isPlayed=" + isPlayed +
                ", extraInfo=" + extraInfo +
                '}';
    }
}
