// Stand-in for the player SDK's TVKAISpeedCache: keeps the AI speed data of each segment by its index.
package com.tencent.qqlive.tvkplayer.aispeed.logic;

import android.util.SparseArray;

import app.model2.MediaInfo;

import layout.items.IntKeyedMap;

/**
 * The speed data fetched so far, one MediaInfo per segment index. Used from one thread (the AI
 * speed looper), so it holds no lock.
 */
public class TVKAISpeedCache implements IntKeyedMap {
    private final SparseArray<MediaInfo> mSegments = new SparseArray<>();

    @Override
    public MediaInfo get(int key) {
        return mSegments.get(key);
    }

    @Override
    public void clear() {
        mSegments.clear();
    }

    @Override
    public boolean containsKey(int key) {
        return mSegments.indexOfKey(key) >= 0;
    }

    @Override
    public void put(int key, MediaInfo value) {
        mSegments.put(key, value);
    }
}
