/*
 * Adapts the player's HTTP bridge interface to RequestProxy and DownloadProxy, passing each call's
 * tag, headers, body and timeout through unchanged along with an integer method code: get calls
 * pass 0, post 1, put 2 and delete 3. Async variants hand the callback on and sync variants return
 * the proxy's HttpResponse. The two common variants stream through the DownloadProxy singleton
 * into an IWriteCallback instead.
 */
package app.dorrovex;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;

import java.util.Map;

public class TvHttpProcessor implements ITVKHttpProcessor {
    @Override
    public void cancelRequest(String reqTag) {
        RequestProxy.cancelRetry(reqTag);
    }

    @Override
    public void deleteAsync(String reqTag, Map<String, String> headers, int timeout, ITVKHttpCallback callback) {
        // DELETE, like GET, sends no body, so null stands where post and put pass data.
        RequestProxy.send(3, reqTag, headers, null, timeout, callback);
    }

    @Override
    public HttpResponse deleteSync(String reqTag, Map<String, String> headers, int timeout) throws InvalidResponseCodeException {
        return RequestProxy.sendSync(3, reqTag, headers, null, timeout);
    }

    @Override
    public void getAsync(String reqTag, Map<String, String> headers, int timeout, ITVKHttpCallback callback) {
        RequestProxy.send(0, reqTag, headers, null, timeout, callback);
    }

    @Override
    public HttpResponse getSync(String reqTag, Map<String, String> headers, int timeout) throws InvalidResponseCodeException {
        return RequestProxy.sendSync(0, reqTag, headers, null, timeout);
    }

    @Override
    public void httpGetCommonSync(String reqTag, Map<String, String> headers, int timeout, IWriteCallback callback) throws InvalidResponseCodeException {
        // Although named sync, it returns nothing; response data reaches the caller only through
        // the IWriteCallback.
        DownloadProxy.getInstance().send(0, reqTag, headers, null, timeout, callback);
    }

    @Override
    public void httpPostCommonSync(String reqTag, Map<String, String> headers, byte[] data, int timeout, IWriteCallback callback) throws InvalidResponseCodeException {
        DownloadProxy.getInstance().send(1, reqTag, headers, data, timeout, callback);
    }

    @Override
    public void postAsync(String reqTag, Map<String, String> headers, byte[] data, int timeout, ITVKHttpCallback callback) {
        RequestProxy.send(1, reqTag, headers, data, timeout, callback);
    }

    @Override
    public HttpResponse postSync(String reqTag, Map<String, String> headers, byte[] data, int timeout) throws InvalidResponseCodeException {
        return RequestProxy.sendSync(1, reqTag, headers, data, timeout);
    }

    @Override
    public void putAsync(String reqTag, Map<String, String> headers, byte[] data, int timeout, ITVKHttpCallback callback) {
        RequestProxy.send(2, reqTag, headers, data, timeout, callback);
    }

    @Override
    public void putSync(String reqTag, Map<String, String> headers, byte[] data, int timeout) throws InvalidResponseCodeException {
        RequestProxy.sendSync(2, reqTag, headers, data, timeout);
    }
}
