/*
 * Lazily creates one process-wide holder of an on/off flag that starts off; the Context given to
 * getInstance is ignored, and only the first call builds the instance.
 */
package com.tencent.qqlivetv.utils;

import android.content.Context;

/**
 * 一个具体的单例模式类
 * 内部维护一个开关状态
 * isEnabled() 对外提供检查状态的方法
 * setEnabled(boolean) 提供设置状态的方法
 */
public class FeatureToggle {
    /**
     * volatile lets the double-checked lock publish a fully built instance.
     */
    private static volatile FeatureToggle instance;
    private boolean enabled = false;

    private FeatureToggle(Context context) {
    }

    public static FeatureToggle getInstance(Context context) {
        if (null == instance) {
            synchronized (FeatureToggle.class) {
                if (null == instance) {
                    instance = new FeatureToggle(context);
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
