// Stand-in for the player SDK's TVKLiveVideoInfo: live stream information.
package com.tencent.qqlive.tvkplayer.vinfo;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKDynamicsLogoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

import java.util.ArrayList;

/** A live stream's information as the live info service answers it; values are kept as set. */
public class TVKLiveVideoInfo extends TVKNetVideoInfo {
    private String playUrl;
    private String[] backPlayUrl;
    private int codecType;
    private int streamFormat;
    private int streamType;
    private int liveFlag;
    private int liveStatus;
    private int hlsp2p;
    private long expectDelaySec;
    private String playKeyId;
    private String encryptStreamKey;
    private String encryptStreamRandoms;
    private String nonce;
    private int retCode;
    private int errSource;
    private String errInfo;
    private String errDetail;
    private ArrayList<TVKLogoInfo> logoList = new ArrayList<>();

    public String getPlayUrl() {
        return playUrl;
    }

    public String[] getBackPlayUrl() {
        return backPlayUrl;
    }

    public int getCodecType() {
        return codecType;
    }

    public int getStreamFormat() {
        return streamFormat;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getLiveFlag() {
        return liveFlag;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public int getHlsp2p() {
        return hlsp2p;
    }

    public long getExpectDelaySec() {
        return expectDelaySec;
    }

    public String getPlayKeyId() {
        return playKeyId;
    }

    public String getEncryptStreamKey() {
        return encryptStreamKey;
    }

    public String getEncryptStreamRandoms() {
        return encryptStreamRandoms;
    }

    public String getNonce() {
        return nonce;
    }

    public int getRetCode() {
        return retCode;
    }

    public int getErrSource() {
        return errSource;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public String getErrDetail() {
        return errDetail;
    }

    public ArrayList<TVKLogoInfo> getLogoList() {
        return logoList;
    }

    private TVKDynamicsLogoInfo dynamicsLogoInfo;

    /** The dynamic logo, or null. */
    public TVKDynamicsLogoInfo h() {
        return dynamicsLogoInfo;
    }

    private String logoUrl;
    private int logoX;
    private int logoY;
    private int logoWidth;
    private int logoHeight;
    private int logoShowFlag;

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getLogoX() {
        return logoX;
    }

    public int getLogoY() {
        return logoY;
    }

    public int getLogoWidth() {
        return logoWidth;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

    public int getLogoShowFlag() {
        return logoShowFlag;
    }
}
