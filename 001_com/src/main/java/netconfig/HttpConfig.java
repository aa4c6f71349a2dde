package netconfig;

import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

/**
 * HTTP settings of the player code's own requests (logo images and the like).
 */
public class HttpConfig {
    private static final HttpConfig INSTANCE = new HttpConfig();

    public static HttpConfig getInstance() {
        return INSTANCE;
    }

    /** Time a request may take, in ms: the player's timeout for its fetches. */
    public int getRequestTimeout() {
        return TVKMediaPlayerConfig.PlayerConfig.fetch_remote_config_timeout_ms;
    }
}
