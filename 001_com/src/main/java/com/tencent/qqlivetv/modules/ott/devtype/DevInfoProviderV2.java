/*
 * DevTypeImpl variant driven by TVDevConfigV2: its Qua is a hardware and OS summary, it has no
 * fallback model, and capability requests go through DevCapRequest.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import android.content.Context;

import java.util.List;

/**
 * 信息提供器v2，配合 TVDevConfigV2 使用
 */
class DevInfoProviderV2 extends DevTypeImpl {

    private TVDevConfigV2 config;

    public DevInfoProviderV2(TVDevConfigV2 config) {
        this.config = config;
    }

    @Override
    protected String makeQua(Context context) {
        // Unlike in DevInfoProviderV1, none of these values is passed through TVUtils.encode here.
        return "CPU=" + TVUtils.getCpuNums()
                + "&MEM=" + TVUtils.getTotalMemory()
                + "&SD=" + TVUtils.getTotalStorage()
                + "&RL=" + TVUtils.getScreenResolution(context)
                + "&SV=" + TVUtils.getOsVerName()
                + "&SI=" + TVUtils.getOsVersion()
                + "&MF=" + TVUtils.getOsManufacturer();
    }

    @Override
    protected String getFallbackModel() {
        return null;
    }

    TVDevConfigV2 getConfig() {
        return config;
    }

    @Override
    public void requestDevCap(List<String> list, ITVDevCapRequestListener listener) {
        // 入参判空
        if (list == null || list.isEmpty()) {
            listener.onError("requestKeys is empty, need not to perform request");
            return;
        }

        DevCapRequest request = new DevCapRequest();
        request.requestCapabilities(this, list, listener);
    }

}
