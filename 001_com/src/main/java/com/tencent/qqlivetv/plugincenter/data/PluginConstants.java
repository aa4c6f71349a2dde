/*
 * Namespace for plugin constants, currently holding only a source-retained PluginType annotation.
 */
package com.tencent.qqlivetv.plugincenter.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PluginConstants {

    // 插件类型
    @Retention(RetentionPolicy.SOURCE)
    public @interface PluginType {
    }

}
