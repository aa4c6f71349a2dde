/*
 * Holds the texts and visibility flag of a list menu view and converts them to and from the JCE
 * binary format and JSON text. readFrom and writeTo must use the same tags: topText is tag 0,
 * buttomText is tag 1 and isShowTopText is tag 2, and all three are required when decoding.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class ListMenuViewInfo extends JceStruct implements Cloneable {
    public String buttomText = "";
    /**
     * Starts as true. readFrom passes the current value as the default when it reads tag 2.
     */
    public boolean isShowTopText = true;
    public String topText = "";

    public ListMenuViewInfo() {
    }

    public ListMenuViewInfo(String topText, String buttomText, boolean isShowTopText) {
        this.topText = topText;
        this.buttomText = buttomText;
        this.isShowTopText = isShowTopText;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument is never equal. Otherwise all three fields must match under
        // JceUtil.equals, with topText compared first.
        if (o == null) {
            return false;
        }
        ListMenuViewInfo t = (ListMenuViewInfo) o;
        return JceUtil.equals(this.topText, t.topText) && JceUtil.equals(this.buttomText, t.buttomText) && JceUtil.equals(this.isShowTopText, t.isShowTopText);
    }

    /**
     * className returns the namespaced form "TvVideoComm.ListMenuViewInfo", while fullClassName
     * returns the bare name.
     */
    public String className() {
        return "TvVideoComm.ListMenuViewInfo";
    }

    public String fullClassName() {
        return "ListMenuViewInfo";
    }

    public String getButtomText() {
        return this.buttomText;
    }

    public boolean getIsShowTopText() {
        return this.isShowTopText;
    }

    public String getTopText() {
        return this.topText;
    }

    @Override
    public void readFrom(JceInputStream _ois) {
        // All three reads are marked required, so if any tag is missing from the input the JCE
        // decoder raises an error instead of keeping the field defaults.
        this.topText = _ois.readString(0, true);
        this.buttomText = _ois.readString(1, true);
        this.isShowTopText = _ois.read(this.isShowTopText, 2, true);
    }

    public void readFromJsonString(String jsonString) throws JSONException {
        // Each field is copied from the instance that AccountInfoJson.m returns for this text and
        // class, so this object takes on those values.
        ListMenuViewInfo jceObj = AccountInfoJson.m(jsonString, ListMenuViewInfo.class);
        this.topText = jceObj.topText;
        this.buttomText = jceObj.buttomText;
        this.isShowTopText = jceObj.isShowTopText;
    }

    public void setButtomText(String buttomText) {
        this.buttomText = buttomText;
    }

    public void setIsShowTopText(boolean isShowTopText) {
        this.isShowTopText = isShowTopText;
    }

    public void setTopText(String topText) {
        this.topText = topText;
    }

    @Override
    public void writeTo(JceOutputStream _oos) {
        // The write order and tag numbers mirror readFrom. If a tag is renumbered here but not
        // there, a written object no longer reads back.
        _oos.write(this.topText, 0);
        _oos.write(this.buttomText, 1);
        _oos.write(this.isShowTopText, 2);
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.p(this);
    }
}
