// Stand-in for the player SDK's ITVKHttpProcessor: the HTTP access the app lends the SDK.
package com.tencent.qqlive.tvkplayer.bridge;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/** HTTP requests the SDK makes through the app's own network stack. */
public interface ITVKHttpProcessor {

    void cancelRequest(String reqTag);

    void getAsync(String url, Map<String, String> headers, int timeoutMs, ITVKHttpCallback callback);

    HttpResponse getSync(String url, Map<String, String> headers, int timeoutMs) throws InvalidResponseCodeException;

    void postAsync(String url, Map<String, String> headers, byte[] body, int timeoutMs, ITVKHttpCallback callback);

    HttpResponse postSync(String url, Map<String, String> headers, byte[] body, int timeoutMs) throws InvalidResponseCodeException;

    void putAsync(String url, Map<String, String> headers, byte[] body, int timeoutMs, ITVKHttpCallback callback);

    void putSync(String url, Map<String, String> headers, byte[] body, int timeoutMs) throws InvalidResponseCodeException;

    void deleteAsync(String url, Map<String, String> headers, int timeoutMs, ITVKHttpCallback callback);

    HttpResponse deleteSync(String url, Map<String, String> headers, int timeoutMs) throws InvalidResponseCodeException;

    void httpGetCommonSync(String url, Map<String, String> headers, int timeoutMs, IWriteCallback callback) throws InvalidResponseCodeException;

    void httpPostCommonSync(String url, Map<String, String> headers, byte[] body, int timeoutMs, IWriteCallback callback) throws InvalidResponseCodeException;

    /** The answer to an asynchronous request. */
    interface ITVKHttpCallback {
        void onSuccess(HttpResponse response);

        void onFailure(int responseCode, int errCode, String errMsg);

        /** Where the answer is delivered; null lets the processor choose. */
        default Executor getCallbackExecutor() {
            return null;
        }
    }

    /** Receives a streamed response: the headers first, then the body piece by piece. */
    interface IWriteCallback {
        void writeHeaders(Map<String, List<String>> headers) throws IOException;

        void writeBody(byte[] data, int count) throws IOException;

        void onWriteBodyEnd() throws IOException;
    }

    /** A response's headers and body. */
    class HttpResponse {
        public final Map<String, List<String>> mHeaders;
        public final byte[] mData;

        public HttpResponse(Map<String, List<String>> headers, byte[] data) {
            this.mHeaders = headers;
            this.mData = data;
        }
    }

    /** A request that ended with an unexpected HTTP status or a network error. */
    class InvalidResponseCodeException extends IOException {
        public final int responseCode;
        public final int errCode;

        public InvalidResponseCodeException(int responseCode, int errCode, String message) {
            super(message);
            this.responseCode = responseCode;
            this.errCode = errCode;
        }
    }
}
