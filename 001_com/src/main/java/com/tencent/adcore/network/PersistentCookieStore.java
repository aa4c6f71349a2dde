/*
 * Implements java.net.CookieStore with an in-memory map from cookie domain to cookie name to the
 * cookie plus its computed expiry date, backed by a SharedPreferences file. The constructor loads
 * every stored entry, hex-decoding and deserializing it, and keeps only those not yet expired. add
 * and storeCookie change memory only, except that an expired cookie's stored entry is deleted, and
 * persistCookies writes the current map back. get builds a request's cookie list from configured
 * login cookies, matching stored domains and an optional privacy flag cookie, evicting expired
 * entries as it goes and recording the last appuser value it sees.
 */
package com.tencent.adcore.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import app.config5.CommonCfgUtils;
import storage.SharedPrefsPool;
import com.tencent.adcore.service.AdCoreEnvironment;
import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ads.service.AdConfig;
import com.tencent.tads.main.AdToggle;
import com.tencent.tads.service.AdConfig2;
import com.tencent.tads.utility.TadDebugUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 持久化cookie
 */
public class PersistentCookieStore implements CookieStore {

    private static final String TAG = "AdCorePersistentCookieStore";
    
    /**
     * Opened once in the constructor through getSharedPreferences. Each persisted key is the
     * cookie's domain followed directly by its name, and each value is an uppercase hex string of
     * a serialized AdCoreSerializableCookie.
     */
    private final SharedPreferences prefs;

    // Map of domain to Map of <cookie name, cookie>
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, CookieWithExpiry>> cookiesByDomain;

    /**
     * Last appuser cookie value seen by get(). It starts as the empty string and is not reset by
     * clearAll or removeAll.
     */
    private String appUser = "";
    
    public PersistentCookieStore() {
        // The preferences file name is fixed, so every instance reads and writes the same stored
        // entries.
        prefs = getSharedPreferences(AdCoreUtils.CONTEXT, "ad.CookiePrefsFile", Context.MODE_PRIVATE);
        cookiesByDomain = new ConcurrentHashMap<>();
        
        // Load any previously stored cookies into the store
        Map<?, ?> cookiesMap = prefs.getAll();
        AdLogger.debug(TAG, TAG + ", cookiesMap: " + cookiesMap);
        
        if (cookiesMap != null) {
            Set set = cookiesMap.entrySet();
            
            if (set != null) {
                Iterator iter = set.iterator();
                Map.Entry entry;
                
                while (iter.hasNext()) {
                    entry = (Map.Entry) iter.next();
                    Object cookieObject = entry.getValue();
                    
                    // Only String values are decoded. The preference key is not read back, so the
                    // in-memory domain and name come from the decoded cookie rather than from the
                    // key.
                    if (cookieObject != null 
                            && cookieObject instanceof String) {
                        String cookieString = (String) cookieObject;
                        AdCoreSerializableCookie decodeSerCookie = decodeCookie(cookieString);
                        
                        // Entries that fail to decode, such as malformed hex or a failed
                        // deserialization, are skipped and stay in the preferences.
                        if (decodeSerCookie == null) {
                            continue;
                        }
                        
                        HttpCookie decodedCookie = decodeSerCookie.getEffectiveCookie();
                        Date ed = decodeSerCookie.getExpiryDate();
                        // A positive result means the stored expiry is still after the device
                        // clock. Entries whose expiry is equal or past are not loaded.
                        int t = ed.compareTo(new Date());
                        AdLogger.debug(TAG, TAG + ", decodedCookie: " + decodedCookie 
                                + ", t: " + t + ", decodedSerCookie: " + decodeSerCookie);
                        
                        if (decodedCookie != null 
                                && t > 0) {
                            String domain = decodedCookie.getDomain();
                        
                            // Cookies with no domain have no map key and are dropped.
                            if (domain == null) {
                                continue;
                            }
                        
                            ConcurrentHashMap<String, CookieWithExpiry> storedCookie = cookiesByDomain.get(domain);
                        
                            if (storedCookie == null) {
                                storedCookie = new ConcurrentHashMap<>();
                                cookiesByDomain.put(domain, storedCookie);
                            }
                        
                            // A later entry with the same domain and name replaces an earlier one,
                            // because the name is the inner map key.
                            storedCookie.put(decodedCookie.getName(), new CookieWithExpiry(decodedCookie, ed));
                        }
                    }
                }
                
            }
        }

    }
    
    /**
     * Aligned server time from RenbeLixManager, used only to compute expiry dates from max-age.
     */
    public static long currentTimeMillis() {
        // Expiry dates built from this value are later compared with new Date(), the device clock,
        // in the constructor, get, persistCookies and removeExpired.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static SharedPreferences getSharedPreferences(final Context context,
            String name, int mode) {
        boolean isSupportHookSp = CommonCfgUtils.isSupportHookSp();
        // The last argument is the negation of CommonCfgUtils.isSupportHookSp(). If the pool
        // returns null, the plain Context preferences with the same name and mode are used
        // instead.
        SharedPreferences sp = SharedPrefsPool.getInstance().obtainPreferences(name, mode, context.getApplicationContext(), !isSupportHookSp);
        if (sp == null) {
            sp = context.getSharedPreferences(name, mode);
        }
        return sp;
    }

    private boolean isAdHostUrl(final String url) {
        // Null or empty URLs are never ad hosts. Otherwise the URL must start with the configured
        // OID URL or the news URL.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith(AdConfig.getInstance().getOidUrl())
                || url.startsWith(AdCoreConfig.getNewsUrl())
                ;
    }

    private boolean isNetDebugGdtHost(final String host) {
        // Matches only when network debugging is on, and then only the exact host string, with no
        // subdomain matching.
        if (TadDebugUtil.isNetDebug()) {
            return "ads-debug.example".equals(host);
        } else {
            return false;
        }
    }

    private boolean isNetDebugRewardHost(final String host) {
        // Same rule as isNetDebugGdtHost, applied to the reward debug host.
        if (TadDebugUtil.isNetDebug()) {
            return "reward-debug.example".equals(host);
        } else {
            return false;
        }
    }
    
    /**
     * Stores or deletes one cookie under its own domain and name. add() calls it only after
     * replacing an empty domain with the request host, so direct callers must set the domain
     * themselves.
     */
    public void storeCookie(HttpCookie cookie) {
        String domain = cookie.getDomain();
        String name = cookie.getName();
        
        // Store cookie in-memory
        ConcurrentHashMap<String, CookieWithExpiry> retrievedCookie;
        retrievedCookie = cookiesByDomain.get(domain);

        // The inner map is created the first time a domain is used and is kept even after its last
        // cookie is removed.
        if (retrievedCookie == null) {
            retrievedCookie = new ConcurrentHashMap<>();
            cookiesByDomain.put(domain, retrievedCookie);
        }
        
        Date ed;

        // HttpCookie.hasExpired() is true for a max-age of 0 or once the max-age has elapsed since
        // creation, so a max-age of 0 sent by the server deletes the cookie.
        if (!cookie.hasExpired()) {
        
            if (cookie.getMaxAge() == -1) {
                // A max-age of -1 marks a session cookie, which gets a fixed distant expiry of
                // Integer.MAX_VALUE seconds after the epoch so it survives persistence and
                // reloads.
                ed = new Date(2147483647000l);
            } else {
                // Other max-ages are counted from the aligned server time. For example, a max-age
                // of 3600 gives an expiry 3,600,000 ms after currentTimeMillis().
                ed = new Date(currentTimeMillis() + cookie.getMaxAge() * 1000l);
            }

            retrievedCookie.put(name, new CookieWithExpiry(cookie, ed));
        } else {
            retrievedCookie.remove(name);
            // The persisted entry is deleted with the same domain-plus-name key that
            // persistCookies writes, so the deletion lasts across restarts. apply() writes to disk
            // in the background.
            prefs.edit().remove(domain + name).apply();
        }
    }

    /**
     * Strips one leading dot, then matches the host exactly or as a subdomain. For domain
     * ".example.com", host "a.example.com" matches because it ends with ".example.com", while
     * "badexample.com" does not. A domain with no dot after its first character, such as "com",
     * matches only that exact host.
     */
    private static boolean isDomainOf(String host, String domain) {
        String d = domain.startsWith(".") ? domain.substring(1) : domain;
        return host.equals(d) || (d.indexOf('.') > 0 && host.endsWith("." + d));
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        // Null URIs, null cookies and URIs without a host are ignored and nothing is stored.
        if (uri == null) {
            return;
        }

        if (cookie == null) {
            return;
        }
        
        String host = uri.getHost();
        AdLogger.debug(TAG, "add, host: " + host);

        if (TextUtils.isEmpty(host)) {
            return;
        }
        
        String domain = cookie.getDomain();
        AdLogger.debug(TAG, "add, domain: " + domain);
        
        // Only store cookies whose domain matches the host
        if (!domain.isEmpty() && !isDomainOf(host, domain)) {
            return;
        }
        
        // A cookie without a domain is stored under the exact host.
        if (TextUtils.isEmpty(domain)) {
            // setDomain changes the caller's cookie object, so afterwards that same instance
            // reports the host as its domain.
            cookie.setDomain(host);
        }

        // The cookie goes into memory only. It reaches the preferences file only when
        // persistCookies runs.
        storeCookie(cookie);
    }

    /**
     * Reverses toHex two characters at a time, high nibble first, so "0A" becomes 10 and "FF"
     * becomes -1 as a signed byte. An odd-length string makes charAt throw, which decodeCookie
     * catches.
     */
    protected byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] bytes = new byte[len / 2];
        
        for (int i = 0; i < len; i += 2) {
            bytes[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        
        return bytes;
    }
    
    /**
     * Login cookies come first, then stored cookies from every domain whose dot-stripped form is
     * the host or a parent domain of it. Expired ones are evicted on the way, and the privacy flag
     * cookie is added last.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public List<HttpCookie> get(URI uri) {
        // The returned list is never null. A null URI or a URI without a host returns it empty,
        // without even the privacy flag cookie.
        List<HttpCookie> sortedCookies = new ArrayList<>();
        
        if (uri == null) {
            return sortedCookies;
        }
        
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return sortedCookies;
        }
        String urlString = uri.toString();

        // Login cookies are non-null only for URLs that pass getLoginCookies' prefix and host
        // checks, and they always come first in the list.
        List<HttpCookie> loginCookie = getLoginCookies(host, urlString);
        if (loginCookie != null) {
            sortedCookies.addAll(loginCookie);
        }
        
        String domain;
        
        for (Iterator iter = this.cookiesByDomain.keySet().iterator(); iter.hasNext();) {
            domain = (String) iter.next();
            if (host == null) {
                continue;
            }
            // Match cookies for the host domain and parent domains
            String newDomain = domain;
            
            if (domain.startsWith(".")) {
                // replaceFirst takes a regular expression in which "." matches any character. Here
                // it removes the first character, which the startsWith check has just shown to be
                // the dot.
                newDomain = domain.replaceFirst(".", "");
            }
            
            // A cookie stored for ".example.com" is sent to "a.example.com" and to "example.com",
            // but not to "other.com".
            if (isDomainOf(host, newDomain)) {
                Map<?, ?> cookies = this.cookiesByDomain.get(domain);
                
                if (cookies == null) {
                    continue;
                }
                
                Set set = cookies.entrySet();
                
                if (set == null) {
                    continue;
                }
                
                Map.Entry entry = null;
                String cookieName = null;
                HttpCookie cookie = null;
                CookieWithExpiry cookieWithExpiry = null;
                Object cookieObj = null;
                
                for (Iterator iterator = set.iterator(); iterator.hasNext();) {
                    entry = (Map.Entry) iterator.next();
                    
                    if (entry == null) {
                        continue;
                    }
                    
                    cookieObj = entry.getValue();
                    
                    if (cookieObj == null 
                            || !(cookieObj instanceof CookieWithExpiry)) {
                        continue;
                    }
                    
                    cookieWithExpiry = (CookieWithExpiry) cookieObj;
                    cookie = cookieWithExpiry.getCookie();
                    
                    if (cookie == null) {
                        continue;
                    }
                    
                    // The name match is case-sensitive here, unlike in findAppUser. It runs before
                    // the expiry check, so an appuser cookie that is evicted in this same pass
                    // still updates the field.
                    if ("appuser".equals(cookie.getName())) {
                        String newAppUser = cookie.getValue();
                        if (newAppUser != null
                                && !newAppUser.equals(appUser)
                                ) {
                            AdLogger.debug(TAG, String.format("changed appuser[%s]appuser[%s]url[%s]", appUser, cookie.getValue(), uri.toString()));
                            appUser = newAppUser;
                        } else {
                            AdLogger.debug(TAG, String.format("using appuser[%s]url[%s]", newAppUser, uri.toString()));
                        }
                    }
                    
                    cookieName = (String) entry.getKey();
                    
                    // Expiry is compared with the device clock. ConcurrentHashMap allows removal
                    // while it is being iterated. Only memory changes here, so a persisted copy
                    // stays in the file and is skipped at load once expired.
                    if (cookieWithExpiry.getExpiryDate().compareTo(new Date()) <= 0) {
                        this.cookiesByDomain.get(domain).remove(cookieName);
                        continue;
                    }
                    
                    // Cookies from different matching domains are appended in the map's iteration
                    // order, which ConcurrentHashMap does not define. Two cookies with the same
                    // name under "example.com" and ".example.com" can therefore both be sent.
                    sortedCookies.add(cookie);
                }
    
            }
            
        }
        
        if (sortedCookies.size() > 0) {
            AdLogger.debug(TAG, "get, cookie: " + sortedCookies + " for:" + uri);
        }

        // The flag cookie is added only when the privacy toggle is set and the URL starts with one
        // of isAdHostUrl's prefixes.
        if (AdToggle.getInstance().isPrivacyRecommendDisabled() && isAdHostUrl(urlString)) {
            HttpCookie nologinCookie = new HttpCookie("nologin_skip_privacy", "1");
            // new HttpCookie sets version 1. Version 0 makes toString render this cookie as plain
            // nologin_skip_privacy=1, without quotes or $Version attributes.
            nologinCookie.setVersion(0);
            sortedCookies.add(nologinCookie);
        }
        
        return sortedCookies;
    }
    
    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        String host = uri.getHost();
        boolean result = false;
        
        String domain;
        
        for (Iterator iter = cookiesByDomain.keySet().iterator(); iter.hasNext();) {
            domain = (String) iter.next();
            // Unlike get, this uses a plain suffix test, so host "a.example.com" removes the name
            // from both "example.com" and ".example.com". The result is true whenever any suffix
            // domain has a map, even if the name was absent, and the preferences file is left
            // unchanged.
            if (host.endsWith(domain)) {
                if (cookiesByDomain.get(domain) != null) {
                    cookiesByDomain.get(domain).remove(cookie.getName());
                    result = true;
                }
            }
        }

        return result;
    }

    @Override
    public boolean removeAll() {
        // Reports whether memory held any domain before clearing, so a map holding only empty
        // inner maps still counts as changed. The preferences file is cleared as well.
        boolean changed = !cookiesByDomain.isEmpty();
        clearAll();
        return changed;
    }

    @Override
    public List<HttpCookie> getCookies() {
        return null;
    }

    @Override
    public List<URI> getURIs() {
        return null;
    }

    public String getAppUser() {
        // Returns whatever get() last recorded, or the empty string if no appuser cookie has been
        // seen yet.
        return appUser;
    }
    
    public void persistCookies() {
        // An empty in-memory store returns early, so entries already in the preferences are
        // neither removed nor overwritten.
        if (prefs == null || cookiesByDomain == null || cookiesByDomain.isEmpty()) {
            return;
        }
    
        // All writes go into one editor and are applied together at the end.
        SharedPreferences.Editor editor = prefs.edit();
        Set set = null;
        String domain = null;
        ConcurrentHashMap<String, CookieWithExpiry> cookiesWithExpiry = null;
    
        for (Iterator iter = cookiesByDomain.keySet().iterator(); iter.hasNext();) {
            domain = (String) iter.next();
            cookiesWithExpiry = cookiesByDomain.get(domain);
    
            if (cookiesWithExpiry == null) {
                continue;
            }

            set = cookiesWithExpiry.entrySet();

            if (set == null) {
                continue;
            }

            Map.Entry entry = null;
            String cookieName = null;
            Object cookieObject = null;
            CookieWithExpiry cookie = null;

            for (Iterator iterator = set.iterator(); iterator.hasNext();) {
                entry = (Map.Entry) iterator.next();

                if (entry == null) {
                    continue;
                }

                cookieName = (String) entry.getKey();
                cookieObject = entry.getValue();

                if (cookieObject == null 
                        || !(cookieObject instanceof CookieWithExpiry)) {
                    continue;
                }

                cookie = (CookieWithExpiry) cookieObject;
                HttpCookie httpCookie = cookie.getCookie();
                
                if (httpCookie == null) {
                    continue;
                }
                
                Date ed = cookie.getExpiryDate();
                int t = ed.compareTo(new Date());
                
                // Save cookie into persistent storage if it has not yet expired
                AdLogger.debug(TAG, "persistentCookies, name: " + cookieName + ", cookie: " + httpCookie + ", ExpiredTime: " + ed + ", compare ret: " + t);
                
                // Entries that expire after the device clock are written under domain plus name.
                // For example, domain ".example.com" and name "sid" give the key
                // ".example.comsid". An exception while writing one entry is swallowed and the
                // other entries are still written.
                if (t > 0) {
                    try {
                        editor.putString(domain + cookieName, encodeCookie(new AdCoreSerializableCookie(httpCookie, ed)));
                    } catch (Throwable e) {
                        
                    }
                } else {
                    // Expired entries are dropped from memory only. A copy already in the
                    // preferences is not removed here.
                    cookiesByDomain.get(domain).remove(cookieName);
                }

            }
            
        }
        
        // apply() updates the preferences in memory at once and writes them to disk in the
        // background.
        editor.apply();
    }

    /**
     * Scans every stored cookie named appuser in any letter case, keeping only those whose domain
     * key ends with AdCoreConfig.lDomain. With several matches the last one in iteration order
     * wins, and null means none was found. It ignores expiry and neither reads nor updates the
     * appUser field.
     */
    public String findAppUser() {
        String domain;
        String appUser = null;

        for (Iterator iter = cookiesByDomain.keySet().iterator(); iter.hasNext();) {
            domain = (String) iter.next();

            if (cookiesByDomain.get(domain) == null) {
                continue;
            }

            ConcurrentHashMap<String, CookieWithExpiry> cookies = cookiesByDomain.get(domain);
            if (cookies == null) {
                continue;
            }

            Set iterator = cookies.entrySet();
            if (iterator == null) {
                continue;
            }

            Map.Entry entry = null;
            CookieWithExpiry cookieWithExpiry = null;
            HttpCookie cookie = null;
            for (Iterator iterator1 = iterator.iterator(); iterator1.hasNext();) {
                entry = (Map.Entry) iterator1.next();

                if (entry == null) {
                    continue;
                }

                cookieWithExpiry = (CookieWithExpiry) entry.getValue();
                if (cookieWithExpiry == null) {
                    continue;
                }

                cookie = cookieWithExpiry.getCookie();
                if (cookie == null) {
                    continue;
                }

                if ("appuser".equalsIgnoreCase(cookie.getName())) {
                    if (domain != null
                            && domain.endsWith(AdCoreConfig.lDomain)
                    ) {
                        appUser = cookie.getValue();
                    }
                }
            }
        }
        
        return appUser;
    }
    
    public void clearAll() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        // commit() writes synchronously, so the file is already empty before the in-memory map is
        // cleared.
        editor.commit();
        cookiesByDomain.clear();
    }

    /**
     * Deletes in-memory cookies whose expiry is not after the device clock at the moment of the
     * check, and returns true when at least one was deleted. The preferences file is not touched.
     */
    public boolean removeExpired(Date currentTime) {
        String domain;
        boolean removedCookie = false;
        Map<?, ?> cookies = null;
        String cookieName = null;
        CookieWithExpiry cookieWithExpiry = null;
        Map.Entry entry = null;
        Object obj = null;
        
        for (Iterator iter = cookiesByDomain.keySet().iterator(); iter.hasNext();) {
            domain = (String) iter.next();
            
            if (cookiesByDomain.get(domain) == null) {
                continue;
            }

            cookies = cookiesByDomain.get(domain);
            if (cookies == null) {
                continue;
            }
        
            Set set = cookies.entrySet();
            
            if (set == null) {
                continue;
            }
            
            for (Iterator iterator = set.iterator(); iterator.hasNext();) {
                entry = (Map.Entry) iterator.next();
                
                if (entry == null) {
                    continue;
                }
                
                cookieName = (String) entry.getKey();
                obj = entry.getValue();
                
                if (obj == null 
                        || !(obj instanceof CookieWithExpiry)) {
                    continue;
                }
                
                cookieWithExpiry = (CookieWithExpiry) obj;
                
                if (cookieWithExpiry.getExpiryDate().compareTo(new Date()) <= 0) {
                    // Clear cookies from local store
                    this.cookiesByDomain.get(domain).remove(cookieName);

                    removedCookie = true;
                }
            }
            
        }
        
        return removedCookie;
    }

    /**
     * Java-serializes the cookie and hex-encodes the bytes with toHex. A null cookie or a
     * serialization exception gives null.
     */
    protected String encodeCookie(AdCoreSerializableCookie cookie) {
        if (cookie == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;

        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(cookie);
        } catch (Exception e) {
            return null;
        }
        return toHex(baos.toByteArray());
    }
    
    /**
     * Inverse of encodeCookie: hex-decodes the string, deserializes it and casts the result to
     * AdCoreSerializableCookie. Any Throwable, including a wrong class or malformed hex, is logged
     * and gives null, which the constructor skips.
     */
    protected AdCoreSerializableCookie decodeCookie(String cookieString) {
        ObjectInputStream ois = null;
        ByteArrayInputStream bis = null;
        AdCoreSerializableCookie decodedCookie = null;
        AdLogger.debug(TAG, "decodeSerCookie, cookieString: " + cookieString);

        try {
            byte[] bytes = hexToBytes(cookieString);
            bis = new ByteArrayInputStream(bytes);
            ois = new ObjectInputStream(bis);
            decodedCookie = (AdCoreSerializableCookie) ois.readObject();
            
            return decodedCookie;
        } catch (Throwable e) {
            AdLogger.error(TAG, "decodeCookie failed", e);
        } finally {
            // Close the streams
            if (bis != null) {
                // Failures while closing are ignored so they cannot replace the decoded result or
                // the logged error.
                try {
                    bis.close();
                } catch (Throwable e) {
                }
            }
            
            if (ois != null) {
                try {
                    ois.close();
                } catch (Throwable e) {
                }
            }
        }
        
        return decodedCookie;
    }

    /**
     * Writes each byte as two hex digits, padding values below 0x10 with a leading zero, then
     * uppercases the result. For example, bytes 10 and -1 give "0AFF".
     */
    protected String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        
        for (byte b : bytes) {
            // Masking with 0xFF maps a negative byte into 0 to 255, so -1 becomes 255 rather than
            // a sign-extended int.
            int i = b & 0xFF;
            if (i < 0x10) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(i));
        }
        
        String hex = sb.toString();
        
        return hex.toUpperCase();
    }

    /**
     * Returns null unless the URL starts with one of the configured OID, ad ID, live host, reward
     * or news prefixes, or the host is a debug host. The cookie text is the environment's custom
     * cookie, falling back to the common cookie when that is empty.
     */
    private List<HttpCookie> getLoginCookies(String host, String urlString) {
        if (urlString == null) {
            return null;
        }

        if (!urlString.startsWith(AdConfig.getInstance().getOidUrl())
                && !urlString.startsWith(AdConfig.getInstance().getAdId())
                && !urlString.startsWith(AdConfig.getInstance().getLiveHostUrl())
                && !urlString.startsWith(AdConfig2.getRewardUrl())
                && !urlString.startsWith(AdConfig2.getNewsHost())
                && !isNetDebugGdtHost(host)
                && !isNetDebugRewardHost(host)
                 ) {
            return null;
        }

        String cookie = AdCoreEnvironment.getInstance().getCustomCookie();
        if (TextUtils.isEmpty(cookie)) {
            cookie = AdCoreEnvironment.getInstance().getCommonCookie();
            AdLogger.info(TAG, "getLoginCookie, from common cookie");
        }

        AdLogger.info(TAG, "getLoginCookie, cookie length: " + (cookie == null ? 0 : cookie.length()));
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }

        // The text is split on ';' and each trimmed, non-empty piece is parsed separately, so
        // "a=1; b=2" yields cookies a and b. A piece that HttpCookie.parse rejects is skipped
        // without affecting the others.
        String[] cookieArray = cookie.split(";");

        List<HttpCookie> loginCookies = new ArrayList<>();
        for (String item : cookieArray) {
            try {
                if (item == null) {
                    continue;
                }

                item = item.trim();
                if (TextUtils.isEmpty(item)) {
                    continue;
                }

                List<HttpCookie> cookies = HttpCookie.parse(item);
                if (cookies == null) {
                    continue;
                }

                loginCookies.addAll(cookies);
            } catch (Exception ignored) {
            }
        }

        // The list may be empty when every piece was rejected.
        return loginCookies;
    }
}
