/*
 * Runs HTTP GET requests against a configurable host to fetch a page of messages, fetch the unread
 * count and delete messages, sending a cookie header with each. Every request is posted to one
 * background handler thread, so requests run one after another off the caller's thread and share
 * one HTTP client. The singleton's context is fixed by the first get call, and the host is set
 * separately. The cookie is re-read from AppUtils at the start of each request. A message-list
 * result goes to the per-call HttpCallback when one is given, and otherwise straight to the
 * MessageCallback registered with setCallback.
 */
package com.lanvenex.msg.lib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.lanvenex.msg.lib.MsgLog;
import com.lanvenex.msg.lib.MsgStreamMng;
import com.lanvenex.msg.lib.db.PushMsgProviderHelper;
import com.tencent.oma.push.notify.callback.MessageCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {
    /**
     * Value in milliseconds (12 s). It is applied as both the connect timeout and the socket read
     * timeout, so a stalled read ends in an IOException.
     */
    private static final int HTTP_TIME_OUT = 12000;
    /**
     * The three paths below are appended directly after the request-type prefix and mHost.
     */
    private static final String URL_VIP_LIST = "/openqq/tvmsg/list";
    private static final String URL_VIP_COUNT = "/openqq/tvmsg/count";
    private static final String URL_VIP_DELETE = "/openqq/tvmsg/delete";
    /**
     * Header name under which mCookie is sent on every request.
     */
    private static final String COOKIE = "cookie";
    private Context mContext;
    private MessageCallback mCallback;
    /**
     * Bound to the looper of the thread started in the constructor. Because all three request
     * methods post here, they never run concurrently, and the shared fields are only touched on
     * that thread while a request runs.
     */
    private Handler mBusinessHandler;
    private HttpClient mHttpclient;

    public static final String TAG = "HttpHelper";

    /**
     * Receives the response body when the server answers 200 with ret == 0. It receives null for
     * every failure, including an early exit.
     */
    public interface HttpCallback {
        void onCallback(String jsonResult);
    }

    /**
     * The holder class is initialised on first access to INSTANCE, so the constructor and its
     * thread start run once, on the first get call.
     */
    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        static final HttpHelper INSTANCE = new HttpHelper();
    }

    /**
     * The context passed here is kept only if none is stored yet, so contexts passed in later
     * calls are ignored.
     */
    public static HttpHelper get(Context context) {
        InstanceHolder.INSTANCE.setContext(context);
        return InstanceHolder.INSTANCE;
    }

    /**
     * The handler thread is started here and is never quit, so it lives as long as the process.
     */
    private HttpHelper() {
        HandlerThread handlerThread = new HandlerThread("msg_lib_http_helper_thread");
        handlerThread.start();
        mBusinessHandler = new Handler(handlerThread.getLooper());
        mHttpclient = new DefaultHttpClient();
        mHttpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, HTTP_TIME_OUT);
        mHttpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, HTTP_TIME_OUT);
    }

    /**
     * A null argument leaves mContext null, so the first non-null context passed to get is the one
     * kept.
     */
    private void setContext(Context context) {
        if (null == mContext) {
            mContext = context;
        }
    }

    private String mHost;

    /**
     * While the host is null or empty, each of the three request methods returns before any
     * network call.
     */
    public void setHost(String host) {
        this.mHost = host;
    }

    private String mCookie;

    /**
     * Each request overwrites mCookie from AppUtils.getInnerCommonCookie, so a value set here
     * lasts only until the next request starts.
     */
    public void setCookie(String cookie) {
        this.mCookie = cookie;
    }

    /**
     * doRequestMsgList needs this callback set. While it is null, that method exits early and
     * hands null to its HttpCallback.
     */
    public void setCallback(MessageCallback callback) {
        this.mCallback = callback;
    }

    /**
     * The guid and Q-UA values are concatenated without URL encoding, giving
     * "guid=<guid>&Q-UA=<ua>".
     */
    private String getURLCommonParams() {
        return "guid=" + AppUtils.getGUID(mContext)
                + "&Q-UA="
                + AppUtils.getInnerQUA();
    }

    /**
     * Retry budget for doRequestMsgList, shared across all its calls. It is decremented on each
     * IOException and reset to 2 on any HTTP response or once it runs out, so a call starting at 2
     * makes at most three attempts.
     */
    private int mRetryTimes = 2;

    /**
     * Returns at once. The page is fetched on the handler thread, and cur and page go into the
     * query string unchanged.
     */
    public void doRequestMsgList(final int cur, final int page, final boolean isClear, final HttpCallback callback) {

        mBusinessHandler.post(new Runnable() {
            @Override
            public void run() {
                String jsonResult = null;
                mCookie = AppUtils.getInnerCommonCookie(mContext);
                MsgLog.d(TAG, "hsjmsg doRequestMsgList requestUrl: mHost=" + mHost
                        + ", mCookie is empty: " + TextUtils.isEmpty(mCookie) + ", mCallback is null: " + (mCallback == null));
                // This early exit happens before any status-bar update or broadcast, so listeners
                // of the pull-finished broadcast are not told.
                if (TextUtils.isEmpty(mHost) || TextUtils.isEmpty(mCookie) || null == mCallback) {
                    if (null != callback) {
                        callback.onCallback(jsonResult);
                    }
                    return;
                }
                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    // For example, cur=0, page=10 and isClear=true build prefix + host +
                    // "/openqq/tvmsg/list?cur=0&page=10&clear=1&guid=...&Q-UA=...".
                    stringBuilder.append(com.lanvenex.video.helper.HttpHelper.getAPPRequestType()).append(mHost).append(URL_VIP_LIST).append("?cur=").append(cur).append("&page=").append(page);
                    if (isClear) {
                        stringBuilder.append("&clear=1");
                    }
                    stringBuilder.append("&").append(getURLCommonParams());
                    MsgLog.d(TAG, "hsjmsg doRequestMsgList requestUrl: " + stringBuilder.toString());
                    HttpGet httpget = new HttpGet(stringBuilder.toString());
                    httpget.addHeader(COOKIE, mCookie);
                    HttpResponse response = mHttpclient.execute(httpget);
                    MsgLog.d(TAG, "hsjmsg doRequestMsgList statusCode: " + response.getStatusLine().getStatusCode());
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        byte[] tmp = new byte[4096];
                        InputStream is = response.getEntity().getContent();
                        ByteArrayOutputStream content = new ByteArrayOutputStream();
                        try {
                            while (true) {
                                int read = is.read(tmp);
                                if (read == -1) {
                                    break;
                                }
                                content.write(tmp, 0, read);
                            }
                        } catch (IOException readError) {
                            // Aborting releases the connection of the shared client before the
                            // exception reaches the IOException handler below, which may retry.
                            httpget.abort();
                            throw readError;
                        }
                        mRetryTimes = 2;
                        // ByteArrayOutputStream.toString() decodes the bytes with the platform
                        // default charset.
                        jsonResult = content.toString();
                        MsgLog.d(TAG, "hsjmsg jsonResult:" + jsonResult);
                        content.close();
                        is.close();
                        JSONObject respObject = new JSONObject(jsonResult);
                        // If "ret" (or, below, "msg") is absent, getInt throws a JSONException,
                        // which ends in the JSONException handler with a null result.
                        int ret = respObject.getInt("ret");
                        if (ret != 0) {
                            MsgLog.e(TAG, "hsjmsg ret != 0, msg: " + respObject.getString("msg"));
                            jsonResult = null;
                            // Clear the red dot when no unread video message is left in the db.
                            if (PushMsgProviderHelper.queryUnreadMsgCount(mContext, "video", 0) <= 0) {
                                AppUtils.updateRedDotStatus(mContext, 0);
                            }
                        } else {
                            // With no HttpCallback, a successful body goes straight to the
                            // MessageCallback as UTF-8 bytes. The return skips the status-bar
                            // refresh and the broadcast.
                            if (null == callback) {

                                mCallback.onMessage(jsonResult.getBytes(Charset.forName("UTF-8")));
                                return;
                            }
                        }
                    } else {
                        MsgLog.e(TAG, "hsjmsg doRequestMsgList statusCode: " + response.getStatusLine().getStatusCode());
                        jsonResult = null;
                        if (response.getEntity() != null) {
                            // Consuming the entity frees the connection so the shared client can
                            // be reused. A non-200 status is not retried.
                            response.getEntity().consumeContent();
                        }
                        mRetryTimes = 2;
                    }

                } catch (IOException e) {
                    jsonResult = null;
                    MsgLog.e(TAG, "hsjmsg doRequestMsgList IOException: " + e.getMessage());
                    // A retry posts a fresh runnable to the same handler and returns, so the
                    // failed attempt fires neither callback nor broadcast. Starting at 2, three
                    // failures go 2→1, 1→0, and the third attempt finds 0, resets to 2 and falls
                    // through with null.
                    if (mRetryTimes > 0) {
                        mRetryTimes--;
                        doRequestMsgList(cur, page, isClear, callback);
                        return;
                    } else {
                        mRetryTimes = 2;
                    }
                } catch (JSONException e) {
                    jsonResult = null;
                    MsgLog.e(TAG, "hsjmsg doRequestMsgList JSONException: " + e.getMessage());
                }

                // Reached on any failure, or on success with an HttpCallback. Without an
                // HttpCallback the status-bar count is refreshed; with one, the callback gets
                // jsonResult, which is null on every failure path.
                if (null == callback) {

                    MsgStreamMng.sendMsg2StatusBarMsgCnt(mContext);
                } else {
                    callback.onCallback(jsonResult);
                }

                // notify listeners that the VIP message pull has finished.
                Intent intent = new Intent("com.lanvenex.message.center.PULL_VIP_RESPONSE");
                mContext.sendBroadcast(intent);

            }
        });

    }

    /**
     * No MessageCallback is needed and there is no retry. The callback, if any, receives the body
     * when ret == 0 and null otherwise.
     */
    public void doRequestUnreadMsgCount(final HttpCallback callback) {

        mBusinessHandler.post(new Runnable() {
            @Override
            public void run() {
                String jsonResult = null;
                mCookie = AppUtils.getInnerCommonCookie(mContext);
                if (TextUtils.isEmpty(mHost) || TextUtils.isEmpty(mCookie)) {
                    if (null != callback) {
                        callback.onCallback(jsonResult);
                    }
                    return;
                }
                try {
                    StringBuffer requestUrl = new StringBuffer();
                    requestUrl.append(com.lanvenex.video.helper.HttpHelper.getAPPRequestType()).append(mHost).append(URL_VIP_COUNT);
                    requestUrl.append("?").append(getURLCommonParams());
                    MsgLog.d(TAG, "hsjmsg doRequestUnreadMsgCount requestUrl: " + requestUrl.toString());
                    HttpGet httpget = new HttpGet(requestUrl.toString());
                    httpget.addHeader(COOKIE, mCookie);
                    HttpResponse response = mHttpclient.execute(httpget);
                    MsgLog.d(TAG, "hsjmsg doRequestUnreadMsgCount statusCode:" + response.getStatusLine().getStatusCode());
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        // The body is read in 1 KB chunks. An IOException while reading lands in
                        // the handler below with a null result, and the request is not aborted.
                        byte[] tmp = new byte[1024];
                        InputStream is = response.getEntity().getContent();
                        ByteArrayOutputStream content = new ByteArrayOutputStream();
                        while (true) {
                            int read = is.read(tmp);
                            if (read == -1) {
                                break;
                            }
                            content.write(tmp, 0, read);
                        }
                        jsonResult = content.toString();
                        MsgLog.i(TAG, "jsonResult:" + jsonResult);
                        content.close();
                        is.close();
                        JSONObject jsonObject = new JSONObject(jsonResult);
                        int ret = jsonObject.getInt("ret");
                        if (ret != 0) {
                            MsgLog.e(TAG, "ret != 0, msg: " + jsonObject.getString("msg"));
                            jsonResult = null;
                        }
                    } else {
                        MsgLog.e(TAG, "doRequestMsgList statusCode: " + response.getStatusLine().getStatusCode());
                        jsonResult = null;
                    }
                } catch (IOException e) {
                    jsonResult = null;
                    MsgLog.e(TAG, "doRequestMsgList IOException: " + e.getMessage());
                } catch (JSONException e) {
                    jsonResult = null;
                    MsgLog.e(TAG, "doRequestMsgList JSONException: " + e.getMessage());
                }

                // A null callback means the count is fetched and discarded, apart from the log
                // output.
                if (null != callback) {
                    callback.onCallback(jsonResult);
                }
            }
        });

    }

    /**
     * Fire-and-forget: the outcome is only logged. When isAll is true the ids are ignored and
     * delall=1 is sent. When it is false, an empty id array ends the call before any request.
     */
    public void doRequestMsgDelete(final String[] msgIdArr, final boolean isAll) {
        mBusinessHandler.post(new Runnable() {
            @Override
            public void run() {
                mCookie = AppUtils.getInnerCommonCookie(mContext);
                if (TextUtils.isEmpty(mHost) || TextUtils.isEmpty(mCookie)
                        || (!isAll && msgIdArr.length <= 0)) {
                    return;
                }
                try {
                    StringBuffer requestUrl = new StringBuffer();
                    requestUrl.append(com.lanvenex.video.helper.HttpHelper.getAPPRequestType()).append(mHost).append(URL_VIP_DELETE);
                    if (isAll) {
                        requestUrl.append("?delall=1");
                    } else {
                        requestUrl.append("?delall=0");
                        StringBuffer msgids = new StringBuffer();
                        // Ids are joined with "|", so {"a","b","c"} becomes "a|b|c", which is then
                        // URL-encoded to "a%7Cb%7Cc".
                        for (int i = 0; i < msgIdArr.length; ++i) {
                            msgids.append(msgIdArr[i]);
                            if (i < msgIdArr.length - 1) {
                                msgids.append("|");
                            }
                        }
                        // URLEncoder.encode can throw UnsupportedEncodingException. That is an
                        // IOException, so it would be logged by the handler below.
                        requestUrl.append("&msgids=").append(URLEncoder.encode(msgids.toString(), "utf-8"));
                    }
                    MsgLog.d(TAG, "hsjmsg doRequestMsgDelete requestUrl: " + requestUrl.toString());
                    HttpGet httpget = new HttpGet(requestUrl.toString());
                    httpget.addHeader(COOKIE, mCookie);
                    HttpResponse response = mHttpclient.execute(httpget);
                    MsgLog.i(TAG, "hsjmsg doRequestMsgDelete statusCode:" + response.getStatusLine().getStatusCode());
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        byte[] tmp = new byte[1024];
                        InputStream is = response.getEntity().getContent();
                        ByteArrayOutputStream content = new ByteArrayOutputStream();
                        while (true) {
                            int read = is.read(tmp);
                            if (read == -1) {
                                break;
                            }
                            content.write(tmp, 0, read);
                        }
                        String jsonResult = content.toString();
                        MsgLog.i(TAG, "jsonResult:" + jsonResult);
                        content.close();
                        is.close();
                        JSONObject jsonObject = new JSONObject(jsonResult);
                        int ret = jsonObject.getInt("ret");
                        if (ret != 0) {
                            MsgLog.e(TAG, "ret != 0, msg: " + jsonObject.getString("msg"));
                        }
                    } else {
                        MsgLog.e(TAG, "doRequestMsgList statusCode: " + response.getStatusLine().getStatusCode());
                    }
                } catch (IOException e) {
                    MsgLog.e(TAG, "doRequestMsgList IOException: " + e.getMessage());
                } catch (JSONException e) {
                    MsgLog.e(TAG, "doRequestMsgList JSONException: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, not the handler thread. A non-empty result with a registered
     * MessageCallback is forwarded as UTF-8 bytes. An empty or null result, or a missing callback,
     * only refreshes the status-bar count.
     */
    public void doMsgCallback(String jsonResult) {
        if (!TextUtils.isEmpty(jsonResult) && null != mCallback) {
            mCallback.onMessage(jsonResult.getBytes(Charset.forName("UTF-8")));
        } else {
            MsgStreamMng.sendMsg2StatusBarMsgCnt(mContext);
        }
    }
}
