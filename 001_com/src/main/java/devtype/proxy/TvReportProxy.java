/*
 * Sends each config library report as two stat events. The first is a uniform stat record with
 * reportKey as its element data, the event properties and the recent path JSON, sent to the UA
 * stream. The same key and properties also go out as an "ott_play_function_event" tech event.
 */
package devtype.proxy;

import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.modules.ott.devtype.ITVReportProxy;

import java.util.Properties;

public class TvReportProxy implements ITVReportProxy {
    @Override
    public void report(String reportKey, Properties eventProperties) {
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("", "", "", "", "", "", reportKey);
        StatUtil.setUniformStatData(statData, eventProperties,
                PathRecorder.getInstance().getRecentPathsJson(), "", null);
        StatUtil.reportUAStream(statData);
        // datatrace 技术事件上报
        StatHelper.dtReportTechEvent("ott_play_function_event", reportKey, eventProperties);
    }
}
