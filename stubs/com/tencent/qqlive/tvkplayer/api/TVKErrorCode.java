// Stand-in for the player SDK's TVKErrorCode: error module and code values.
package com.tencent.qqlive.tvkplayer.api;

/** Error modules and detail codes the player reports. */
public class TVKErrorCode {
    /** Module of errors from updating the player's downloaded modules. */
    public static final int MODULE_UPDATE_ERR = 111;
    /** The video info answered with no definition to play. */
    public static final int CGI_DEFLIST_EMPTY = 101;
    /** Module of errors from the stand-in player itself (nothing it can open or play). */
    public static final int MODULE_PLAYER = 122;
}
