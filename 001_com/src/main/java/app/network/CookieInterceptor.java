/*
 * Attaches cookies to each outgoing OkHttp request and passes response cookies back through a
 * bridge, so cookie storage lives outside OkHttp. The request URI is used to fetch a cookie
 * string, which becomes the Cookie header when it is non-empty. After the call, every Set-Cookie
 * header is joined into one block and handed to the bridge. Cookie-handling failures are logged
 * and do not stop the request.
 */
package app.network;

import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import com.tencent.adcore.network.INetworkClientBridge;
import com.tencent.adcore.utility.AdLogger;

import java.io.IOException;
import java.net.URI;
import java.util.List;

class CookieInterceptor implements Interceptor {
    private final INetworkClientBridge bridge;

    public CookieInterceptor(INetworkClientBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * Returns null when there is no bridge or the bridge throws, which leaves the request without
     * a Cookie header.
     */
    private String getCookiesForUri(URI uri) {
        if (bridge == null) {
            return null;
        }
        try {
            return bridge.getCookies(uri);
        } catch (Exception e) {
            AdLogger.e("CookieInterceptor", "Error getting cookies from bridge", e);
            return null;
        }
    }

    private void saveResponseCookies(Response response) {
        try {
            List<String> setCookieHeaders = response.headers("Set-Cookie");
            if (setCookieHeaders != null && !setCookieHeaders.isEmpty()) {
                // Two headers "a=1" and "b=2" become "Set-Cookie: a=1\r\nSet-Cookie: b=2\r\n", so
                // the bridge receives them as raw header lines.
                StringBuilder sb = new StringBuilder();
                for (String setCookie : setCookieHeaders) {
                    sb.append("Set-Cookie: ").append(setCookie).append("\r\n");
                }
                if (bridge != null) {
                    bridge.saveCookies(sb.toString());
                }
            }
        } catch (Throwable e) {
            AdLogger.e("CookieInterceptor", "Error processing response cookies", e);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        try {
            URI uri = original.url().uri();
            String cookies = getCookiesForUri(uri);
            Request loadRequest;
            // header() replaces any Cookie header the caller already set instead of adding a
            // second one.
            if (!TextUtils.isEmpty(cookies)) {
                loadRequest = original.newBuilder()
                        .header("Cookie", cookies)
                        .build();
            } else {
                loadRequest = original;
            }
            Response response = chain.proceed(loadRequest);
            saveResponseCookies(response);
            return response;
        } catch (Throwable e) {
            AdLogger.e("CookieInterceptor", "Error in cookie interceptor", e);
            // I/O errors from proceed are rethrown unchanged. Any other failure sends the original
            // request again without cookies, and that response's cookies are not saved.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            // Fallback to original request if cookie processing fails
            return chain.proceed(original);
        }
    }
}
