/*
 * Carries one scene's style data through JCE: a required sub_scene_id at tag 0, an optional map
 * from string keys to Value at tag 1, and an optional style_version string at tag 2.
 */
package com.lanvenex.video.data.jce.tv_style;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class Style extends JceStruct {

    // 页面、坑位的 id
    public String sub_scene_id = "";

    // 高复用数据
    public Map<String, Value> style_sheet = null;

    // 样式的版本号
    public String style_version = "";

    public Style() {
    }

    public Style(String sub_scene_id, Map<String, Value> style_sheet, String style_version) {
        this.sub_scene_id = sub_scene_id;
        this.style_sheet = style_sheet;
        this.style_version = style_version;
    }
  
    /**
     * Type template for decoding tag 1. Its single entry's key and Value only tell the stream the
     * map's key and value types.
     */
    static Map<String, Value> cache_style_sheet = new HashMap<String, Value>();

    static {
        Value cache_style_sheet_0 = new Value();
        cache_style_sheet.put("", cache_style_sheet_0);
    }

    public void readFrom(JceInputStream _is) {
        // Required, so a message without tag 0 fails to decode.
        this.sub_scene_id = _is.readString(0, true);
        this.style_sheet = (Map<String, Value>) _is.read(cache_style_sheet, 1, false);
        this.style_version = _is.readString(2, false);
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.sub_scene_id, 0);
        if (this.style_sheet != null) {
            _os.write(this.style_sheet, 1);
        }
        if (this.style_version != null) {
            _os.write(this.style_version, 2);
        }
    }
    private static final long serialVersionUID = 0L;
}
