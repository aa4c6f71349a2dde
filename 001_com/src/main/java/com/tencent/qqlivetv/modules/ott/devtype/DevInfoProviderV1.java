/*
 * DevTypeImpl variant driven by TVDevConfigV1. makeQua returns the decoded Qua from the config
 * when an encoded one is set. Otherwise it assembles an &-separated key=value string from config
 * fields, app version, screen and OS data, and the base class's encoded model, device, board and
 * extend values. Capability requests go through a new DevCapResponseParser each time.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * 信息提供器v1，配合 TVDevConfigV1 使用
 */
class DevInfoProviderV1 extends DevTypeImpl {

    private TVDevConfigV1 config;

    public DevInfoProviderV1(TVDevConfigV1 config) {
        this.config = config;
    }

    @Override
    protected String makeQua(Context context) {
        // 使用非自动生成的 encodedQua
        String encodeQua = config.getEncodedQua();
        if (!TextUtils.isEmpty(encodeQua)) {
            return TVUtils.decode(encodeQua);
        }
        // 使用自动生成的 qua
        StringBuilder qua = new StringBuilder();
        String versionName = TVUtils.getAppVersion(context);
        String bValue = "0";
        String[] split = versionName.split("\\.");
        if (split.length >= 4) {
            bValue = split[3];
            versionName = split[0] + "." + split[1] + "." + split[2];
        }

        qua.append("QV=1").append("&");
        qua.append("PR=").append(config.getPr()).append("&");
        qua.append("PT=").append(config.getPt()).append("&");
        qua.append("CHID=").append(config.getChid()).append("&");
        String uqua = TVUtils.getScreenResolution(context);
        qua.append("RL=").append(TVUtils.encode(uqua)).append("&");
        qua.append("VN=").append(TVUtils.encode(versionName)).append("&");
        qua.append("VN_CODE=").append(TVUtils.getAppVerCode(context)).append("&");
        qua.append("VN_BUILD=").append(bValue).append("&");
        qua.append("SV=").append(TVUtils.encode(TVUtils.getOsVerName())).append("&");
        qua.append("SI=").append(TVUtils.getOsVersion()).append("&");
        qua.append("MD=").append(getModel(true)).append("&");
        qua.append("DV=").append(getDevice(true)).append("&");
        qua.append("BD=").append(getBoard(true)).append("&");
        qua.append("DE=").append(getExtend(true)).append("&");
        // MF closes the fixed part with no trailing "&", so every later field starts with its own
        // "&".
        qua.append("MF=").append(TVUtils.getOsManufacturer());
        if ("VIDEO".equals(config.getPr()) || "LAUNCHER".equals(config.getPr())) {
            qua.append("&TVKPlatform=")
                    .append(config.getPlatform());
        }
        qua.append("&HOST_VN=").append(config.getHostVersionName());
        qua.append("&HOST_VC=").append(config.getHostVersionCode());
        qua.append("&HOST_VB=").append(config.getHostVersionBuild());
        qua.append("&HOST_API=").append(config.getHostApi());
        return qua.toString();
    }

    @Override
    protected String getFallbackModel() {
        return config.getModel();
    }

    TVDevConfigV1 getConfig() {
        return config;
    }

    @Override
    public void requestDevCap(List<String> list, ITVDevCapRequestListener listener) {
        DevCapResponseParser helper = new DevCapResponseParser();
        helper.requestCapabilities(this, list, listener);
    }

}
