/*
 * Sends three login-prompt statistics events. Each one fills a properties map with from=122 and
 * puts the event name in the last element field of a freshly initialised stat record. It then adds
 * the recent navigation path JSON and an event type, and reports the record. The two click events
 * use "click" and the overdue prompt uses "show"; the methods share no state and can be called in
 * any order.
 */
package app.account;

import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;

import java.util.Properties;

/**
 * 登录态相关打点上报
 */
public class LoginStatReporter {
    public static void reportLoginRightNowClick() {
        Properties args = new NullableProperties();
        args.put("from", "122");
        UniformStatData data = StatUtil.getInitedStatData();
        // All element fields except the last are empty; the last names the event.
        data.setElementData("", "", "", "", "", "", "login_rightnow_btn_click");
        StatUtil.setUniformStatData(data, args, PathRecorder.getInstance().getRecentPathsJson(),
                "click", null);
        StatUtil.reportUAStream(data);
    }

    public static void reportReturnCloseClick() {
        Properties args = new NullableProperties();
        args.put("from", "122");
        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData("", "", "", "", "", "", "return_close_click");
        StatUtil.setUniformStatData(data, args, PathRecorder.getInstance().getRecentPathsJson(),
                "click", null);
        StatUtil.reportUAStream(data);
    }

    public static void reportLoginOverdueShow() {
        Properties args = new NullableProperties();
        args.put("from", "122");
        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData("", "", "", "", "", "", "login_overdue_show");
        StatUtil.setUniformStatData(data, args, PathRecorder.getInstance().getRecentPathsJson(),
                "show", null);
        StatUtil.reportUAStream(data);
    }
}
