package com.tencent.qqlivetv.pgc;

import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;

import java.util.Properties;

/**
 * Statistics of a creator's (PGC) detail page ("PGC_DETAIL_PAGE"): the page was shown, its follow
 * button was shown, and the button was clicked to follow or to unfollow. Every event carries the
 * creator's id (pgc_id) and the page's server report data.
 */
public class PgcReportHelper {
    private static final String PAGE = "PGC_DETAIL_PAGE";

    private static void report(String module, String eventCode, String action, Properties properties,
            ReportInfo reportInfo) {
        // Server fields go in last, so they replace the local values of the same key.
        if (reportInfo != null && reportInfo.reportData != null) {
            properties.putAll(reportInfo.reportData);
        }
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(PAGE, module, null, null, null, null, eventCode);
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), action, null);
        StatUtil.reportUAStream(statData);
    }

    private static Properties create(String pgcId) {
        Properties properties = new NullableProperties();
        properties.put("pgc_id", pgcId == null ? "" : pgcId);
        return properties;
    }

    public static void reportPageShow(String pgcId) {
        report("", "pgc_detail_page_show", "show", create(pgcId), null);
    }

    /**
     * The follow button was shown; followText is "follow" or "unfollow", what a click would do.
     */
    public static void reportFollowButtonShow(String pgcId, String coverId, String cid, String followText,
            ReportInfo reportInfo) {
        Properties properties = create(pgcId);
        properties.put("cover_id", coverId == null ? "" : coverId);
        properties.put("cid", cid == null ? "" : cid);
        properties.put("btn_text", followText == null ? "" : followText);
        report("follow_btn", "pgc_detail_follow_btn_show", "elementShow", properties, reportInfo);
    }

    public static void reportFollowClick(String pgcId, ReportInfo reportInfo) {
        Properties properties = create(pgcId);
        properties.put("btn_text", "follow");
        report("follow_btn", "pgc_detail_follow_btn_click", "click", properties, reportInfo);
    }

    public static void reportUnfollowClick(String pgcId, ReportInfo reportInfo) {
        Properties properties = create(pgcId);
        properties.put("btn_text", "unfollow");
        report("follow_btn", "pgc_detail_unfollow_btn_click", "click", properties, reportInfo);
    }
}
