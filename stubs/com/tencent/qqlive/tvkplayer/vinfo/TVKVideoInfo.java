// Stand-in for the player SDK's TVKVideoInfo: on-demand video information.
package com.tencent.qqlive.tvkplayer.vinfo;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

import java.util.ArrayList;

/** An on-demand video's information as the video info service answers it; values are kept as set. */
public class TVKVideoInfo extends TVKNetVideoInfo {
    private String playUrl;
    private String[] backPlayUrl;
    private String[] clipUrl;
    private String actionUrl;
    private String richUrl;
    private String adPass;
    private String adsid;
    private String ckc;
    private String sse;
    private Object jceResponse;
    private int downloadType;
    private int width;
    private int height;
    private int limit;
    private int status;
    private int cached;
    private int videoCgiCacheType;
    private long cdnUrlExpireTimeStamp;
    private ArrayList<Section> sectionList = new ArrayList<>();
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

    public String[] getClipUrl() {
        return clipUrl;
    }

    public void setClipUrl(String[] clipUrl) {
        this.clipUrl = clipUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getRichUrl() {
        return richUrl;
    }

    public void setRichUrl(String richUrl) {
        this.richUrl = richUrl;
    }

    public String getAdPass() {
        return adPass;
    }

    public void setAdPass(String adPass) {
        this.adPass = adPass;
    }

    public String getAdsid() {
        return adsid;
    }

    public void setAdsid(String adsid) {
        this.adsid = adsid;
    }

    public String getCkc() {
        return ckc;
    }

    public void setCkc(String ckc) {
        this.ckc = ckc;
    }

    public String getSse() {
        return sse;
    }

    public void setSse(String sse) {
        this.sse = sse;
    }

    public Object getJceResponse() {
        return jceResponse;
    }

    public void setJceResponse(Object jceResponse) {
        this.jceResponse = jceResponse;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCached() {
        return cached;
    }

    public void setCached(int cached) {
        this.cached = cached;
    }

    public int getVideoCgiCacheType() {
        return videoCgiCacheType;
    }

    public void setVideoCgiCacheType(int videoCgiCacheType) {
        this.videoCgiCacheType = videoCgiCacheType;
    }

    public long getCdnUrlExpireTimeStamp() {
        return cdnUrlExpireTimeStamp;
    }

    public void setCdnUrlExpireTimeStamp(long cdnUrlExpireTimeStamp) {
        this.cdnUrlExpireTimeStamp = cdnUrlExpireTimeStamp;
    }

    public ArrayList<Section> getSectionList() {
        return sectionList;
    }

    public void setSectionList(ArrayList<Section> sectionList) {
        this.sectionList = sectionList;
    }

    public ArrayList<TVKLogoInfo> getLogoList() {
        return logoList;
    }

    public void setLogoList(ArrayList<TVKLogoInfo> logoList) {
        this.logoList = logoList;
    }

    /** One clip of a video that is served in several files. */
    public static class Section {
        private String url;
        private String vbkey;
        private int indexId;
        private double duration;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getVbkey() {
            return vbkey;
        }

        public void setVbkey(String vbkey) {
            this.vbkey = vbkey;
        }

        public int getIndexId() {
            return indexId;
        }

        public void setIndexId(int indexId) {
            this.indexId = indexId;
        }

        public double getDuration() {
            return duration;
        }

        public void setDuration(double duration) {
            this.duration = duration;
        }
    }

    private int logX;
    private int logY;
    private int logWidth;
    private int logHeight;
    private boolean mIsLogShow;
    private long maxBitrate;

    public int getLogX() {
        return logX;
    }

    public void setLogX(int logX) {
        this.logX = logX;
    }

    public int getLogY() {
        return logY;
    }

    public void setLogY(int logY) {
        this.logY = logY;
    }

    public int getLogWidth() {
        return logWidth;
    }

    public void setLogWidth(int logWidth) {
        this.logWidth = logWidth;
    }

    public int getLogHeight() {
        return logHeight;
    }

    public void setLogHeight(int logHeight) {
        this.logHeight = logHeight;
    }

    public boolean ismIsLogShow() {
        return mIsLogShow;
    }

    public void setmIsLogShow(boolean mIsLogShow) {
        this.mIsLogShow = mIsLogShow;
    }

    public long getMaxBitrate() {
        return maxBitrate;
    }

    public void setMaxBitrate(long maxBitrate) {
        this.maxBitrate = maxBitrate;
    }
}
