/*
 * Points the shared ConfigCenter at its fallback and primary sources and returns it; every call
 * rewires the same instance.
 */
package config.provider;

import app.caltavo.FallbackConfig;
import app.bigimage.BigImageConfig;

public class ConfigCenterFactory {
    public static ConfigCenter create(){
        ConfigCenter configCenter = ConfigCenter.getInstance();
        configCenter.setFallbackSource(FallbackConfig.getInstance());
        configCenter.setPrimarySource(BigImageConfig.getInstance());
        return configCenter;
    }
}
