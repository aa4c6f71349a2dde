/*
 * Reads the "is_report_sign" config to decide whether load reports are sent, and sends one uniform
 * stat event tagged "safe_sign_load_finished" that carries the caller's properties.
 */
package safe;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.stat.StatUtil;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportHelper {

    public static boolean isNeedReport() {
        String value = ConfigManager.getInstance().getConfig("is_report_sign");
        if (!TextUtils.isEmpty(value)) {
            try {
                // 如果配置项有值就根据这个值决定是否上报
                JSONObject config = new JSONObject(value);
                // A missing "isOpen" key yields true, so only an explicit false turns reporting
                // off; unparseable JSON is logged and also ends in true below.
                return config.optBoolean("isOpen", true);
            } catch (JSONException e) {
                TVCommonLog.e("ReportHelper", "isNeedReport parse config fail. value = " + value);
            }
        }
        // 其它情况默认上报
        return true;
    }

    public static void reportLoadFinished(Properties properties) {
        UniformStatData statData = StatUtil.getInitedStatData();
        // 硬上报了
        statData.setElementData("", "", "", "",
                "", "", "safe_sign_load_finished");
        // Only the properties change between calls; the element id and the action name are fixed.
        StatUtil.setUniformStatData(statData, properties,
                null, "load_finished", "");
        StatUtil.reportUAStream(statData);
    }
}
