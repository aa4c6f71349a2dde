package com.tencent.qqlivetv.model.detail;

import com.lanvenex.video.data.jce.baseCommObj.CoverItemData;
import com.lanvenex.video.data.jce.Video;

import java.util.ArrayList;

/**
 * The cover that an operation intervene plays next, with its video list. The countdown view shows
 * the cover's picture and title; the player then jumps to the cover's cid.
 */
public class OperationInterveneInfo {
    private CoverItemData coverItemData;
    private ArrayList<Video> videoList;

    public void setCoverItemData(CoverItemData coverItemData) {
        this.coverItemData = coverItemData;
    }

    public void setVideoList(ArrayList<Video> videoList) {
        this.videoList = videoList;
    }

    public String getImgUrl() {
        return coverItemData == null ? "" : coverItemData.imgUrl;
    }

    public String getTitle() {
        return coverItemData == null ? "" : coverItemData.title;
    }

    public String getTargetCid() {
        return coverItemData == null ? "" : coverItemData.cid;
    }
}
