package com.tencent.qqlivetv.model.recommendationview;

import com.lanvenex.video.data.jce.Video;
import java.util.ArrayList;

/**
 * What to recommend when a video ends: its kind, time window, size, tip and items.
 */
public class RecommendationData {
    private int dataType;
    private long startTime;
    private long endTime;
    private int itemSize;
    private String tips = "";
    private ArrayList<RecommendationVideo> videos;
    private ArrayList<Video> videosForPlaylist;

    public int getDataType() {
        return dataType;
    }

    public String getTips() {
        return tips;
    }

    public ArrayList<RecommendationVideo> getVideos() {
        return videos;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setVideos(ArrayList<RecommendationVideo> videos) {
        this.videos = videos;
    }

    public ArrayList<Video> getVideosForPlaylist() {
        return videosForPlaylist;
    }

    public void setVideosForPlaylist(ArrayList<Video> videosForPlaylist) {
        this.videosForPlaylist = videosForPlaylist;
    }
}
