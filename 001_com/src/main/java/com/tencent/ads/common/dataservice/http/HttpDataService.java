package com.tencent.ads.common.dataservice.http;

import com.tencent.ads.common.dataservice.DataServiceCallback;

/**
 * Runs http requests.
 */
public interface HttpDataService {

    void exec(HttpRequest request, DataServiceCallback<HttpRequest, HttpResponse2> listener);

    HttpResponse2 execSync(HttpRequest request);

    void abort(HttpRequest request, DataServiceCallback<HttpRequest, HttpResponse2> listener, boolean mayInterruptIfRunning);
}
