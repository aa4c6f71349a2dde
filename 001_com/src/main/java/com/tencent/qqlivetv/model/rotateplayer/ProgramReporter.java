package com.tencent.qqlivetv.model.rotateplayer;

import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;

import java.util.Properties;

/**
 * 轮播节目单上报：分类列表、频道列表中选中项的变化，与频道列表曝光同页上报。
 */
public class ProgramReporter {

    private static volatile ProgramReporter sInstance;

    private ProgramReporter() {
    }

    public static ProgramReporter getInstance() {
        if (sInstance == null) {
            synchronized (ProgramReporter.class) {
                if (sInstance == null) {
                    sInstance = new ProgramReporter();
                }
            }
        }
        return sInstance;
    }

    /**
     * 分类列表选中了第 position 项
     */
    public void reportCategorySelected(String categoryTitle, int position, String categoryId) {
        Properties pro = new NullableProperties();
        pro.put("category_name", categoryTitle);
        pro.put("category_id", categoryId);
        pro.put("position", String.valueOf(position));
        report("watchtv_play_category_selected", pro);
    }

    /**
     * 频道列表选中了第 position 项
     */
    public void reportChannelSelected(String channelTitle, int position, String channelId) {
        Properties pro = new NullableProperties();
        pro.put("channel_name", channelTitle);
        pro.put("channel_id", channelId);
        pro.put("position", String.valueOf(position));
        report("watchtv_play_channel_selected", pro);
    }

    private void report(String eventName, Properties pro) {
        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData(UniformStatConstants.Page.PAGE_ROTATE_PLAYER.pageName,
                "",
                "",
                "",
                "",
                "",
                eventName);
        StatUtil.setUniformStatData(data, pro, PathRecorder.getInstance().getRecentPathsJson(), "click", "");
        StatUtil.reportUAStream(data);
    }
}
