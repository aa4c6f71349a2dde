package com.tencent.qqlivetv.modules.ott.devtype;

/**
 * 设备能力查询回调
 */
public interface ITVDevCapRequestListener {
    void onSuccess(TVDevCapResponse response);

    void onError(String msg);
}
