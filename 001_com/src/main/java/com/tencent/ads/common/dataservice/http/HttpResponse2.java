package com.tencent.ads.common.dataservice.http;

import com.tencent.ads.common.dataservice.DataResult;

/**
 * The answer to an HttpRequest.
 */
public interface HttpResponse2 extends DataResult {
}
