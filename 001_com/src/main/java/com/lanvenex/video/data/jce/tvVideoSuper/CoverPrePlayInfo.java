/*
 * Carries the pre-play settings of a cover: an int flag, two background picture strings and a tips
 * text. These go to Jce tags 1 to 4, and tag 0 is not used. Tag 1, the int, is always written and
 * is required when reading. The three strings are optional and are skipped on write when null. The
 * struct can also be turned into JSON and filled from JSON through AccountInfoJson.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class CoverPrePlayInfo extends JceStruct implements Cloneable {
    public String fullScreenBackGroundPic;
    public String pipBackGroundPic;
    public int showPrePlayInfo;
    public String tips;

    /**
     * Every field starts non-null, so a default instance writes all four tags.
     */
    public CoverPrePlayInfo() {
        this.showPrePlayInfo = 0;
        this.pipBackGroundPic = "";
        this.fullScreenBackGroundPic = "";
        this.tips = "";
    }

    public CoverPrePlayInfo(int showPrePlayInfo, String pipBackGroundPic, String fullScreenBackGroundPic, String tips) {
        // Each field is first set to its default and then overwritten by the arguments, so null
        // strings passed here stay null.
        this.showPrePlayInfo = 0;
        this.pipBackGroundPic = "";
        this.fullScreenBackGroundPic = "";
        this.tips = "";
        this.showPrePlayInfo = showPrePlayInfo;
        this.pipBackGroundPic = pipBackGroundPic;
        this.fullScreenBackGroundPic = fullScreenBackGroundPic;
        this.tips = tips;
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvVideoSuper.CoverPrePlayInfo";
    }

    public String className() {
        return "TvVideoSuper.CoverPrePlayInfo";
    }

    public int getShowPrePlayInfo() {
        return this.showPrePlayInfo;
    }

    public void setShowPrePlayInfo(int showPrePlayInfo) {
        this.showPrePlayInfo = showPrePlayInfo;
    }

    public String getPipBackGroundPic() {
        return this.pipBackGroundPic;
    }

    public void setPipBackGroundPic(String pipBackGroundPic) {
        this.pipBackGroundPic = pipBackGroundPic;
    }

    public String getFullScreenBackGroundPic() {
        return this.fullScreenBackGroundPic;
    }

    public void setFullScreenBackGroundPic(String fullScreenBackGroundPic) {
        this.fullScreenBackGroundPic = fullScreenBackGroundPic;
    }

    public String getTips() {
        return this.tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // showPrePlayInfo is a primitive, so it is written unconditionally. This keeps tag 1
        // always present, which readFrom requires.
        jceOutputStream.write(this.showPrePlayInfo, 1);
        String pipBackGroundPic = this.pipBackGroundPic;
        if (pipBackGroundPic != null) {
            jceOutputStream.write(pipBackGroundPic, 2);
        }
        String fullScreenBackGroundPic = this.fullScreenBackGroundPic;
        if (fullScreenBackGroundPic != null) {
            jceOutputStream.write(fullScreenBackGroundPic, 3);
        }
        String tips = this.tips;
        if (tips != null) {
            jceOutputStream.write(tips, 4);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Returns false for null. Otherwise it casts the argument and compares the int and the
        // three strings with JceUtil.equals.
        if (obj == null) {
            return false;
        }
        CoverPrePlayInfo coverPrePlayInfo = (CoverPrePlayInfo) obj;
        return JceUtil.equals(this.showPrePlayInfo, coverPrePlayInfo.showPrePlayInfo) && JceUtil.equals(this.pipBackGroundPic, coverPrePlayInfo.pipBackGroundPic) && JceUtil.equals(this.fullScreenBackGroundPic, coverPrePlayInfo.fullScreenBackGroundPic) && JceUtil.equals(this.tips, coverPrePlayInfo.tips);
    }

    @Override
    public int hashCode() {
        // Always returns 0 after printing the stack trace of an exception it throws and catches
        // itself, so every instance hashes alike.
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object clone() {
        try {
            // Returns the superclass clone, or null if CloneNotSupportedException is thrown.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The required flag is true for tag 1 only, and the current field value is passed as the
        // default for the int read. The three strings are optional.
        this.showPrePlayInfo = jceInputStream.read(this.showPrePlayInfo, 1, true);
        this.pipBackGroundPic = jceInputStream.readString(2, false);
        this.fullScreenBackGroundPic = jceInputStream.readString(3, false);
        this.tips = jceInputStream.readString(4, false);
    }

    public String writeToJsonString() throws JSONException {
        // The whole object is handed to AccountInfoJson for conversion, and any JSONException goes
        // to the caller.
        return AccountInfoJson.toJson(this);
    }

    public void readFromJsonString(String json) throws JSONException {
        // Parses into a temporary instance and then copies its four fields into this one, so the
        // object keeps its identity while its values are replaced. If parsing throws, no field is
        // assigned.
        CoverPrePlayInfo coverPrePlayInfo = AccountInfoJson.fromJson(json, CoverPrePlayInfo.class);
        this.showPrePlayInfo = coverPrePlayInfo.showPrePlayInfo;
        this.pipBackGroundPic = coverPrePlayInfo.pipBackGroundPic;
        this.fullScreenBackGroundPic = coverPrePlayInfo.fullScreenBackGroundPic;
        this.tips = coverPrePlayInfo.tips;
    }
}
