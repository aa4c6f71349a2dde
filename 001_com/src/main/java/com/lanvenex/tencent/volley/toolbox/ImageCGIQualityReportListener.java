package com.lanvenex.tencent.volley.toolbox;

/**
 * Told the access quality of each image CGI request.
 */
public interface ImageCGIQualityReportListener {
    void reportCgiAccessQuality(String domainName, String cgiName, int retry, int errno, int retCode, int time,
            int reqSize, int rspSize, String unionId, int solution, int protocol, int dispatch, int netType);
}
