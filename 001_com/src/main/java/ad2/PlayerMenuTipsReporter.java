/*
 * Tags a view as the player menu panel's tips button and reports an impression for it with a fixed
 * set of parameters.
 */
package ad2;

import android.view.View;

import com.tencent.qqlivetv.datong.DatongReportHelper;

import java.util.HashMap;
import java.util.Map;

public class PlayerMenuTipsReporter {

    public static void reportTipsClick(View view, String tipsType, String cid, String vid) {
        Map hashMap = new HashMap();
        // All position fields share this boxed 0, and text fields without data are empty strings;
        // cid, vid and tipsType go through notNull.
        Integer zero = 0;
        hashMap.put("mod_idx", zero);
        hashMap.put("mod_type", "");
        hashMap.put("mod_id_tv", "player_menu_panel");
        hashMap.put("group_idx", zero);
        hashMap.put("line_idx", zero);
        hashMap.put("component_idx", zero);
        hashMap.put("grid_idx", zero);
        hashMap.put("item_idx", zero);
        hashMap.put("cid", DatongReportHelper.notNull(cid));
        hashMap.put("vid", DatongReportHelper.notNull(vid));
        hashMap.put("jump_to", "");
        hashMap.put("jump_to_extra", "");
        hashMap.put("personality_rec", "");
        hashMap.put("pull_time", zero);
        hashMap.put("tips_type", DatongReportHelper.notNull(tipsType));
        // The element id and params are attached to the view before the impression is reported
        // with the same map.
        DatongReportHelper.setElementId(view, "tips_btn");
        DatongReportHelper.setElementParams(view, hashMap);
        DatongReportHelper.reportImpression(view, hashMap);
    }
}
