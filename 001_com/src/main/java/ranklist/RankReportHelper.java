package ranklist;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;

import java.util.Map;
import java.util.Properties;

/**
 * Stat reports of the immersive rank list page, sent like the rank list page's reports
 * (app.ranking.RankListStatReporter): page id RANK_LIST_PAGE, the report data of the page and of
 * the clicked or shown element merged (the element's values win).
 */
public class RankReportHelper {
    private static final String PAGE_ID = "RANK_LIST_PAGE";
    private static final String ELEMENT_CLICK = "click";
    private static final String ELEMENT_SHOW = "show";
    private static final String ELEMENT_EXPOSE = "elementShow";
    private static final String PAGE_CLICK = "rank_list_page_click";
    private static final String PAGE_SHOW = "rank_list_page_show";
    private static final String COMPONENT_SHOW = "rank_list_component_show";
    private static final String BOXES = "boxes";

    public static void reportPageShow(ReportInfo pageReportInfo) {
        report(buildProperties(pageReportInfo, null), ELEMENT_SHOW, PAGE_SHOW);
    }

    public static void reportCoverExpose(ReportInfo pageReportInfo) {
        report(buildProperties(pageReportInfo, null), ELEMENT_EXPOSE, COMPONENT_SHOW);
    }

    /**
     * Exposure of the rank list's elements now on screen; elementList is their report data as a
     * JSON array text.
     */
    public static void reportElementList(ReportInfo ranklistReportInfo, String elementList) {
        Properties properties = buildProperties(ranklistReportInfo, null);
        properties.put(BOXES, elementList);
        report(properties, ELEMENT_EXPOSE, COMPONENT_SHOW);
    }

    public static void reportPosterItemClick(ReportInfo pageReportInfo, ReportInfo elementReportInfo) {
        report(buildProperties(pageReportInfo, elementReportInfo), ELEMENT_CLICK, PAGE_CLICK);
    }

    public static void reportBlockClick(ReportInfo blockReportInfo, ReportInfo itemReportInfo) {
        report(buildProperties(blockReportInfo, itemReportInfo), ELEMENT_CLICK, PAGE_CLICK);
    }

    public static void reportPosterClick(ReportInfo blockReportInfo, ReportInfo contentReportInfo) {
        report(buildProperties(blockReportInfo, contentReportInfo), ELEMENT_CLICK, PAGE_CLICK);
    }

    private static Properties buildProperties(ReportInfo first, ReportInfo second) {
        Properties properties = new NullableProperties();
        putReportData(properties, first);
        putReportData(properties, second);
        return properties;
    }

    private static void putReportData(Properties properties, ReportInfo reportInfo) {
        if (reportInfo != null && reportInfo.reportData != null) {
            for (Map.Entry<String, String> entry : reportInfo.reportData.entrySet()) {
                if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
                    properties.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    private static void report(Properties properties, String action, String elementName) {
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(PAGE_ID, "", "", "", "", "", elementName);
        StatUtil.setUniformStatData(uniformStatData, properties,
                PathRecorder.getInstance().getRecentPathsJson(), action, null);
        StatUtil.reportUAStream(uniformStatData);
    }
}
