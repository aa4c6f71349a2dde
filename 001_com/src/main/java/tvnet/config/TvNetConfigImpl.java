package tvnet.config;

import com.tencent.qqlivetv.modules.ott.network.TVNetwork;
import com.tencent.qqlivetv.tvnetwork.config.ITvNetConfig;
import com.tencent.qqlivetv.tvnetwork.config.TvNetConfigDefault;

/**
 * The app's network tuning config handed to TvNet, and the TvNet log switch
 * ("tv_net_config_log_switch": "1" turns the detail and performance logs on).
 */
public class TvNetConfigImpl extends TvNetConfigDefault {

    private static final TvNetConfigImpl INSTANCE = new TvNetConfigImpl();

    public static ITvNetConfig getConfig() {
        return INSTANCE;
    }

    public static void applyLogConfig(String config) {
        boolean enabled = "1".equals(config);
        TVNetwork.configLog(enabled, enabled);
    }

    public static void onConfigUpdate(String key, String config) {
        applyLogConfig(config);
    }

    public static String getTquicVersion() {
        return TVNetwork.getTQUICAndroidVersion();
    }
}
