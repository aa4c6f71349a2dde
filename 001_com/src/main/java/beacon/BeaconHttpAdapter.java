/*
 * Carries Beacon SDK uploads over OkHttp as blocking POST calls and is installed by BeaconHelper
 * when realtime reporting is configured. Both request overloads go through postRequest. It builds
 * the headers and body, executes the call, and wraps the code, message, body and headers into a
 * BResponse. The OkHttp client and the report URL are created lazily once per process and shared
 * through static volatile fields with double-checked locking.
 */
package beacon;

import android.text.TextUtils;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.tencent.beacon.base.net.BResponse;
import com.tencent.beacon.base.net.BodyType;
import com.tencent.beacon.base.net.adapter.AbstractNetAdapter;
import com.tencent.beacon.base.net.call.Callback;
import com.tencent.beacon.base.net.call.HttpRequestEntity;
import com.tencent.beacon.base.net.call.JceRequestEntity;
import com.tencent.beacon.base.net.d_2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BeaconHttpAdapter extends AbstractNetAdapter {
    private static final String TAG = "BeaconHttpAdapter";

    private static volatile OkHttpClient okHttpClient;
    private static volatile String cachedReportUrl;

    @Override
    public void request(JceRequestEntity requestEntity, Callback<byte[]> callback) {
        // A missing entity, entity type or callback returns without calling the callback.
        if (requestEntity == null || requestEntity.getType() == null) {
            TVCommonLog.e(TAG, "request entity or type null.");
            return;
        }
        if (callback == null) {
            TVCommonLog.e(TAG, "request callback null.");
            return;
        }
        try {
            // JCE payloads always go to the cached report URL, not to a URL from the entity.
            BResponse response = postRequest(getReportUrl(), "", requestEntity.getHeader(), requestEntity.getContent());
            callback.onResponse(response.body);
            TVCommonLog.isDebug();
        } catch (Throwable throwable) {
            TVCommonLog.w(TAG, "request send fail:" + throwable.getMessage());
        }
    }

    @Override
    public void request(HttpRequestEntity entity, Callback<BResponse> callback) {
        try {
            // A missing body type falls back to the JSON media type.
            BResponse bResponse = postRequest(entity.url()
                , entity.bodyType() == null ? BodyType.JSON.httpType: entity.bodyType().httpType
                , entity.headers(), entity.content());
            callback.onResponse(bResponse);
        } catch (Throwable t) {
            // Any Throwable, including one thrown by onResponse, turns into onFailure with the
            // code "499".
            TVCommonLog.w(TAG, "http request send failed, t=" + t.getMessage());
            //返回499
            callback.onFailure(new d_2("atta", "499", -1,
                "https other error: " + t.getMessage(), t));
        }
    }

    /**
     * Never throws for request errors. Any exception yields code 0, an empty message and null body
     * and headers, and the response is closed in finally whether or not reading succeeded.
     */
    private static BResponse postRequest(String url, String contentType, Map<String, String> headers, byte[] content) {
        Response response = null;
        int code = 0;
        String message = "";
        byte[] body = null;
        Map<String, List<String>> dataHeaders = null;
        try {
            final String type = contentType;
            MediaType mediaType = MediaType.parse(type);
            RequestBody requestBody = RequestBody.create(mediaType, content);
            Headers.Builder headersBuilder = new Headers.Builder();
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                headersBuilder.add(key, value);
                TVCommonLog.isDebug();
            }
            Request.Builder requestBuilder = new Request.Builder().url(url).headers(headersBuilder.build()).method("POST", requestBody);
            response = getHttpClient().newCall(requestBuilder.build()).execute();
            if (response != null) {
                code = response.code();
                message = response.message();
                // The body bytes are read before the finally block closes the response, since they
                // cannot be read after close.
                body = response.body().bytes();
                dataHeaders = response.headers().toMultimap();

                TVCommonLog.isDebug();
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception: " + e.getMessage());
        } finally {
            if (response != null) {
                response.close();
            }
        }

        return new BResponse(dataHeaders, code, message, body);
    }

    /**
     * Chooses the upload host from the license tag; a tag that matches no branch gets the last
     * host.
     */
    private static String getBeaconHost() {
        String tag = GlobalCompileConfig.getLicenseTag();
        String host;
        if ("".equalsIgnoreCase(tag)) {
            host = "upload-host-a.example";
        } else if ("".equalsIgnoreCase(tag)) {
            host = "upload-host-b.example";
        } else if ("".equalsIgnoreCase(tag)) {
            host = "upload-host-c.example";
        } else {
            host = "upload-host-d.example";
        }
        return host;
    }

    /**
     * Built once and reused for the life of the process.
     */
    private static String getReportUrl() {
        if (TextUtils.isEmpty(cachedReportUrl)) {
            synchronized (BeaconHttpAdapter.class) {
                if (TextUtils.isEmpty(cachedReportUrl)) {
                    cachedReportUrl = HttpHelper.getAPPRequestType() + getBeaconHost() + "/analytics/v2_upload";
                    TVCommonLog.i(TAG, "### getBeaconReportUrl:" + cachedReportUrl);
                }
            }
        }
        return cachedReportUrl;
    }

    private static OkHttpClient getHttpClient() {
        if (okHttpClient == null) {
            synchronized (BeaconHttpAdapter.class) {
                if (okHttpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // 30-second connect timeout and 10-second read timeout; other settings keep
                    // OkHttp defaults.
                    builder.connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                            .readTimeout(10 * 1000, TimeUnit.MILLISECONDS);
                    okHttpClient = builder.build();
                }
            }
        }
        return okHttpClient;
    }
}
