package com.tencent.qqlivetv.model.danmaku.data;

/**
 * One danmaku (comment) as the report panel lists it: its id, its text and its time point in the
 * video.
 */
public class DanmakuItem {
    private final long danmakuId;
    private final String content;
    private final long danmakuTime;

    public DanmakuItem(long danmakuId, String content, long danmakuTime) {
        this.danmakuId = danmakuId;
        this.content = content;
        this.danmakuTime = danmakuTime;
    }

    public long getDanmakuId() {
        return danmakuId;
    }

    public String getContent() {
        return content;
    }

    public long getDanmakuTime() {
        return danmakuTime;
    }
}
