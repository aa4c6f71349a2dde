/*
 * Keeps a map from page id to PageCommonInfo, loaded once from the MMKV key home_page_common_info
 * and written back after each change. Every public entry first goes through ensureLoaded, which
 * decodes the stored HomePageCommonInfo with the shared codec and copies its data map into
 * pageInfoMap. Changes go to the map first. Then persist encodes the whole wrapper again. The
 * decoded cachedHomeInfo is reused as that wrapper, so its other fields are written back unchanged
 * each time.
 */
package app.home.data;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.HomePageCommonInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PageCommonInfo;
import com.lanvenex.video.util.MmkvUtils;

import db.convertor.JceCommonConvertor;
import db.convertor.SafeJceCommonConvertor;

import java.util.concurrent.ConcurrentHashMap;

public class PageCommonInfoCache {
    public static ConcurrentHashMap<String, PageCommonInfo> pageInfoMap;
    public static HomePageCommonInfo cachedHomeInfo;
    /**
     * Volatile so that the unsynchronized first check in ensureLoaded sees a load finished by
     * another thread.
     */
    public static volatile boolean loaded = false;
    public static final JceCommonConvertor<HomePageCommonInfo> homeInfoCodec = new SafeJceCommonConvertor<>(HomePageCommonInfo.class);
    public static DTReportInfo getDtReportInfo(String pageId) {
        PageCommonInfo pageCommonInfo = getPageCommonInfo(pageId);
        return pageCommonInfo == null ? null : pageCommonInfo.dtReportInfo;

    }

    private static PageCommonInfo getPageCommonInfo(String pageId) {
        ensureLoaded();
        if (pageInfoMap == null) {
            return null;
        }
        Object o = pageInfoMap.get(pageId);
        return o instanceof PageCommonInfo ? (PageCommonInfo) o : null;
    }

    private static void ensureLoaded() {
        // Double-checked locking: the lock is taken only until the first load completes, and
        // storage is never read again after that. When nothing is stored, the map is left as it
        // was, which is null at first.
        if (!loaded) {
            synchronized (PageCommonInfoCache.class) {
                if (!loaded) {
                    byte[] cacheData
                            = MmkvUtils.getBytes("home_page_common_info");
                    if (cacheData == null) {
                        loaded = true;
                        return;
                    }
                    cachedHomeInfo = homeInfoCodec.fromBytes(cacheData);
                    if (cachedHomeInfo == null || cachedHomeInfo.data == null) {
                        pageInfoMap = null;
                    } else {
                        // Copied into a concurrent map, so later reads and writes go through this
                        // copy rather than the decoded one.
                        pageInfoMap = new ConcurrentHashMap<>(cachedHomeInfo.data);
                    }
                    loaded = true;
                }
            }
        }
    }

    public static void removePageInfo(String pageId) {
        ensureLoaded();
        if (pageInfoMap == null) {
            return;
        }
        if (pageInfoMap.containsKey(pageId)) {
            pageInfoMap.remove(pageId);
            persist();
        }
    }

    /**
     * Static synchronized holds the class monitor, the same one used by the load block in
     * ensureLoaded. A null map clears the stored bytes instead of encoding anything.
     */
    private static synchronized void persist() {
        if (pageInfoMap == null) {
            MmkvUtils.setBytes("home_page_common_info", null);
            return;
        }
        if (cachedHomeInfo == null) {
            cachedHomeInfo = new HomePageCommonInfo();
        }
        cachedHomeInfo.data = pageInfoMap;
        MmkvUtils.setBytes("home_page_common_info", homeInfoCodec.toBytes(cachedHomeInfo));
    }

    public static void putPageInfo(String pageId, PageCommonInfo pageCommonInfo) {
        if (pageCommonInfo == null || TextUtils.isEmpty(pageId)) {
            return;
        }
        ensureLoaded();
        if (pageInfoMap == null) {
            synchronized (PageCommonInfoCache.class) {
                // Checked again under the lock so that two first writers do not each create a map
                // and lose one of the entries.
                if (pageInfoMap == null) {
                    pageInfoMap = new ConcurrentHashMap<>();
                }
            }
        } else if (pageInfoMap.containsKey(pageId) && pageInfoMap.get(pageId) instanceof PageCommonInfo) {
            PageCommonInfo oldPageCommonInfo = pageInfoMap.get(pageId);
            // Equal versions mean no change. For example, an entry with version "3" replaced by
            // another "3" is skipped, and storage is not rewritten. Different versions store and
            // persist. TextUtils.equals also counts null against null as equal.
            if (oldPageCommonInfo != null && TextUtils.equals(oldPageCommonInfo.version, pageCommonInfo.version)) {
                return;
            }
        }

        pageInfoMap.put(pageId, pageCommonInfo);
        persist();
    }
}
