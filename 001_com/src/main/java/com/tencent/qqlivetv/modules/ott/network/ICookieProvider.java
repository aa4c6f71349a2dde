/*
 * Supplies a cookie string; the shared NO_COOKIE instance always returns an empty string.
 */
package com.tencent.qqlivetv.modules.ott.network;

public interface ICookieProvider {
    ICookieProvider NO_COOKIE = new ICookieProvider() {
        @Override
        public String getCookie() {
            return "";
        }
    };

    String getCookie();
}
