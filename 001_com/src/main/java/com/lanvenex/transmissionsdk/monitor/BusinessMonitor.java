/*
 * Reports whether a set of registered businesses covers every required type: voice, projection and
 * control.
 */
package com.lanvenex.transmissionsdk.monitor;

import android.text.TextUtils;

import com.lanvenex.transmissionsdk.api.callback.Business;

/**
 * 检查预设业务是否都已注册
 */
public class BusinessMonitor {

    // 预设条件，voice、projection、control 业务必须同时存在
    private static final String[] sDefaultBusinesses = {"voice", "projection", "control"};

    /**
     * 检测 voice、control 和 projection service, 是否已经加载并可以使用
     * @param businesses 需要检测的服务
     * @return 是否加载完成并可以使用
     */
    public static synchronized boolean checkPresetConditions(Object[] businesses) {
        // Returns false at the first required type that no element matches, so an empty array
        // gives false. Each element is cast to Business before its type is compared.
        for (String Default : sDefaultBusinesses) {
            boolean isContained = false;
            for (Object business : businesses) {
                if (TextUtils.equals(Default, ((Business) business).getType())) {
                    isContained = true;
                    break;
                }
            }
            if (!isContained) {
                return false;
            }
        }
        return true;
    }
}
