/*
 * Decides whether variable-speed playback is available and which speeds are offered, reading the
 * device capability flag from DeviceFunctions and string keys from ConfigManager. The on/off
 * decision and the parsed speed list are cached in static fields on first use, so later config
 * changes have no effect until reset() clears both. The speed list comes from the comma-separated
 * "play_speed_list" entry and falls back to every PlaySpeed value when that entry is missing,
 * unparsable or lacks 1x.
 */
package com.tencent.qqlivetv.windowplayer.module.business.speed;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.model.devicefunction.DeviceFunctions;

import java.util.ArrayList;
import java.util.List;

import app.player2.MediaPlayerManager;

public class PlaySpeedConfig {
    private static final String TAG = "[PlaySpeed-Core]PlaySpeedConfig";

    /**
     * 开关状态
     * -1: 未初始化
     * 0:  关
     * 1:  开
     */
    private static int openState = -1;
    /**
     * Built lazily by loadSpeedList(); null means it has not been built yet or reset() cleared it.
     */
    private static PlaySpeedList speedList;

    public static boolean isSupported() {
        return isDeviceSupported();
    }

    private static PlaySpeedList loadSpeedList() {
        if (speedList == null) {
            List<PlaySpeed> speeds = resolveSpeedConfig(ConfigManager.getInstance().getConfig("play_speed_list"));
            if (speeds == null) {
                speeds = new ArrayList<>();
            }
            //配置非法时使用默认值
            if (speeds.isEmpty() || !speeds.contains(PlaySpeed.SPEED__ORIGIN)) {
                speeds.clear();
                for (PlaySpeed speed : PlaySpeed.values()) {
                    speeds.add(speed);
                }
            }
            speedList = new PlaySpeedList(speeds);
        }
        return speedList;
    }

    public static PlaySpeedList getSpeedList(MediaPlayerManager mediaPlayer) {
        return loadSpeedList();
    }

    private static int getDeviceSupportFlag() {
        return DeviceFunctions.IS_SUPPORT_PLAY_SPEED;
    }

    public static boolean isDeviceSupported() {
        return getDeviceSupportFlag() == 1;
    }

    /**
     * Whether the device's speed support is not known (its flag is -1).
     */
    public static boolean isSupportUncertain() {
        return getDeviceSupportFlag() == -1;
    }

    /**
     * Whether speed play is offered only from the lab settings: the config's "playspeed_lab_only"
     * is "1".
     */
    public static boolean isLabOnly() {
        return TextUtils.equals("1", ConfigManager.getInstance().getConfig("playspeed_lab_only"));
    }

    public static boolean isEnabled() {
        // Once decided, the cached state is returned without reading config again; an uncertain
        // device flag (-1) falls through to the enabled branch, so only an explicit 0 from either
        // source disables it.
        if (openState != -1) return (openState > 0);
        if (TextUtils.equals("0", ConfigManager.getInstance().getConfig("is_open_playspeed"))) {
            TVCommonLog.e(TAG, "global config force close");
            openState = 0;
        } else if (getDeviceSupportFlag() == 0) {
            TVCommonLog.w(TAG, "device not support");
            openState = 0;
        } else {
            openState = 1;
        }
        return openState > 0;
    }

    public static void reset() {
        openState = -1;
        speedList = null;
    }

    private static List<PlaySpeed> resolveSpeedConfig(String speedStr) {
        // Returning null for empty input or for a single unknown item lets loadSpeedList
        // substitute the defaults, so one bad entry discards the whole configured list rather than
        // just that entry.
        if (TextUtils.isEmpty(speedStr)) return null;
        String[] arr = speedStr.split(",");
        List<PlaySpeed> out = new ArrayList<>();
        for (String item : arr) {
            PlaySpeed speed = PlaySpeed.fromDisplayName(item.trim());
            if (speed == null) {
                TVCommonLog.e(TAG, "resolveSpeedConfig failed, invalid speed:" + item);
                return null;
            }
            out.add(speed);
        }
        return out;
    }

}
