/*
 * Bridges a native layer and the Java HTTP stack so the native side can load images, JCE data and
 * text labels. The native side queues work; deliveryRequest wakes a single worker thread, which
 * pulls a JSON batch through getRequests, dispatches its send entries by type and then its cancel
 * entries. Results go back through the native onResponse and onFailure callbacks, keyed by the
 * caller's key and penddingKey. The worker also runs response runnables that the global
 * response-handler listener posts to it. While the local broadcast receiver is open, image URLs
 * can be paused so their requests queue until a resume broadcast answers them or re-sends them, or
 * until the receiver closes.
 */
package com.tencent.qqlive.easyndk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lanvenex.tencent.volley.CustomResponseHandlerListener;
import com.tencent.qqlivetv.modules.ott.network.TVDefaultNetworkRetryPolicy;
import com.lanvenex.tencent.volley.NoConnectionError;
import com.lanvenex.tencent.volley.Request;
import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.TimeoutError;
import com.lanvenex.tencent.volley.UnknownHostError;
import com.lanvenex.tencent.volley.VolleyError;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.QQLiveTV;
import com.tencent.httpdns.HttpDNS;
import com.tencent.qqlive.constants.APPCacheType;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlive.core.BaseCacheWriterRequest;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.capability.model.ResponseReportData;
import com.tencent.qqlivetv.model.jce.BaseImageRequestC;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.model.jce.JceRequestHandlerC;
import com.tencent.qqlivetv.model.localcache.LocalCache;
import com.tencent.qqlivetv.start.HatcherManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeHttpProxy {
    /**
     * Intent action for the local broadcast; the four constants below are its extra keys: a
     * boolean to close, a string array of URLs to pause, one URL to resume and optional bytes to
     * answer the resumed requests with.
     */
    public static final String NATIVE_HTTP_PROXY_BROADCAST_ACTION = "com.lanvenex.video.nativehttpproxy.action.pause";
    public static final String NATIVE_HTTP_PROXY_CLOASE = "close";
    public static final String NATIVE_HTTP_PROXY_PAUSE = "pause";
    public static final String NATIVE_HTTP_PROXY_RESUME = "resume";
    public static final String NATIVE_HTTP_PROXY_RESUME_CONTENT = "resumeContent";
    private static final int DEFAULT_THREADS = 1;
    /**
     * Keys of the two arrays in the JSON object that getRequests returns: entries to send and
     * entries to cancel.
     */
    private static final String REQUEST_CANCEL = "cancel_req";
    private static final String REQUEST_SEND = "send_req";
    /**
     * LocalCache entries removed by clearHttpCache along with the HTTP cache.
     */
    private static final String SYS_CACHE_HOMEPAGEINFO_KEY = "sys_cache_homepageinfo";
    private static final String SYS_CACHE_PERSONALAGEINFO_KEY = "sys_cache_personalpageinfo";
    private static final String TAG = "NativeHttpProxy";
    /**
     * Created on first getInstance call; its constructor starts the worker thread.
     */
    private static NativeHttpProxy instance = null;
    /**
     * Caches only a positive connectivity result: once true it stays true, while false is queried
     * again on each call.
     */
    private static boolean mNetConnectivity = false;
    /**
     * Read outside sLock as a fast path and read again inside it, so open, close and queuing agree
     * on one state.
     */
    private static volatile boolean sIsOpenReceive = false;
    /**
     * Guards mPauseImageRequests and the close transition; resumeRequests holds it only while
     * taking the list out.
     */
    private static final Object sLock = new Object();
    /**
     * Maps each paused URL to its queued requests; the key alone, even with an empty list, marks
     * the URL as paused.
     */
    private static Map<String, List<ImageRequestParam>> mPauseImageRequests = new HashMap();
    private Handler mWorkHandler;
    private HandlerThread mWorkThread;
    private RequestPauseReceiver mRequestPauseReceiver = null;
    /**
     * Main-looper handler, used only by responseCallbackCrash.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());
    private HttpWorkThread mWorker = new HttpWorkThread("NativeHttpProxyWorkThread");

    /**
     * Holds what is needed to re-issue an image request later; the constructor trims every string,
     * so a null argument throws NullPointerException.
     */
    private static class ImageRequestParam {
        public int key;
        public String requestUrl;
        public String penddingKey;
        public String tag;

        public ImageRequestParam(int key2, String requestUrl2, String penddingKey2, String tag2) {
            this.key = key2;
            this.requestUrl = requestUrl2.trim();
            this.penddingKey = penddingKey2.trim();
            this.tag = tag2.trim();
        }
    }

    static class RequestPauseReceiver extends BroadcastReceiver {
        RequestPauseReceiver() {
        }

        /**
         * Ignores intents whose package differs from the app's. Close wins over the other extras;
         * otherwise pause is handled before resume, so one intent naming the same URL in both
         * pauses it and at once resumes it.
         */
        public void onReceive(Context context, Intent intent) {
            NativeHttpProxy owner = NativeHttpProxy.getInstance();
            if (owner != null) {
                String packageName = intent.getPackage();
                if (!TextUtils.equals(packageName, TvBaseHelper.getPackageName())) {
                    TVCommonLog.i("NativeHttpProxy", "[PicLoad]onReceive intent packageName=" + packageName + " does not match.");
                    return;
                }
                if (intent.getBooleanExtra(NativeHttpProxy.NATIVE_HTTP_PROXY_CLOASE, false)) {
                    owner.closeRecceiver(context);
                    return;
                }
                String[] pauseUrls = intent.getStringArrayExtra(NativeHttpProxy.NATIVE_HTTP_PROXY_PAUSE);
                if (pauseUrls != null) {
                    owner.pauseRequests(pauseUrls);
                }
                String resumeUrl = intent.getStringExtra(NativeHttpProxy.NATIVE_HTTP_PROXY_RESUME);
                if (resumeUrl != null) {
                    owner.resumeRequests(resumeUrl, intent.getByteArrayExtra(NativeHttpProxy.NATIVE_HTTP_PROXY_RESUME_CONTENT));
                }
            }
        }
    }

    /**
     * Native failure callback; argument order, from the calls below: errorCode, bizCode, key,
     * seven report ints, refer, svrip, url, error text, penddingKey, fromCache.
     */
    private static native void onFailure(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, String str, String str2, String str3, String str4, String str5, boolean z);

    /**
     * Native success callback: bytes, fromCache, key, seven report ints, penddingKey, refer,
     * svrip, and then the URL or the cache key.
     */
    public static native void onResponse(byte[] bArr, boolean z, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, String str, String str2, String str3, String str4);

    public static native String getCancelString();

    public static native void onCacheSizeLoad(int i);

    /**
     * Returns the pending batch as a JSON object holding send_req and cancel_req arrays; the
     * worker parses it.
     */
    public static native String getRequests();

    public static native boolean isNeedRequest();

    /**
     * Starts the worker and installs a listener that routes posted response runnables onto that
     * worker, so they run in order with request delivery; a null runnable is logged and dropped.
     */
    private NativeHttpProxy() {
        this.mWorker.start();
        GlobalManager.getInstance().setCustomResponseHandlerListener(new CustomResponseHandlerListener() {
            public void postResponseRunnable(Runnable r) {
                if (r == null) {
                    TVCommonLog.e(NativeHttpProxy.TAG, "postResponseRunnable r is null");
                } else if (NativeHttpProxy.getInstance().mWorker != null) {
                    NativeHttpProxy.getInstance().mWorker.post(r);
                }
            }
        });
    }

    /**
     * Any Throwable, such as a link error when the native method is not available, counts as no
     * pending requests, so increDeliveryTimes cannot throw.
     */
    private static boolean isNeedRequestImpl() {
        try {
            return isNeedRequest();
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Lazily creates the single instance on the first call.
     */
    public static NativeHttpProxy getInstance() {
        if (instance == null) {
            instance = new NativeHttpProxy();
        }
        return instance;
    }

    /**
     * Queues the task on the worker, which runs it between pulls of native requests. post does not
     * wake a sleeping worker, so the task waits for the next delivery wake-up.
     */
    public void excuteTask(Runnable task) {
        this.mWorker.post(task);
    }

    /**
     * Reads the total size of the request queue's cache on the worker and reports it to native,
     * cast to int.
     */
    public void getHtttpCacheSize() {
        excuteTask(new Runnable() {
            public void run() {
                NativeHttpProxy.onCacheSizeLoad((int) GlobalManager.getInstance().getRequestQueue().getCache().getTotalSize());
            }
        });
    }

    /**
     * cacheType 1 targets the image cache and 2 the CGI cache; any other value does nothing.
     * Either case queues a BaseCacheWriterRequest for the key with shouldCache set to result.
     * Callers pass false when a fresh response came back empty, so that entry is not kept.
     */
    public static void onCacheResult(int cacheType, boolean result, String key) {
        switch (cacheType) {
            case 1:
                BaseCacheWriterRequest task = new BaseCacheWriterRequest(key);
                task.setCacheType(APPCacheType.IMAGES);
                task.setShouldCache(result);
                task.setRequestType(2);
                GlobalManager.getInstance().getRequestQueue().add(task);
                return;
            case 2:
                BaseCacheWriterRequest jceTask = new BaseCacheWriterRequest(key);
                jceTask.setCacheType(APPCacheType.CGI);
                jceTask.setShouldCache(result);
                jceTask.setRequestType(2);
                GlobalManager.getInstance().getRequestQueue().add(jceTask);
                return;
            default:
                return;
        }
    }

    /**
     * Runs on the worker: clears the HTTP cache, the two LocalCache keys and the home page DB,
     * then reports a size of 0 to native.
     */
    public void clearHttpCache() {
        excuteTask(new Runnable() {
            public void run() {
                GlobalManager.getInstance().getRequestQueue().getCache().clear();
                LocalCache.removeItem(NativeHttpProxy.SYS_CACHE_HOMEPAGEINFO_KEY);
                LocalCache.removeItem(NativeHttpProxy.SYS_CACHE_PERSONALAGEINFO_KEY);
                LocalCache.cleanHomePageDB();
                NativeHttpProxy.onCacheSizeLoad(0);
            }
        });
    }

    /**
     * Only counts a delivery when runnables are queued or native reports pending requests; see
     * increDeliveryTimes.
     */
    public void deliveryRequest() {
        this.mWorker.increDeliveryTimes();
    }

    /**
     * Parsing and cancelling run on the GL thread; malformed JSON is logged and nothing is
     * cancelled.
     */
    public void cancelRequest(final String jsonString) {
        TVCommonLog.i(TAG, "cancelRequest jsonString=" + jsonString);
        QQLiveTV.getInstance().runOnGLThread(new Runnable() {
            public void run() {
                try {
                    NativeHttpProxy.cancelRequestImpl(new JSONArray(jsonString));
                } catch (Exception e) {
                    TVCommonLog.e(NativeHttpProxy.TAG, "cancelRequest error: " + e.toString());
                }
            }
        });
    }

    /**
     * Each element with a non-empty tag has its URL-decoded tag passed to cancelAll; elements that
     * are not objects or have no tag are skipped without error. A null array does nothing.
     */
    private static void cancelRequestImpl(JSONArray array) {
        if (array != null) {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    String tag = obj.optString("tag");
                    if (!TextUtils.isEmpty(tag)) {
                        GlobalManager.getInstance().getRequestQueue().cancelAll(URLDecoder.decode(tag));
                    }
                }
            }
        }
    }

    /**
     * Builds a JCE request with the given priority, mode, tag and logic timeout mode, plus a retry
     * policy from timeOut and retryCount, and wraps it in a JceResponseHandler that carries key
     * and penddingKey back to native.
     */
    public static void sendRequestSync(int key, int requestMode, int timeOut, int retryCount, int priority, int logicTimeOutMode, String requestUrl, String requestName, HashMap<String, String> params, String penddingKey, String tag) {
        TVCommonLog.i(TAG, "sendRequestSync key=" + key + ":requestUrl=" + requestUrl);
        JceRequestHandlerC request = new JceRequestHandlerC(priority, requestUrl, requestName, params);
        JceResponseHandler jceRH = new JceResponseHandler(key, instance, penddingKey, request);
        request.setRequestMode(requestMode);
        request.setTag(tag);
        request.setLogicTimeOutMode(logicTimeOutMode);
        request.setIsCahceDelay(true);
        request.setRetryPolicy(new TVDefaultNetworkRetryPolicy(timeOut, retryCount, 1.0f));
        request.setRequestHandlerType(Request.REQUEST_HANDLER_CUSTOM);
        // The jce request is a TVJceRequest, so it goes through the network service.
        InterfaceTools.netWorkService().get(request, jceRH);
    }

    /**
     * Each entry needs key, type, penddingKey, data and data.tag, or getX throws. Type 1 is an
     * image, 2 a JCE request and 3 a text label. An unknown type throws, which drops the rest of
     * the array; in the worker it also skips that batch's cancel array, which is parsed in the
     * same try.
     */
    private static void sendHttpRequestImpl(JSONArray array) throws JSONException {
        if (array != null) {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = array.getJSONObject(i);
                int key = obj.getInt("key");
                int type = obj.getInt("type");
                String penddingKey = obj.getString("penddingKey");
                JSONObject requestData = obj.getJSONObject("data");
                String tag = requestData.getString("tag");
                String requestUrl = requestData.optString("requestUrl");
                switch (type) {
                    case 1:
                        // An image entry without requestModel uses mode 2, the same mode that
                        // paused requests are re-sent with.
                        int requestMode = 2;
                        if (requestData.has("requestModel")) {
                            requestMode = requestData.getInt("requestModel");
                        }
                        sendImageRequestSync(key, requestUrl, penddingKey, tag, requestMode);
                        break;
                    case 2:
                        // Every JCE field is required here; a missing one throws JSONException and
                        // ends the batch.
                        int requestModel = requestData.getInt("requestModel");
                        int logicTimeOutMode = requestData.getInt("logicTimeoutMode");
                        sendRequestSync(key, requestModel, requestData.getInt("time_out"), requestData.getInt("retryCount"), requestData.getInt("priority"), logicTimeOutMode, requestUrl, requestData.getString("requestName"), convertJsonArray2Map(requestData.getJSONArray("params")), penddingKey, tag);
                        break;
                    case 3:
                        String text = requestData.optString("text");
                        String width = requestData.optString("width");
                        String height = requestData.optString("height");
                        String alimask = requestData.optString("alimask");
                        String fontname = requestData.optString("fontname");
                        String fontsize = requestData.optString("fontsize");
                        // A label entry is dropped silently unless all six fields are non-empty;
                        // the numeric fields are parsed as decimal ints.
                        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(width) && !TextUtils.isEmpty(height) && !TextUtils.isEmpty(alimask) && !TextUtils.isEmpty(fontname) && !TextUtils.isEmpty(fontsize)) {
                            int widthInt = Integer.parseInt(width);
                            int heightInt = Integer.parseInt(height);
                            int alimaskInt = Integer.parseInt(alimask);
                            int fontsizeInt = Integer.parseInt(fontsize);
                            TVCommonLog.i(TAG, "qianzhusun sendLabelTTFRequest text = " + text);
                            AsyncLabelTTFHelper.getInstance().sendLabelTTFRequest(key, requestUrl, penddingKey, text, widthInt, heightInt, alimaskInt, fontname, fontsizeInt);
                        }
                        break;
                    default:
                        throw new JSONException("sendHttpRequest parse get data type failed!");
                }
            }
        }
    }

    /**
     * A false result is never cached, so the device is checked again on each call until it first
     * reports connected.
     */
    private static boolean hasConnectivity() {
        if (mNetConnectivity) {
            return true;
        }
        mNetConnectivity = NetworkUtils.isConnect(QQLiveApplication.getAppContext());
        return mNetConnectivity;
    }

    /**
     * Checks in order: an empty URL fails with 4/4; with judge_net set to 1 and no connectivity it
     * fails with 3/3; a paused URL is queued; otherwise the request is sent. Each case reports
     * through callbacks, so the result is always true.
     */
    public static boolean sendImageRequestSync(int key, String requestUrl, String penddingKey, String tag, int requestMode) {
        TVCommonLog.i(TAG, "sendImageRequest requestUrl=" + requestUrl);
        if (TextUtils.isEmpty(requestUrl)) {
            onImageFailure(4, 4, requestUrl, "request url is null!", key, penddingKey);
        } else if (1 == TvBaseHelper.getIntegerForKey("judge_net", 0) && !hasConnectivity()) {
            onImageFailure(3, 3, requestUrl, "net not connect", key, penddingKey);
        } else {
            // Requests for a paused url are queued until it is resumed or the receiver closes
            boolean isRequestPaused = false;
            // Checked again under the lock so a concurrent close cannot leave a request queued
            // after the list has been flushed.
            if (sIsOpenReceive) {
                synchronized (sLock) {
                    if (sIsOpenReceive && mPauseImageRequests.containsKey(requestUrl)) {
                        TVCommonLog.i(TAG, "[PicLoad]sendImageRequestSync request url=" + requestUrl + " is paused.");
                        // get cannot return null here: containsKey was checked under the same
                        // lock.
                        mPauseImageRequests.get(requestUrl).add(new ImageRequestParam(key, requestUrl, penddingKey, tag));
                        isRequestPaused = true;
                    }
                }
            }
            if (!isRequestPaused) {
                // Each listener carries key, URL and penddingKey so the answer reaches the right
                // native request; the cache delay is off for images.
                ImageResponse imageResponse = new ImageResponse(key, requestUrl, penddingKey);
                ImageErrorListener myErrorListener = new ImageErrorListener(key, requestUrl, penddingKey);
                BaseImageRequestC request = new BaseImageRequestC(requestUrl, imageResponse, myErrorListener, APPCacheType.IMAGES);
                request.setTag(tag);
                request.setIsCahceDelay(false);
                request.setRequestMode(requestMode);
                request.setRequestHandlerType(Request.REQUEST_HANDLER_CUSTOM);
                GlobalManager.getInstance().getAppEngine().sendCacheRequest(request);
            }
        }
        return true;
    }

    /**
     * Each element must be an object with key and value; values are URL-decoded, and for a
     * duplicate key the last one wins.
     */
    private static HashMap<String, String> convertJsonArray2Map(JSONArray array) throws JSONException {
        HashMap<String, String> map = new HashMap();
        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject obj = array.getJSONObject(i);
            map.put(obj.getString("key"), URLDecoder.decode(obj.getString("value")));
        }
        return map;
    }

    /**
     * Sets the flag to false before re-sending, so sendImageRequestSync does not queue the flushed
     * requests again. Java monitors are reentrant, so calling it while holding sLock is allowed.
     * Each queued request is re-sent with mode 2, then the map is cleared and the receiver
     * unregistered.
     */
    void closeRecceiver(Context context) {
        if (sIsOpenReceive) {
            synchronized (sLock) {
                if (sIsOpenReceive) {
                    sIsOpenReceive = false;
                    TVCommonLog.i(TAG, "[PicLoad]closeRecceiver mPauseImageRequests=" + mPauseImageRequests.toString() + ".");
                    for (List<ImageRequestParam> paramlist : mPauseImageRequests.values()) {
                        for (ImageRequestParam request : paramlist) {
                            sendImageRequestSync(request.key, request.requestUrl, request.penddingKey, request.tag, 2);
                        }
                    }
                    mPauseImageRequests.clear();
                    if (mRequestPauseReceiver != null) {
                        LocalBroadcastManager.getInstance(QQLiveApplication.getAppContext()).unregisterReceiver(mRequestPauseReceiver);
                        mRequestPauseReceiver = null;
                    }
                }
            }
        }
    }

    /**
     * Adds an empty list only for URLs not yet paused, so requests already queued for a URL are
     * kept when it is paused again.
     */
    void pauseRequests(String[] pauseUrls) {
        if (pauseUrls != null && pauseUrls.length != 0) {
            TVCommonLog.i(TAG, "[PicLoad]resumeRequests pauseUrls=" + Arrays.toString(pauseUrls) + ".");
            synchronized (sLock) {
                for (String pauseUrl : pauseUrls) {
                    if (!mPauseImageRequests.containsKey(pauseUrl)) {
                        mPauseImageRequests.put(pauseUrl, new ArrayList());
                    }
                }
            }
        }
    }

    /**
     * Takes the URL's queue out under the lock, which also unpauses it, and acts outside the lock.
     * With bytes and a running GL thread (QQLiveTV first, then the hatcher), each request is
     * answered on that thread as a cache hit. Without bytes or a GL thread, each request is
     * re-sent with mode 2 and is not queued again.
     */
    void resumeRequests(String resumeUrl, byte[] resultBytes) {
        if (!TextUtils.isEmpty(resumeUrl)) {
            List<ImageRequestParam> tempRequest;
            synchronized (sLock) {
                TVCommonLog.i(TAG, "[PicLoad]resumeRequests resumeUrls=" + resumeUrl + " results=" + resultBytes + ".");
                tempRequest = mPauseImageRequests.remove(resumeUrl);
            }
            // A URL with no queued requests is still unpaused by the remove above.
            if (tempRequest != null && tempRequest.size() > 0) {
                if (resultBytes != null && QQLiveTV.getInstance() != null && QQLiveTV.getInstance().isGLThreadRunning()) {
                    final byte[] bArr = resultBytes;
                    final List<ImageRequestParam> list = tempRequest;
                    final String str = resumeUrl;
                    QQLiveTV.getInstance().runOnGLThread(new Runnable() {
                        public void run() {
                            for (ImageRequestParam request : list) {
                                NativeHttpProxy.onImageResponse(bArr, true, str, request.key, request.penddingKey);
                            }
                        }
                    });
                } else if (resultBytes == null || HatcherManager.getHatcher() == null || !HatcherManager.getHatcher().isGLThreadRunning()) {
                    for (ImageRequestParam request : tempRequest) {
                        sendImageRequestSync(request.key, request.requestUrl, request.penddingKey, request.tag, 2);
                    }
                } else {
                    final byte[] bArr2 = resultBytes;
                    final List<ImageRequestParam> list2 = tempRequest;
                    final String str2 = resumeUrl;
                    HatcherManager.getHatcher().runOnGLThread(new Runnable() {
                        public void run() {
                            for (ImageRequestParam request : list2) {
                                NativeHttpProxy.onImageResponse(bArr2, true, str2, request.key, request.penddingKey);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * A null or empty body fails with 1/1; when it came from the network, the image cache entry is
     * first marked not to be kept. Otherwise the bytes go to native with the default report fields
     * of a new ResponseReportData, since this path has no timing data.
     */
    public static void onImageResponse(byte[] resBytes, boolean fromCache, String url, int key, String penddingKey) {
        if (resBytes == null || resBytes.length == 0) {
            if (!fromCache) {
                onCacheResult(1, false, url);
            }
            onImageFailure(1, 1, url, "response is null!", key, penddingKey);
            return;
        }
        ResponseReportData respData = new ResponseReportData();
        onResponse(resBytes, fromCache, key, respData.connectCastTime, respData.transferCastTime, respData.opType, respData.ptRate, respData.retryFlag, respData.retryStep, respData.moduleId, penddingKey, respData.refer, respData.svrip, url);
    }

    /**
     * Report fields come from a new ResponseReportData, and fromCache is always false for image
     * failures.
     */
    public static void onImageFailure(int errorCode, int bizCode, String url, String errStr, int key, String penddingKey) {
        ResponseReportData respData = new ResponseReportData();
        onFailure(errorCode, bizCode, key, respData.connectCastTime, respData.transferCastTime, respData.opType, respData.ptRate, respData.retryFlag, respData.retryStep, respData.moduleId, respData.refer, respData.svrip, url, errStr, penddingKey, false);
    }

    /**
     * Registers only while closed, and sets the flag after registration, so an intent can be
     * handled before pausing is marked as open.
     */
    public void openReceiver(Context context) {
        if (!sIsOpenReceive) {
            TVCommonLog.i(TAG, "[PicLoad]openReceiver.");
            this.mRequestPauseReceiver = new RequestPauseReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(NATIVE_HTTP_PROXY_BROADCAST_ACTION);
            LocalBroadcastManager.getInstance(QQLiveApplication.getAppContext()).registerReceiver(this.mRequestPauseReceiver, filter);
            sIsOpenReceive = true;
        }
    }

    /**
     * Posts a runnable that throws on the main thread, so the error surfaces there rather than on
     * the calling thread.
     */
    public void responseCallbackCrash(final String url) {
        this.mUiHandler.post(new Runnable() {
            public void run() {
                throw new RuntimeException("Request:" + url + "  responseCallback must be CCObject!");
            }
        });
    }

    static class ImageResponse implements Response.Listener<byte[]> {
        private int mKey;
        private String mPenddingKey;
        private String mRequestUrl;

        public ImageResponse(int key, String requestUrl, String penddingKey) {
            this.mKey = key;
            this.mRequestUrl = requestUrl;
            this.mPenddingKey = penddingKey;
        }

        /**
         * Empty bytes are caught here and fail with 1/1 without touching the cache, so
         * onImageResponse's own empty-body branch is not reached from this listener.
         */
        public void onResponse(byte[] resByte, boolean isFromCache) {
            if (resByte == null || resByte.length == 0) {
                TVCommonLog.i(NativeHttpProxy.TAG, "ImageLoadListener onFailure reqUrl=" + this.mRequestUrl + ":fromCache=" + isFromCache + ":mKey=" + this.mKey);
                NativeHttpProxy.onImageFailure(1, 1, this.mRequestUrl, "response is null!", this.mKey, this.mPenddingKey);
                return;
            }
            NativeHttpProxy.onImageResponse(resByte, isFromCache, this.mRequestUrl, this.mKey, this.mPenddingKey);
            TVCommonLog.i(NativeHttpProxy.TAG, "ImageLoadListener onResponse reqUrl=" + this.mRequestUrl + ":fromCache=" + isFromCache + ":mKey=" + this.mKey);
        }
    }

    static class ImageErrorListener implements Response.ErrorListener {
        private int mKey;
        private String mRequestUrl;
        private String mPenddingKey;

        public ImageErrorListener(int key, String requestUrl, String penddingKey) {
            this.mKey = key;
            this.mRequestUrl = requestUrl;
            this.mPenddingKey = penddingKey;
        }

        /**
         * Uses the HTTP status when a response exists, so a 404 reaches native as 404/404.
         * Otherwise timeout gives 2, unknown host 5, no connection 3 and a RuntimeException 4;
         * anything else keeps 1. The same value is sent as both errorCode and bizCode.
         */
        public void onErrorResponse(VolleyError error) {
            int errorCode = 1;
            if (error.networkResponse != null) {
                errorCode = error.networkResponse.statusCode;
                TVCommonLog.e(NativeHttpProxy.TAG, "error.networkResponse=" + errorCode);
            } else if (error instanceof TimeoutError) {
                errorCode = 2;
            } else if (error instanceof UnknownHostError) {
                errorCode = 5;
            } else if (error instanceof NoConnectionError) {
                errorCode = 3;
            } else if ((Object) error instanceof RuntimeException) {
                errorCode = 4;
            } else {
                TVCommonLog.e(NativeHttpProxy.TAG, "errorCode=0, no networtrResponse!");
            }
            NativeHttpProxy.onImageFailure(errorCode, errorCode, this.mRequestUrl, error.getMessage(), this.mKey, this.mPenddingKey);
        }
    }

    static class JceResponseHandler extends ITVResponse<byte[]> {
        private static final String TAG = "JceResponseHandler";
        private int mKey;
        private String mPenddingKey;
        private BaseJceRequest<byte[]> mBaseJceRequest;
        private NativeHttpProxy mInstance;

        public JceResponseHandler(int key, NativeHttpProxy instances, String penddingKey, BaseJceRequest<byte[]> vbaseJceRequest) {
            this.mKey = key;
            this.mInstance = instances;
            this.mPenddingKey = penddingKey;
            this.mBaseJceRequest = vbaseJceRequest;
        }

        /**
         * An empty body from the network marks the CGI cache entry as not to be kept and fails
         * with 1/1, passing fromCache on. A body is passed on with the request's report data and
         * cache key. Every network result, empty or not, is reported to HttpDNS with status 200.
         */
        public void onSuccess(byte[] data, boolean fromCache) {
            TVCommonLog.i(TAG, "onSuccess :fromCache=" + fromCache);
            TVCommonLog.i(TAG, "onSuccess mBaseJceRequest.getRespData().toString()=" + this.mBaseJceRequest.getRespReportData().toString());
            ResponseReportData respData = this.mBaseJceRequest.getRespReportData();
            if (data == null || data.length == 0) {
                if (!fromCache) {
                    NativeHttpProxy.onCacheResult(2, false, this.mBaseJceRequest.getCacheKey());
                }
                NativeHttpProxy.onFailure(1, 1, this.mKey, respData.connectCastTime, respData.transferCastTime, respData.opType, respData.ptRate, respData.retryFlag, respData.retryStep, respData.moduleId, respData.refer, respData.svrip, this.mBaseJceRequest.getUrl(), "response is null!", this.mPenddingKey, fromCache);
            } else {
                NativeHttpProxy.onResponse(data, fromCache, this.mKey, respData.connectCastTime, respData.transferCastTime, respData.opType, respData.ptRate, respData.retryFlag, respData.retryStep, respData.moduleId, this.mPenddingKey, respData.refer, respData.svrip, this.mBaseJceRequest.getCacheKey());
            }
            if (!fromCache) {
                HttpDNS.updateHttpUrlResult(this.mBaseJceRequest.getUrl(), respData.svrip, 200);
            }
        }

        /**
         * Passes the error data's codes, URL and message to native with fromCache false, and
         * reports the error code for that URL and server IP to HttpDNS.
         */
        public void onFailure(TVRespErrorData errorData) {
            TVCommonLog.i(TAG, "onFailure :errorData=" + errorData);
            ResponseReportData respData = this.mBaseJceRequest.getRespReportData();
            NativeHttpProxy.onFailure(errorData.errCode, errorData.bizCode, this.mKey, respData.connectCastTime, respData.transferCastTime, respData.opType, respData.ptRate, respData.retryFlag, respData.retryStep, respData.moduleId, respData.refer, respData.svrip, errorData.reqUrl, errorData.errMsg, this.mPenddingKey, false);
            HttpDNS.updateHttpUrlResult(errorData.reqUrl, respData.svrip, errorData.errCode);
        }
    }

    /**
     * Single consumer loop: it sleeps on mLock while there is nothing to do, and each pass pulls
     * at most one native batch and runs at most one runnable.
     */
    static class HttpWorkThread extends Thread {
        /**
         * Counts wake-ups; run collapses them with getAndSet(0), so three deliveryRequest calls
         * before the loop wakes lead to one getRequests pull.
         */
        private AtomicInteger mDeliveryTimes = new AtomicInteger();
        private final Object mLock = new Object();
        private boolean mQuit = false;
        /**
         * Written from any thread and read only by this thread; post adds without notifying mLock.
         */
        private ConcurrentLinkedQueue<Runnable> mResponseRunnables = new ConcurrentLinkedQueue();

        HttpWorkThread(String name) {
            super(name);
        }

        public void post(Runnable runnable) {
            this.mResponseRunnables.add(runnable);
        }

        public void increDeliveryTimes() {
            // A non-empty queue alone is enough to increment, so the loop may call getRequests and
            // get an empty string, which is skipped.
            if (!this.mResponseRunnables.isEmpty() || NativeHttpProxy.isNeedRequestImpl()) {
                this.mDeliveryTimes.incrementAndGet();
                synchronized (this.mLock) {
                    this.mLock.notify();
                }
            }
        }

        public void run() {
            // Runs at priority 10, the platform's background level, below UI threads.
            android.os.Process.setThreadPriority(10);
            while (true) {
                // The condition is checked again inside the lock, so a notify sent between the
                // first check and wait() is not lost.
                if (this.mResponseRunnables.isEmpty() && this.mDeliveryTimes.get() == 0) {
                    synchronized (this.mLock) {
                        if (this.mResponseRunnables.isEmpty() && this.mDeliveryTimes.get() == 0) {
                            try {
                                this.mLock.wait();
                            } catch (InterruptedException e) {
                                // Only an interrupt after quit ends the thread; any other
                                // interrupt goes back to the top of the loop.
                                if (this.mQuit) {
                                    return;
                                }
                                continue;
                            }
                        }
                    }
                }
                // Clears the count before pulling, so delivery requests made while this batch runs
                // cause one more pull.
                if (this.mDeliveryTimes.getAndSet(0) > 0) {
                    String requests = NativeHttpProxy.getRequests();
                    if (!TextUtils.isEmpty(requests)) {
                        try {
                            JSONObject requestsObj = new JSONObject(requests);
                            JSONArray sendRequestsArray = requestsObj.optJSONArray(NativeHttpProxy.REQUEST_SEND);
                            JSONArray cancelRequestsArray = requestsObj.optJSONArray(NativeHttpProxy.REQUEST_CANCEL);
                            // Sends come before cancels, so a cancel in the same batch can reach
                            // requests sent just above.
                            NativeHttpProxy.sendHttpRequestImpl(sendRequestsArray);
                            NativeHttpProxy.cancelRequestImpl(cancelRequestsArray);
                        } catch (JSONException e2) {
                            TVCommonLog.e(NativeHttpProxy.TAG, "deliveryRequest parse requests failed: " + e2.getMessage());
                        }
                    }
                }
                // Runs one runnable per pass, so response runnables and request delivery take
                // turns.
                Runnable task = this.mResponseRunnables.poll();
                if (task != null) {
                    task.run();
                }
            }
        }

        /**
         * If the thread is busy, the pending interrupt makes its next wait() throw, so it still
         * ends once it runs out of work.
         */
        public void quit() {
            this.mQuit = true;
            interrupt();
        }
    }
}
