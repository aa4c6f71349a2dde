package com.tencent.ads.service;

import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * The ad requests' cookie jar: keeps the cookies the ad server set and gives them back for a
 * request's address.
 */
public class CookieManager2 {

    private static final CookieManager2 INSTANCE = new CookieManager2();

    private final List<HttpCookie> cookies = new ArrayList<>();

    public static CookieManager2 getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        cookies.clear();
    }

    /**
     * Stores the cookies of one Set-Cookie header; a cookie of the same name and domain replaces
     * the one kept.
     */
    public synchronized void setCookie(String setCookieHeader) {
        List<HttpCookie> parsed;
        try {
            parsed = HttpCookie.parse(setCookieHeader);
        } catch (IllegalArgumentException e) {
            return;
        }
        for (HttpCookie cookie : parsed) {
            cookies.remove(cookie);
            if (!cookie.hasExpired()) {
                cookies.add(cookie);
            }
        }
    }

    /**
     * The unexpired cookies whose domain matches the address's host (a cookie with no domain
     * goes with every address).
     */
    public synchronized List<HttpCookie> getCookies(URI uri) {
        List<HttpCookie> result = new ArrayList<>();
        String host = uri == null ? null : uri.getHost();
        for (HttpCookie cookie : cookies) {
            if (cookie.hasExpired()) {
                continue;
            }
            if (cookie.getDomain() == null || (host != null && HttpCookie.domainMatches(cookie.getDomain(), host))) {
                result.add(cookie);
            }
        }
        return result;
    }

    /**
     * The Cookie header for the address, "name=value; name2=value2", or "" with none.
     */
    public String getCookie(URI uri) {
        StringBuilder sb = new StringBuilder();
        for (HttpCookie cookie : getCookies(uri)) {
            if (sb.length() != 0) {
                sb.append("; ");
            }
            sb.append(cookie.getName()).append('=').append(cookie.getValue());
        }
        return sb.toString();
    }
}
