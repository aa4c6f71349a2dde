package com.tencent.qqlivetv.report;

import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.tencent.qqlivetv.datong.ReportModuleInfo;

import java.util.HashMap;

/**
 * Report data of a module and one of its elements: the module fields of ReportModuleInfo under
 * the names the player menus use, plus the element, its position and the item's own report data.
 */
public class ReportParams extends ReportModuleInfo {
    public String moduleId = "";
    public String moduleName = "";
    public int position = 0;
    public String sectionId = "";
    public String itemId = "";
    public String elementId = "";
    public String elementName = "";
    public String text = "";
    public ReportInfo reportInfo;

    public ReportParams() {
    }

    public ReportParams(String moduleId, String moduleName) {
        this.moduleId = moduleId;
        this.moduleName = moduleName;
    }

    /**
     * The module map of ReportModuleInfo with these fields in place of modId, modTitle and
     * itemIdx, then the element fields that are set, then the item's report data.
     */
    @Override
    public HashMap<String, String> toMap() {
        modId = moduleId;
        modTitle = moduleName;
        itemIdx = position;
        HashMap<String, String> map = super.toMap();
        putIfSet(map, "section_id", sectionId);
        putIfSet(map, "item_id", itemId);
        putIfSet(map, "eid", elementId);
        putIfSet(map, "element_name", elementName);
        putIfSet(map, "text", text);
        if (reportInfo != null && reportInfo.reportData != null) {
            map.putAll(reportInfo.reportData);
        }
        return map;
    }

    private static void putIfSet(HashMap<String, String> map, String key, String value) {
        if (value != null && !value.isEmpty()) {
            map.put(key, value);
        }
    }
}
