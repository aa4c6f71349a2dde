package com.tencent.ads.common.dataservice.http;

import com.tencent.ads.common.dataservice.DataEvent;

import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * An http request: method, url, headers and body.
 */
public interface HttpRequest extends DataEvent {

    String getMethod();

    InputStream getBody();

    List<NameValuePair> getHeaders();

    int getTimeout2();
}
