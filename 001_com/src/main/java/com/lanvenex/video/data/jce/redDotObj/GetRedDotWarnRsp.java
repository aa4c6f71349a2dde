/*
 * Returns red dot warnings as a list of RedDotInfo at tag 0 and a long overTimeSpan at tag 1, both
 * required in Jce form. The static block puts one empty RedDotInfo in a template list so the
 * stream can decode the list elements. The same two fields also convert to and from JSON through
 * AccountInfoJson, and the readFromJsonString path copies both from a parsed temporary.
 */
package com.lanvenex.video.data.jce.redDotObj;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

import app.json2.AccountInfoJson;

public final class GetRedDotWarnRsp extends JceStruct implements Cloneable {
    /**
     * Template list whose single element gives the element type for readFrom.
     */
    static ArrayList<RedDotInfo> cache_vecRedDotInfo = new ArrayList<RedDotInfo>();
    public ArrayList<RedDotInfo> vecRedDotInfo = null;
    public long overTimeSpan = 0L;

    public GetRedDotWarnRsp() {
    }

    public void readFrom(JceInputStream localJceInputStream) {
        // Unlike the request's list, this tag is required, so a reply without it does not decode.
        this.vecRedDotInfo = ((ArrayList) localJceInputStream.read(cache_vecRedDotInfo, 0, true));
        // The current overTimeSpan is the fallback passed to the stream for tag 1.
        this.overTimeSpan = localJceInputStream.read(this.overTimeSpan, 1, true);
    }

    public void writeTo(JceOutputStream localJceOutputStream) {
        // Both tags are written unconditionally, matching the two required reads.
        localJceOutputStream.write(this.vecRedDotInfo, 0);
        localJceOutputStream.write(this.overTimeSpan, 1);
    }

    public GetRedDotWarnRsp(ArrayList<RedDotInfo> vecRedDotInfo, long overTimeSpan) {
        this.vecRedDotInfo = vecRedDotInfo;
        this.overTimeSpan = overTimeSpan;
    }

    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        GetRedDotWarnRsp o = (GetRedDotWarnRsp) other;
        // Null gives false; otherwise both the list and overTimeSpan must match.
        return (JceUtil.equals(this.vecRedDotInfo, o.vecRedDotInfo)) && (JceUtil.equals(this.overTimeSpan, o.overTimeSpan));
    }

    public ArrayList<RedDotInfo> getVecRedDotInfo() {
        return this.vecRedDotInfo;
    }

    public void setVecRedDotInfo(ArrayList<RedDotInfo> paramArrayList) {
        this.vecRedDotInfo = paramArrayList;
    }

    public long getOverTimeSpan() {
        return this.overTimeSpan;
    }

    public void setOverTimeSpan(long paramLong) {
        this.overTimeSpan = paramLong;
    }

    public String className() {
        return "RedDotObj.GetRedDotWarnRsp";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.RedDotObj.GetRedDotWarnRsp";
    }

    static {
        // Adds the model element before any readFrom can use the template.
        RedDotInfo localRedDotInfo = new RedDotInfo();
        cache_vecRedDotInfo.add(localRedDotInfo);
    }


    public void readFromJsonString(String str) throws JSONException {
        // Parses into a temporary instance, then copies both fields into this object so its
        // reference stays the same.
        GetRedDotWarnRsp temp = AccountInfoJson.parseObject(str, GetRedDotWarnRsp.class);
        this.vecRedDotInfo = temp.vecRedDotInfo;
        this.overTimeSpan = temp.overTimeSpan;
    }


    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

}
