package com.tencent.qqlivetv.midelia.data;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * 快捷浮层配置解析后的数据：总开关、页面名到页面类型的表、页面类型到风格的表
 */
public class ZdataRepository {
    private int support;
    private HashMap<String, Integer> pageTypeMap = new HashMap<>();
    private SparseArray<ZdataTemp.Style> styleTable = new SparseArray<>();

    public int getSupport() {
        return support;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public void setPageTypeMap(HashMap<String, Integer> pageTypeMap) {
        this.pageTypeMap = pageTypeMap;
    }

    public void setStyleTable(SparseArray<ZdataTemp.Style> styleTable) {
        this.styleTable = styleTable;
    }

    /**
     * 未配置的页面为 0
     */
    public int getPageType(String pageName) {
        Integer type = pageTypeMap == null || pageName == null ? null : pageTypeMap.get(pageName);
        return type == null ? 0 : type;
    }

    public ZdataTemp.Style getStyle(int pageType) {
        return styleTable == null ? null : styleTable.get(pageType);
    }
}
