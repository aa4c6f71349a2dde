/*
 * Fetches a page-description JSON through JsonLoader and then warms CacheLoader with the image and
 * video URLs found in its first pages. preload registers this object as the listener, and
 * onLoadFinish hands the parsed document to preloadPages; the page count passes between them
 * through the page field. collectPageResources expects body.view to be "scrollView" and treats
 * each entry of body.subviews as one page. collectResourceUrls walks each page recursively, and
 * pickResourceUrl decides which string values become preload items.
 */
package com.tencent.ads.legonative.loader;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.ads.legonative.utils.LegoLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreloadListener implements JsonLoader.LoadListener {

    private static final String TAG = "c";

    /**
     * There is one field per instance, so the count read at finish time is the one set by the most
     * recent preload call.
     */
    private int page = 1;//预加载pagecount

    public void preloadWithFlag(String url, boolean isPreload) {
        // true preloads the resources of one page; false only fetches and caches the JSON.
        preload(url, isPreload ? 1 : 0);
    }

    @Override
    public void onLoadStart(String url) {
        LegoLog.debug(TAG, "onLoadStart: " + url);
    }

    private SparseArray<List<PreloadItem>> collectPageResources(JSONObject root, int pageLimit) {
        if (root == null)
            return null;

        SparseArray<List<PreloadItem>> items = new SparseArray<List<PreloadItem>>();
        Object rootClassObj = root.opt("view");
        // Both checks return null rather than an empty array, and preloadPages treats the two the
        // same way.
        if (!"scrollView".equals(rootClassObj)) {
            LegoLog.warn(TAG, "body is not a scrollview, cancel preload");
            return null;
        }
        JSONArray list = root.optJSONArray("subviews");
        if (list == null) {
            LegoLog.warn(TAG, "has no subviews, cancel preload");
            return null;
        }
        try {
            for (int i = 0; i < list.length(); i++) {
                // Only indices below pageLimit are read. Non-object entries are skipped but still
                // use up an index: with pageLimit 2 and subviews [object, string, object], only
                // index 0 is stored.
                if (i == pageLimit) {
                    break;
                }
                JSONObject page = list.optJSONObject(i);
                if (page != null) {
                    ArrayList<PreloadItem> pageUrls = new ArrayList<PreloadItem>();
                    collectResourceUrls(page, pageUrls);
                    items.put(i, pageUrls);
                }
            }
        } catch (Throwable e) {
            LegoLog.error(TAG, e);
        }
        return items;
    }

    /**
     * 根据url,获取json，并对json里的所有资源进行预加载
     *
     * @param pageCount 几页页面预加载，传0的话只预加载configJsonUrl
     */
    public void preload(String url, int pageCount) {
        LegoLog.debug(TAG, "preload: " + url + ", page: " + pageCount);
        // Null, empty and non-http URLs are dropped without a message. A pageCount of 0 or less
        // loads with a null listener, so the JSON is cached but no resources are preloaded.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            if (pageCount <= 0) {
                JsonLoader.getInstance().load(url, null);
            } else {
                page = pageCount;
                JsonLoader.getInstance().load(url, this);
            }
        }
    }

    @Override
    public void onLoadFinish(String url, final JSONObject jsonObj) {
        LegoLog.debug(TAG, "onLoadFinish: " + url);
        if (jsonObj != null) {
            preloadPages(jsonObj, page);
        }
    }

    @Override
    public void onLoadFailed(String url, String error) {
        LegoLog.debug(TAG, "onLoadFailed: " + url);
    }

    public void preloadPages(JSONObject jsonObj, int pageCount) {
        // A missing "body" gives a null root, which collectPageResources turns into null, so
        // nothing is preloaded.
        JSONObject root = jsonObj.optJSONObject("body");
        SparseArray<List<PreloadItem>> items = collectPageResources(root, pageCount);
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                // items.valueAt(i) reads by position; keys can skip an index when a subview is not
                // an object, and every stored page is still visited.
                List<PreloadItem> pageItems = items.valueAt(i);
                if (pageItems != null) {
                    for (PreloadItem url : pageItems) {
                        // Type 0 comes from imgUrl or videoCover keys and type 1 from videoUrl
                        // keys, as set in pickResourceUrl.
                        CacheLoader.getInstance().load(url.type, url.url, null, null);
                        LegoLog.debug(TAG, "preloadResource(pageIndex - " + items.keyAt(i) + ") : " + url.url);
                    }
                }
            }
        }
    }

    private boolean isPreloadableResource(String k, String v) {
        if (!v.startsWith("http://") && !v.startsWith("https://")) {
            return false;
        }
        if (k.startsWith("imgUrl")
                || k.startsWith("videoCover")
                || k.startsWith("videoUrl")) {
            return true;
        }
        return false;
    }

    private void collectResourceUrls(JSONObject jsonObj, ArrayList<PreloadItem> items) {
        if (jsonObj != null && items != null) {
            Iterator<String> iterators = jsonObj.keys();
            while (iterators.hasNext()) {
                String key = iterators.next();
                Object value = jsonObj.opt(key);
                // Nested objects are searched recursively, so resource keys are found at any depth
                // of a page.
                if (value instanceof JSONObject) {
                    collectResourceUrls((JSONObject) value, items);
                    continue;
                }
                if (value instanceof JSONArray) {
                    for (int i = 0; i < ((JSONArray) value).length(); i++) {
                        Object temp = ((JSONArray) value).opt(i);
                        if (temp instanceof JSONObject) {
                            collectResourceUrls((JSONObject) temp, items);
                        } else if (temp instanceof String && i == 0) {
                            pickResourceUrl(jsonObj, key, (String) temp, items);
                        } else {
                            // stop scanning this array at the first other element
                            break;
                        }
                    }
                    continue;
                }
                if (value instanceof String)
                    pickResourceUrl(jsonObj, key, (String) value, items);
            }
        }
    }

    private void pickResourceUrl(JSONObject jsonObj, String key, String value, List<PreloadItem> pageUrls) {
        if (isPreloadableResource(key, value)) {
            if (pageUrls != null) {
                PreloadItem item = new PreloadItem();

                // type is always set here, because isPreloadableResource has already limited the
                // key to one of the three prefixes.
                if (key != null && (key.startsWith("imgUrl") || key.startsWith("videoCover"))) {
                    item.type = 0;
                } else if (key != null && key.startsWith("videoUrl")) {
                    // The videoType field of the same object decides; a "stream" video is left out
                    // of the preload.
                    String videoType = jsonObj.optString("videoType");
                    if ("stream".equals(videoType)) {
                        LegoLog.debug(TAG, "pickResourceUrl -> find video url but is stream video, not join to preload, url:" + value);
                        return;
                    }
                    item.type = 1;
                }
                item.url = value;
                pageUrls.add(item);
            }
        } else {
            LegoLog.warn(TAG, "pickResourceUrl -> cancel, invalid k(" + key + ") or v(" + value + ")");
        }
    }

    /**
     * -1 is only the initial type; pickResourceUrl replaces it before it adds an item.
     */
    private static class PreloadItem {
        String url;
        int type = -1;
    }
}
