/*
 * Holds a red-dot icon's url, width and height and converts it to and from a tagged Jce stream and
 * a JSON string. writeTo and readFrom use the same tags: 0 for url, 1 for width and 2 for height.
 * All three are required on read, so a stream missing any of them fails to decode. Both JSON
 * directions go through AccountInfoJson.
 */
package com.lanvenex.video.data.jce.redDotObj;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class RedDotIcon extends JceStruct implements Cloneable {
    public String url;
    public int width;
    public int height;

    public String className() {
        return "RedDotObj.RedDotIcon";
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * The defaults are an empty url and a 0 by 0 size, so a fresh icon has a non-null string to
     * write under tag 0.
     */
    public RedDotIcon() {
        this.url = "";
        this.width = 0;
        this.height = 0;
    }

    public RedDotIcon(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.url, 0);
        _os.write(this.width, 1);
        _os.write(this.height, 2);
    }

    public void readFrom(JceInputStream _is) {
        this.url = _is.readString(0, true);
        // The current value is passed in as the fallback. Because the required flag is set, a
        // missing tag makes the stream fail rather than fall back to it.
        this.width = _is.read(this.width, 1, true);
        this.height = _is.read(this.height, 2, true);
    }

    /**
     * Parses into a temporary instance and copies its three fields into this one, so existing
     * references to this object see the new values.
     */
    public void readFromJsonString(String jsonString) throws JSONException {
        RedDotIcon tmpObj = AccountInfoJson.fromJson(jsonString,  RedDotIcon.class);
        this.url = tmpObj.url;
        this.width = tmpObj.width;
        this.height = tmpObj.height;
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.RedDotObj.RedDotIcon";
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        RedDotIcon t = (RedDotIcon) o;
        return (JceUtil.equals(this.url, t.url) && JceUtil.equals(this.width, t.width) && JceUtil.equals(this.height, t.height));
    }
}
