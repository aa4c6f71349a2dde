/*
 * Describes one rich status-bar entry: a text and icon and poster pictures with normal and focused
 * variants, an Action, report info, login text and level icons, a list of hot search items, and
 * two VIP texts. Fields map to JSON through Gson and to JCE tags 1 to 11, and readFrom and writeTo
 * use the same tag for each field. The getters give null-safe access to the normal or focused
 * variant of the text, icon and poster. RichStatusBarInfo creates and fills mDTReportInfo here
 * when it gathers an item's report data.
 */
package com.tencent.qqlivetv.statusbar.data;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public class RichInfo extends JceStruct {
    /**
     * Static templates built once in the static block and handed to the stream reader, so it knows
     * which type to build for each struct or list tag; every instance shares them.
     */
    static Action cache_action;

    static DTReportInfo cache_dtreportInfo;

    static ArrayList<SearchItem> cache_hostSearchItems;

    static Text cache_text;

    static Picture cache_icon;

    static Picture cache_picture;

    static Text cache_vipTopText;

    static Text cache_vipCenterText;

    static Text cache_beforeExpireText;

    static Text cache_afterExpireText;

    @SerializedName("text")
    public Text mText;

    @SerializedName("icon")
    public Picture mIcon;

    /**
     * Stored under the JSON key "poster" and tag 3, and read with cache_picture as its template.
     */
    @SerializedName("poster")
    public Picture mPoster;

    @SerializedName("action")
    public Action mAction;

    @SerializedName("dtReportInfo")
    public DTReportInfo mDTReportInfo;

    /**
     * The JSON key is "login_text"; the Gson name, not the field name, decides the mapping.
     */
    @SerializedName("login_text")
    public String mVipAccountText;

    @SerializedName("login_level_icon")
    public String mLoginLevelIcon;

    @SerializedName("login_level_icon_expired")
    public String mLoginLevelIconExpired;

    @SerializedName("hot_search_items")
    public ArrayList<SearchItem> mHotSearchItems;

    @SerializedName("vip_top_text")
    public Text mVipTopText;

    @SerializedName("vip_center_text")
    public Text mVipCenterText;

    static {
        cache_text = new Text();
        cache_icon = new Picture();
        cache_picture = new Picture();
        cache_action = new Action();
        cache_dtreportInfo = new DTReportInfo();
        cache_hostSearchItems = new ArrayList<>();
        // The single SearchItem only shows the reader the element type of the list at tag 9.
        cache_hostSearchItems.add(new SearchItem());
        cache_vipTopText = new Text();
        cache_vipCenterText = new Text();
        cache_beforeExpireText = new Text();
        cache_afterExpireText = new Text();
    }

    /**
     * Each of these six getters returns null when the Picture or Text it reads from is null, and
     * otherwise the normal or focused field, which may itself be null.
     */
    public String getFocusedIcon() {
        return (this.mIcon != null) ? this.mIcon.mFocusedPic : null;
    }

    public String getFocusedPoster() {
        return (this.mPoster != null) ? this.mPoster.mFocusedPic : null;
    }

    public String getFocusedText() {
        return (this.mText != null) ? this.mText.mFocusedText : null;
    }

    public String getIcon() {
        return (this.mIcon != null) ? this.mIcon.mNormalPic : null;
    }

    public String getPoster() {
        return (this.mPoster != null) ? this.mPoster.mNormalPic : null;
    }

    public String getText() {
        return (this.mText != null) ? this.mText.mNormalText : null;
    }

    /**
     * All eleven tags are read as optional, so a stream carrying only some of them still reads;
     * tags 10 and 11 hold the two VIP texts.
     */
    public void readFrom(JceInputStream jceinputstream) {
        this.mText = (Text) jceinputstream.read(cache_text, 1, false);
        this.mIcon = (Picture) jceinputstream.read(cache_icon, 2, false);
        this.mPoster = (Picture) jceinputstream.read(cache_picture, 3, false);
        this.mAction = (Action) jceinputstream.read(cache_action, 4, false);
        this.mDTReportInfo = (DTReportInfo) jceinputstream.read(cache_dtreportInfo, 5, false);
        this.mVipAccountText = jceinputstream.readString(6, false);
        this.mLoginLevelIcon = jceinputstream.readString(7, false);
        this.mLoginLevelIconExpired = jceinputstream.readString(8, false);
        this.mHotSearchItems = ((ArrayList<SearchItem>) jceinputstream.read(cache_hostSearchItems, 9, false));
        this.mVipTopText = (Text) jceinputstream.read(cache_vipTopText, 10, false);
        this.mVipCenterText = (Text) jceinputstream.read(cache_vipCenterText, 11, false);
    }

    /**
     * Each field is written only when non-null, so an unset field leaves its tag out, which the
     * optional reads accept.
     */
    public void writeTo(JceOutputStream jceoutputstream) {
        if (this.mText != null)
            jceoutputstream.write(this.mText, 1);
        if (this.mIcon != null)
            jceoutputstream.write(this.mIcon, 2);
        if (this.mPoster != null)
            jceoutputstream.write(this.mPoster, 3);
        if (this.mAction != null)
            jceoutputstream.write(this.mAction, 4);
        if (this.mDTReportInfo != null)
            jceoutputstream.write(this.mDTReportInfo, 5);
        if (this.mVipAccountText != null)
            jceoutputstream.write(this.mVipAccountText, 6);
        if (this.mLoginLevelIcon != null)
            jceoutputstream.write(this.mLoginLevelIcon, 7);
        if (this.mLoginLevelIconExpired != null)
            jceoutputstream.write(this.mLoginLevelIconExpired, 8);
        if (this.mHotSearchItems != null)
            jceoutputstream.write(this.mHotSearchItems, 9);
        if (this.mVipTopText != null)
            jceoutputstream.write(this.mVipTopText, 10);
        if (this.mVipCenterText != null)
            jceoutputstream.write(this.mVipCenterText, 11);
    }
}
