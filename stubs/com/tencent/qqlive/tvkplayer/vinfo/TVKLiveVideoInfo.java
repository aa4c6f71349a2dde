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

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String[] getBackPlayUrl() {
        return backPlayUrl;
    }

    public void setBackPlayUrl(String[] backPlayUrl) {
        this.backPlayUrl = backPlayUrl;
    }

    public int getCodecType() {
        return codecType;
    }

    public void setCodecType(int codecType) {
        this.codecType = codecType;
    }

    public int getStreamFormat() {
        return streamFormat;
    }

    public void setStreamFormat(int streamFormat) {
        this.streamFormat = streamFormat;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getLiveFlag() {
        return liveFlag;
    }

    public void setLiveFlag(int liveFlag) {
        this.liveFlag = liveFlag;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getHlsp2p() {
        return hlsp2p;
    }

    public void setHlsp2p(int hlsp2p) {
        this.hlsp2p = hlsp2p;
    }

    public long getExpectDelaySec() {
        return expectDelaySec;
    }

    public void setExpectDelaySec(long expectDelaySec) {
        this.expectDelaySec = expectDelaySec;
    }

    public String getPlayKeyId() {
        return playKeyId;
    }

    public void setPlayKeyId(String playKeyId) {
        this.playKeyId = playKeyId;
    }

    public String getEncryptStreamKey() {
        return encryptStreamKey;
    }

    public void setEncryptStreamKey(String encryptStreamKey) {
        this.encryptStreamKey = encryptStreamKey;
    }

    public String getEncryptStreamRandoms() {
        return encryptStreamRandoms;
    }

    public void setEncryptStreamRandoms(String encryptStreamRandoms) {
        this.encryptStreamRandoms = encryptStreamRandoms;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public int getErrSource() {
        return errSource;
    }

    public void setErrSource(int errSource) {
        this.errSource = errSource;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }

    public String getErrDetail() {
        return errDetail;
    }

    public void setErrDetail(String errDetail) {
        this.errDetail = errDetail;
    }

    public ArrayList<TVKLogoInfo> getLogoList() {
        return logoList;
    }

    public void setLogoList(ArrayList<TVKLogoInfo> logoList) {
        this.logoList = logoList;
    }

    private TVKDynamicsLogoInfo dynamicsLogoInfo;

    /** The dynamic logo, or null. */
    public TVKDynamicsLogoInfo h() {
        return dynamicsLogoInfo;
    }

    public void setDynamicsLogoInfo(TVKDynamicsLogoInfo dynamicsLogoInfo) {
        this.dynamicsLogoInfo = dynamicsLogoInfo;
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

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getLogoX() {
        return logoX;
    }

    public void setLogoX(int logoX) {
        this.logoX = logoX;
    }

    public int getLogoY() {
        return logoY;
    }

    public void setLogoY(int logoY) {
        this.logoY = logoY;
    }

    public int getLogoWidth() {
        return logoWidth;
    }

    public void setLogoWidth(int logoWidth) {
        this.logoWidth = logoWidth;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

    public void setLogoHeight(int logoHeight) {
        this.logoHeight = logoHeight;
    }

    public int getLogoShowFlag() {
        return logoShowFlag;
    }

    public void setLogoShowFlag(int logoShowFlag) {
        this.logoShowFlag = logoShowFlag;
    }
}
