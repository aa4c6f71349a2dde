package hb;

import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Sends the player's report events to the app's report listener (TVKCommParams), as the open
 * speed reporters do; without a listener the event is dropped.
 */
public class ReportSdk {

    public static void report(String eventName, Properties properties) {
        TVKSDKMgr.AppReportListener listener = TVKCommParams.getAppReportListener();
        if (listener == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (properties != null) {
            for (String name : properties.stringPropertyNames()) {
                params.put(name, properties.getProperty(name));
            }
        }
        listener.report(eventName, params);
    }
}
