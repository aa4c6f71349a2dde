package com.tencent.qqlivetv.plugincenter.utils.downloader;

import okhttp3.Response;

/**
 * Looks at a download's response before the body is saved and records what is wrong with it.
 */
public interface HttpChecker {
    void check(Response response);

    ErrorData getErrorData();

    void setErrorData(ErrorData errorData);
}
