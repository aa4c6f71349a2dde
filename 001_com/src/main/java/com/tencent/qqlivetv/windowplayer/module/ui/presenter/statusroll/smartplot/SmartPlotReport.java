/*
 * Sends the smart-forward guide's show event to the stats pipeline. reportGuideShow posts the work
 * to the main thread, where the properties are built and one UniformStatData is filled and
 * reported.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.smartplot;

import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;

import java.util.Properties;

public class SmartPlotReport {
    public void reportGuideShow() {
        // Callable from any thread; the report itself runs later on the main thread, so nothing is
        // sent before this returns.
        ThreadPoolUtils.postRunnableOnMainThread(this::doReportShow);
    }

    private void doReportShow() {
        reportEvent("smart_forward_guide_show", "show", buildProperties());
    }

    private Properties buildProperties() {
        NullableProperties properties = new NullableProperties();
        properties.put("tab_name", "smart_forward");
        properties.put("tab_val", "smart_forward");
        properties.put("dev_level", String.valueOf(AndroidNDKSyncHelper.getDevLevel()));
        return properties;
    }

    private void reportEvent(String eventId, String element, Properties properties) {
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        // The stat data must be initialised and given its element before setUniformStatData adds
        // the properties and recent path JSON, and only then is it reported.
        uniformStatData.setElementData("PlayerActivity", "module_menu", null, null, null, null, eventId);
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), element,  null);
        StatUtil.reportUAStream(uniformStatData);
    }
}
