package com.tencent.ads.common.dataservice.http;

import com.tencent.ads.common.dataservice.DataResult;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * The answer to an HttpRequest.
 */
public interface HttpResponse2 extends DataResult {

    int getStatusCode();

    List<NameValuePair> getHeaders();
}
