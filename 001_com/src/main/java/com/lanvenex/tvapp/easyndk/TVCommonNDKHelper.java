package com.lanvenex.tvapp.easyndk;

/**
 * Calls from Java into the native (Cocos) layer. The native layer is not part of this build, so
 * the calls are empty hooks, like TvCommonSyncHelper's; the native side reads the same values
 * back through TvCommonSyncHelper.getPullFrom() and isJumpOther().
 */
public class TVCommonNDKHelper {

    // 设置来源到JNI层
    public static void setPullFrom(String pullFrom, boolean jumpOther) {}
}
