/*
 * Collects statistics for one canvas page view and turns them into a JSON report. The controller
 * fills in ids, view height, orientation and load and stay durations, then adds one VideoItem per
 * played video. The reported flag makes sure the report is sent at most once, and toJson builds
 * the body that the controller sends.
 */
package com.tencent.ads.canvasad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.ads.legonative.utils.LegoLog;

import org.json.JSONObject;

public class AdCanvasMonitor implements Serializable {
    /**
     * Stays at -1, as set by the controller, until the first page reports finishing its load.
     */
    private long loadDuration;
    private long stayDuration;
    /**
     * Holds the deepest extent reached on the page, as a scroll offset plus one screen dimension,
     * and only grows.
     */
    private int viewHeight;
    /**
     * 0 for a vertical page, 1 otherwise.
     */
    private int landScape;
    private List<VideoItem> videoItems;
    private String adType;
    private String oid;
    private String soid;
    private String data;
    private boolean reported;

    /**
     * Swaps in the new value and returns the old one. The first caller passing true gets false and
     * goes on to report, and every later caller gets true and stops. Because the method is
     * synchronized, two threads can't both get false.
     */
    public synchronized boolean getAndSetReported(boolean needReported) {
        boolean tempReported = reported;
        reported = needReported;
        return tempReported;
    }

    public void setLoadDuration(long loadDuration) {
        this.loadDuration = loadDuration;
    }

    public void setStayDuration(long stayDuration) {
        this.stayDuration = stayDuration;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setLandScape(int landScape) {
        this.landScape = landScape;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSoid(String soid) {
        this.soid = soid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void addVideoItem(VideoItem videoItem) {
        // The list is created on first use. If no video was ever added, toJson leaves out all the
        // video fields.
        if (videoItems == null) {
            videoItems = new ArrayList<>();
        }
        videoItems.add(videoItem);
    }

    public String getSoid() {
        return soid;
    }

    public String getOid() {
        return oid;
    }

    public String getAdType() {
        return adType;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getLandScape() {
        return landScape;
    }

    public long getStayDuration() {
        return stayDuration;
    }

    public JSONObject toJson() {
        JSONObject statJsonObj = new JSONObject();
        try {
            statJsonObj.put("bid", "10001008");
            statJsonObj.put("oid", oid);
            statJsonObj.put("soid", soid);
            statJsonObj.put("adtype", adType);
            statJsonObj.put("viewHeight", viewHeight);
            statJsonObj.put("stayDuration", stayDuration);
            statJsonObj.put("loadDuration", loadDuration);
            statJsonObj.put("isLandScape", landScape);

            // The video fields are parallel comma-joined strings in one shared order, so the i-th
            // entry of each belongs to the same video. For example, videos a (duration 30) and b
            // (duration 15) give videoId "a,b" and videoDuration "30,15".
            if (videoItems != null) {
                StringBuilder videoId = new StringBuilder();
                StringBuilder videoDuration = new StringBuilder();
                StringBuilder videoType = new StringBuilder();
                StringBuilder videoMaxViewed = new StringBuilder();
                StringBuilder videoLoadCost = new StringBuilder();
                int i = 0;
                for (VideoItem videoItem : videoItems) {
                    // A comma goes before each item except the first, so there is no leading or
                    // trailing comma.
                    if (i > 0) {
                        videoId.append(",");
                        videoDuration.append(",");
                        videoType.append(",");
                        videoMaxViewed.append(",");
                        videoLoadCost.append(",");
                    }
                    videoId.append(videoItem.videoId);
                    videoDuration.append(videoItem.duration);
                    videoType.append(videoItem.videoType);
                    videoMaxViewed.append(videoItem.maxViewed);
                    videoLoadCost.append(videoItem.loadDuration);
                    i++;
                }
                statJsonObj.put("videoId", videoId.toString());
                statJsonObj.put("videoDuration", videoDuration.toString());
                statJsonObj.put("videoType", videoType.toString());
                statJsonObj.put("videoMaxViewed", videoMaxViewed.toString());
                statJsonObj.put("videoLoad", videoLoadCost.toString());
            }
        } catch (Throwable e) {
            LegoLog.error("AdCanvasStat", e);
        }
        // This is a separate try, so data and platform are still added even when building the
        // fields above fails part way.
        try {
            statJsonObj.put("data", data);
            statJsonObj.put("pf", DeviceInfoUtil.getPlatform());
        } catch (Throwable e) {
            LegoLog.error("AdCanvasStat", e);
        }
        return statJsonObj;
    }

    public static class VideoItem implements Serializable {
        private String videoId;
        /**
         * Starts at -1 rather than 0, so a first reported position of 0 still counts as a new
         * maximum.
         */
        private int maxViewed = -1;
        private int duration;
        private int videoType;
        /**
         * Stays -1 until a load time is set.
         */
        private long loadDuration = -1;

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public void setMaxViewed(int maxViewed) {
            this.maxViewed = maxViewed;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setVideoType(int videoType) {
            this.videoType = videoType;
        }

        public void setLoadDuration(long loadDuration) {
            this.loadDuration = loadDuration;
        }

        public int getMaxViewed() {
            return maxViewed;
        }
    }
}
