/*
 * Reads static config objects by class and field name through ReflectUtils2 and returns them
 * untyped for callers to cast. Each getter names one class and the field "sConfig", except
 * getDefaultPlugins, which reads "sDefaultPlugins" from PluginList.
 */
package app.perf2;

import app.util3.ReflectUtils2;

public class ReflectConfigHelper {

    /**
     * A null instance is passed because every field read here is static.
     */
    private static Object getStaticConfigField(String className, String fieldName) {
        return ReflectUtils2.getFieldValue(className, null, fieldName);
    }

    public static Object getDefaultCommonConfig() {
        return getStaticConfigField("com.lanvenex.video.logic.config.data.DefaultCommonConfig", "sConfig");
    }

    public static Object getPlayerSdkConfig() {
        return getStaticConfigField("com.lanvenex.video.logic.config.data.PlayerSdkConfig", "sConfig");
    }

    public static Object getPlayerSdkConfig1() {
        return getStaticConfigField("com.lanvenex.video.logic.config.data.PlayerSdkConfig1", "sConfig");
    }

    public static Object getPlayerSdkConfig2() {
        return getStaticConfigField("com.lanvenex.video.logic.config.data.PlayerSdkConfig2", "sConfig");
    }

    public static Object getPlayerSdkConfigHttps() {
        return getStaticConfigField("com.lanvenex.video.logic.config.data.PlayerSdkConfigHttps", "sConfig");
    }

    public static Object getDefaultPlugins() {
        return getStaticConfigField("com.lanvenex.video.local.data.PluginList", "sDefaultPlugins");
    }
}
