/*
 * Static holder for the app's Resources, package name and context, supplied through init. Every
 * getter throws a RuntimeException until init has stored a non-null config. Calling init again
 * replaces the stored config, and init(null) returns the class to the uninitialised state.
 */
package com.lanvenex.video.kit;

import android.content.Context;
import android.content.res.Resources;

/**
 * 相关接口在被调用前需要先初始化（init）。在初始化完成前，接口为不可用状态。
 */
public class BaseApplicationConfig {

    private static ApplicationConfig sConfig;

    public interface ApplicationConfig {
        Resources getResources();

        String getPackageName();

        Context getAppContext();
    }

    private static void checkInit() {
        if (null == sConfig) {
            throw new RuntimeException("HiveApplicationConfig not init");
        }
        return ;
    }

    public static void init(ApplicationConfig config) {
        sConfig = config;
    }

    public static Context getAppContext() {
        checkInit();
        return sConfig.getAppContext();
    }

    public static Resources getResources() {
        checkInit();
        return sConfig.getResources();
    }

    public static String getPackageName() {
        checkInit();
        return sConfig.getPackageName();
    }
}
