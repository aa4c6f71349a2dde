/*
 * Stores a background picture string and a title, and reads or writes them in either the JCE
 * binary format or a JSON string. On the JCE path, tag 0 (backgroundPic) is required on read and
 * always written, while tag 1 (title) is optional and skipped when null. The JSON path goes
 * through AccountInfoJson and copies the parsed fields into this instance.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class CartoonStarViewInfo extends JceStruct implements Cloneable {

    public String backgroundPic;

    public String title;

    public CartoonStarViewInfo() {
        this.backgroundPic = "";
        this.title = "";
    }

    public CartoonStarViewInfo(String backgroundPic, String title) {
        this.backgroundPic = "";
        this.title = "";
        this.backgroundPic = backgroundPic;
        this.title = title;
    }

    public boolean equals(Object obj) {
        // Only a null argument is rejected up front; any other argument is cast to
        // CartoonStarViewInfo before both strings are compared with JceUtil.equals.
        if (obj == null) {
            return false;
        }
        CartoonStarViewInfo cartoonStarViewInfo = (CartoonStarViewInfo) obj;
        return JceUtil.equals(this.backgroundPic, cartoonStarViewInfo.backgroundPic) && JceUtil.equals(this.title, cartoonStarViewInfo.title);
    }

    public String getBackgroundPic() {
        return this.backgroundPic;
    }

    public String getTitle() {
        return this.title;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.backgroundPic = jceInputStream.readString(0, true);
        this.title = jceInputStream.readString(1, false);
    }

    public void readFromJsonString(String str) throws JSONException {
        // Parses into a new temporary object and copies both fields across, so this instance keeps
        // its identity while taking on the parsed values.
        CartoonStarViewInfo cartoonStarViewInfo = AccountInfoJson.fromJson(str, CartoonStarViewInfo.class);
        this.backgroundPic = cartoonStarViewInfo.backgroundPic;
        this.title = cartoonStarViewInfo.title;
    }

    public void setBackgroundPic(String backgroundPic) {
        this.backgroundPic = backgroundPic;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.backgroundPic, 0);
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 1);
        }
    }

    /**
     * Serializes the whole object through AccountInfoJson, the counterpart of readFromJsonString.
     */
    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    public String className() {
        return "TvVideoComm.CartoonStarViewInfo";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvVideoComm.CartoonStarViewInfo";
    }
}
