package com.tencent.qqlivetv.plugincenter.utils.downloader;

import okhttp3.OkHttpClient;

/**
 * The OkHttpClient of one downloader, built once with the download settings of HttpClientUtils.
 */
class ApiHttpClient {
    private final OkHttpClient httpClient;

    ApiHttpClient() {
        httpClient = HttpClientUtils.getHttpClient();
    }

    OkHttpClient getHttpClient() {
        return httpClient;
    }
}
