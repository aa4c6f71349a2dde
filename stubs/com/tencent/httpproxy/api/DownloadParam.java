// Stand-in for the download proxy SDK's DownloadParam: what to download offline.
package com.tencent.httpproxy.api;

/** What to download offline: the video, its format, and how it is recorded. */
public class DownloadParam {
    private String globalId;
    private String vid;
    private String format;
    private int recordType;
    private boolean charge;
    private boolean drm;

    public String getGlobalId() {
        return globalId;
    }

    public String getVid() {
        return vid;
    }

    public String getFormat() {
        return format;
    }

    public int getRecordType() {
        return recordType;
    }

    public boolean isCharge() {
        return charge;
    }

    public boolean isDrm() {
        return drm;
    }

    public void setDrm(boolean drm) {
        this.drm = drm;
    }
}
