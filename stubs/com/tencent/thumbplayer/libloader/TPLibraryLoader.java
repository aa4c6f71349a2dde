// Stand-in for the thumbplayer SDK's TPLibraryLoader: loads the player core native libraries.
package com.tencent.thumbplayer.libloader;

/** Loads the player core's native libraries; the stand-in has none, so none are loaded. */
public class TPLibraryLoader {
    public static boolean isAllLibrariesSuccessfullyLoaded() {
        return false;
    }
}
