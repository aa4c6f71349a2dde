/*
 * Holds two empty marker annotations that are kept only in class files and are not visible through
 * reflection at run time.
 */
package com.tencent.tads.dynamic.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 动态化广告常量
 */
public class DynamicConstants {

    /**
     * 动态引擎中定义的生命周期
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface ActivityLifecycle {
    }

    @Retention(RetentionPolicy.CLASS)
    public @interface JsFunction {
    }
}
