package tvnet.config;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;

/**
 * The network settings taken from the remote config ("tv_net_config_*", which ConfigManager
 * holds): requested once per run, applied to TvNet, and asked for again after resetRequested,
 * which the app calls when it exits.
 */
public class NetConfigStore {
    private static volatile boolean requested = false;

    public static void requestRemoteConfig() {
        if (requested) {
            return;
        }
        requested = true;
        String logSwitch = ConfigManager.getInstance().getConfig("tv_net_config_log_switch", "0");
        TVCommonLog.i("NetConfigStore", "requestRemoteConfig: log switch " + logSwitch);
        TvNetConfigImpl.applyLogConfig(logSwitch);
    }

    public static void resetRequested() {
        requested = false;
    }
}
