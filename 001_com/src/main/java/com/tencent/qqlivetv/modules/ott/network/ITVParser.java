/*
 * Turns a raw network response for a given request into a typed result.
 */
package com.tencent.qqlivetv.modules.ott.network;

/**
 * ITVParser
 */
public interface ITVParser<T> {
    T parseNetworkResponse(ITVRequest<T> request, TVNetworkResponse response);
}
