// Stand-in for the reporting SDK's PageManager: keeps the attribution params of pages, which the SDK would add to their events.
package com.tencent.qqlive.module.videoreport.page;

import java.util.HashMap;
import java.util.Map;

public final class PageManager {

    private static final PageManager INSTANCE = new PageManager();

    private final Map<String, Map<String, Object>> attrPg = new HashMap<>();

    private PageManager() {
    }

    public static PageManager getInstance() {
        return INSTANCE;
    }

    public synchronized void updateAttrPg(String pageId, Map<String, ?> params) {
        attrPg.put(pageId, params == null ? new HashMap<>() : new HashMap<>(params));
    }
}
