/*
 * Lets code written against HttpURLConnection run its requests through OkHttp. Setters record the
 * method, headers, timeouts and a buffered request body. The first call that needs a response
 * builds the Request, derives a client with the stored timeouts and executes the request
 * synchronously. That call can be connect(), any header or length getter, getInputStream,
 * getResponseCode or getResponseMessage. The response is held until disconnect(), which cancels
 * the call, closes the response and makes the object unusable. Each body stream is handed out at
 * most once and closes the OkHttp body with it.
 */
package app.network;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.tencent.adcore.utility.AdLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * An adapter that bridges OkHttp's API with HttpURLConnection.
 */
public class OkHttpAdapterConnection extends HttpURLConnection {

    /**
     * Wraps an OkHttp response body so that closing the stream also closes the body and releases
     * its resources. Any read after close fails with an IOException instead of reaching the
     * released source.
     */
    private static class ResponseBodyStream extends InputStream {
        private final ResponseBody body;
        private final InputStream stream;
        /**
         * Volatile so that a close on one thread is seen by a reader on another. Because close()
         * checks it first, repeated closes do nothing.
         */
        private volatile boolean closed = false;

        public ResponseBodyStream(ResponseBody body) {
            this.body = body;
            this.stream = body.byteStream();
        }

        private void checkNotClosed() throws IOException {
            if (closed) throw new IOException("Stream is closed");
        }

        @Override
        public int available() throws IOException {
            checkNotClosed();
            return stream.available();
        }

        @Override
        public void close() throws IOException {
            if (!closed) {
                closed = true;
                try {
                    stream.close();
                } finally {
                    body.close();
                }
            }
        }

        @Override
        public void mark(int readlimit) {
            // After close, mark is silently ignored and markSupported reports false, since neither
            // method may throw IOException.
            if (!closed) stream.mark(readlimit);
        }

        @Override
        public boolean markSupported() {
            return !closed && stream.markSupported();
        }

        @Override
        public int read() throws IOException {
            checkNotClosed();
            return stream.read();
        }

        @Override
        public void reset() throws IOException {
            checkNotClosed();
            stream.reset();
        }

        @Override
        public long skip(long n) throws IOException {
            checkNotClosed();
            return stream.skip(n);
        }

        @Override
        public int read(byte[] buffer) throws IOException {
            checkNotClosed();
            return stream.read(buffer);
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            checkNotClosed();
            return stream.read(buffer, offset, length);
        }
    }

    /**
     * Used when a body is sent without a Content-Type, or with one that cannot be parsed.
     */
    private static final MediaType defaultMediaType = MediaType.parse("application/octet-stream");

    private final OkHttpClient client;
    /**
     * Starts from the caller's client with the proxy and TLS overrides applied. Timeouts are added
     * only when buildClient runs at connect time.
     */
    private final OkHttpClient.Builder clientBuilder;
    /**
     * Collects the URL and headers as they are set. The method and body are applied in connect().
     */
    private final Request.Builder requestBuilder;
    private Request request;
    private Call call;
    private Response response;

    /**
     * Created by getOutputStream and read only in connect(), so the whole body must be written
     * before anything triggers connect().
     */
    private ByteArrayOutputStream outputBuffer;

    /**
     * Becomes true only after execute() succeeds. The disconnected flag is terminal: after it is
     * set, connect and the setters fail.
     */
    private boolean connected = false;
    private boolean disconnected = false;
    private String method = "GET";

    // Timeout settings (ms)
    private int connectTimeout = 0;
    /**
     * A value of zero or less leaves the client's own timeout in place, because buildClient
     * applies only positive values.
     */
    private int readTimeout = 0;
    private int writeTimeout = 0;

    /**
     * Mirrors headers set by the caller so getRequestProperty works before the request is built;
     * keys are matched case-insensitively, as OkHttp does.
     */
    private final Map<String, List<String>> requestHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    // 资源管理标记
    private boolean inputRetrieved = false;
    /**
     * Set when a stream is handed out, so getInputStream and getErrorStream each return the body
     * only once. resetConnection clears both flags.
     */
    private boolean errorRetrieved = false;

    public OkHttpAdapterConnection(URL url, Proxy proxy, SSLSocketFactory sslSocketFactory,
            X509TrustManager trustManager, HostnameVerifier hostnameVerifier, OkHttpClient okHttpClient) {
        super(url);
        // A missing client is replaced with a default one, so the builder always has a base.
        this.client = okHttpClient != null ? okHttpClient : new OkHttpClient();
        this.clientBuilder = createClientBuilder(this.client, proxy, sslSocketFactory, trustManager, hostnameVerifier);
        this.requestBuilder = new Request.Builder().url(url);
    }

    private OkHttpClient.Builder createClientBuilder(OkHttpClient baseClient, Proxy proxy,
            SSLSocketFactory sslSocketFactory, X509TrustManager trustManager, HostnameVerifier hostnameVerifier) {
        // newBuilder() shares the base client's connection pool and dispatcher, so these
        // per-connection overrides do not create separate pools.
        OkHttpClient.Builder builder = baseClient.newBuilder();
        if (proxy != null) {
            builder.proxy(proxy);
        }
        if (sslSocketFactory != null) {
            if (trustManager != null) {
                builder.sslSocketFactory(sslSocketFactory, trustManager);
            } else {
                builder.sslSocketFactory(sslSocketFactory);
            }
        }
        if (hostnameVerifier != null) {
            builder.hostnameVerifier(hostnameVerifier);
        }
        return builder;
    }

    /**
     * 构建 OkHttpClient，设置了超时时在构建器上应用超时。
     */
    private OkHttpClient buildClient() {
        // Example: setReadTimeout(5000) with the other two left at 0 changes only the read timeout
        // and keeps the base client's connect and write timeouts.
        boolean needsCopy = connectTimeout > 0 || readTimeout > 0 || writeTimeout > 0;

        if (!needsCopy) {
            return clientBuilder != null ? clientBuilder.build() : client;
        }

        // The stored builder is changed in place, so timeouts applied here stay on it for any
        // later build.
        OkHttpClient.Builder builder = clientBuilder != null
                ? clientBuilder
                : client.newBuilder();

        if (connectTimeout > 0) {
            builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        }
        if (readTimeout > 0) {
            builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        }
        if (writeTimeout > 0) {
            builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        }

        return builder.build();
    }

    /**
     * Each step catches its own exception, so a failure in one does not skip the others, and the
     * fields are nulled in finally either way. The disconnected flag is left untouched, so another
     * connect() is allowed after a failed one.
     */
    private void resetConnection() {
        if (call != null) {
            try {
                call.cancel();
            } catch (Exception e) {
                AdLogger.e("OkHttpAdapterConnection", "Error canceling call", e);
            } finally {
                call = null;
            }
        }

        if (response != null) {
            try {
                response.close();
            } catch (Exception e) {
                AdLogger.e("OkHttpAdapterConnection", "Error closing response", e);
            } finally {
                response = null;
            }
        }

        // 重置资源标志
        inputRetrieved = false;
        errorRetrieved = false;
        connected = false;
    }

    @Override
    public void addRequestProperty(String field, String newValue) {
        // Headers can change only before connecting, and never after disconnect.
        if (connected) {
            throw new IllegalStateException("Already connected");
        }
        if (disconnected) {
            throw new IllegalStateException("Connection has been disconnected");
        }
        if (field == null) {
            throw new NullPointerException("key is null");
        }

        // Values are appended. The mirror stores a null value as given, while the OkHttp builder
        // receives an empty string, because OkHttp rejects null header values.
        List<String> values = requestHeaders.get(field);
        if (values != null) {
            values.add(newValue);
        } else {
            values = new ArrayList<>();
            values.add(newValue);
            requestHeaders.put(field, values);
        }

        requestBuilder.addHeader(field, newValue != null ? newValue : "");
    }

    @Override
    public void connect() throws IOException {
        if (connected) {
            return;
        }
        if (disconnected) {
            throw new IOException("Connection has been disconnected");
        }

        try {
            RequestBody requestBody = null;
            // Only these three methods carry a body. For any other method the buffered bytes are
            // ignored and no body is attached.
            if ("POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method)) {
                if (outputBuffer != null) {
                    byte[] body = outputBuffer.toByteArray();
                    // The caller-set mirror is checked first, so a Content-Type set through
                    // setRequestProperty decides the body's media type.
                    String contentType = getRequestProperty("Content-Type");
                    MediaType mediaType = defaultMediaType;

                    if (contentType != null) {
                        try {
                            MediaType parsed = MediaType.parse(contentType);
                            // A null parse result is turned into an exception so both failure
                            // styles reach the same branch, which logs and keeps the default. For
                            // example, "application/json" is used as given, while "json" alone
                            // falls back to octet-stream.
                            if (parsed == null) {
                                throw new IllegalArgumentException("Unparseable content type");
                            }
                            mediaType = parsed;
                        } catch (IllegalArgumentException e) {
                            AdLogger.e("OkHttpAdapterConnection", "Invalid content type: " + contentType, e);
                        }
                    }

                    requestBody = RequestBody.create(mediaType, body);
                } else {
                    // If no output stream was ever requested, these methods still send an empty
                    // body, because OkHttp requires one for them.
                    requestBody = RequestBody.create(defaultMediaType, new byte[0]);
                }
            }

            requestBuilder.method(method, requestBody);
            request = requestBuilder.build();
            // A client is derived on each connect so that this connection's timeouts never touch
            // the shared base client.
            call = buildClient().newCall(request);
            // execute() blocks the calling thread until the response headers arrive, so any getter
            // that triggers connect() may block on the network.
            response = call.execute();
            connected = true;

        } catch (Throwable e) {
            // Every failure resets partial state and surfaces as an IOException. Non-I/O errors
            // are wrapped, with the original kept as the cause.
            AdLogger.e("OkHttpAdapterConnection", "connect() failed for URL: " + url, e);
            resetConnection();
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException("Connection failed: " + e.getMessage(), e);
        }
    }

    @Override
    public void disconnect() {
        // Repeated calls do nothing. After this, header and length getters return null, -1 or 0,
        // and the input-stream, code and message getters throw.
        if (!disconnected) {
            disconnected = true;
            resetConnection();
        }
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public String getContentEncoding() {
        return getHeaderField("Content-Encoding");
    }

    @Override
    public int getContentLength() {
        if (disconnected) {
            return -1;
        }
        // Like the header getters, this connects on demand and turns a connect failure into -1
        // instead of throwing.
        if (!connected) {
            try {
                connect();
            } catch (IOException e) {
                return -1;
            }
        }

        if (response != null) {
            ResponseBody body = response.body();
            if (body != null) {
                long contentLength = body.contentLength();
                // OkHttp reports -1 when the length is unknown. A length above Integer.MAX_VALUE,
                // such as 3,000,000,000 bytes, also gives -1 here, while getContentLengthLong
                // returns it in full.
                return (contentLength <= Integer.MAX_VALUE) ? (int)contentLength : -1;
            }
        }

        return -1;
    }

    @Override
    public long getContentLengthLong() {
        if (disconnected) {
            return -1L;
        }
        if (!connected) {
            try {
                connect();
            } catch (IOException e) {
                return -1L;
            }
        }

        if (response != null) {
            ResponseBody body = response.body();
            if (body != null) {
                return body.contentLength();
            }
        }

        return -1L;
    }

    @Override
    public String getContentType() {
        return getHeaderField("Content-Type");
    }

    @Override
    public long getDate() {
        return getHeaderFieldDate("Date", 0L);
    }

    @Override
    public InputStream getErrorStream() {
        // Unlike getInputStream, this does not connect, so it returns null until another call has
        // executed the request.
        if (response == null || disconnected) {
            return null;
        }

        try {
            int code = response.code();
            // Only responses with code 400 or above expose their body here, which complements
            // getInputStream, since that method rejects exactly those codes.
            if (code >= 400) {
                // 确保只返回一次错误流
                if (errorRetrieved) {
                    return null;
                }

                ResponseBody body = response.body();
                if (body != null) {
                    errorRetrieved = true;
                    return new ResponseBodyStream(body);
                }
            }
        } catch (Exception e) {
            // ignored
        }

        return null;
    }

    @Override
    public long getExpiration() {
        return getHeaderFieldDate("Expires", 0L);
    }

    @Override
    public String getHeaderField(String field) {
        if (disconnected) {
            return null;
        }
        if (!connected) {
            try {
                connect();
            } catch (IOException e) {
                return null;
            }
        }

        return response != null ? response.header(field) : null;
    }

    @Override
    public String getHeaderField(int index) {
        if (disconnected) {
            return null;
        }
        if (!connected) {
            try {
                connect();
            } catch (IOException e) {
                return null;
            }
        }

        // Positions count OkHttp's header list from its first header. An out-of-range position
        // gives null, and getHeaderFieldKey with the same position gives that header's name.
        if (response != null && index >= 0 && index < response.headers().size()) {
            return response.headers().value(index);
        }

        return null;
    }

    @Override
    public String getHeaderFieldKey(int position) {
        if (disconnected) {
            return null;
        }
        if (!connected) {
            try {
                connect();
            } catch (IOException e) {
                return null;
            }
        }

        if (response != null && position >= 0 && position < response.headers().size()) {
            return response.headers().name(position);
        }

        return null;
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        if (disconnected) {
            return null;
        }
        if (!connected) {
            try {
                connect();
            } catch (IOException e) {
                return null;
            }
        }

        return response != null ? response.headers().toMultimap() : null;
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        // OkHttp treats this as a builder property, so just return true
        return true;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (disconnected) {
            throw new IOException("Connection has been disconnected");
        }
        if (!connected) {
            connect();
        }

        if (response == null) {
            throw new IOException("No response");
        }

        // Error responses are refused here, so callers must use getErrorStream, which can still
        // return the body because it uses its own flag.
        int code = response.code();
        if (code >= 400) {
            throw new IOException("Server returned HTTP response code: "
                + code + " for URL: " + url);
        }

        // 确保只返回一次输入流
        if (inputRetrieved) {
            throw new IOException("InputStream has already been retrieved");
        }

        ResponseBody body = response.body();
        // A missing body yields an empty stream without setting the flag, so this case can be
        // requested repeatedly.
        if (body == null) {
            return new ByteArrayInputStream(new byte[0]);
        }

        inputRetrieved = true;
        // 使用ResponseBody包装输入流
        return new ResponseBodyStream(body);
    }

    @Override
    public long getLastModified() {
        return getHeaderFieldDate("Last-Modified", 0L);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // Requesting an output stream turns a GET into a POST, as HttpURLConnection does. An
        // explicitly chosen method such as PUT is kept.
        if (!connected && "GET".equals(method)) {
            method = "POST";
        }
        if (outputBuffer == null) {
            outputBuffer = new ByteArrayOutputStream();
        }
        return outputBuffer;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public String getRequestMethod() {
        return method;
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        // The request is built only in connect(), so before connecting this returns null.
        // getRequestProperty reads the mirror instead.
        return request != null ? request.headers().toMultimap() : null;
    }

    @Override
    public String getRequestProperty(String field) {
        // 首先检查手动添加的头部（优先返回最后一个值）
        if (field != null && requestHeaders.containsKey(field)) {
            List<String> values = requestHeaders.get(field);
            if (values != null && !values.isEmpty()) {
                return values.get(values.size() - 1); // 返回最后一个值
            }
        }

        // 如果请求已创建，从OkHttp获取
        if (request != null) {
            return request.header(field);
        }

        return null;
    }

    @Override
    public int getResponseCode() throws IOException {
        if (disconnected) {
            throw new IOException("Connection has been disconnected");
        }
        if (!connected) {
            connect();
        }
        return response != null ? response.code() : -1;
    }

    @Override
    public String getResponseMessage() throws IOException {
        if (disconnected) {
            throw new IOException("Connection has been disconnected");
        }
        if (!connected) {
            connect();
        }
        return response != null ? response.message() : null;
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        this.connectTimeout = timeoutMillis;
    }

    @Override
    public void setDoInput(boolean doInput) {
        super.setDoInput(doInput);
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        super.setDoOutput(doOutput);
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        // No-op for OkHttp
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        this.readTimeout = timeoutMillis;
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        // The method is checked only for null, so an invalid name fails later in connect() as a
        // wrapped IOException.
        if (connected) {
            throw new ProtocolException("Cannot reset method: already connected");
        }
        if (disconnected) {
            throw new ProtocolException("Connection has been disconnected");
        }
        if (method == null) {
            throw new ProtocolException("Method cannot be null");
        }
        this.method = method;
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        if (connected) {
            throw new IllegalStateException("Already connected");
        }
        if (disconnected) {
            throw new IllegalStateException("Connection has been disconnected");
        }
        if (field == null) {
            throw new NullPointerException("key is null");
        }

        // Replaces every earlier value for the field, in both the mirror and the OkHttp builder,
        // unlike addRequestProperty, which appends.
        List<String> values = new ArrayList<>();
        values.add(newValue);
        requestHeaders.put(field, values);

        requestBuilder.header(field, newValue != null ? newValue : "");
    }

    @Override
    public void setUseCaches(boolean useCaches) {
        // No-op for OkHttp
    }

    @Override
    public boolean usingProxy() {
        return false;
    }
}
