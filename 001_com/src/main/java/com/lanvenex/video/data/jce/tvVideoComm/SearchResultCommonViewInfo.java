/*
 * Carries one search-result view entry, made of a background picture, a title, a round-picture
 * flag, lists of description and tag entries, a score and a view type, and moves it between
 * objects and two encoded forms. writeTo and readFrom encode the fields under Jce tags 0 to 6 with
 * matching tag numbers, so a change to one side needs the same change on the other. The two static
 * one-element lists are shared by every instance and only tell readFrom which element type each
 * list holds. The JSON pair hands the whole object to AccountInfoJson and copies the parsed fields
 * back.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

import app.json2.AccountInfoJson;

public final class SearchResultCommonViewInfo extends JceStruct implements Cloneable {
    /**
     * Shared class-level templates used only as the type argument of readFrom's list reads; the
     * static block below fills them once and nothing in this class changes them afterwards.
     */
    static ArrayList<SearchResultDesInfo> cache_descriptions;
    static ArrayList<OttTag> cache_ottTags;
    public String backgroundPic = "";
    public String title = "";
    /**
     * Defaults to true, unlike the other fields; readFrom passes the current value as the fallback
     * for tag 2, so a fresh instance decoded from input without tag 2 stays true.
     */
    public boolean isCiclePic = true;
    public ArrayList<SearchResultDesInfo> descriptions = null;
    public ArrayList<OttTag> ottTags = null;
    public int score = 0;
    public int viewType = 0;

    static {
        // Each template list holds one default element so the Jce list read has an element to take
        // the element type from.
        ArrayList<SearchResultDesInfo> descriptionCache = new ArrayList<>();
        cache_descriptions = descriptionCache;
        descriptionCache.add(new SearchResultDesInfo());
        ArrayList<OttTag> ottTagCache = new ArrayList<>();
        cache_ottTags = ottTagCache;
        ottTagCache.add(new OttTag());
    }

    /**
     * className returns the name prefixed with TvVideoComm and fullClassName the bare name; both
     * are fixed strings, so renaming the Java class changes neither.
     */
    public String className() {
        return "TvVideoComm.SearchResultCommonViewInfo";
    }

    public String fullClassName() {
        return "SearchResultCommonViewInfo";
    }

    public SearchResultCommonViewInfo() {
    }

    /**
     * Stores the given lists by reference, so later changes the caller makes to them show up in
     * this object and in what writeTo encodes.
     */
    public SearchResultCommonViewInfo(String backgroundPic, String title, boolean isCiclePic, ArrayList<SearchResultDesInfo> descriptions, ArrayList<OttTag> ottTags, int score, int viewType) {
        this.backgroundPic = backgroundPic;
        this.title = title;
        this.isCiclePic = isCiclePic;
        this.descriptions = descriptions;
        this.ottTags = ottTags;
        this.score = score;
        this.viewType = viewType;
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

    public boolean getIsCiclePic() {
        return this.isCiclePic;
    }

    public void setIsCiclePic(boolean isCiclePic) {
        this.isCiclePic = isCiclePic;
    }

    public ArrayList<SearchResultDesInfo> getDescriptions() {
        return this.descriptions;
    }

    public void setDescriptions(ArrayList<SearchResultDesInfo> descriptions) {
        this.descriptions = descriptions;
    }

    public ArrayList<OttTag> getOttTags() {
        return this.ottTags;
    }

    public void setOttTags(ArrayList<OttTag> ottTags) {
        this.ottTags = ottTags;
    }

    public int getScore() {
        return this.score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getViewType() {
        return this.viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public boolean equals(Object obj) {
        // Null gives false; otherwise all seven fields are compared with JceUtil.equals in
        // declaration order, and the chain stops at the first field that differs.
        if (obj == null) {
            return false;
        }
        SearchResultCommonViewInfo searchResultCommonViewInfo = (SearchResultCommonViewInfo) obj;
        return JceUtil.equals(this.backgroundPic, searchResultCommonViewInfo.backgroundPic) && JceUtil.equals(this.title, searchResultCommonViewInfo.title) && JceUtil.equals(this.isCiclePic, searchResultCommonViewInfo.isCiclePic) && JceUtil.equals(this.descriptions, searchResultCommonViewInfo.descriptions) && JceUtil.equals(this.ottTags, searchResultCommonViewInfo.ottTags) && JceUtil.equals(this.score, searchResultCommonViewInfo.score) && JceUtil.equals(this.viewType, searchResultCommonViewInfo.viewType);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Tag 0 is written without a null check, while tags 1, 3 and 4 are skipped when their
        // field is null; readFrom requires only tag 0, so a null title, description list or tag
        // list becomes a missing optional tag rather than a read error.
        jceOutputStream.write(this.backgroundPic, 0);
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 1);
        }
        jceOutputStream.write(this.isCiclePic, 2);
        ArrayList<SearchResultDesInfo> descriptions = this.descriptions;
        if (descriptions != null) {
            jceOutputStream.write(descriptions, 3);
        }
        ArrayList<OttTag> ottTags = this.ottTags;
        if (ottTags != null) {
            jceOutputStream.write(ottTags, 4);
        }
        // The boolean and int fields at tags 2, 5 and 6 are written every time, since primitives
        // cannot be null.
        jceOutputStream.write(this.score, 5);
        jceOutputStream.write(this.viewType, 6);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tag 0 is read as required, so input without it fails; every later tag is optional.
        this.backgroundPic = jceInputStream.readString(0, true);
        this.title = jceInputStream.readString(1, false);
        // The boolean and int reads pass the field's current value as the fallback, so a missing
        // tag keeps whatever the object already held, for example 0 for score on a fresh instance.
        this.isCiclePic = jceInputStream.read(this.isCiclePic, 2, false);
        // The shared template list only supplies the element type; the decoded list is what gets
        // stored, after the raw-type cast.
        this.descriptions = (ArrayList) jceInputStream.read(cache_descriptions, 3, false);
        this.ottTags = (ArrayList) jceInputStream.read(cache_ottTags, 4, false);
        this.score = jceInputStream.read(this.score, 5, false);
        this.viewType = jceInputStream.read(this.viewType, 6, false);
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    public void readFromJsonString(String json) throws JSONException {
        // Parses into a temporary instance and copies its seven fields onto this one, so this
        // object keeps its identity; a field added to the class needs its own copy line here or it
        // is left unchanged by a JSON read.
        SearchResultCommonViewInfo searchResultCommonViewInfo = AccountInfoJson.fromJson(json, SearchResultCommonViewInfo.class);
        this.backgroundPic = searchResultCommonViewInfo.backgroundPic;
        this.title = searchResultCommonViewInfo.title;
        this.isCiclePic = searchResultCommonViewInfo.isCiclePic;
        this.descriptions = searchResultCommonViewInfo.descriptions;
        this.ottTags = searchResultCommonViewInfo.ottTags;
        this.score = searchResultCommonViewInfo.score;
        this.viewType = searchResultCommonViewInfo.viewType;
    }
}
