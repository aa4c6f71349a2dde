/*
 * Holds a normal and a focused color string, under Gson names and Jce tags 1 and 2.
 */
package com.tencent.qqlivetv.statusbar.data;

import com.google.gson.annotations.SerializedName;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class Color extends JceStruct {
    @SerializedName("normal")
    public String mNormalColor = "";
    @SerializedName("focused")
    public String mFocusedColor = "";

    public Color() {
        // Delegates with empty strings so that both fields start non-null.
        this("", "");
    }

    public Color(String normalColor, String focusedColor) {
        this.mNormalColor = normalColor;
        this.mFocusedColor = focusedColor;
    }

    public void readFrom(JceInputStream paramJceInputStream) {
        this.mNormalColor = paramJceInputStream.readString(1, false);
        this.mFocusedColor = paramJceInputStream.readString(2, false);
    }

    public void writeTo(JceOutputStream paramJceOutputStream) {
        // A null field is not written.
        if (this.mNormalColor != null) {
            paramJceOutputStream.write(this.mNormalColor, 1);
        }
        if (this.mFocusedColor != null) {
            paramJceOutputStream.write(this.mFocusedColor, 2);
        }
    }
}
