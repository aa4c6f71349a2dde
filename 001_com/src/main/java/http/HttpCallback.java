package http;

import java.util.HashMap;

import org.apache.http.HttpResponse;

/**
 * What a task run by {@link HttpSessionPool} reports: the response, read while the connection is
 * still open, or an error. The method and template given to the task come back unchanged.
 */
public interface HttpCallback {
    void onResponse(int method, HashMap<String, Integer> template, HttpResponse httpResponse, HttpRequestTask task);

    void onError(int method, HashMap<String, Integer> template, int errCode, String reason, HttpRequestTask task);
}
