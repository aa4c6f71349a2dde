/*
 * Asks for red dot warnings by sending a list of RedDotReqInfo entries at optional tag 0, in Jce
 * binary form or as JSON through AccountInfoJson. The static block puts one empty RedDotReqInfo in
 * a template list so the stream knows the element type when decoding. writeTo leaves the tag out
 * when the list is null, matching the optional read.
 */
package com.lanvenex.video.data.jce.redDotObj;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

import app.json2.AccountInfoJson;

public final class GetRedDotWarnReq extends JceStruct implements Cloneable {
    /**
     * Template list; its single element serves as the element model during readFrom.
     */
    static ArrayList<RedDotReqInfo> cache_vecRedDotType = new ArrayList<RedDotReqInfo>();
    public ArrayList<RedDotReqInfo> vecRedDotType = null;

    public GetRedDotWarnReq() {
    }

    public void readFrom(JceInputStream localJceInputStream) {
        // The required flag is off, so a request without tag 0 still decodes.
        this.vecRedDotType = ((ArrayList) localJceInputStream.read(cache_vecRedDotType, 0, false));
    }

    public void writeTo(JceOutputStream localJceOutputStream) {
        // A null list writes nothing, in step with the optional read.
        if (this.vecRedDotType != null) {
            localJceOutputStream.write(this.vecRedDotType, 0);
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public GetRedDotWarnReq(ArrayList<RedDotReqInfo> vecRedDotType) {
        this.vecRedDotType = vecRedDotType;
    }

    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        GetRedDotWarnReq o = (GetRedDotWarnReq) other;
        return JceUtil.equals(this.vecRedDotType, o.vecRedDotType);
    }

    public ArrayList<RedDotReqInfo> getVecRedDotType() {
        return this.vecRedDotType;
    }

    public void setVecRedDotType(ArrayList<RedDotReqInfo> paramArrayList) {
        this.vecRedDotType = paramArrayList;
    }

    public String className() {
        return "RedDotObj.GetRedDotWarnReq";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.RedDotObj.GetRedDotWarnReq";
    }

    static {
        // Fills the template before any readFrom can run.
        RedDotReqInfo localRedDotReqInfo = new RedDotReqInfo();
        cache_vecRedDotType.add(localRedDotReqInfo);
    }

    public void readFromJsonString(String str) throws JSONException {
        // Parses into a temporary instance and copies only its list reference into this object.
        GetRedDotWarnReq temp = AccountInfoJson.parseObject(str, GetRedDotWarnReq.class);
        this.vecRedDotType = temp.vecRedDotType;
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }
}
