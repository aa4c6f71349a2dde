package com.tencent.adcore.tad.core.network;

public interface NetworkCallback {

    boolean shouldRetry(BaseRequest2 conn);

    void onProgress(BaseRequest2 conn, byte percentage);

    void onSendError(BaseRequest2 conn, byte errType, String result);

    void onSendFailure(BaseRequest2 conn);

    void onSendSuccess(BaseRequest2 conn, String result);
}

