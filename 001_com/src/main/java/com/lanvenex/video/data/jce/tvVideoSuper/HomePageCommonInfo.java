/*
 * Wraps one map from string keys to PageCommonInfo values, stored under Jce tag 0 and optional in
 * both directions.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class HomePageCommonInfo extends JceStruct {
    static Map<String, PageCommonInfo> cache_data;
    private static final long serialVersionUID = 0;
    public Map<String, PageCommonInfo> data = null;

    static {
        // The one-entry map is only a type template: the reader looks at its key and value types
        // to decode tag 0, and the decoded map is a different object.
        cache_data = new HashMap();
        PageCommonInfo pageCommonInfo = new PageCommonInfo();
        cache_data.put("", pageCommonInfo);
    }

    public HomePageCommonInfo() {
    }

    public HomePageCommonInfo(Map<String, PageCommonInfo> data) {
        this.data = data;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.data = (Map) jceInputStream.read(cache_data, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // A null map writes nothing, so the field is absent on the wire.
        if (this.data != null) {
            jceOutputStream.write(this.data, 0);
        }
    }
}
