// Stand-in for the player SDK's minified host config (tools.config.d_2): the host of the SDK's vv (logo info) service, which the stand-in leaves at the public one.
package com.tencent.qqlive.tvkplayer.tools.config;

/** Host settings of the SDK's vv service; no host is configured, so the public one stands. */
public class d_2 {
    /** Host that dynamic logo info urls are sent to. */
    public static volatile String w = "h5vv.video.qq.com";
}
