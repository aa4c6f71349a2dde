package com.tencent.adcore.tad.core.network;

public interface NetworkListener {

    boolean shouldRetry(NetworkRequest request);

    void onError(NetworkRequest request);

    void onNetworkError(NetworkRequest request, byte code, String message);

    void onProgress(NetworkRequest request, byte percentage);

    void onResult(NetworkRequest request, String data);
}

