/*
 * Carries a red-dot flag and a version string as a JCE struct, with JSON conversion through
 * AccountInfoJson. The flag at tag 0 is always written, the version at tag 1 only when non-null,
 * and readFrom treats both as optional.
 */
package com.lanvenex.video.data.jce.multi_nav_home_page;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import app.json2.AccountInfoJson;

public final class RedDotNew extends JceStruct {
    /**
     * Defaults to true, and readFrom uses the current value as the fallback, so a fresh instance
     * read without tag 0 reports true.
     */
    public boolean showRedDot = true;
    public String redDotVersion = "";

    public RedDotNew() {
    }

    public RedDotNew(boolean showRedDot, String redDotVersion) {
        this.showRedDot = showRedDot;
        this.redDotVersion = redDotVersion;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.showRedDot, 0);
        String redDotVersion = this.redDotVersion;
        if (redDotVersion != null) {
            jceOutputStream.write(redDotVersion, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.showRedDot = jceInputStream.read(this.showRedDot, 0, false);
        this.redDotVersion = jceInputStream.readString(1, false);
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    public void readFromJsonString(String json) throws JSONException {
        // Parses into a temporary instance and copies both fields from it.
        RedDotNew redDotNew = AccountInfoJson.fromJson(json, RedDotNew.class);
        this.showRedDot = redDotNew.showRedDot;
        this.redDotVersion = redDotNew.redDotVersion;
    }
}
