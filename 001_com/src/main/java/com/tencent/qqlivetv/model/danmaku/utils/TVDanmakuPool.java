package com.tencent.qqlivetv.model.danmaku.utils;

import com.tencent.qqlivetv.model.danmaku.model.TVDanmakuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The danmaku items waiting to be shown, filled by TVDanmakuController. The dispatcher
 * stand-in takes none of them, so they stay until clear() (TVDanmakuController.stop()).
 */
public class TVDanmakuPool {
    private final List<TVDanmakuItem> items = new ArrayList<>();

    public synchronized void offer(TVDanmakuItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    public synchronized void addAll(List<TVDanmakuItem> list) {
        if (list != null) {
            for (TVDanmakuItem item : list) {
                offer(item);
            }
        }
    }

    public synchronized void clear() {
        items.clear();
    }
}
