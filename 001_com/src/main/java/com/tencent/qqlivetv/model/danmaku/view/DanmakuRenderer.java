package com.tencent.qqlivetv.model.danmaku.view;

import com.tencent.qqlivetv.model.danmaku.item.DanmakuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The danmaku on the screen of one display. The drawing itself is the danmaku view's dispatcher
 * (a stand-in that draws nothing): this keeps the items put on the screen until the display clears
 * them.
 */
public class DanmakuRenderer {
    private final List<DanmakuItem> items = new ArrayList<>();

    public synchronized void add(DanmakuItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    /**
     * A copy of the items on the screen, expired ones included.
     */
    public synchronized List<DanmakuItem> getItems() {
        return new ArrayList<>(items);
    }

    public synchronized void clear() {
        items.clear();
    }
}
