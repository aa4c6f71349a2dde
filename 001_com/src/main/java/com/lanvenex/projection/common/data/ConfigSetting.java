/*
 * Reads the adaptive-heartbeat switch; a non-integer value such as the string "1" also counts as
 * disabled.
 */
package com.lanvenex.projection.common.data;

public class ConfigSetting {

    // 返回是否关闭自适应心跳；未下发配置或配置值为0时视为关闭
    public static boolean isDisableAdaptiveHeartbeat() {
        return CommonConfigManager.getIntConfig(CommonConfigManager.PROJECTION_CFG_ENABLE_ADAPTIVE_HEARTBEAT, 0) == 0;
    }
}
