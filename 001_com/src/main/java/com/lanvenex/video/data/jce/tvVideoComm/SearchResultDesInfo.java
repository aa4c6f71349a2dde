/*
 * Holds one description line of a search result, a text and an int style code, and converts it to
 * and from Jce tags 0 and 1 or JSON through AccountInfoJson; SearchResultCommonViewInfo keeps a
 * list of these.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class SearchResultDesInfo extends JceStruct implements Cloneable {
    public String info = "";
    public int stytle = 0;

    public SearchResultDesInfo() {
    }

    public SearchResultDesInfo(String info, int stytle) {
        this.info = info;
        this.stytle = stytle;
    }

    public String getInfo() {
        return this.info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getStytle() {
        return this.stytle;
    }

    public void setStytle(int stytle) {
        this.stytle = stytle;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        SearchResultDesInfo searchResultDesInfo = (SearchResultDesInfo) obj;
        // Null gives false; otherwise info is compared first and stytle only if the texts match.
        return JceUtil.equals(this.info, searchResultDesInfo.info) && JceUtil.equals(this.stytle, searchResultDesInfo.stytle);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Both tags are written unconditionally; readFrom requires tag 0 but treats tag 1 as
        // optional, keeping the current stytle value when it is missing.
        jceOutputStream.write(this.info, 0);
        jceOutputStream.write(this.stytle, 1);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.info = jceInputStream.readString(0, true);
        this.stytle = jceInputStream.read(this.stytle, 1, false);
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    public void readFromJsonString(String json) throws JSONException {
        // Parses into a temporary instance and copies both fields across, leaving this object's
        // identity unchanged.
        SearchResultDesInfo searchResultDesInfo = AccountInfoJson.fromJson(json, SearchResultDesInfo.class);
        this.info = searchResultDesInfo.info;
        this.stytle = searchResultDesInfo.stytle;
    }

    public String className() {
        return "TvVideoComm.SearchResultDesInfo";
    }

    public String fullClassName() {
        return "SearchResultDesInfo";
    }
}
