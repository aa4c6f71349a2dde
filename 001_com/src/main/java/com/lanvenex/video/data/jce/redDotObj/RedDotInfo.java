/*
 * Describes one red dot: its scene, id, type, count, text, optional icon and an extra string. It
 * is serialized to a Jce stream under tags 0 through 6, and to JSON. Tags 0 to 2 are required when
 * reading and tags 3 to 6 are optional. writeTo always emits the four ints and skips any null
 * string or icon, so an object whose optional parts are null round-trips with those tags absent.
 * The icon is a nested RedDotIcon, encoded through its own writeTo and readFrom.
 */
package com.lanvenex.video.data.jce.redDotObj;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class RedDotInfo extends JceStruct implements Cloneable {
    /**
     * This template is passed to the stream when reading tag 5 so it knows which struct type to
     * decode for the icon. Being static, it is shared by every RedDotInfo.
     */
    static RedDotIcon cache_icon = new RedDotIcon();
    static int cache_reddot_type = 0;
    public int reddot_scene;
    public int reddotid;
    public int reddot_type;
    public int reddot_num;
    public String text;
    public RedDotIcon icon;
    public String extent;

    public String className() {
        return "RedDotObj.RedDotInfo";
    }

    public int getReddot_scene() {
        return this.reddot_scene;
    }

    public void setReddot_scene(int reddot_scene) {
        this.reddot_scene = reddot_scene;
    }

    public int getReddotid() {
        return this.reddotid;
    }

    public void setReddotid(int reddotid) {
        this.reddotid = reddotid;
    }

    public int getReddot_type() {
        return this.reddot_type;
    }

    public void setReddot_type(int reddot_type) {
        this.reddot_type = reddot_type;
    }

    public int getReddot_num() {
        return this.reddot_num;
    }

    public void setReddot_num(int reddot_num) {
        this.reddot_num = reddot_num;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public RedDotIcon getIcon() {
        return this.icon;
    }

    public void setIcon(RedDotIcon icon) {
        this.icon = icon;
    }

    public String getExtent() {
        return this.extent;
    }

    public void setExtent(String extent) {
        this.extent = extent;
    }

    public RedDotInfo() {
        this.reddot_scene = 0;
        this.reddotid = 0;
        this.reddot_type = 0;
        this.reddot_num = 0;
        this.text = "";
        // There is no icon by default, so tag 5 is left out of the output until an icon is set.
        this.icon = null;
        this.extent = "";
    }

    public RedDotInfo(int reddot_scene, int reddotid, int reddot_type, int reddot_num, String text, RedDotIcon icon, String extent) {
        this.reddot_scene = reddot_scene;
        this.reddotid = reddotid;
        this.reddot_type = reddot_type;
        this.reddot_num = reddot_num;
        this.text = text;
        this.icon = icon;
        this.extent = extent;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.reddot_scene, 0);
        _os.write(this.reddotid, 1);
        _os.write(this.reddot_type, 2);
        _os.write(this.reddot_num, 3);
        // Null strings and a null icon are skipped rather than written. This depends on tags 4 to
        // 6 being optional in readFrom; making them required would break reading such objects.
        if (this.text != null) {
            _os.write(this.text, 4);
        }
        if (this.icon != null) {
            _os.write(this.icon, 5);
        }
        if (this.extent != null) {
            _os.write(this.extent, 6);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.reddot_scene = _is.read(this.reddot_scene, 0, true);
        this.reddotid = _is.read(this.reddotid, 1, true);
        this.reddot_type = _is.read(this.reddot_type, 2, true);
        // Unlike tags 0 to 2, reddot_num is optional. When tag 3 is missing the passed-in current
        // value is kept, so a freshly built object ends with 0.
        this.reddot_num = _is.read(this.reddot_num, 3, false);
        // No fallback is passed for the strings or the icon. A missing tag therefore replaces the
        // constructor's defaults with whatever the stream returns for an absent field.
        this.text = _is.readString(4, false);
        this.icon = (RedDotIcon) _is.read(cache_icon, 5, false);
        this.extent = _is.readString(6, false);
    }

    /**
     * Copies every field from a temporary parsed object. The icon reference is taken over as is,
     * not rebuilt, so the two objects share it.
     */
    public void readFromJsonString(String jsonString) throws JSONException {
        RedDotInfo tmpObj = AccountInfoJson.fromJson(jsonString,  RedDotInfo.class);
        this.reddot_scene = tmpObj.reddot_scene;
        this.reddotid = tmpObj.reddotid;
        this.reddot_type = tmpObj.reddot_type;
        this.reddot_num = tmpObj.reddot_num;
        this.text = tmpObj.text;
        this.icon = tmpObj.icon;
        this.extent = tmpObj.extent;
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.RedDotObj.RedDotInfo";
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        RedDotInfo t = (RedDotInfo) o;
        // The two are equal only when all seven fields match pairwise through JceUtil.equals; a
        // null argument gives false.
        return (JceUtil.equals(this.reddot_scene, t.reddot_scene) && JceUtil.equals(this.reddotid, t.reddotid) && JceUtil.equals(this.reddot_type, t.reddot_type) && JceUtil.equals(this.reddot_num, t.reddot_num) && JceUtil.equals(this.text, t.text) && JceUtil.equals(this.icon, t.icon) && JceUtil.equals(this.extent, t.extent));
    }
}
