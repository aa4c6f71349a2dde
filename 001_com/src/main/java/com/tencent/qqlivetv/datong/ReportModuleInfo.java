/*
 * Holds a module's position and jump details for reporting and turns them into a string map.
 * Strings default to empty text and indexes to 0, with pullTime as the text "0".
 */
package com.tencent.qqlivetv.datong;

import java.util.HashMap;

public class ReportModuleInfo {
    public String modId = "";
    public String modType = "";
    public String modTitle = "";
    public int modIdx = 0;
    public int groupIdx = 0;
    public int lineIdx = 0;
    public int componentIdx = 0;
    public int gridIdx = 0;
    public int itemIdx = 0;
    public int jumpTo = 0;
    public String jumpToExtra = "";
    public String pullTime = "0";

    public ReportModuleInfo() {
    }

    public ReportModuleInfo(String modId) {
        this.modId = modId;
    }

    public ReportModuleInfo(String modId, String modTitle) {
        this.modId = modId;
        this.modTitle = modTitle;
    }

    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();

        // Every value goes through string concatenation, so a null string field becomes the text
        // "null" and an int such as 3 becomes "3"; modId is stored under mod_id_tv.
        map.put("mod_id_tv", "" + modId);
        map.put("mod_type", "" + modType);
        map.put("mod_title", "" + modTitle);
        map.put("mod_idx", "" + modIdx);

        map.put("group_idx", "" + groupIdx);
        map.put("line_idx", "" + lineIdx);
        map.put("component_idx", "" + componentIdx);
        map.put("grid_idx", "" + gridIdx);
        map.put("item_idx", "" + itemIdx);

        map.put("jump_to", "" + jumpTo);
        map.put("jump_to_extra", "" + jumpToExtra);
        map.put("pull_time", "" + pullTime);

        return map;
    }
}
