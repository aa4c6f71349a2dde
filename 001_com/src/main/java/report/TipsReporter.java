package report;

import android.view.View;

import com.tencent.qqlivetv.datong.DatongReportHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Exposure report of the player's guide tips (next video, see positive, control guide): the tips
 * view is marked as the "tips_btn" element carrying the tips type with the playing cid and vid.
 */
public class TipsReporter {

    public static void reportShow(View view, String tipsType, String cid, String vid) {
        Map<String, Object> params = new HashMap<>();
        params.put("mod_id_tv", "player_menu_panel");
        params.put("cid", DatongReportHelper.notNull(cid));
        params.put("vid", DatongReportHelper.notNull(vid));
        params.put("tips_type", DatongReportHelper.notNull(tipsType));
        DatongReportHelper.setElementId(view, "tips_btn");
        DatongReportHelper.setElementParams(view, params);
        DatongReportHelper.reportImpression(view, params);
    }
}
