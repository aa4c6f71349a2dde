// Stand-in for the p2p download proxy SDK's DownloadFacade: the download component (the stand-in has none).
package com.tencent.p2pproxy;

/** The p2p download component; the stand-in has no native component, so it has no version. */
public class DownloadFacade {
    private static final DownloadFacade INSTANCE = new DownloadFacade();

    public static DownloadFacade instance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "";
    }
}
