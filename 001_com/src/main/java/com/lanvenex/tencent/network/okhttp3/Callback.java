/*
 * Listener for an OkHttp call's outcome: onFailure gets the IOException, while onResponse gets the
 * Response and may throw.
 */
package com.lanvenex.tencent.network.okhttp3;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives notifications on HTTP requests.
 */
public interface Callback {

    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
