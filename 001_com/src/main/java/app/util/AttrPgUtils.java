/*
 * Keeps one process-wide map of "attr_pg_" page attributes for the page "page_home_channel" and
 * publishes it to PageManager. updateHomeChannelAttr writes the page id and site first. It then
 * has updateAttrPg2 copy ten fields out of the report data, store them and push the whole map in a
 * single call. Every update overwrites the same keys, so the map holds the last values written,
 * and getAttrMap returns that same object. Page info on its own is never pushed: it reaches
 * PageManager only with the next module update.
 */
package app.util;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.tencent.qqlive.module.videoreport.page.PageManager;

import java.util.HashMap;
import java.util.Map;

public class AttrPgUtils {
    /**
     * Each key is rewritten in place by the update methods, and nothing in this class clears the
     * map.
     */
    private static final Map<String, String> attrPgMap = new HashMap<String, String>();


    /**
     * Returns the live map, not a copy, so anything a caller changes in it is also sent on the
     * next push.
     */
    public static Map<String, String> getAttrMap() {
        return attrPgMap;
    }

    /**
     * A null map, a missing key and a key mapped to null all yield defaultValue; for the map
     * {"vid":"v1"} and the key "cid", the result is the given default.
     */
    public static String getOrDefault(Map<String, String> map, String key, String defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        String value = map.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * A null argument only logs an error and returns. The map and PageManager are left untouched,
     * even though updateHomeChannelAttr has already stored the page info.
     */
    public static void updateAttrPg2(DTReportInfo dtReportInfo) {
        if (dtReportInfo == null) {
            TVCommonLog.e(TAG, "updateAttrPg dtReportInfo is null!");
            return;
        }

        // Every field falls back to "" when reportData is null or lacks the key, so all ten
        // entries are always written, even if empty.
        updateModInfo(
                getOrDefault(dtReportInfo.reportData,"mod_id_tv",""),
                getOrDefault(dtReportInfo.reportData,"mod_title",""),
                getOrDefault(dtReportInfo.reportData,"mod_idx",""),
                getOrDefault(dtReportInfo.reportData,"line_idx",""),
                getOrDefault(dtReportInfo.reportData,"grid_idx",""),
                getOrDefault(dtReportInfo.reportData,"component_idx",""),
                getOrDefault(dtReportInfo.reportData,"item_idx",""),
                getOrDefault(dtReportInfo.reportData,"vid",""),
                getOrDefault(dtReportInfo.reportData,"cid",""),
                getOrDefault(dtReportInfo.reportData,"lid","")
        );
    }

    private static final String TAG = "AttrPgUtils";

    public static void updateHomeChannelAttr(DTReportInfo eventData, String siteId) {
        // Runs before the module update so that the single push at the end of updateModInfo
        // already carries the new page id and site.
        updatePageInfo("page_home_channel", siteId);
        AttrPgUtils.updateAttrPg2(eventData);
    }

    /**
     * Each parameter goes to its own key with the "attr_pg_" prefix; for example, line_idx is
     * stored under "attr_pg_line_idx".
     */
    private static void updateModInfo(String module_id,
                                      String module_title,
                                      String modeule_idx,
                                      String line_idx,
                                      String grid_idx,
                                      String component_idx,
                                      String item_idx,
                                      String vid,
                                      String cid,
                                      String lid) {

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "updateModInfo modIdTv=" + module_id + "，modTitle=" + module_title
                    + ",modIdx=" + modeule_idx + ",lineIdx=" + line_idx + ",gridIdx=" + grid_idx + ",componentIdx=" + component_idx
                    + ",itemIdx=" + item_idx + ",vid=" + vid + ",cid=" + cid + ",lid=" + lid);
        }

        if (attrPgMap.containsKey("attr_pg_mod_id_tv")) {
            attrPgMap.remove("attr_pg_mod_id_tv");
        }
        attrPgMap.put("attr_pg_mod_id_tv", module_id);
        if (attrPgMap.containsKey("attr_pg_mod_title")) {
            attrPgMap.remove("attr_pg_mod_title");
        }
        attrPgMap.put("attr_pg_mod_title", module_title);
        if (attrPgMap.containsKey("attr_pg_mod_idx")) {
            attrPgMap.remove("attr_pg_mod_idx");
        }
        attrPgMap.put("attr_pg_mod_idx", modeule_idx);
        if (attrPgMap.containsKey("attr_pg_line_idx")) {
            attrPgMap.remove("attr_pg_line_idx");
        }
        attrPgMap.put("attr_pg_line_idx", line_idx);
        if (attrPgMap.containsKey("attr_pg_grid_idx")) {
            attrPgMap.remove("attr_pg_grid_idx");
        }
        attrPgMap.put("attr_pg_grid_idx", grid_idx);
        if (attrPgMap.containsKey("attr_pg_component_idx")) {
            attrPgMap.remove("attr_pg_component_idx");
        }
        attrPgMap.put("attr_pg_component_idx", component_idx);
        if (attrPgMap.containsKey("attr_pg_item_idx")) {
            attrPgMap.remove("attr_pg_item_idx");
        }
        attrPgMap.put("attr_pg_item_idx", item_idx);
        if (attrPgMap.containsKey("attr_pg_vid")) {
            attrPgMap.remove("attr_pg_vid");
        }
        attrPgMap.put("attr_pg_vid", vid);
        if (attrPgMap.containsKey("attr_pg_cid")) {
            attrPgMap.remove("attr_pg_cid");
        }
        attrPgMap.put("attr_pg_cid", cid);
        if (attrPgMap.containsKey("attr_pg_lid")) {
            attrPgMap.remove("attr_pg_lid");
        }
        attrPgMap.put("attr_pg_lid", lid);

        // The push comes after all ten writes, so PageManager receives them together with any page
        // id and site set earlier.
        PageManager.getInstance().updateAttrPg("page_home_channel", attrPgMap);
    }

    /**
     * Only updates the map and sends nothing to PageManager; the site value arrives in the
     * parameter named page_type.
     */
    private static void updatePageInfo(String page_id, String page_type) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "updatePageInfo pageId=" + page_id + "，size=" + page_type);
        }
        if (attrPgMap.containsKey("attr_pg_pgid")) {
            attrPgMap.remove("attr_pg_pgid");
        }
        attrPgMap.put("attr_pg_pgid", page_id);
        if (attrPgMap.containsKey("attr_pg_site")) {
            attrPgMap.remove("attr_pg_site");
        }
        attrPgMap.put("attr_pg_site", page_type);
    }
}
