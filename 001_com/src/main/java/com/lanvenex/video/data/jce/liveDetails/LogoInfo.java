/*
 * Holds the position and size of a logo as four ints, x, y, w and h. They travel by JCE under tags
 * 0 to 3 and by JSON through AccountInfoJson. The code applies no range check, so zero or negative
 * values pass through unchanged, and every tag is optional on read.
 */
package com.lanvenex.video.data.jce.liveDetails;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class LogoInfo extends JceStruct implements Cloneable {
    public int h;
    public int w;
    public int x;
    public int y;

    public LogoInfo() {
        this.x = 0;
        this.y = 0;
        this.w = 0;
        this.h = 0;
    }

    /**
     * Arguments replace the zero defaults in the order x, y, w, h.
     */
    public LogoInfo(int x, int y, int w, int h) {
        this.x = 0;
        this.y = 0;
        this.w = 0;
        this.h = 0;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public final String className() {
        return "LiveDetails.LogoInfo";
    }

    /**
     * Equal when all four coordinates match; a null argument gives false.
     */
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        LogoInfo logoInfo = (LogoInfo) obj;
        return JceUtil.equals(this.x, logoInfo.x) && JceUtil.equals(this.y, logoInfo.y) && JceUtil.equals(this.w, logoInfo.w) && JceUtil.equals(this.h, logoInfo.h);
    }

    public final String fullClassName() {
        return "com.lanvenex.video.data.jce.LiveDetails.LogoInfo";
    }

    public final int getH() {
        return this.h;
    }

    public final int getW() {
        return this.w;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final void readFrom(JceInputStream jceInputStream) {
        // Each field's current value is the fallback for its tag. For example, a fresh LogoInfo
        // read from a stream holding only tags 0 and 1 keeps w and h at 0.
        this.x = jceInputStream.read(this.x, 0, false);
        this.y = jceInputStream.read(this.y, 1, false);
        this.w = jceInputStream.read(this.w, 2, false);
        this.h = jceInputStream.read(this.h, 3, false);
    }

    /**
     * Parses into a temporary LogoInfo and copies its four ints onto this instance.
     */
    public final void readFromJsonString(String json) throws JSONException {
        LogoInfo logoInfo = AccountInfoJson.fromJson(json, LogoInfo.class);
        this.x = logoInfo.x;
        this.y = logoInfo.y;
        this.w = logoInfo.w;
        this.h = logoInfo.h;
    }

    public final void setH(int h) {
        this.h = h;
    }

    public final void setW(int w) {
        this.w = w;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    /**
     * Ints are always written, so all four tags appear even when their values are zero.
     */
    public final void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.x, 0);
        jceOutputStream.write(this.y, 1);
        jceOutputStream.write(this.w, 2);
        jceOutputStream.write(this.h, 3);
    }

    public final String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }
}
