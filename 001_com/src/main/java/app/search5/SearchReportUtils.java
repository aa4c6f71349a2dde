/*
 * Builds report payloads for search page elements and attaches report parameters to views. Some
 * methods return a DTReportInfo whose string map is made by running a module info and extra fields
 * through buildReportMap and then stringifying every value. Others set an element id and a
 * parameter map directly on a view through reportElement. searchTypeName maps the numeric search
 * types used elsewhere to their report names.
 */
package app.search5;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.constants.ExposurePolicy;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SearchReportUtils {


    /**
     * Returns a payload for the clear-history button with delete_type history.
     */
    public static DTReportInfo buildClearHistoryReportInfo() {
        Map<String, Object> reportMap = new HashMap<>();
        reportMap.put("eid", "clear_btn"); //点击元素
        reportMap.put("delete_type", "history"); //删除类型
        ReportModuleInfo moduleInfo = new ReportModuleInfo("search_clear_btn");
        moduleInfo.modTitle = "清空按钮";
        // Passes false here, while reportElement passes true for view-bound parameters.
        Map<String, Object> map = DatongReportHelper.buildReportMap(moduleInfo, reportMap, false);
        DTReportInfo reportInfo = new DTReportInfo();
        reportInfo.reportData = new HashMap<>();
        Map<String, String> strMap = toStringMap(map);
        reportInfo.reportData = strMap;
        return reportInfo;
    }

    /**
     * Map<String, Object> -> Map<String, String>
     */
    public static Map<String, String> toStringMap(Map<String, Object> map) {
        Map<String, String> strMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // String.valueOf turns a null value into the text null and any other object into its
            // toString.
            strMap.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return strMap;
    }

    public static ReportModuleInfo buildDeleteButtonElement() {
        ReportModuleInfo info = new ReportModuleInfo("search_cut_off");
        info.modTitle = "删除按钮";
        return info;
    }


    /**
     * Only moduleIndex and searchType vary between calls; the jump and type fields are sent as 0
     * or empty.
     */
    public static DTReportInfo buildMoreReportInfo(int moduleIndex, String searchType) {
        DTReportInfo reportInfo = new DTReportInfo();
        reportInfo.reportData = new HashMap<>();
        Map<String, String> map = reportInfo.reportData;
        map.put("eid", "more");
        map.put("mod_idx", String.valueOf(moduleIndex));
        map.put("item_idx", "0");
        map.put("group_idx", "0"); // 几行列表 只有一个更多按钮 因此为0
        map.put("line_idx", "0"); //几列 只有一个
        map.put("component_idx", "0"); //第几个组件 只有一个
        map.put("grid_idx", "0");
        map.put("mod_id_tv", "search_more");
        map.put("mod_title", "更多按钮");
        map.put("mod_type", "");
        map.put("jump_to", "0");
        map.put("jump_to_extra", "");
        map.put("search_type", searchType);
        return reportInfo;
    }

    /**
     * 构建搜索历史项的上报中的DTReport
     */
    public static DTReportInfo buildHistoryItemReportInfo(int position, String keyWord) {
        Map<String, Object> reportMap = new HashMap<>();
        reportMap.put("eid", "search_list_item"); // 曝光时点击的元素id
        reportMap.put("query_txt", "");
        reportMap.put("search_type", "search_history"); // 搜索类型
        reportMap.put("keyword_txt", DatongReportHelper.encodeText(keyWord)); // 一定要使用DatongReportHelper把该关键字处理一下
        // A fresh random session id is drawn on each call, so two items built for the same keyword
        // still carry different ids.
        reportMap.put("session_id", UUID.randomUUID().toString());
        ReportModuleInfo moduleInfo = new ReportModuleInfo("search_history");
        // The caller's position becomes the item index of the history module.
        moduleInfo.itemIdx = position;
        moduleInfo.modTitle = "搜索历史";
        Map<String, Object> map = DatongReportHelper.buildReportMap(moduleInfo, reportMap, false);
        DTReportInfo reportInfo = new DTReportInfo();
        reportInfo.reportData = new HashMap<>();
        Map<String, String> strMap = toStringMap(map);
        reportInfo.reportData = strMap;
        return reportInfo;
    }

    /**
     * 为键盘面板的每个按钮设置上报参数
     */
    public static void reportKeyboardPanel(ViewGroup keyboardPanel, String panelType, String keyboardType) {
        int count = keyboardPanel.getChildCount();
        // Each child gets its own module info, so its item index equals its child index. Null
        // children are skipped but keep their index slot, so later indexes are not shifted.
        for (int i = 0; i < count; i++) {
            View childAt = keyboardPanel.getChildAt(i);
            if (childAt != null) {
                ReportModuleInfo moduleInfo = new ReportModuleInfo("search_keyboard_panel");
                moduleInfo.modTitle = "键盘面板";
                moduleInfo.itemIdx = i;
                Map<String, Object> reportMap1 = new HashMap<>();
                reportMap1.put("keyboard_type", panelType);
                reportMap1.put("keyboard_style", keyboardType);
                reportMap1.put("btn_text", childAt.getTag() == null ? "" : extractButtonText(childAt.getTag().toString()));
                // Automatic exposure reporting is set to none for each key, while its element id
                // and parameters are still attached.
                VideoReport.setElementExposePolicy(childAt, ExposurePolicy.REPORT_NONE);
                SearchReportUtils.reportElement(childAt, "keyboard_panel",
                        moduleInfo, reportMap1);
            }
        }
    }

    private static String extractButtonText(String input){
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        // Returns the text between the first and second ], so [3]ABC gives ABC. Text with no ], or
        // only a trailing one as in [3], gives empty because split drops trailing empty parts.
        String[] splits = input.split("]");
        return splits.length > 1 ? splits[1] : "";
    }

    /**
     * 搜索框键盘切换按钮上报
     */
    public static void reportKeyboardOption(View view, String keyboardType) {
        ReportModuleInfo moduleInfo = new ReportModuleInfo("search_keyboard_option");
        moduleInfo.modTitle = "键盘类型选择按钮";
        Map<String, Object> reportMap = new HashMap<>();
        reportMap.put("keyboard_type", keyboardType); //键盘类型
        SearchReportUtils.reportElement(view, "keyboard_option", moduleInfo, reportMap);
    }

    public static void reportRightClick(View view) {
        // Sends a click report carrying only clck_type right.
        DatongReportHelper.reportClick(view, Collections.singletonMap("clck_type", "right"));
    }

    public static void reportElement(View view, String eid, ReportModuleInfo moduleInfo, Map<String, ? extends Object> reportMap) {
        // Sets the element id first, then attaches the map built from the module info and extra
        // fields under that same id.
        DatongReportHelper.setElementId(view, eid);
        Map<String, Object> result = DatongReportHelper.buildReportMap(moduleInfo, reportMap, true);
        DatongReportHelper.setElementParams(view, eid,  result);
    }

    public static void reportClearButton(View view, String deleteType) {
        Map<String, Object> reportMap = new HashMap<>();
        reportMap.put("delete_type", deleteType);
        ReportModuleInfo moduleInfo = new ReportModuleInfo("search_clear_btn");
        moduleInfo.modTitle = "清空按钮";
        reportElement(view, "clear_btn", moduleInfo, reportMap);
    }

    /**
     * 搜索类型编号对应的上报名称
     */
    public static String searchTypeName(int searchType) {
        // Unknown codes, including 0, give an empty name, which the check and exit reports then
        // send as the search type.
        switch (searchType) {
            case 1:
                return "qc_sug";
            case 2:
                return "hotlist_home";
            case 3:
                return "search_history";
            case 4:
                return "open_jump";
            case 5:
                return "rank_list";
            case 6:
                return "my_search";
            case 7:
                return "input";
            default:
                return "";
        }
    }
}
