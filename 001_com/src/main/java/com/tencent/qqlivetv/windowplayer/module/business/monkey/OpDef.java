/*
 * Definition levels in ascending order. SWITCH_DEF operands are ordinals, so reordering the
 * entries changes which label an index selects.
 */
package com.tencent.qqlivetv.windowplayer.module.business.monkey;

/**
 * 清晰度参数
 */
public enum OpDef {
    SD("sd", "270P"),
    HD("hd", "480P"),
    SHD("shd", "720P"),
    FHD("fhd", "1080P"),
    UHD("uhd", "4K"),
    ;

    public final String label;
    public final String displayName;

    OpDef(String label, String displayName) {
        this.label = label;
        this.displayName = displayName;
    }

    public static final OpDef fromIndex(int index) {
        OpDef defs[] = OpDef.values();
        // An out-of-range index, including a negative one, yields null, and callers check for it.
        if (index >= 0 && index < count()) {
            return defs[index];
        }
        return null;
    }

    public static final int count() {
        return OpDef.values().length;
    }
}
