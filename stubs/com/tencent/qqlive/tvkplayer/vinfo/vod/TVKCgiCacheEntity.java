// Stand-in for the player SDK's TVKCgiCacheEntity: a cached video info answer with its definition's traits.
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

import java.io.Serializable;

/** A cached video info answer, with the DRM, codec and HDR traits of the definition it was for. */
public class TVKCgiCacheEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private TVKVideoInfo videoInfo;
    private int drm;
    private int videoCodec;
    private int hdr10EnHance;

    public TVKVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(TVKVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public int getDrm() {
        return drm;
    }

    public void setDrm(int drm) {
        this.drm = drm;
    }

    public int getVideoCodec() {
        return videoCodec;
    }

    public void setVideoCodec(int videoCodec) {
        this.videoCodec = videoCodec;
    }

    public int getHdr10EnHance() {
        return hdr10EnHance;
    }

    public void setHdr10EnHance(int hdr10EnHance) {
        this.hdr10EnHance = hdr10EnHance;
    }
}
