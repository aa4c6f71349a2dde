/*
 * Loads the bundled midelia_cfg.json asset as one string for the remote-config fallback.
 */
package tv.midelia;

import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;

import java.io.IOException;

import app.vip.ContentState;

/**
 * Reads the bundled asset for MideliaConfigProvider; its own provideConfig always returns null.
 */
public class LocalConfigProvider implements ConfigProvider {

    /**
     * 读取assets中的本地配置
     */
    public String readLocalConfig() {
        String configLocal;
        try {
            // readStream closes the asset stream itself, and a failed open lands in the catch, so
            // I/O failures give an empty string rather than an exception.
            configLocal = MideliaConfigParser.readStream(ApplicationConfig.getAppContext().getAssets().open("midelia/midelia_cfg.json"));
        } catch (IOException e) {
            TvLog.e("zsc-LocalProvider", "provideJsonString  Exception = " + e.getMessage());
            configLocal = "";
        }
        return configLocal;
    }

    @Override
    public ContentState provideConfig() {
        return null;
    }
}
