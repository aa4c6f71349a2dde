package tinyurl;

/**
 * Supplies request params and receives the result of each fetch or refresh.
 */
public interface TinyUrlCallback {
    /**
     * 成功或者失败的回调
     *
     * @param params              buildParams 返回的请求参数
     * @param isRefreshing        是否是刷新操作
     * @param success             是否成功
     * @param tinyUrl             成功时为服务器返回的 key，失败时为空串
     */
    void onResult(String params, boolean isRefreshing, boolean success, String tinyUrl);

    /**
     * Called for every request, with true for timed refreshes.
     */
    String buildParams(boolean isAutoRefresh);
}
