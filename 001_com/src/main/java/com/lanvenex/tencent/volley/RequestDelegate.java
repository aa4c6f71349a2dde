/*
 * Lets a request pass a response on for CGI reporting and access-quality data.
 */
package com.lanvenex.tencent.volley;

import com.tencent.qqlivetv.tvnetwork.export.model.CgiAccessQualityData;

public interface RequestDelegate<T> {
    void reportCgi(Response<?> response);
    CgiAccessQualityData getCgiAccessQualityData(Response<?> response);
}
