package com.tencent.qqlivetv.modules.ott.devtype;

import java.util.Map;

/**
 * 设备能力查询结果：设备 id 与各能力项的取值
 */
public class TVDevCapResponse {
    public final int deviceId;
    public final Map<String, String> configMap;

    public TVDevCapResponse(int deviceId, Map<String, String> configMap) {
        this.deviceId = deviceId;
        this.configMap = configMap;
    }
}
