/*
 * Abstraction for fetching server time from a URL and reporting the result through a
 * TimeResponseCallback.
 */
package app.evratro;

/**
 * 请求服务器时间的接口
 */
public interface TimeRequester<T> {
    void fetch(String url, TimeResponseCallback<T> callback);
}
