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

    public String[] getClipUrl() {
        return clipUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getRichUrl() {
        return richUrl;
    }

    public String getAdPass() {
        return adPass;
    }

    public String getAdsid() {
        return adsid;
    }

    public String getCkc() {
        return ckc;
    }

    public String getSse() {
        return sse;
    }

    public Object getJceResponse() {
        return jceResponse;
    }

    public int getDownloadType() {
        return downloadType;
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

    public int getStatus() {
        return status;
    }

    public int getCached() {
        return cached;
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

    public ArrayList<TVKLogoInfo> getLogoList() {
        return logoList;
    }

    /** One clip of a video that is served in several files. */
    public static class Section {
        private String url;
        private double duration;

        public String getUrl() {
            return url;
        }

        public double getDuration() {
            return duration;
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

    public int getLogY() {
        return logY;
    }

    public int getLogWidth() {
        return logWidth;
    }

    public int getLogHeight() {
        return logHeight;
    }

    public boolean ismIsLogShow() {
        return mIsLogShow;
    }

    public long getMaxBitrate() {
        return maxBitrate;
    }
}
