/*
 * Holds a single shared java.net CookieManager that accepts every cookie and keeps them in a
 * PersistentCookieStore, and reads, formats and saves cookies through it. initCookieManager or
 * injectCookieManager must run first; until then the lookups return "" or null and persistCookies
 * does nothing. The HTTPS setting from HttpsDomainConfig decides whether the manager becomes the
 * JVM's default CookieHandler. Raw Set-Cookie text goes to SaveCookieTask on a low-priority
 * executor, which writes into the same store and then calls persistCookies.
 */
package com.tencent.adcore.service;

import com.tencent.adcore.network.PersistentCookieStore;
import com.tencent.adcore.network.http.HttpsDomainConfig;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

public class AdCookieManager {

    /**
     * The holder class is loaded on the first call, so the single instance is built lazily without
     * explicit locking.
     */
    public static AdCookieManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {

        private static final AdCookieManager instance = new AdCookieManager();

    }

    /**
     * Null until initCookieManager runs. It is volatile so the double-checked creation is visible
     * to other threads, and package-visible because SaveCookieTask reads it directly.
     */
    volatile CookieManager cookieManager = null;

    private AdCookieManager() {
    }

    public CookieManager getCookieManager() {
        return this.cookieManager;
    }

    public void initCookieManager() {
        if (this.cookieManager == null) {
            synchronized (this) {
                if (this.cookieManager == null) {
                    this.cookieManager = new CookieManager(new PersistentCookieStore(), CookiePolicy.ACCEPT_ALL);
                    // The new manager becomes the default CookieHandler only when HTTPS is off;
                    // otherwise it is reached only through this class.
                    if (!HttpsDomainConfig.getInstance().isHttpsEnabled()) {
                        CookieHandler.setDefault(this.cookieManager);
                    }
                }
            }
        }
    }

    /**
     * Nothing is removed here. The cast assumes the store came from initCookieManager.
     */
    public synchronized void persistCookies() {
        if (this.cookieManager == null) {
            return;
        } else {
            PersistentCookieStore cookieStore = (PersistentCookieStore) this.cookieManager.getCookieStore();
            if (cookieStore != null) {
                cookieStore.persistCookies();
            }
        }
    }

    public String getStoreCookieString() {
        String cookieStr = "";
        if (this.cookieManager == null) {
            return cookieStr;
        }
        CookieStore cookieStore = this.cookieManager.getCookieStore();
        // Any other store type yields "", since findAppUser exists only on PersistentCookieStore.
        if (cookieStore == null || !(cookieStore instanceof PersistentCookieStore)) {
            return cookieStr;
        } else {
            return ((PersistentCookieStore) cookieStore).findAppUser();
        }
    }

    /**
     * The value of the named cookie in the store, or "" when there is none.
     */
    private String getStoreCookieValue(String name) {
        if (this.cookieManager == null || this.cookieManager.getCookieStore() == null) {
            return "";
        }
        // Names match ignoring case and the first match in the store's list wins, so with both
        // "UIN" and "uin" stored the result depends on that order.
        for (HttpCookie cookie : this.cookieManager.getCookieStore().getCookies()) {
            if (cookie != null && name.equalsIgnoreCase(cookie.getName())) {
                return cookie.getValue();
            }
        }
        return "";
    }

    /**
     * The logged-in user's id, from the login cookie "uin".
     */
    public String getUserId() {
        return getStoreCookieValue("uin");
    }

    public String getOpenId() {
        return getStoreCookieValue("openid");
    }

    public String getAppUser() {
        return getStoreCookieValue("appuser");
    }

    /**
     * When HTTPS is off, this makes sure the default CookieHandler is a CookieManager backed by a
     * PersistentCookieStore, and installs this instance if it is not.
     */
    public void injectCookieManager() {
        if (HttpsDomainConfig.getInstance().isHttpsEnabled()) {
            return;
        }

        initCookieManager();
        CookieHandler cookieHandler = CookieManager.getDefault();
        if (cookieHandler instanceof CookieManager) {
            CookieStore cookieStore = ((CookieManager) cookieHandler).getCookieStore();
            // Any PersistentCookieStore passes this check, not only this instance's own store.
            if (cookieStore instanceof PersistentCookieStore) {
                return;
            }

            AdLogger.warn("AdCoreCookie", "injectCookieManagerIfNeed, cookieStore is not AdCorePersistentCookieStore");
        } else {
            AdLogger.warn("AdCoreCookie", "injectCookieManagerIfNeed, cookieHandler: " + cookieHandler);
        }

        CookieHandler.setDefault(cookieManager);
    }

    /**
     * Joins the store's cookies for the URI as name=value pairs, each followed by ";". For
     * example, cookies uin=1 and openid=x give "uin=1;openid=x;". It returns "" when the manager
     * is uninitialized or there is nothing for the URI.
     */
    public String getCookie(URI uri) {
        AdLogger.info("AdCoreCookie", "getCookie start: " + uri);
        String cookieStr = "";
        if (this.cookieManager == null) {
            return cookieStr;
        } else {
            CookieStore cookieStore = this.cookieManager.getCookieStore();
            if (cookieStore == null) {
                return cookieStr;
            } else {
                List<HttpCookie> cookies = cookieStore.get(uri);
                if (cookies == null) {
                    return cookieStr;
                } else {
                    AdLogger.info("AdCoreCookie", "getCookie cookies.size:" + cookies.size());
                    StringBuilder stringBuilder = new StringBuilder();
                    for (HttpCookie cookie : cookies) {
                        if (cookie == null) {
                            continue;
                        } else {
                            stringBuilder.append(cookie.getName()).append("=").append(cookie.getValue()).append(";");
                        }
                    }

                    cookieStr = stringBuilder.toString();
                    AdLogger.info("AdCoreCookie", "getCookie end, length:" + cookieStr.length());
                    return cookieStr;
                }
            }
        }
    }

    /**
     * Unlike getCookie, this returns null instead of "" when the manager is uninitialized or the
     * URI is null.
     */
    public synchronized List<HttpCookie> getCookies(URI uri) {
        if (this.cookieManager != null && uri != null) {
            return this.cookieManager.getCookieStore().get(uri);
        }

        return null;
    }

    /**
     * Returns at once, and parsing and saving happen later on a worker thread, so a read right
     * after this call may not see the new cookies.
     */
    public void saveCookieAsync(String cookie) {
        WorkThreadManager.getInstance().getLowPriorityExecutor().execute(new SaveCookieTask(this, cookie));
    }
}
