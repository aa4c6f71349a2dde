/*
 * Contract that rewrites the server domain inside a URL string.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

public interface GlideUrlConverter {
    String replaceServerUrlDomain(String url);
}
