// Stand-in for the thumbplayer SDK's ITPModuleLoader: loads a native library for the player core.
package com.tencent.thumbplayer.api.common;

/** Loads a native library by name for the player core. */
public interface ITPModuleLoader {
    void loadLibrary(String libName) throws Exception;
}
