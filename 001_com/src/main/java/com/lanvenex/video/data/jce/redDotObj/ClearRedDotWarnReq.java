/*
 * Carries one red dot id as a required int at tag 0 for the Jce stream, and also converts to and
 * from JSON through AccountInfoJson. The Jce and JSON paths both work on the same single field.
 */
package com.lanvenex.video.data.jce.redDotObj;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class ClearRedDotWarnReq extends JceStruct implements Cloneable {

    public int redDotId = 0;

    public String className() {
        return "RedDotObj.ClearRedDotWarnReq";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.RedDotObj.ClearRedDotWarnReq";
    }

    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        // Null gives false; otherwise only redDotId is compared.
        ClearRedDotWarnReq o = (ClearRedDotWarnReq) other;
        return JceUtil.equals(this.redDotId, o.redDotId);
    }

    public int getRedDotId() {
        return this.redDotId;
    }

    public void setRedDotId(int paramInt) {
        this.redDotId = paramInt;
    }

    public ClearRedDotWarnReq() {
    }

    public ClearRedDotWarnReq(int redDotId) {
        this.redDotId = redDotId;
    }

    public void readFrom(JceInputStream localJceInputStream) {
        // The current id is the fallback for the required tag 0.
        this.redDotId = localJceInputStream.read(this.redDotId, 0, true);
    }

    public void writeTo(JceOutputStream localJceOutputStream) {
        localJceOutputStream.write(this.redDotId, 0);
    }

    /**
     * Parses into a temporary instance and copies only redDotId into this object, so the caller's
     * reference stays valid; parse failures surface as JSONException.
     */
    public void readFromJsonString(String str) throws JSONException {
        ClearRedDotWarnReq temp = AccountInfoJson.parseObject(str, ClearRedDotWarnReq.class);
        this.redDotId = temp.redDotId;
    }

    /**
     * Serialises the whole object through AccountInfoJson, the same helper readFromJsonString
     * parses with.
     */
    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }
}
