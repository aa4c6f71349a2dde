package com.tencent.qqlive.projection.http;

import com.qq.taf.jce.JceStruct;

/**
 * Told once when a request sent through {@link PostProtocolManager} finishes; errCode 0 means
 * success, and responseStruct may be null on failure.
 */
public interface IPostProtocolListener {
    void onPostProtocolRequestFinish(int requestId, int errCode, JceStruct requestStruct, JceStruct responseStruct);
}
