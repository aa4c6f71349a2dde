/*
 * Describes one logo as a URL plus main and secondary text, encoded as JCE tags 0 to 2 or as JSON
 * text. It is the element type of LogoContainerViewInfo's logo list. Only logoUrl, tag 0, is
 * required when decoding. The two text tags are optional, and writeTo leaves each out when its
 * field is null.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class LogoInfo extends JceStruct implements Cloneable {
    public String logoMainText = "";
    public String logoSecondaryText = "";
    public String logoUrl = "";

    public LogoInfo() {
    }

    /**
     * The parameter order (url, main text, secondary text) follows the tag order 0, 1, 2 used by
     * readFrom and writeTo.
     */
    public LogoInfo(String logoUrl, String logoMainText, String logoSecondaryText) {
        this.logoUrl = logoUrl;
        this.logoMainText = logoMainText;
        this.logoSecondaryText = logoSecondaryText;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument is unequal. Otherwise the URL and both texts must all match under
        // JceUtil.equals.
        if (o == null) {
            return false;
        }
        LogoInfo t = (LogoInfo) o;
        return JceUtil.equals(this.logoUrl, t.logoUrl) && JceUtil.equals(this.logoMainText, t.logoMainText) && JceUtil.equals(this.logoSecondaryText, t.logoSecondaryText);
    }

    public String className() {
        return "TvVideoComm.LogoInfo";
    }

    public String fullClassName() {
        return "LogoInfo";
    }

    public String getLogoMainText() {
        return this.logoMainText;
    }

    public String getLogoSecondaryText() {
        return this.logoSecondaryText;
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }

    @Override
    public void readFrom(JceInputStream _ois) {
        // The URL tag is required, so a logo entry without tag 0 fails to decode. Tags 1 and 2 may
        // be missing.
        this.logoUrl = _ois.readString(0, true);
        this.logoMainText = _ois.readString(1, false);
        this.logoSecondaryText = _ois.readString(2, false);
    }

    public void readFromJsonString(String jsonString) throws JSONException {
        // Each of the three fields is copied from the instance that AccountInfoJson.m returns for
        // the given text.
        LogoInfo jceObj = AccountInfoJson.m(jsonString, LogoInfo.class);
        this.logoUrl = jceObj.logoUrl;
        this.logoMainText = jceObj.logoMainText;
        this.logoSecondaryText = jceObj.logoSecondaryText;
    }

    public void setLogoMainText(String logoMainText) {
        this.logoMainText = logoMainText;
    }

    public void setLogoSecondaryText(String logoSecondaryText) {
        this.logoSecondaryText = logoSecondaryText;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    @Override
    public void writeTo(JceOutputStream _oos) {
        _oos.write(this.logoUrl, 0);
        // Each optional text goes through a local and a null check. A null main or secondary text
        // produces no tag 1 or tag 2, and readFrom tolerates that because both are read as
        // optional.
        String logoMainText = this.logoMainText;
        if (logoMainText != null) {
            _oos.write(logoMainText, 1);
        }
        String logoSecondaryText = this.logoSecondaryText;
        if (logoSecondaryText != null) {
            _oos.write(logoSecondaryText, 2);
        }
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.p(this);
    }
}
