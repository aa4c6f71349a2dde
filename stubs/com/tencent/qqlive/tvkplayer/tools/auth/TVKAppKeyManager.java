// Stand-in for the player SDK's TVKAppKeyManager: the app's key-derived ids (the stand-in serves no ads).
package com.tencent.qqlive.tvkplayer.tools.auth;

import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;

/** Ids derived from the app's key. */
public class TVKAppKeyManager {

    /** The ad channel id; empty, as the stand-in SDK serves no ads. */
    public static String getAdChid() {
        return TVKSDKMgr.getAdChid();
    }
}
