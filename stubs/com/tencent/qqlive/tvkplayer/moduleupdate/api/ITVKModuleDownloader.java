// Stand-in for the player SDK's ITVKModuleDownloader: finds and downloads newer player modules.
package com.tencent.qqlive.tvkplayer.moduleupdate.api;

/** Finds whether a newer version of a module exists, and downloads it. */
public interface ITVKModuleDownloader {

    /** The newer module to download, or null when curModuleVersion is current. */
    TVKModuleInfo getUpdateModuleInfo(String moduleName, String curModuleVersion);

    void downloadModuleFile(String downloadPath, TVKModuleInfo moduleInfo) throws Exception;
}
