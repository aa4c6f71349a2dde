// Stand-in for the player SDK's TVKFixedSizeLinkedHashMap: a map that drops its oldest entry past a fixed size.
package com.tencent.qqlive.tvkplayer.tools.ckey;

import java.util.LinkedHashMap;
import java.util.Map;

/** A map in insertion order that holds at most maxSize entries, dropping the oldest first. */
public class TVKFixedSizeLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    public TVKFixedSizeLinkedHashMap(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
