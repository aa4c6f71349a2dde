package com.tencent.qmethod.pandoraex.core;

/**
 * The real system API call behind a monitored API, and how its result is kept in the caches.
 */
public interface IApiRealCall<T> {
    T call();

    Object convertToStorageData(T data);

    T convertFromStorageData(Object data);
}
