/*
 * Single-method hook that produces an OkHttp Response, told whether input has finished.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import okhttp3.Response;

import java.io.IOException;

public interface ResponseFetcher {
    Response fetch(boolean inputFinish) throws IOException;
}
