package beacon;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MmkvUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Beacon SDK settings read from the "beacon_config" server config. BeaconHelper.checkBeaconConfigChange
 * stores a changed value in MMKV and restarts the process, so the value saved there is read once, when
 * the SDK is initialised. Without a saved value (or with a malformed one) every switch is off and the
 * SDK keeps its own defaults.
 */
class BeaconGlobalConfig {
    private static final String TAG = "BeaconGlobalConfig";
    private static final String BEACON_CONFIG_KEY = "beacon_config";

    private boolean logEnabled = false;
    private boolean realtimeReport = false;
    private boolean qmspEnabled = false;
    private int compressType = 0;
    private long pollingTime = 0;

    void init() {
        String value = MmkvUtils.getString(BEACON_CONFIG_KEY, "");
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(value);
            logEnabled = json.optInt("log_enable", 0) == 1;
            realtimeReport = json.optInt("http_report", 0) == 1;
            qmspEnabled = json.optInt("qmsp_enable", 0) == 1;
            compressType = json.optInt("compress_type", 0);
            pollingTime = json.optLong("polling_time", 0);
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "init, bad beacon_config: " + value);
        }
        TVCommonLog.i(TAG, "init, log=" + logEnabled + ", httpReport=" + realtimeReport + ", qmsp=" + qmspEnabled
                + ", compressType=" + compressType + ", pollingTime=" + pollingTime);
    }

    boolean isLogEnabled() {
        return logEnabled;
    }

    boolean isRealtimeReport() {
        return realtimeReport;
    }

    boolean isQmspEnabled() {
        return qmspEnabled;
    }

    int getCompressType() {
        return compressType;
    }

    long getPollingTime() {
        return pollingTime;
    }
}
