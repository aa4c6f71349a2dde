// Stand-in for the p2p download proxy SDK's DownloadFacade: the native download component (the stand-in has none).
package com.tencent.p2pproxy;

import android.os.Looper;

import java.util.Map;

/**
 * The native p2p download component. The stand-in loads no native library: it reports itself not
 * loaded, has no version, and ignores the setup, settings and events it is given.
 */
public class DownloadFacade {
    private static final DownloadFacade INSTANCE = new DownloadFacade();

    public static DownloadFacade instance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "";
    }

    public static boolean isLoadSucess() {
        return false;
    }

    public void init(String dataDir, String cacheDir, String serverConfig, Map<String, Object> userData) {
    }

    public void initHandler(Looper looper) {
    }

    public void setUserData(Map<String, Object> userData) {
    }

    public void setLiveLibraryPath(String path) {
    }

    public void setStorageDevicesInfo(String info) {
    }

    public void setMemoryStatus(boolean low, int level) {
    }

    public void pushEvent(int event) {
    }
}
