/*
 * Pairs an image for the normal state with one for the focused state, mapped to the JSON keys
 * "normal" and "focused" and to JCE tags 1 and 2.
 */
package com.tencent.qqlivetv.statusbar.data;

import com.google.gson.annotations.SerializedName;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class Picture extends JceStruct {
    @SerializedName("normal")
    public String mNormalPic;

    @SerializedName("focused")
    public String mFocusedPic;

    /**
     * Starts both images as "" rather than null, so a fresh instance writes both tags.
     */
    public Picture() {
        this("", "");
    }

    public void readFrom(JceInputStream jceinputstream) {
        this.mNormalPic = jceinputstream.readString(1, false);
        this.mFocusedPic = jceinputstream.readString(2, false);
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        // A null image is left out of the output instead of being written.
        if (this.mNormalPic != null)
            jceoutputstream.write(this.mNormalPic, 1);
        if (this.mFocusedPic != null)
            jceoutputstream.write(this.mFocusedPic, 2);
    }

    public Picture(String paramString1, String paramString2) {
        this.mNormalPic = paramString1;
        this.mFocusedPic = paramString2;
    }
}
