/*
 * Parses a JSON string into the player type to use for on-demand, live and loop playback, and
 * stores the result in one static config. init reads the player_config object. The on-demand and
 * live types each combine two keys through merge, while loop playback reads one key. The fields
 * start as UNKNOWN and change only when a parsed player_config object is found.
 */
package com.tencent.qqlivetv.tvplayer.playerparam;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 点播、直播、循环播放的播放器类型配置
 *
 * </pre>
 */
public class PlayerConfigLogic {

    private static final String TAG = "PlayerConfigLogic";

    // 播放器类型
    public enum PlayerType {
        UNKNOWN,
        SYSTEM,
        SELF;

        /**
         * Matches only the exact strings "system" and "self"; null, empty or any other text, such
         * as "System", gives UNKNOWN.
         */
        public static PlayerType parseType(String type) {
            if (TextUtils.isEmpty(type)) {
                return UNKNOWN;
            }
            switch (type) {
                case "system":
                    return SYSTEM;
                case "self":
                    return SELF;
                default:
                    return UNKNOWN;
            }
        }

        /**
         * Gives a known type only when both sides name the same one; SYSTEM with SELF, or either
         * side UNKNOWN, yields UNKNOWN, so merge(SELF, UNKNOWN) is UNKNOWN.
         */
        public static PlayerType merge(PlayerType left, PlayerType right) {
            if (left == SYSTEM && right == SYSTEM) {
                return SYSTEM;
            }
            if (left == SELF && right == SELF) {
                return SELF;
            }
            return UNKNOWN;
        }
    }

    private static class PlayerTypeConfig {

        private PlayerType vodPlayer;
        private PlayerType livePlayer;
        private PlayerType loopPlayer;

        private PlayerTypeConfig() {
            vodPlayer = PlayerType.UNKNOWN;
            livePlayer = PlayerType.UNKNOWN;
            loopPlayer = PlayerType.UNKNOWN;
        }
    }

    /**
     * Holds the types from the last init that found player_config; each field starts UNKNOWN.
     */
    private final static PlayerTypeConfig config = new PlayerTypeConfig();

    public static boolean init(String jsonConfig) {
        TVCommonLog.i(TAG, "init with config:" + jsonConfig);
        // Null or empty input returns false and leaves the config unchanged.
        if (TextUtils.isEmpty(jsonConfig)) {
            TVCommonLog.e(TAG, "init failed, empty config json");
            return false;
        }
        try {
            JSONObject root = new JSONObject(jsonConfig);
            // optJSONObject gives null when the key is missing or is not an object, so such input
            // keeps the previous types.
            JSONObject playerConfig = root.optJSONObject("player_config");
            if (playerConfig != null) {
                // A missing key reads as an empty string and parses to UNKNOWN, so the merged type
                // is known only when both keys name the same player.
                config.vodPlayer = PlayerType.merge(PlayerType.parseType(playerConfig.optString("vod_player")),
                        PlayerType.parseType(playerConfig.optString("hevc_player")));
                config.livePlayer = PlayerType.merge(PlayerType.parseType(playerConfig.optString("live_player")),
                        PlayerType.parseType(playerConfig.optString("live_hevc_player")));
                // Loop playback is read from a single key, with no merge.
                config.loopPlayer = PlayerType.parseType(playerConfig.optString("loop_player"));
            }
        } catch (JSONException e) {
            // The JSONObject constructor throws before any field is assigned, so a malformed
            // string leaves the config unchanged.
            TVCommonLog.e(TAG, "init failed, parse config err:" + e.getMessage());
        }
        return true;
    }
}
