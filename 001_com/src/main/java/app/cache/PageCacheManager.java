package app.cache;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Page caches kept per page type (1: a home channel) and page id; a page drops its cache when it
 * goes away.
 */
public class PageCacheManager {
    private static final PageCacheManager INSTANCE = new PageCacheManager();

    private final ConcurrentHashMap<String, Object> caches = new ConcurrentHashMap<>();

    public static PageCacheManager getInstance() {
        return INSTANCE;
    }

    public void clear(int type, String pageId) {
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        caches.remove(type + "_" + pageId);
    }
}
