/*
 * Adds playback context to a request field map: the current progress in milliseconds and, when the
 * bridge's frame ad manager holds an AnchorAdLoader for player ad type 15, that loader's server
 * playback contexts.
 */
package com.tencent.ads.v2.normalad.thls;

import com.tencent.ads.tvkbridge.IQAdBridge;
import com.tencent.ads.v2.PlayerAd;
import com.tencent.ads.v2.anchorad.AnchorAdLoader;

import java.util.Map;

public class PlaybackContextHelper {

    public static void addPlaybackParams(IQAdBridge qAdBridge, int progressTime, Map<String, String> fields) {
        // Nothing is added unless the map, the bridge and the frame ad manager are all non-null.
        if (fields != null && qAdBridge != null && qAdBridge.getQAdFrameAdManager() != null) {
            fields.put("video_progress_time_ms", String.valueOf(progressTime));

            PlayerAd playerAd = qAdBridge.getQAdFrameAdManager().getPlayerAdByType(15);

            if (playerAd instanceof AnchorAdLoader) {
                fields.put("playback_novelty_contexts", ((AnchorAdLoader)playerAd).getServerPlaybackContexts());
            }
        }
    }
}
