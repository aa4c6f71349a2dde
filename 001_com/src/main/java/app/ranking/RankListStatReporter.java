/*
 * Sends statistics events for the ranking list page and its component. Each report builds a
 * Properties map, starts from the stat data that StatUtil returns from getInitedStatData, and sets
 * the fixed page id and event name. It then adds the recent navigation paths and an action string,
 * and passes the result to reportUAStream.
 */
package app.ranking;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;

import java.util.Map;
import java.util.Properties;

public class RankListStatReporter {
    /**
     * Copies the server-supplied report fields into a NullableProperties, skipping null entries
     * and entries with an empty key. A null ReportInfo, or null reportData, gives an empty map.
     */
    private static Properties buildProperties(ReportInfo reportInfo) {
        Properties properties = new NullableProperties();
        if (reportInfo != null && reportInfo.reportData != null) {
            for (Map.Entry<String, String> entry : reportInfo.reportData.entrySet()) {
                if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
                    properties.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return properties;
    }

    // 榜单组件展示上报
    public static void reportComponentShow(String channel, int channelIdx,
                                           String boxes) {
        final String CHANNEL = "channel";
        final String CHANNEL_IDX = "channel_idx";
        final String BOXES = "boxes";
        final String PAGE_ID = "RANK_LIST_PAGE";
        final String ELEMENT_SHOW = "elementShow";
        final String COMPONENT_SHOW = "rank_list_component_show";
        Properties properties = new NullableProperties();
        properties.put(CHANNEL, channel);
        properties.put(CHANNEL_IDX, channelIdx + "");
        properties.put(BOXES, boxes);
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(PAGE_ID, "", "",
                "", "", "", COMPONENT_SHOW);
        // The action here is "elementShow", while the page-level show report uses "show".
        StatUtil.setUniformStatData(uniformStatData, properties,
                PathRecorder.getInstance().getRecentPathsJson(), ELEMENT_SHOW, null);
        StatUtil.reportUAStream(uniformStatData);
    }

    // 榜单页面点击上报
    public static void reportPageClick(int channelIdx, ReportInfo reportInfo) {
        final String CHANNEL_IDX = "channel_idx";
        final String PAGE_ID = "RANK_LIST_PAGE";
        final String ELEMENT_CLICK = "click";
        final String PAGE_CLICK = "rank_list_page_click";
        Properties properties = buildProperties(reportInfo);
        // The channel index is put after the server fields, so it replaces any "channel_idx" value
        // that the ReportInfo carried.
        properties.put(CHANNEL_IDX, channelIdx + "");
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(PAGE_ID, "", "",
                "", "", "", PAGE_CLICK);
        StatUtil.setUniformStatData(uniformStatData, properties,
                PathRecorder.getInstance().getRecentPathsJson(), ELEMENT_CLICK, null);
        StatUtil.reportUAStream(uniformStatData);
    }

    // 榜单页面展示上报
    public static void reportPageShow(int channelIdx, ReportInfo reportInfo) {
        final String CHANNEL_IDX = "channel_idx";
        final String PAGE_ID = "RANK_LIST_PAGE";
        final String ELEMENT_SHOW = "show";
        final String PAGE_SHOW = "rank_list_page_show";
        Properties properties = buildProperties(reportInfo);
        properties.put(CHANNEL_IDX, channelIdx + "");
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(PAGE_ID, "", "",
                "", "", "", PAGE_SHOW);
        StatUtil.setUniformStatData(uniformStatData, properties,
                PathRecorder.getInstance().getRecentPathsJson(), ELEMENT_SHOW, null);
        StatUtil.reportUAStream(uniformStatData);
    }
}
