/*
 * Pairs a business subtype code with a string-to-string map of title image addresses, encoded as
 * JCE tags 0 and 1, both optional on read.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class AdaptPicTitleViewInfo extends JceStruct {
    private static final long serialVersionUID = 0L;

    static int cache_subType;

    public AdaptPicTitleViewInfo() {
    }
    // 业务类型
    public int subType = 0;
    // 图片地址
    public Map<String, String> titlePics = null;

    /**
     * subType is always written, while the map is left out when null.
     */
    public void writeTo(JceOutputStream jce) {
        jce.write(subType, 0);
        if (null != titlePics) {
            jce.write(titlePics, 1);
        }
    }

    public void readFrom(JceInputStream jce) {
        subType = jce.read(subType, 0, false);
        titlePics = (Map<String, String>) jce.read(cache_titlePics, 1, false);
    }

    static Map<String, String> cache_titlePics;
    static {
        // One placeholder entry lets jce.read infer String keys and String values for tag 1.
        cache_titlePics = new HashMap<>();
        cache_titlePics.put("", "");
    }

    public AdaptPicTitleViewInfo(int _subType, Map<String, String> _titlePics) {
        subType = _subType;
        titlePics = _titlePics;
    }

}
