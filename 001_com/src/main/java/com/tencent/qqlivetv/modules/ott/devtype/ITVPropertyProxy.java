/*
 * Supplies property values on request, keyed by TVProperty.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

public interface ITVPropertyProxy {
    /**
     * 获取一些属性
     */
    Object getProperty(TVProperty property);
}
