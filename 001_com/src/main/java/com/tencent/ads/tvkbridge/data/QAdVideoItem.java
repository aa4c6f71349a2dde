package com.tencent.ads.tvkbridge.data;

public class QAdVideoItem {

    private String cid;

    private int adType;

    private String vid;

    private long duration;

    private String encodeFormat;

    private long fileSize;

    private String cachePath;

    private String definition;

    private boolean cached;

    private boolean streaming;

    private String playUrl;

    private boolean hevc;

    private String m3U8;

    public boolean isHevc() {
        return hevc;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEncodeFormat(String encodeFormat) {
        this.encodeFormat = encodeFormat;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setHevc(boolean hevc) {
        this.hevc = hevc;
    }

    public void setM3U8(String m3U8) {
        this.m3U8 = m3U8;
    }

    public String getEncodeFormat() {
        return encodeFormat;
    }

    public String getVid() {
        return vid;
    }

    public long getDuration() {
        return duration;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public int getAdType() {
        return adType;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public String getM3U8() {
        return m3U8;
    }

    public boolean isCached() {
        return cached;
    }

    public String getCachePath() {
        return cachePath;
    }

    public String getDefinition() {
        return definition;
    }
}
