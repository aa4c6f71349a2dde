/*
 * Resets DataService values evicted from the one-shot cache by posting resetState to the main
 * thread; a null entry, or one whose take gives null, is skipped.
 */
package app.cache;

import app.data.DataService;

import com.lanvenex.video.util.ThreadPoolUtils;

/**
 * 在UI线程处理取出的缓存值
 */
public class MainThreadLoader<T extends DataService> extends OneShotCache<T> {

    public MainThreadLoader(String name, int capacity) {
        super(name, capacity);
    }

    @Override
    protected void onEvicted(String key, OneShotCache.OneShotValue<T> value) {
        if (value == null) {
            return;
        }
        T t = value.take();
        if (t == null) {
            return;
        }
        ThreadPoolUtils.postRunnableOnMainThread(() -> {
            t.resetState();
        });
    }
}
