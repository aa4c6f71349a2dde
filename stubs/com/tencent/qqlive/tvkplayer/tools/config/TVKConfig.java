// Stand-in for the player SDK's TVKConfig: host settings of the SDK's services.
package com.tencent.qqlive.tvkplayer.tools.config;

/** Host settings of the SDK's services; the stand-in knows no service host. */
public class TVKConfig {
    /** The domain rich media urls are rewritten to; empty when none is set. */
    public static volatile String ottDomain = "";
}
