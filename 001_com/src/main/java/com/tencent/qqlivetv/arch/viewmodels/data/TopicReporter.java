package com.tencent.qqlivetv.arch.viewmodels.data;

import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;

import java.util.Properties;

/**
 * Statistics of the topic ("TopicNewFrame") and play-list ("plist") pages: the page was shown,
 * came back empty, or one of its items was clicked.
 */
public class TopicReporter {

    private static void report(String page, String eventCode, String action, String topicId,
            boolean hasSubtitle, ReportInfo reportInfo) {
        Properties properties = new NullableProperties();
        properties.put("topic_id", topicId == null ? "" : topicId);
        properties.put("has_subtitle", hasSubtitle ? "1" : "0");
        // Server fields go in last, so they replace the local values of the same key.
        if (reportInfo != null && reportInfo.reportData != null) {
            properties.putAll(reportInfo.reportData);
        }
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(page, "", null, null, null, null, eventCode);
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), action, null);
        StatUtil.reportUAStream(statData);
    }

    public static void reportPlistShow(String topicId, boolean hasSubtitle) {
        report("plist", "plist_show", "show", topicId, hasSubtitle, null);
    }

    public static void reportPlistEmpty(String topicId, boolean hasSubtitle) {
        report("plist", "plist_empty_show", "show", topicId, hasSubtitle, null);
    }

    public static void reportPlistClick(String topicId, boolean hasSubtitle, ReportInfo reportInfo) {
        report("plist", "plist_item_click", "click", topicId, hasSubtitle, reportInfo);
    }

    public static void reportTopicShow(String topicId, boolean hasSubtitle) {
        report("TopicNewFrame", "topic_show", "show", topicId, hasSubtitle, null);
    }

    public static void reportTopicEmpty(String topicId, boolean hasSubtitle) {
        report("TopicNewFrame", "topic_empty_show", "show", topicId, hasSubtitle, null);
    }

    public static void reportTopicClick(String topicId, boolean hasSubtitle, ReportInfo reportInfo) {
        report("TopicNewFrame", "topic_item_click", "click", topicId, hasSubtitle, reportInfo);
    }
}
