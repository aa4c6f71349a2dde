/*
 * Binds CircleImageViewInfo and, after the base update, fills missing voice entries in the extra
 * data. If either voiceKey or voiceTitle is absent, both are set to one shared string Value
 * holding desc, overwriting the one that was present. A null map is left alone, and no CSS data is
 * created.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoSuper.CircleImageViewInfo;

import app.cardstyle.ImageCard;

import java.util.Map;

/**
 * 显示圆形图
 */
public abstract class CircleImageViewModel extends InfoBindViewModel<CircleImageViewInfo> {
    @Override
    public ImageCard createCssData() {
        return null;
    }

    @Override
    protected Class<CircleImageViewInfo> getDataClass() {
        return CircleImageViewInfo.class;
    }

    @Override
    protected boolean onUpdateUI(CircleImageViewInfo data) {
        super.onUpdateUI(data);
        Map<String, Value> map = getExtraData();
        if (map != null && (!map.containsKey("voiceKey") || !map.containsKey("voiceTitle"))) {
            Value value = new Value();
            value.valueType = 3;
            value.strVal = data.desc;
            map.put("voiceKey", value);
            map.put("voiceTitle", value);
        }
        return true;
    }
}
