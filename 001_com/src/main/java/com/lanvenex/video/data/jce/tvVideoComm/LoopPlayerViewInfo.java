/*
 * Wraps a single list of Video entries under JCE tag 0 and converts it to and from JSON text. The
 * list is required when decoding. The static cache_videoList, which holds one blank Video, tells
 * the decoder which element type to build.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

import app.json2.AccountInfoJson;

public final class LoopPlayerViewInfo extends JceStruct implements Cloneable {
    static ArrayList<Video> cache_videoList = new ArrayList<>();
    public ArrayList<Video> videoList = null;

    static {
        // Fills the template once at class load, before any decode can use it.
        cache_videoList.add(new Video());
    }

    public LoopPlayerViewInfo() {
    }

    public LoopPlayerViewInfo(ArrayList<Video> videoList) {
        this.videoList = videoList;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Equality depends only on videoList, compared through JceUtil.equals. A null argument
        // returns false.
        return JceUtil.equals(this.videoList, ((LoopPlayerViewInfo) o).videoList);
    }

    public String className() {
        return "TvVideoComm.LoopPlayerViewInfo";
    }

    public String fullClassName() {
        return "LoopPlayerViewInfo";
    }

    public ArrayList<Video> getVideoList() {
        return this.videoList;
    }

    @Override
    public void readFrom(JceInputStream _ois) {
        // Tag 0 is required, so decoding fails when the list is absent. The unchecked cast relies
        // on the template's element type.
        this.videoList = (ArrayList) _ois.read(cache_videoList, 0, true);
    }

    public void readFromJsonString(String jsonString) throws JSONException {
        // The list reference is taken straight from the object that AccountInfoJson.m returns, so
        // both objects share that list.
        this.videoList = AccountInfoJson.m(jsonString, LoopPlayerViewInfo.class).videoList;
    }

    public void setVideoList(ArrayList<Video> videoList) {
        this.videoList = videoList;
    }

    @Override
    public void writeTo(JceOutputStream _oos) {
        _oos.write(this.videoList, 0);
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.p(this);
    }
}
