/*
 * Holds a content name under Jce tag 0 and a description under tag 1, and maps both fields to JSON
 * keys of the same names through Gson annotations.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.google.gson.annotations.SerializedName;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class IntroContent extends JceStruct {
    @SerializedName("contentDesc")
    public String contentDesc = "";
    @SerializedName("contentName")
    public String contentName = "";

    private static final long serialVersionUID = 0;

    public IntroContent() {
    }

    /**
     * The arguments follow tag order, name then description, not the order in which the fields are
     * declared.
     */
    public IntroContent(String contentName, String contentDesc) {
        this.contentName = contentName;
        this.contentDesc = contentDesc;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.contentName = jceInputStream.readString(0, false);
        this.contentDesc = jceInputStream.readString(1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Null strings are skipped, so both tags may be absent on write, just as both are optional
        // on read.
        if (this.contentName != null) {
            jceOutputStream.write(this.contentName, 0);
        }
        if (this.contentDesc != null) {
            jceOutputStream.write(this.contentDesc, 1);
        }
    }
}
