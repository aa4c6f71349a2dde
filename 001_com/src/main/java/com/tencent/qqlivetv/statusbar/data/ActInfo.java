/*
 * Carries one activity entry (id, icon, text, action and report info) that can be filled from JSON
 * through its Gson names or from a Jce stream by tags 1 to 5. It can also present itself as a
 * LogoTextInfo for display. readFrom and writeTo use the same tag for each field, and writeTo
 * skips null fields.
 */
package com.tencent.qqlivetv.statusbar.data;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class ActInfo extends JceStruct {

    @SerializedName("act_id")
    public String mActId;
    @SerializedName("icon")
    public String mIcon;
    @SerializedName("act_text")
    public String mActText;
    @SerializedName("action")
    public Action mAction;
    @SerializedName("dt_report_info")
    public DTReportInfo mDtReportInfo;

    public ActInfo() {

    }


    /**
     * The text is copied into both the full and the shrinked text, and the icon into both logo
     * URLs, so the shrunk state shows the same content.
     */
    public LogoTextInfo getAsLogoTextInfo() {
        LogoTextInfo logoTextInfo = new LogoTextInfo();
        logoTextInfo.mShrinkedText = logoTextInfo.mText = this.mActText;
        logoTextInfo.mShrinkedLogoUrl = logoTextInfo.mLogoUrl = this.mIcon;
        return logoTextInfo;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        mActId = jceInputStream.readString(1, false);
        mIcon = jceInputStream.readString(2, false);
        mActText = jceInputStream.readString(3, false);
        // The shared static prototypes tell the reader which struct type to decode for tags 4 and
        // 5.
        mAction = (Action) jceInputStream.read(cache_action, 4, false);
        mDtReportInfo = (DTReportInfo) jceInputStream.read(cache_dtreportInfo, 5, false);
    }

    @Override
    public String toString() {
        return "ActInfo{" +
                "mActId='" + mActId + '\'' +
                ", mIcon='" + mIcon + '\'' +
                ", mActText='" + mActText + '\'' +
                ", mAction='" + mAction + '\'' +
                ", mDtReportInfo=" + mDtReportInfo +
                '}';
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (null != mActId) {
            jceOutputStream.write(mActId, 1);
        }
        if (null != mIcon) {
            jceOutputStream.write(mIcon, 2);
        }
        if (null != mActText) {
            jceOutputStream.write(mActText, 3);
        }
        if (null != mAction) {
            jceOutputStream.write(mAction, 4);
        }
        if (null != mDtReportInfo) {
            jceOutputStream.write(mDtReportInfo, 5);
        }
    }

    /**
     * Created once in the static block and passed to read as type prototypes for tags 4 and 5.
     */
    static DTReportInfo cache_dtreportInfo;
    static Action cache_action;
    static {
        cache_dtreportInfo = new DTReportInfo();
        cache_action = new Action();
    }
}
