/*
 * Gives the default quick-response flag for a synchronous event player, which is false for
 * whatever player is passed in.
 */
package com.tencent.qqlivetv.windowplayer.base;

public final class PlayerFlags {

    public static boolean defaultQuickResponse(SyncEventPlayer playerType) {
        return false;
    }
}
