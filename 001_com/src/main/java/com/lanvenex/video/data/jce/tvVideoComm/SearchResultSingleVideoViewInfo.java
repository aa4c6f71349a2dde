/*
 * Carries the view data of a single-video search result, four strings for picture, title, duration
 * text and update time, and converts it to and from Jce tags 0 to 3 or JSON via AccountInfoJson.
 * Tag 0 is written unconditionally and required on read, while tags 1 to 3 are written only when
 * non-null and read as optional, so writeTo and readFrom must keep the same numbering.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class SearchResultSingleVideoViewInfo extends JceStruct implements Cloneable {
    public String backgroundPic = "";
    public String title = "";
    /**
     * Duration and update time are kept as ready-made text; nothing in this class parses or
     * computes them.
     */
    public String durationText = "";
    public String updateTime = "";

    public String className() {
        return "TvVideoComm.SearchResultSingleVideoViewInfo";
    }

    public String fullClassName() {
        return "SearchResultSingleVideoViewInfo";
    }

    public SearchResultSingleVideoViewInfo() {
    }

    /**
     * Stores the four strings as given, including null, which writeTo then handles per tag.
     */
    public SearchResultSingleVideoViewInfo(String backgroundPic, String title, String durationText, String updateTime) {
        this.backgroundPic = backgroundPic;
        this.title = title;
        this.durationText = durationText;
        this.updateTime = updateTime;
    }

    public String getBackgroundPic() {
        return this.backgroundPic;
    }

    public void setBackgroundPic(String backgroundPic) {
        this.backgroundPic = backgroundPic;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDurationText() {
        return this.durationText;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        SearchResultSingleVideoViewInfo searchResultSingleVideoViewInfo = (SearchResultSingleVideoViewInfo) obj;
        // Null gives false; otherwise the four strings are compared with JceUtil.equals and the
        // first mismatch ends the check.
        return JceUtil.equals(this.backgroundPic, searchResultSingleVideoViewInfo.backgroundPic) && JceUtil.equals(this.title, searchResultSingleVideoViewInfo.title) && JceUtil.equals(this.durationText, searchResultSingleVideoViewInfo.durationText) && JceUtil.equals(this.updateTime, searchResultSingleVideoViewInfo.updateTime);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // backgroundPic has no null check, matching readFrom's required read of tag 0.
        jceOutputStream.write(this.backgroundPic, 0);
        // A null optional string is left out of the stream; for example title null with the others
        // set writes tags 0, 2 and 3 only, and readFrom then finds no tag 1 without raising an
        // error.
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 1);
        }
        String durationText = this.durationText;
        if (durationText != null) {
            jceOutputStream.write(durationText, 2);
        }
        String updateTime = this.updateTime;
        if (updateTime != null) {
            jceOutputStream.write(updateTime, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Only tag 0 is required; input holding just a picture still decodes, with the other three
        // reads finding no tag.
        this.backgroundPic = jceInputStream.readString(0, true);
        this.title = jceInputStream.readString(1, false);
        this.durationText = jceInputStream.readString(2, false);
        this.updateTime = jceInputStream.readString(3, false);
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    public void readFromJsonString(String json) throws JSONException {
        // Copies the four parsed fields onto this object rather than replacing it, so a new field
        // needs a line here too.
        SearchResultSingleVideoViewInfo searchResultSingleVideoViewInfo = AccountInfoJson.fromJson(json, SearchResultSingleVideoViewInfo.class);
        this.backgroundPic = searchResultSingleVideoViewInfo.backgroundPic;
        this.title = searchResultSingleVideoViewInfo.title;
        this.durationText = searchResultSingleVideoViewInfo.durationText;
        this.updateTime = searchResultSingleVideoViewInfo.updateTime;
    }
}
