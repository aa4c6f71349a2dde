/*
 * GuideRsp is a Jce response struct: a required OttHead at tag 0 and an optional map from
 * guide-place id to SinglePlaceRsp at tag 1. readFrom rejects input without tag 0. writeTo always
 * writes result and writes the map only when it is non-null.
 */
package com.lanvenex.video.data.jce.tvVideoGuide;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class GuideRsp extends JceStruct {

    /**
     * 返回包头
     */
    public OttHead result = null;
    /**
     * 引导信息field 表示引导位 ID；value 表示该引导位上所有的引导信息
     */
    public Map<String, SinglePlaceRsp> guides = null;

    public GuideRsp() {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.result = (OttHead) _is.read(cache_result, 0, true);
        this.guides = (Map) _is.read(cache_guides, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(this.result, 0);
        Map<String, SinglePlaceRsp> guides = this.guides;
        if (guides != null) {
            os.write(guides, 1);
        }
    }

    static {
        // The map template holds one String key and a blank SinglePlaceRsp value, so the stream
        // can infer the key and value types for tag 1.
        cache_result = new OttHead();
        cache_guides = new HashMap<>();
        SinglePlaceRsp singlePlaceRsp = new SinglePlaceRsp();
        GuideRsp.cache_guides.put("", singlePlaceRsp);
    }

    static OttHead cache_result;
    static Map<String, SinglePlaceRsp> cache_guides;
    private static final long serialVersionUID = 0;

    public GuideRsp(OttHead result, Map<String, SinglePlaceRsp> guides) {
        this.result = result;
        this.guides = guides;
    }
}
