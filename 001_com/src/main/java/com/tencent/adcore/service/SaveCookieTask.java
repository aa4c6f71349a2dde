/*
 * Parses raw Set-Cookie header text into cookies on a worker thread, adds them to the manager's
 * persistent store, and then asks the manager to persist the store.
 */
package com.tencent.adcore.service;

import android.text.TextUtils;

import com.tencent.adcore.network.PersistentCookieStore;
import com.tencent.adcore.utility.AdLogger;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

class SaveCookieTask implements Runnable {

    final AdCookieManager manager;

    final String cookieString;

    SaveCookieTask(AdCookieManager manager, String cookieString) {
        this.manager = manager;
        this.cookieString = cookieString;
    }

    @Override
    public void run() {
        AdLogger.debug("AdCoreCookie", "saveCookiePersistent, cookie length: " + (cookieString == null ? 0 : cookieString.length()));
        try {
            if (!TextUtils.isEmpty(cookieString)) {
                // For example, "Set-Cookie: a=1\r\nSet-Cookie: b=2" splits into "", "a=1\r\n" and
                // "b=2". The empty piece is skipped, and each other piece gets the prefix back
                // before HttpCookie.parse.
                String[] cookies = cookieString.split("Set-Cookie: ");
                List<HttpCookie> cookieList = new ArrayList<>();
                for (String cookie : cookies) {
                    cookie = cookie.trim();
                    cookie = cookie.replace("\r\n", "");
                    if (cookie.length() == 0) {
                        continue;
                    }
                    cookie = "Set-Cookie: " + cookie;
                    AdLogger.debug("AdCoreCookie", "saveCookiePersistent, cookieStr length: " + cookie.length());
                    try {
                        List<HttpCookie> httpCookies = HttpCookie.parse(cookie);
                        cookieList.addAll(httpCookies);
                    } catch (Exception e) {
                        AdLogger.error("AdCoreCookie", "saveCookiePersistent, parse cookie error.", e);
                    }
                }

                for (java.net.HttpCookie httpCookie : cookieList) {
                    ((PersistentCookieStore) manager.cookieManager.getCookieStore()).storeCookie(httpCookie);
                }
            }

            // This runs even when the input is empty, so every task persists the store.
            manager.persistCookies();
        } catch (Throwable e) {
            AdLogger.error("AdCoreCookie", e);
        }
    }

}
