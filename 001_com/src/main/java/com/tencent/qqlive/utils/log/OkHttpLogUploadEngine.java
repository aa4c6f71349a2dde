/*
 * Uploads one gzip log file as a multipart form POST using a preconfigured OkHttp client and
 * reports success as a boolean. doUpload stores the call's type, mask and debug flag, then calls
 * performRequest. That method builds the request, executes it synchronously and reads the JSON ret
 * code with getErrorCode. Unknown host, refused connection and timeout failures loop again through
 * reportFailure, which decides when to give up; any other exception ends the attempt and doUpload
 * turns it into false.
 */
package com.tencent.qqlive.utils.log;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.h5.H5DataLogic;
import com.lanvenex.video.helper.DomainHelper;
import com.tencent.httpdns.IpStatusCache;
import com.tencent.qqlive.utils.log.engine.LogUploadEngine;
import com.tencent.qqlivetv.AppHttpDns;
import com.tencent.qqlivetv.DnsResolverRegistry;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpLogUploadEngine implements LogUploadEngine {

    private static String TAG = "DailyLogUpload";
    private final Context context;

    private int maxRetries, logType;
    private int logMask;
    private boolean isDebug;
    public static final MediaType MEDIA_TYPE_GZIP = MediaType.parse("application/gzip; charset=utf-8");
    private final OkHttpClient client;

    /**
     * Connect and read time out after 12 s and writes after 180 s. HTTP/1.1 is the only protocol
     * offered, and the app's DNS resolver is used only when one is registered; otherwise OkHttp's
     * default lookup applies.
     */
    public OkHttpLogUploadEngine(Context context, int maxRetries) {
        this.maxRetries = 1;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(12000, TimeUnit.MILLISECONDS);
        builder.readTimeout(12000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(180000, TimeUnit.MILLISECONDS);
        builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
        if (DnsResolverRegistry.get() != null) {
            builder.dns(new AppHttpDns(DnsResolverRegistry.get()));
        }
        client = builder.build();
        this.context = context;
        this.maxRetries = maxRetries;
    }

    /**
     * Returns true only when performRequest returns 0; a missing file, a nonzero result or any
     * thrown exception gives false.
     */
    @Override
    public boolean doUpload(File logFile, String logUrl, int logFileType, int logMask, boolean isDebug) {
        TVCommonLog.i(TAG, "OkHttpLogUploadEngine doUpload.url:" + logUrl);
        this.logType = logFileType;
        this.logMask = logMask;
        this.isDebug = isDebug;
        boolean success = false;
        if (null != logFile && logFile.exists()) {
            TVCommonLog.i(TAG, "doUpload.file:" + logFile.getName());
            try {
                int result = performRequest(logFile, logUrl);
                if (result == 0) {
                    success = true;
                }
            } catch (Exception e) {
                TVCommonLog.e(TAG, e);
            }
        } else {
            TVCommonLog.e(TAG, "doUpload file is empty!");
        }

        return success;
    }

    public int performRequest(File logFile, String logUrl) throws Exception {
        Response httpResp = null;
        int retries = 0;
        while (true) {
            try {
                // The request body is rebuilt on every pass, so each retry sends the whole file
                // again.
                RequestBody fileBody = RequestBody.create(MEDIA_TYPE_GZIP, logFile);
                RequestBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("source", logFile.getName(), fileBody)
                        .build();
                // The URL's domain is passed through DomainHelper.replaceServerUrlDomain before
                // use.
                Request request = new Request.Builder()
                        .url(DomainHelper.replaceServerUrlDomain(logUrl))
                        .post(requestBody)
                        .build();
                //同步请求
                httpResp = client.newCall(request).execute();
                if (httpResp != null) {
                    // The body is read fully as a string; the response is closed in finally when
                    // the pass ends.
                    String result = httpResp.body().string();
                    TVCommonLog.i(TAG, "doUpload, result:" + result);

                    // Example: HTTP 200 with ret 0 returns 0; HTTP 200 with ret 5 returns 5; HTTP
                    // 500 with ret 0 returns -1; a non-JSON body returns -1 through getErrorCode.
                    int retCode = getErrorCode(result);
                    if (httpResp.isSuccessful() && retCode == 0) {
                        TVCommonLog.i(TAG, "doUpload,SUCCESS");
                        return 0;
                    } else {
                        TVCommonLog.e(TAG, "doUpload,FAIL!");
                        // HTTP failure with a ret of 0 returns -1, so the caller never treats it as
                        // success.
                        return retCode == 0 ? -1 : retCode;
                    }
                }

            } catch (FileNotFoundException e) {
                TVCommonLog.e(TAG, "FileNotFoundException: " + e);
                // A missing file ends the request at once, without retry.
                throw e;
            } catch (UnknownHostException e) {
                TVCommonLog.e(TAG, "UnknownHostException: " + e);
                // retries++ passes the old count, so successive failures see 0, 1, 2, 3, 4: the
                // fourth also reports the host as failing and the fifth rethrows, allowing at most
                // five attempts.
                reportFailure(logUrl, e, retries++);
            } catch (ConnectException e) {
                TVCommonLog.e(TAG, "ConnectException: " + e);
                reportFailure(logUrl, e, retries++);
            } catch (SocketTimeoutException e) {
                TVCommonLog.e(TAG, "SocketTimeoutException: " + e);
                reportFailure(logUrl, e, retries++);
            } catch (ClientProtocolException e) {
                TVCommonLog.e(TAG, "ClientProtocolException: " + e);
                throw e;
            } catch (SSLException e) {
                TVCommonLog.e(TAG, "SSLException: " + e);
                throw e;
            } catch (Exception e) {
                // Any other exception, including other IO errors, is rethrown without retry.
                TVCommonLog.e(TAG, "IOException: " + e);
                throw e;
            } finally {
                if (httpResp != null) {
                    httpResp.close();
                }

            }
        }
    }

    /**
     * Reads result.ret from a body whose top-level object holds a result object; an empty or
     * unparseable body, a missing result object or a missing ret all give -1.
     */
    private int getErrorCode(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject resultObj = new JSONObject(result);
                JSONObject contentObject = resultObj.optJSONObject("result");

                return contentObject != null ? contentObject.optInt("ret", -1) : -1;
            } catch (JSONException e) {
                TVCommonLog.i(TAG, "getErrorCode: e=" + e);
            }
        }
        return -1;
    }

    /**
     * Returns normally, letting the caller loop again, for retries 0 through 3. On retry 3 it also
     * reports a connect error for the request host, and once retries exceeds 3 it rethrows the
     * original exception.
     */
    private void reportFailure(String domain, Exception e, int retries) throws Exception {
        if (retries > 3) {
            throw e;
        } else {
            if (retries == 3) {
                //上报fail
                IpStatusCache.reportConnectError(H5DataLogic.getHost(domain), "", e);
            }
        }
    }
}
