// Stand-in for the player SDK's ITVKModuleLibraryLoader: loads native libraries, preferring downloaded ones.
package com.tencent.qqlive.tvkplayer.moduleupdate.api;

import com.tencent.thumbplayer.api.common.ITPModuleLoader;

/** Loads the player's native libraries. */
public interface ITVKModuleLibraryLoader {

    /** The loader handed to the player core, or null when there is no module updater. */
    ITPModuleLoader getModuleLoader();
}
