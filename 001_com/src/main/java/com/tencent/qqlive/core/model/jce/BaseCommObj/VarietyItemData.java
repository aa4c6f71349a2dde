/*
 * One variety entry: a cover struct and its list of Video records, serialized under JCE tags 1 and
 * 2, and readFrom reads both as required.
 */
package com.tencent.qqlive.core.model.jce.BaseCommObj;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import com.lanvenex.video.data.jce.baseCommObj.CoverItemData;

public final class VarietyItemData extends JceStruct {

    static CoverItemData cache_coverData = new CoverItemData();
    static ArrayList<Video> cache_videoList;
    public CoverItemData coverData = null;
    public ArrayList<Video> videoList = null;

    public VarietyItemData() {
    }

    public VarietyItemData(CoverItemData var_coverData, ArrayList<Video> var_videoList) {
        coverData = var_coverData;
        videoList = var_videoList;
    }

    public void writeTo(JceOutputStream ros) {
        // Both fields are written without a null check, unlike the optional fields in
        // VarietyDataList.
        ros.write(coverData, 1);
        ros.write(videoList, 2);
    }

    static {
        cache_videoList = new ArrayList<Video>();
        // The lone Video is only a template that tells the reader which element type tag 2 holds.
        cache_videoList.add(new Video());
    }

    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream rs) {
        coverData = (CoverItemData) rs.read(cache_coverData, 1, true);
        videoList = (ArrayList<Video>) rs.read(cache_videoList, 2, true);
    }

}
