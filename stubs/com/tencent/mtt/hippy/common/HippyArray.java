// Stand-in for the Hippy engine's HippyArray: a list of script values.
package com.tencent.mtt.hippy.common;

import java.util.ArrayList;

public class HippyArray {

    private final ArrayList<Object> mDatas = new ArrayList<>();

    public int size() {
        return mDatas.size();
    }

    public String getString(int index) {
        Object value = mDatas.get(index);
        return value == null ? null : String.valueOf(value);
    }

    public int getInt(int index) {
        Object value = mDatas.get(index);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double getDouble(int index) {
        Object value = mDatas.get(index);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public HippyMap getMap(int index) {
        Object value = mDatas.get(index);
        return value instanceof HippyMap ? (HippyMap) value : null;
    }

    @Override
    public String toString() {
        return mDatas.toString();
    }
}
