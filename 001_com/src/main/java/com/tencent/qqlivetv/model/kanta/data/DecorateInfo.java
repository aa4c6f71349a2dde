package com.tencent.qqlivetv.model.kanta.data;

/**
 * 播放进度条装饰信息（看TA片段等），type 与 status 为 0 时表示可用
 */
public class DecorateInfo {
    private int type;
    private int status;

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }
}
