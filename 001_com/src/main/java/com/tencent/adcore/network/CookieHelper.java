/*
 * Bridges java.net cookie handling and AdCookieManager for plain URLConnection requests. Before a
 * request, injectCookiesIfNeeded checks the process-wide default CookieHandler and copies cookies
 * into a Cookie header only when that handler will not supply them itself. After a response,
 * saveCookies copies each Set-Cookie line into the store of AdCookieManager's cookie manager.
 * Callers inject before the connection is opened and save once response headers are available.
 */
package com.tencent.adcore.network;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.adcore.service.AdCookieManager;
import com.tencent.adcore.utility.AdLogger;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * 系统没有 cookie 管理器，或其 CookieStore 不是 {@link PersistentCookieStore} 时，手动塞入 cookie header
 */
public class CookieHelper {
    
    /**
     * 判断是否需要手动往头部设置 cookie
     */
    public static void injectCookiesIfNeeded(String url, URLConnection urlConnection) {
        // Outcomes: no default handler means inject. On SDK 9 or later, a CookieManager whose
        // store is not a PersistentCookieStore also means inject. Any other handler type, or a
        // lower SDK with a handler set, leaves the request untouched.
        CookieHandler systemCookieManager = CookieHandler.getDefault();
        AdLogger.debug("AdCoreCookieHelper", "injectCookieIfNessary, cookieHandler: " + systemCookieManager);
        if (systemCookieManager == null) {
            injectCookieHeader(url, urlConnection);
        } else if (Build.VERSION.SDK_INT >= 9) {
            // 系统版本 >= 2.3 的情况
            if (systemCookieManager instanceof CookieManager) {
                CookieStore systemCookieStore = ((CookieManager) systemCookieManager).getCookieStore();
                AdLogger.debug("AdCoreCookieHelper", "injectCookieIfNessary, CookieStore: " + systemCookieStore);
                // With a PersistentCookieStore installed, no header is added here and cookie
                // handling is left to the installed manager.
                if (systemCookieStore instanceof PersistentCookieStore) {
                    // do nothing
                } else {
                    injectCookieHeader(url, urlConnection);
                }
            }
        }
    }
    
    /**
     * 把响应中的 Set-Cookie 保存到 cookie store
     */
    public static void saveCookies(String url, URLConnection urlConnection) {
        // Calling getHeaderFields connects and reads the response if that has not happened yet.
        Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
        if (headerFields != null) {
            List<String> cookies = headerFields.get("Set-Cookie");
            if (cookies != null) {
                // Must run before getCookieManager below so that a manager and store exist to
                // receive the cookies.
                AdCookieManager.getInstance().initCookieManager(); // 确保已经初始化
                for (String cookie : cookies) {
                    AdLogger.debug("AdCoreCookieHelper", "saveCookieToCookieStore, url: " + url);
                    // Below SDK 9 the Set-Cookie lines are read but nothing is stored.
                    if (Build.VERSION.SDK_INT >= 9) {
                        try {
                            // Only the first cookie parsed from each Set-Cookie line is stored; a
                            // line holding several cookies keeps just one. A malformed line makes
                            // parse throw IllegalArgumentException, which is logged and that line
                            // skipped.
                            AdCookieManager.getInstance().getCookieManager().getCookieStore()
                                    .add(new URI(url), HttpCookie.parse(cookie).get(0));
                        } catch (URISyntaxException | IllegalArgumentException e) {
                            // A bad url fails the URI constructor for every line, so each line
                            // logs an error and none is saved.
                            AdLogger.error("AdCoreCookieHelper", "saveCookieToCookieStore error.", e);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * An empty url or null connection returns silently with no header set.
     */
    private static void injectCookieHeader(String url, URLConnection urlConnection) {
        if (TextUtils.isEmpty(url) || urlConnection == null) {
            return;
        }
        
        try {
            // A null or empty result from AdCookieManager means no Cookie header is added.
            String cookiesString = AdCookieManager.getInstance().getCookie(new URI(url));
            AdLogger.debug("AdCoreCookieHelper", "injectCookies, hasCookie: " + !TextUtils.isEmpty(cookiesString));
            if (!TextUtils.isEmpty(cookiesString)) {
                // Replaces any Cookie header already set. URLConnection rejects this once
                // connected, so it must run before connect.
                urlConnection.setRequestProperty("Cookie", cookiesString);
            }
        } catch (URISyntaxException e) {
            AdLogger.error("AdCoreCookieHelper", "injectCookies error.", e);
        }
    }
    
}
