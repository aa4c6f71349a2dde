package app.guid;

import android.provider.Settings;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;

/**
 * Reads and writes one guid line in Settings.System. Writing needs the settings permission; a
 * failure is logged and the line is simply not kept there.
 */
final class GuidSettingsStore {

    private GuidSettingsStore() {
    }

    static String read(String key) {
        try {
            return DeviceInfoMonitor.getStringSystem(TvGuidUtils.getContext().getContentResolver(), key);
        } catch (Exception e) {
            TVCommonLog.e("TvGuidManager", "### read guid from settings ex: " + e.toString());
        }
        return null;
    }

    static void write(String key, String content) {
        try {
            Settings.System.putString(TvGuidUtils.getContext().getContentResolver(), key, content);
        } catch (Exception e) {
            TVCommonLog.e("TvGuidManager", "### write guid to settings ex: " + e.toString());
        }
    }
}
