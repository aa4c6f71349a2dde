package app.dorrovex;

import com.lanvenex.video.logic.stat.StatHelper;

import java.util.Map;

/**
 * The beacon data reporter handed to the player SDK before its init (tvk_report_use_app_beacon_config):
 * the SDK's beacon events go out through the app's own report channel instead of the SDK's.
 */
public class CardBase {

    /**
     * One beacon event of the player SDK, with its key/value parameters.
     */
    public void reportEvent(String eventCode, Map<String, String> params) {
        StatHelper.dtReportEvent(eventCode, params);
    }
}
