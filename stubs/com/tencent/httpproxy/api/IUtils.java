// Stand-in for the download proxy SDK's IUtils: what the player tells the download proxy about itself.
package com.tencent.httpproxy.api;

/**
 * What the player tells the download proxy: its log, identity and settings. Values only some
 * players give have defaults: no encryption version, stream source, host config, download type or
 * ott flag (0 or empty).
 */
public interface IUtils {
    void printLog(String fileName, int level, int sessionId, String location, String log);

    boolean isAuthorized();

    String getAppVer();

    String getStaGuid();

    String getPlayerVersion();

    String getPlatfrom();

    default int getEncryptVer() {
        return 0;
    }

    default String getOnlineSdtfrom() {
        return "";
    }

    default String getHostConfig() {
        return "";
    }

    default int getDownloadType() {
        return 0;
    }

    default int getOTTFlag() {
        return 0;
    }
}
