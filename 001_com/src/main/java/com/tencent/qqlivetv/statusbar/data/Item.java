/*
 * Describes one status-bar button: its type, logo and text in normal and focused states, action,
 * priority, layout, report data, VIP icons, text, status and expiry, rich info, extras and show
 * mode. Gson fills the fields from their serialized names, while readFrom and writeTo map them to
 * Jce tags 1 to 18 in declaration order. Struct, map and string fields are decoded through the
 * static cache prototypes and written only when non-null; the int and long fields are always
 * written.
 */
package com.tencent.qqlivetv.statusbar.data;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public class Item extends JceStruct {

    @SerializedName("button_type")
    public int mType = 0;

    @SerializedName("normal_info")
    public LogoTextInfo mNormalInfo;


    @SerializedName("focused_info")
    public LogoTextInfo mFocusedInfo;

    @SerializedName("action")
    public Action mAction;

    @SerializedName("priority")
    public int mPriority;


    @SerializedName("layout")
    public Layout mLayout;

    @SerializedName("report_info")
    public ReportInfo mReportInfo;

    @SerializedName("vip_level_icon")
    public String mVipLevelIcon;

    @SerializedName("vip_focus_level_icon")
    public String mVipFocusLevelIcon;

    @SerializedName("highlight")
    public int mHighLight;

    @SerializedName("group_type")
    public int mGroupType;

    @SerializedName("extra")
    public Map<String, String> mExtra;

    @SerializedName("dtReportInfo") //注意大小写问题
    public DTReportInfo mDTReportInfo;

    @SerializedName("rich_info")
    public RichInfo mRichInfo;

    @SerializedName("show_mode")
    public int mShowMode;

    @SerializedName("vip_text")
    public Text mVipText;

    @SerializedName("vip_expire_timestamp")
    public long mVipExpireTimeStamp;

    @SerializedName("vip_status")
    public int mVipStatus = 0;



    public Item() {
    }

    /**
     * Sets only the type and normal info; the remaining fields keep their defaults.
     */
    public Item(int type, LogoTextInfo normalInfo) {
        this.mType = type;
        this.mNormalInfo = normalInfo;
    }



    public void readFrom(JceInputStream jceInputStream) {
        // Primitive reads pass the field's current value in, so a fresh Item supplies its
        // initializers, such as 0 for mType and mVipStatus.
        this.mType = jceInputStream.read(this.mType, 1, false);
        this.mNormalInfo = (LogoTextInfo) jceInputStream.read(cache_normalInfo, 2, false);
        this.mFocusedInfo = (LogoTextInfo) jceInputStream.read(cache_focusedInfo, 3, false);
        this.mAction = (Action) jceInputStream.read(cache_action, 4, false);
        this.mPriority = jceInputStream.read(this.mPriority, 5, false);
        this.mLayout = (Layout) jceInputStream.read(cache_layout, 6, false);
        this.mReportInfo = (ReportInfo) jceInputStream.read(cache_reportInfo, 7, false);
        this.mVipLevelIcon = jceInputStream.readString(8, false);
        this.mVipFocusLevelIcon = jceInputStream.readString(9, false);
        this.mHighLight = jceInputStream.read(this.mHighLight, 10, false);
        this.mGroupType = jceInputStream.read(this.mGroupType, 11, false);
        // cache_extra gives the key and value types of the map.
        this.mExtra = jceInputStream.readMap(cache_extra, 12, false);
        this.mDTReportInfo = (DTReportInfo) jceInputStream.read(cache_dtreportInfo, 13, false);
        this.mRichInfo = (RichInfo) jceInputStream.read(cache_richInfo, 14, false);
        this.mShowMode = jceInputStream.read(this.mShowMode, 15, false);
        this.mVipText = (Text) jceInputStream.read(cache_vipText, 16, false);
        this.mVipExpireTimeStamp = jceInputStream.read(this.mVipExpireTimeStamp, 17, false);
        this.mVipStatus = jceInputStream.read(this.mVipStatus, 18, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // The ints and the long (tags 1, 5, 10, 11, 15, 17, 18) are written unconditionally, even
        // when they are 0.
        jceOutputStream.write(this.mType, 1);
        if (this.mNormalInfo != null) {
            jceOutputStream.write(this.mNormalInfo, 2);
        }
        if (this.mFocusedInfo != null) {
            jceOutputStream.write(this.mFocusedInfo, 3);
        }
        if (this.mAction != null) {
            jceOutputStream.write(this.mAction, 4);
        }
        jceOutputStream.write(this.mPriority, 5);
        if (this.mLayout != null) {
            jceOutputStream.write(this.mLayout, 6);
        }
        if (this.mReportInfo != null) {
            jceOutputStream.write(this.mReportInfo, 7);
        }
        if (this.mVipLevelIcon != null) {
            jceOutputStream.write(this.mVipLevelIcon, 8);
        }
        if (this.mVipFocusLevelIcon != null) {
            jceOutputStream.write(this.mVipFocusLevelIcon, 9);
        }
        jceOutputStream.write(this.mHighLight, 10);
        jceOutputStream.write(this.mGroupType, 11);
        if (this.mExtra != null) {
            jceOutputStream.write(this.mExtra, 12);
        }
        if (this.mDTReportInfo != null) {
            jceOutputStream.write(this.mDTReportInfo, 13);
        }
        if (this.mRichInfo != null) {
            jceOutputStream.write(this.mRichInfo, 14);
        }
        jceOutputStream.write(this.mShowMode, 15);
        if (this.mVipText != null) {
            jceOutputStream.write(this.mVipText, 16);
        }
        jceOutputStream.write(this.mVipExpireTimeStamp, 17);
        jceOutputStream.write(this.mVipStatus, 18);
    }

    /**
     * Each prototype is shared across all Item instances and is passed only as a type hint to the
     * reader.
     */
    static LogoTextInfo cache_normalInfo = new LogoTextInfo();

    static LogoTextInfo cache_focusedInfo = new LogoTextInfo();

    static Action cache_action = new Action();

    static Layout cache_layout = new Layout();

    static ReportInfo cache_reportInfo = new ReportInfo();

    static Map<String, String> cache_extra = new HashMap<String, String>();
    static {
        // This single entry gives the map reader its String-to-String types.
        cache_extra.put("", "");
    }

    static DTReportInfo cache_dtreportInfo = new DTReportInfo();

    static RichInfo cache_richInfo = new RichInfo();

    static Text cache_vipText = new Text();
}
