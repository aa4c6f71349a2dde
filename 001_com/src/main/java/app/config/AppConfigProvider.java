/*
 * Adapts app services to the SDK's LogProvider. getLogger wraps TVCommonLog in a Logger.Printer,
 * getString reads values through MmkvUtils, getConfig hands out the shared DefaultConfig, and
 * isEnabled follows the HTTP DNS support flag of the client scene's FPS config.
 */
package app.config;

import app.scene.ClientSceneProxy;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MmkvUtils;

import sdkhost.LogProvider;
import sdkcore.ConfigProvider;
import sdkcore.Logger;

public class AppConfigProvider implements LogProvider {
    @Override
    public Logger.Printer getLogger() {
        // A new printer is built on every call; each of d, e and i forwards tag and message to the
        // matching TVCommonLog level and returns its int.
        return new Logger.Printer()  {
            @Override
            public int d(String tag, String msg) {
                return TVCommonLog.d(tag, msg);
            }

            @Override
            public int e(String tag, String msg) {
                return TVCommonLog.e(tag, msg);
            }

            @Override
            public int i(String tag, String msg) {
                return TVCommonLog.i(tag, msg);
            }
        };
    }

    @Override
    public String getString(String key, String defaultValue) {
        return MmkvUtils.getString(key, defaultValue);
    }

    @Override
    public ConfigProvider.Config getConfig() {
        return DefaultConfig.INSTANCE;
    }

    @Override
    public boolean isEnabled() {
        return ClientSceneProxy.getFpsOptConfig().getHttpDnsSupportConfig();
    }
}
