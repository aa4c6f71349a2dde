package ad2;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

import app.player4.PlayerVideoInfo;

/**
 * The cache switch of a play request: a video the caller marks as cached is played from the
 * local cache, which the player's proxy takes from the "playmode" config value "cache_video".
 */
public class CacheEntry {
    private static final String TAG = "CacheEntry";

    /**
     * Carries the begin parameters' cached flag into the player's request; an uncached video
     * leaves the request as it is.
     */
    public static void applyCacheSwitch(PlayerVideoInfo beginParam, TVKPlayerVideoInfo videoInfo) {
        if (beginParam == null || videoInfo == null || !beginParam.isCached()) {
            return;
        }
        TVCommonLog.i(TAG, "applyCacheSwitch: play from cache");
        videoInfo.addConfigMap("playmode", "cache_video");
    }
}
