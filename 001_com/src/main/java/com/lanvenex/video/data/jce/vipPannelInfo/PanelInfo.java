/*
 * Wraps a panel result: an int panelType, an int ret, an errMsg string and an optional raw byte
 * payload. It is serialized as JCE tags 0 to 3, or as JSON through AccountInfoJson. The first
 * three tags are required on read and always written. panelData is optional and is written only
 * when non-null. Its bytes are stored and passed on as they are, without being decoded here.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class PanelInfo extends JceStruct implements Cloneable {
    // Template value used by JceInputStream to infer the type when reading
    static byte[] cache_panelData;
    static int cache_panelType = 0;
    public String errMsg = "";
    public byte[] panelData = null;
    public int panelType = 0;
    public int ret = 0;

    static {
        // A one-byte array is enough to tell the stream that tag 3 holds a byte array.
        cache_panelData = new byte[]{0};
    }

    public PanelInfo() {
    }

    public PanelInfo(int panelType, int ret, String errMsg, byte[] panelData) {
        this.panelType = panelType;
        this.ret = ret;
        this.errMsg = errMsg;
        this.panelData = panelData;
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        PanelInfo panelInfo = (PanelInfo) o;
        // The three scalar fields are compared first, so the payload bytes are examined only when
        // type, ret and message all match.
        return JceUtil.equals(this.panelType, panelInfo.panelType) && JceUtil.equals(this.ret, panelInfo.ret) && JceUtil.equals(this.errMsg, panelInfo.errMsg) && JceUtil.equals(this.panelData, panelInfo.panelData);
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.VipPannelInfo.PanelInfo";
    }

    public String getErrMsg() {
        return this.errMsg;
    }

    public byte[] getPanelData() {
        return this.panelData;
    }

    public int getPanelType() {
        return this.panelType;
    }

    public int getRet() {
        return this.ret;
    }

    public String className() {
        return "VipPannelInfo.PanelInfo";
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.panelType = jceInputStream.read(this.panelType, 0, true);
        this.ret = jceInputStream.read(this.ret, 1, true);
        this.errMsg = jceInputStream.readString(2, true);
        // Optional, so a response without tag 3 still decodes, with the first three fields set.
        this.panelData = jceInputStream.read(cache_panelData, 3, false);
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setPanelData(byte[] panelData) {
        this.panelData = panelData;
    }

    public void setPanelType(int panelType) {
        this.panelType = panelType;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.panelType, 0);
        jceOutputStream.write(this.ret, 1);
        jceOutputStream.write(this.errMsg, 2);
        if (this.panelData != null) {
            jceOutputStream.write(this.panelData, 3);
        }
    }

    /**
     * Parses into a temporary PanelInfo and then copies all four fields, so a parse error leaves
     * this object as it was. panelData ends up as the parser's array, not a copy.
     */
    public void readFromJsonString(String data) throws JSONException {
        PanelInfo info = AccountInfoJson.parseObject(data, PanelInfo.class);
        this.panelType = info.panelType;
        this.ret = info.ret;
        this.errMsg = info.errMsg;
        this.panelData = info.panelData;
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }
}
