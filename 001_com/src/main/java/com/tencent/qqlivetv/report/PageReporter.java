package com.tencent.qqlivetv.report;

import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;

import java.util.Properties;

/**
 * Statistics of a channel page being shown on a channel-list page: the channel's id, its position
 * in the menu and the scene the page belongs to (e.g. "cp_square").
 */
public class PageReporter {

    public static void reportPageShow(String channelId, String position, String scene) {
        Properties properties = new NullableProperties();
        properties.put("channel_id", channelId == null ? "" : channelId);
        properties.put("position", position == null ? "" : position);
        properties.put("scene", scene == null ? "" : scene);
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(scene == null ? "" : scene, "", null, null, null, null, "channel_page_show");
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statData);
    }
}
