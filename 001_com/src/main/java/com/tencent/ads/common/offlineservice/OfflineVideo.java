/*
 * Holds a video id and an optional second id for one offline update; both getters turn a null
 * field into an empty string, while toString prints the raw fields.
 */
package com.tencent.ads.common.offlineservice;

public class OfflineVideo {

    private String vid;
    private String cid;

    public OfflineVideo(String vid) {
        this.vid = vid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        if (cid == null) {
            return "";
        }
        return cid;
    }

    @Override
    public String toString() {
        return "vid=" + vid + ", cid=" + cid;
    }

    public String getVid() {
        if (vid == null) {
            return "";
        }
        return vid;
    }
}
