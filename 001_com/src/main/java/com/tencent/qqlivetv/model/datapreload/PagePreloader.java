package com.tencent.qqlivetv.model.datapreload;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.localcache.LocalCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one page's data, keeps the body in the local cache under the param's cache key, and, when
 * asked, reports the first picture urls the page names (up to picNum) as its result so they can be
 * preloaded too. The param is a {@link PagePreloadParam}; the tag is its request name.
 */
public class PagePreloader extends BasePreloader {
    private static final String TAG = "PagePreloader";
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 15000;

    public static class PagePreloadParam {
        public int pageType;
        public boolean preloadImages = false;
        public int picNum = 0;
        public String cacheKey;
        public String requestName;
        public PageGetUrl pageGetUrl;

        public interface PageGetUrl {
            /**
             * The url to fetch; {@code isUpdate} asks for the incremental url, and null means the
             * page has none of that kind.
             */
            String getRequestUrl(boolean isUpdate);
        }
    }

    @Override
    protected boolean accept(Object param) {
        if (!(param instanceof PagePreloadParam)) {
            return false;
        }
        PagePreloadParam pageParam = (PagePreloadParam) param;
        if (pageParam.pageGetUrl == null) {
            return false;
        }
        setTag(pageParam.requestName);
        return true;
    }

    @Override
    protected Object doPreload(Object param) throws Exception {
        PagePreloadParam pageParam = (PagePreloadParam) param;
        String url = pageParam.pageGetUrl.getRequestUrl(false);
        if (TextUtils.isEmpty(url)) {
            throw new IOException("no url for page " + pageParam.pageType);
        }
        byte[] body = fetch(url, AccountProxy.getCommonCookie());
        if (body == null || body.length == 0) {
            throw new IOException("empty page " + pageParam.requestName);
        }
        String json = new String(body, "UTF-8");
        if (!TextUtils.isEmpty(pageParam.cacheKey)) {
            LocalCache.setItem(pageParam.cacheKey, json);
        }
        List<String> pics = new ArrayList<String>();
        if (pageParam.preloadImages && pageParam.picNum > 0) {
            collectPicUrls(new JSONObject(json), pics, pageParam.picNum);
        }
        TVCommonLog.i(TAG, "page " + pageParam.requestName + " preloaded, pics=" + pics.size());
        return pics;
    }

    @Override
    protected void onPreloadError(Object param, Exception e) {
        TVCommonLog.e(TAG, "preload page " + getTag() + " failed: " + e);
    }

    /**
     * Walks the page in document order and takes the http(s) strings held under keys that name a
     * picture ("pic" in the key), each url once, until {@code max} are found.
     */
    private static void collectPicUrls(Object node, List<String> out, int max) {
        if (out.size() >= max || node == null) {
            return;
        }
        if (node instanceof JSONObject) {
            JSONObject obj = (JSONObject) node;
            Iterator<String> keys = obj.keys();
            while (keys.hasNext() && out.size() < max) {
                String key = keys.next();
                Object value = obj.opt(key);
                if (value instanceof String) {
                    String text = (String) value;
                    if (key.contains("pic") && (text.startsWith("http://") || text.startsWith("https://"))
                            && !out.contains(text)) {
                        out.add(text);
                    }
                } else {
                    collectPicUrls(value, out, max);
                }
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length() && out.size() < max; i++) {
                collectPicUrls(array.opt(i), out, max);
            }
        }
    }

    /**
     * A plain GET on the calling thread; returns the body, or throws when the server does not
     * answer 200.
     */
    static byte[] fetch(String url, String cookie) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestMethod("GET");
            if (!TextUtils.isEmpty(cookie)) {
                connection.setRequestProperty("Cookie", cookie);
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + code + " for " + url);
            }
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            connection.disconnect();
        }
    }
}
