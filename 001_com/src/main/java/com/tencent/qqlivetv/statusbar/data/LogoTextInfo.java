/*
 * Holds a logo image URL and a text, each with a shrinked counterpart, named for JSON through Gson
 * and numbered as JCE tags 1 to 4. readFrom and writeTo use the same tag per field, so what one
 * instance writes reads back into another with the same values.
 */
package com.tencent.qqlivetv.statusbar.data;

import com.google.gson.annotations.SerializedName;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class LogoTextInfo extends JceStruct {
    @SerializedName("logo_url")
    public String mLogoUrl = "";

    @SerializedName("text")
    public String mText = "";

    @SerializedName("shrinked_logo_url")
    public String mShrinkedLogoUrl = "";

    @SerializedName("shrinked_text")
    public String mShrinkedText = "";

    public LogoTextInfo() {
    }

    public void readFrom(JceInputStream jceinputstream) {
        this.mLogoUrl = jceinputstream.readString(1, false);
        this.mText = jceinputstream.readString(2, false);
        this.mShrinkedLogoUrl = jceinputstream.readString(3, false);
        this.mShrinkedText = jceinputstream.readString(4, false);
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        // A null field is skipped, so its tag is absent from the output; all four tags are
        // optional on read, so such output still reads back.
        if (this.mLogoUrl != null)
            jceoutputstream.write(this.mLogoUrl, 1);
        if (this.mText != null)
            jceoutputstream.write(this.mText, 2);
        if (this.mShrinkedLogoUrl != null)
            jceoutputstream.write(this.mShrinkedLogoUrl, 3);
        if (this.mShrinkedText != null)
            jceoutputstream.write(this.mShrinkedText, 4);
    }

    public LogoTextInfo(String paramString1, String paramString2, String paramString3, String paramString4) {
        this.mLogoUrl = paramString1;
        this.mText = paramString2;
        this.mShrinkedLogoUrl = paramString3;
        this.mShrinkedText = paramString4;
    }
}
