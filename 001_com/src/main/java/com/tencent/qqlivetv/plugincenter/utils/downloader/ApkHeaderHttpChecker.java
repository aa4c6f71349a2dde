/*
 * Flags a response whose Content-Type is present but not an application type, keeping the result
 * in one field until the next check.
 */
package com.tencent.qqlivetv.plugincenter.utils.downloader;

import android.text.TextUtils;

import okhttp3.Response;

public class ApkHeaderHttpChecker implements HttpChecker {

    private ErrorData errorData;

    @Override
    public void check(Response response) {
        errorData = null;
        if (response != null) {
            String contentType = HttpClientUtils.getHeader(response, "Content-Type");
            // The test ignores case. For example, text/html yields error 210, while a missing
            // header or a null response leaves errorData null.
            if (!TextUtils.isEmpty(contentType) && !contentType.toLowerCase().contains("application")) {
                setErrorData(new ErrorData(210, "Content-Type=" + contentType));
            }
        }
    }

    @Override
    public ErrorData getErrorData() {
        return errorData;
    }

    @Override
    public void setErrorData(ErrorData errorData) {
        this.errorData = errorData;
    }
}
