package com.tencent.qqlivetv.model.danmaku.item;

import android.os.SystemClock;

/**
 * A danmaku on the screen: the comment it shows and the moment (elapsedRealtime, ms) it leaves the
 * screen.
 */
public class DanmakuItem {
    private final com.tencent.qqlivetv.model.danmaku.data.DanmakuItem info;
    private final long expireTime;

    public DanmakuItem(com.tencent.qqlivetv.model.danmaku.data.DanmakuItem info, long expireTime) {
        this.info = info;
        this.expireTime = expireTime;
    }

    public com.tencent.qqlivetv.model.danmaku.data.DanmakuItem getInfo() {
        return info;
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() >= expireTime;
    }
}
