// Stand-in for the player SDK's ITVKModuleUpdaterMgrPrivate: where the downloaded modules lie.
package com.tencent.qqlive.tvkplayer.moduleupdate.api;

import java.io.FileNotFoundException;

/** What the module updater knows of the modules it downloaded. */
public interface ITVKModuleUpdaterMgrPrivate {

    TVKModuleInfo getModuleInfo(String moduleName) throws FileNotFoundException, IllegalStateException;

    String getModulePath(String moduleName, String libName) throws IllegalStateException;
}
