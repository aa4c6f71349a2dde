/*
 * Carries a request's scene number and a string-to-string map of extra parameters, encoded as Jce
 * tags 0 and 1 or as JSON through AccountInfoJson. Both tags are written on every call to writeTo
 * and required on every call to readFrom. The map is decoded with the help of a static template
 * map that supplies its key and value types.
 */
package com.lanvenex.video.data.jce.redDotObj;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

import app.json2.AccountInfoJson;

public final class RedDotReqInfo extends JceStruct implements Cloneable {
    static Map<String, String> cache_map_extent;
    public int reddot_scene;
    public Map<String, String> map_extent;

    static {
        // The template holds one String-to-String entry so the stream can tell the key and value
        // types when decoding tag 1.
        cache_map_extent = new HashMap();
        cache_map_extent.put("", "");
    }

    public String className() {
        return "RedDotObj.RedDotReqInfo";
    }

    public int getReddot_scene() {
        return this.reddot_scene;
    }

    public void setReddot_scene(int reddot_scene) {
        this.reddot_scene = reddot_scene;
    }

    public Map<String, String> getMap_extent() {
        return this.map_extent;
    }

    public void setMap_extent(Map<String, String> map_extent) {
        this.map_extent = map_extent;
    }

    public RedDotReqInfo() {
        this.reddot_scene = 0;
        // The map starts null. readFrom treats tag 1 as required, so any stream decoded into this
        // struct must carry a map under that tag.
        this.map_extent = null;
    }

    public RedDotReqInfo(int reddot_scene, Map<String, String> map_extent) {
        this.reddot_scene = reddot_scene;
        this.map_extent = map_extent;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.reddot_scene, 0);
        _os.write(this.map_extent, 1);
    }

    public void readFrom(JceInputStream _is) {
        this.reddot_scene = _is.read(this.reddot_scene, 0, true);
        // Tag 1 is required, so a stream without the map fails here rather than leaving map_extent
        // null.
        this.map_extent = (Map) _is.read(cache_map_extent, 1, true);
    }

    /**
     * Copies both fields from a temporary parsed object, so this instance and the parsed one share
     * the same map.
     */
    public void readFromJsonString(String jsonString) throws JSONException {
        RedDotReqInfo tmpObj = AccountInfoJson.fromJson(jsonString,  RedDotReqInfo.class);
        this.reddot_scene = tmpObj.reddot_scene;
        this.map_extent = tmpObj.map_extent;
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.RedDotObj.RedDotReqInfo";
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        RedDotReqInfo t = (RedDotReqInfo) o;
        return (JceUtil.equals(this.reddot_scene, t.reddot_scene) && JceUtil.equals(this.map_extent, t.map_extent));
    }
}
