/*
 * Describes a container view made of a background picture, top-left text, a list of LogoInfo
 * entries, bottom-right text and picture, and a view type. It is encoded as JCE tags 0 to 5 or as
 * JSON text. Tags 0 to 3 are required when decoding and tags 4 and 5 are optional, and writeTo
 * leaves out tag 4 when bottomRightPic is null. The static cache_logoInfos list is shared by every
 * instance and serves as the element template when the logo list is decoded.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

import app.json2.AccountInfoJson;

public final class LogoContainerViewInfo extends JceStruct implements Cloneable {
    /**
     * Holds one blank LogoInfo, which the JCE reader uses as the type template for each element of
     * tag 2.
     */
    static ArrayList<LogoInfo> cache_logoInfos = new ArrayList<>();
    static int cache_viewType = 0;
    public String backgroundPic = "";
    public String bottomRightPic = "";
    public String bottomRightText = "";
    /**
     * Starts as null and gets a list only through the constructor, setLogoInfos, readFrom or
     * readFromJsonString.
     */
    public ArrayList<LogoInfo> logoInfos = null;
    public String topLeftText = "";
    public int viewType = 0;

    static {
        // Runs once at class load, so the template list already has its element before any
        // readFrom call.
        cache_logoInfos.add(new LogoInfo());
    }

    public LogoContainerViewInfo() {
    }

    public LogoContainerViewInfo(String backgroundPic, String topLeftText, ArrayList<LogoInfo> logoInfos, String bottomRightText, String bottomRightPic, int viewType) {
        this.backgroundPic = backgroundPic;
        this.topLeftText = topLeftText;
        this.logoInfos = logoInfos;
        this.bottomRightText = bottomRightText;
        this.bottomRightPic = bottomRightPic;
        this.viewType = viewType;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument is unequal. Otherwise all six fields are compared with JceUtil.equals,
        // including the logo list as a whole.
        if (o == null) {
            return false;
        }
        LogoContainerViewInfo t = (LogoContainerViewInfo) o;
        return JceUtil.equals(this.backgroundPic, t.backgroundPic) && JceUtil.equals(this.topLeftText, t.topLeftText) && JceUtil.equals(this.logoInfos, t.logoInfos) && JceUtil.equals(this.bottomRightText, t.bottomRightText) && JceUtil.equals(this.bottomRightPic, t.bottomRightPic) && JceUtil.equals(this.viewType, t.viewType);
    }

    public String className() {
        return "TvVideoComm.LogoContainerViewInfo";
    }

    public String fullClassName() {
        return "LogoContainerViewInfo";
    }

    public String getBackgroundPic() {
        return this.backgroundPic;
    }

    public String getBottomRightPic() {
        return this.bottomRightPic;
    }

    public String getBottomRightText() {
        return this.bottomRightText;
    }

    public ArrayList<LogoInfo> getLogoInfos() {
        return this.logoInfos;
    }

    public String getTopLeftText() {
        return this.topLeftText;
    }

    public int getViewType() {
        return this.viewType;
    }

    @Override
    public void readFrom(JceInputStream _ois) {
        this.backgroundPic = _ois.readString(0, true);
        this.topLeftText = _ois.readString(1, true);
        // The raw ArrayList cast is unchecked. The element type comes only from the template in
        // cache_logoInfos, and since tag 2 is required, a payload without the list fails to
        // decode.
        this.logoInfos = (ArrayList) _ois.read(cache_logoInfos, 2, true);
        this.bottomRightText = _ois.readString(3, true);
        this.bottomRightPic = _ois.readString(4, false);
        // viewType is read with its current value as the default, so when optional tag 5 is absent
        // the field keeps what it held before, for example 0 on a fresh instance.
        this.viewType = _ois.read(this.viewType, 5, false);
    }

    public void readFromJsonString(String jsonString) throws JSONException {
        LogoContainerViewInfo jceObj = AccountInfoJson.m(jsonString, LogoContainerViewInfo.class);
        this.backgroundPic = jceObj.backgroundPic;
        this.topLeftText = jceObj.topLeftText;
        // This is a plain reference assignment, so this object and the one returned by
        // AccountInfoJson.m share the same logo list.
        this.logoInfos = jceObj.logoInfos;
        this.bottomRightText = jceObj.bottomRightText;
        this.bottomRightPic = jceObj.bottomRightPic;
        this.viewType = jceObj.viewType;
    }

    public void setBackgroundPic(String backgroundPic) {
        this.backgroundPic = backgroundPic;
    }

    public void setBottomRightPic(String bottomRightPic) {
        this.bottomRightPic = bottomRightPic;
    }

    public void setBottomRightText(String bottomRightText) {
        this.bottomRightText = bottomRightText;
    }

    public void setLogoInfos(ArrayList<LogoInfo> logoInfos) {
        this.logoInfos = logoInfos;
    }

    public void setTopLeftText(String topLeftText) {
        this.topLeftText = topLeftText;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public void writeTo(JceOutputStream _oos) {
        _oos.write(this.backgroundPic, 0);
        _oos.write(this.topLeftText, 1);
        _oos.write(this.logoInfos, 2);
        _oos.write(this.bottomRightText, 3);
        // bottomRightPic is read into a local and written only when non-null. The tag is then
        // simply absent, which readFrom accepts because tag 4 is optional.
        String bottomRightPic = this.bottomRightPic;
        if (bottomRightPic != null) {
            _oos.write(bottomRightPic, 4);
        }
        // viewType is always written, even when it is 0, so tag 5 is present in every encoded
        // instance.
        _oos.write(this.viewType, 5);
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.p(this);
    }
}
