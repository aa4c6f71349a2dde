package raldador;

import com.lanvenex.video.logic.config.ConfigManager;

/**
 * The extension app whose download status the status bar follows
 * ("com.lanvenex.video.APP_DOWNLOAD_STATUS" broadcasts). Its package name comes from the app's
 * config; with none configured no broadcast matches.
 */
public class RaldadorExtManager {
    private static final RaldadorExtManager INSTANCE = new RaldadorExtManager();

    private RaldadorExtManager() {
    }

    public static RaldadorExtManager getInstance() {
        return INSTANCE;
    }

    public String getPackageName() {
        return ConfigManager.getInstance().getConfig("raldador_ext_package_name", "");
    }
}
