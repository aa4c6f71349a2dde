/*
 * Describes a search ranking card: its title, background image URL and image-style number. It is
 * serialized under Jce tags 0 to 2, all optional, and can also go to and from JSON via
 * AccountInfoJson. Equality compares all three fields.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

/**
 * 搜索榜单信息
 */
public final class SearchRankViewInfo extends JceStruct implements Cloneable {
    /**
     * 搜索榜卡片标题
     */
    public String title = "";

    /**
     * 打底图URL
     */
    public String leftPic = "";

    /**
     * 配图样式标识
     */
    public int leftPicType = 0;

    @Override
    public boolean equals(Object o) {
        // A null argument returns false, while anything else is cast and compared on title,
        // leftPic and leftPicType.
        if (o == null) {
            return false;
        }
        SearchRankViewInfo tmp = (SearchRankViewInfo) o;
        return (JceUtil.equals(this.title, tmp.title)) && (JceUtil.equals(this.leftPic, tmp.leftPic)) && (JceUtil.equals(this.leftPicType, tmp.leftPicType));
    }

    public String getLeftPic() {
        return this.leftPic;
    }

    public int getLeftPicType() {
        return this.leftPicType;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public void readFrom(JceInputStream _ois) {
        this.title = _ois.readString(0, false);
        this.leftPic = _ois.readString(1, false);
        // An absent tag 2 keeps the current leftPicType, 0 on a fresh instance.
        this.leftPicType = _ois.read(this.leftPicType, 2, false);
    }

    /**
     * Parses into a temporary instance before copying fields, so a JSONException leaves this
     * object untouched.
     */
    public void readFromJsonString(String jsonString) throws JSONException {
        SearchRankViewInfo temp = AccountInfoJson.fromJson(jsonString, SearchRankViewInfo.class);
        this.title = temp.title;
        this.leftPic = temp.leftPic;
        this.leftPicType = temp.leftPicType;
    }

    public void setLeftPic(String leftPic) {
        this.leftPic = leftPic;
    }

    public void setLeftPicType(int leftPicType) {
        this.leftPicType = leftPicType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeTo(JceOutputStream _oos) {
        // The string fields are written only when non-null, and the int field is written every
        // time.
        if (null != this.title) {
            _oos.write(this.title, 0);
        }
        if (null != this.leftPic) {
            _oos.write(this.leftPic, 1);
        }
        _oos.write(this.leftPicType, 2);
    }

    /**
     * Produces the JSON form that readFromJsonString reads back.
     */
    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    public SearchRankViewInfo() {

    }

    public SearchRankViewInfo(String title, String leftPic, int leftPicType) {
        this.title = title;
        this.leftPic = leftPic;
        this.leftPicType = leftPicType;
    }

    /**
     * Returns a fixed qualified name, while fullClassName returns the bare one.
     */
    public String className() {
        return "TvVideoComm.SearchRankViewInfo";
    }

    public String fullClassName() {
        return "SearchRankViewInfo";
    }
}
