/*
 * Returns a TVKPlaybackAliveKeeper, typed as PluginEventListener, for the given context when the
 * enable_polling_report player config flag is on, and null otherwise, so callers must check for
 * null.
 */
package app.playback;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.plugin.PluginEventListener;
import com.tencent.qqlive.tvkplayer.security.TVKPlaybackAliveKeeper;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

/** 按配置创建播放保活插件 */
public class PlaybackKeeperProvider {

    public static PluginEventListener createPollingKeeper(Context appContext) {
        if (!TVKMediaPlayerConfig.PlayerConfig.enable_polling_report.getValue().booleanValue()) {
            return null;
        }

        return new TVKPlaybackAliveKeeper(appContext);
    }
}
