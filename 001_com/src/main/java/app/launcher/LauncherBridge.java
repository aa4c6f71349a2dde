/*
 * Lazily creates and caches one LauncherProxy. For a launcher partner build it loads an
 * implementation class by name through reflection; otherwise, or if loading fails, it uses
 * LauncherProxyDefault.
 */
package app.launcher;

import app.log.AppLogger;
import partner.PartnerManager;

public class LauncherBridge {
    private static final String TAG = "LauncherBridge";
    // 单例
    private static LauncherProxy proxy;
    public static LauncherProxy getProxy() {
        if (proxy == null) {
            proxy = createProxy();
        }
        AppLogger.info(TAG, "get, mILauncherProxy: " + proxy);
        return proxy;
    }
    private static LauncherProxy createProxy() {
        if (PartnerManager.isLauncher()) {
            try {
                    // Catching Throwable also covers a missing class or a failing constructor, so
                    // the default below is reached.
                    return (LauncherProxy)Class.forName("com.lanvenex.launcher.bridge.launcher.LauncherProxyImpl").newInstance();
            } catch (Throwable e) {
                    AppLogger.error(TAG, "getLauncherProxy error ! " + e.getMessage());
            }
        }
        // 默认类
        AppLogger.info(TAG, "getLauncherProxy, use default launcher proxy.");
        return new LauncherProxyDefault();
    }
}
