/*
 * Carries a panel reply: a result code, an error message, a list of PanelInfo entries and a token
 * status, moved through Jce tags 0 to 3 or through JSON by AccountInfoJson. readFrom and writeTo
 * use the same tag numbers, so a struct written by one can be read back by the other, and only tag
 * 0 must be present when reading. The static cache fields are type templates for the Jce reader,
 * filled once by the static block when the class loads.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

import app.json2.AccountInfoJson;

/*
 * 说明:
 * 	会员面板信息
 */
public final class PanelResp extends JceStruct implements Cloneable {
    /**
     * Template list for the reader; the one PanelInfo added in the static block tells Jce what
     * element type to build for tag 2.
     */
    static ArrayList<PanelInfo> cache_pannelInfos = new ArrayList<>();
    static int cache_tokenStatus;
    public int ret = 0;
    public String errMsg = "";
    public ArrayList<PanelInfo> pannelInfos = null;
    public int tokenStatus = 0;

    public PanelResp() {
    }

    public PanelResp(int ret, String errMsg, ArrayList<PanelInfo> pannelInfos, int tokenStatus) {
        this.ret = ret;
        this.errMsg = errMsg;
        this.pannelInfos = pannelInfos;
        this.tokenStatus = tokenStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        PanelResp displayValue = (PanelResp) o;
        return JceUtil.equals(this.ret, displayValue.ret) && JceUtil.equals(this.errMsg, displayValue.errMsg) && JceUtil
                .equals(this.pannelInfos, displayValue.pannelInfos) && JceUtil.equals(this.tokenStatus, displayValue.tokenStatus);
    }

    public String getErrMsg() {
        return this.errMsg;
    }

    public ArrayList<PanelInfo> getPannelInfos() {
        return this.pannelInfos;
    }

    public int getRet() {
        return this.ret;
    }

    public int getTokenStatus() {
        return this.tokenStatus;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tag 0 is the only required tag here; for the optional int at tag 3 the current field
        // value is passed in as the default, so a missing tag leaves it unchanged.
        this.ret = jceInputStream.read(this.ret, 0, true);
        this.errMsg = jceInputStream.readString(1, false);
        this.pannelInfos = (ArrayList) jceInputStream.read(cache_pannelInfos, 2, false);
        this.tokenStatus = jceInputStream.read(this.tokenStatus, 3, false);
    }

    public void readFromJsonString(String str) throws JSONException {
        // Parses into a separate instance, then copies each field so this object is updated in
        // place and existing references to it see the new values.
        PanelResp parsed = AccountInfoJson.fromJson(str, PanelResp.class);
        this.ret = parsed.ret;
        this.errMsg = parsed.errMsg;
        this.pannelInfos = parsed.pannelInfos;
        this.tokenStatus = parsed.tokenStatus;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setPannelInfos(ArrayList<PanelInfo> pannelInfos) {
        this.pannelInfos = pannelInfos;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setTokenStatus(int tokenStatus) {
        this.tokenStatus = tokenStatus;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ret, 0);
        // Null optional fields are left out of the stream, so a reader finds their tags absent;
        // ret and tokenStatus are always written.
        if (this.errMsg != null) {
            jceOutputStream.write(this.errMsg, 1);
        }
        if (this.pannelInfos != null) {
            jceOutputStream.write(this.pannelInfos, 2);
        }
        jceOutputStream.write(this.tokenStatus, 3);
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    public String className() {
        return "VipPannelInfo.PanelResp";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.VipPannelInfo.PanelResp";
    }

    static {
        cache_pannelInfos.add(new PanelInfo());
        cache_tokenStatus = 0;
    }
}
