/*
 * Contract for receiving home page data. Success and failure reports each carry an isCache flag,
 * the request ticket, the request URL and a cdnDowngrade flag. Cached page data arrives through
 * its own method.
 */
package com.tencent.qqlivetv.arch.home.dataserver;

import com.lanvenex.video.logic.stat.TVErrorUtil;

import app.home.data.HomePageResult;

public interface HomeDataCallback {
    void onRequestSuccess(HomePageResult homePageResult, boolean isCache, HomeDataCenterServer.RequestTicket ticket, String requestUrl, boolean cdnDowngrade);
    void onRequestFailure(String code, TVErrorUtil.TVErrorData errorData, boolean isCache, HomeDataCenterServer.RequestTicket ticket, String requestUrl, boolean cdnDowngrade);
    void onCacheResult(HomeDataCenterServer.HomePageData homePageData, boolean requestNet);
}
