/*
 * Mutable holder pairing an HttpCookie with an expiry Date. Both are set in the constructor and
 * replaceable through setters, with no copying or checks.
 */
package com.tencent.adcore.network;

import java.net.HttpCookie;
import java.util.Date;

public class CookieWithExpiry {
    private HttpCookie cookie;
    private Date expiryDate;
    
    public CookieWithExpiry(HttpCookie cookie, Date expiryDate) {
        this.cookie = cookie;
        this.expiryDate = expiryDate;
    }
    
    public void setCookie(HttpCookie cookie) {
        this.cookie = cookie;
    }
    
    public Date getExpiryDate() {
        return expiryDate;
    }
    
    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }
    
    public HttpCookie getCookie() {
        return cookie;
    }
}
