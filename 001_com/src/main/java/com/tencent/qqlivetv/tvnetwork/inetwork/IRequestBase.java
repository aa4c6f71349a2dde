package com.tencent.qqlivetv.tvnetwork.inetwork;

import android.net.Uri;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlivetv.modules.ott.network.TVNetError;
import com.tencent.qqlive.constants.APPCacheType;
import com.tencent.qqlivetv.modules.ott.network.TVCacheEntry;
import com.tencent.qqlivetv.modules.ott.network.TVResponse;
import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.RetryPolicy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executor;
import com.tencent.qqlive.constants.APPCacheType;
import com.lanvenex.tencent.volley.DefaultRetryPolicy;
import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.RetryPolicy;

/**
 * This interface is base interface for all type of requests.
 * 
 * @param <T>
 *            The parsed response type.
 */
public abstract class IRequestBase<T> {
	/** 每次请求默认的的 Tag */
	private final int mDefaultTrafficStatsTag;

	/**
	 * Not final, so any code can reassign these shared constants.
	 */
	public static int REQUEST_HANDLER_AUTO = 0;
	public static int REQUEST_HANDLER_CUSTOM = 1;
	/** http请求的Cookie信息. */
	private String mCookie;
	private int mRequestHandlerType = REQUEST_HANDLER_AUTO;

	private RequestHandlerListener mHandlerListener;

	/**
	 * Priority values.
	 */
	public enum Priority {
		LOW, NORMAL, HIGH, IMMEDIATE
	}

	/**
	 * 设置请求handler监听器
	 * 
	 * @param listener
	 */
	public void setRequestHandlerListener(RequestHandlerListener listener) {
		mHandlerListener = listener;
	}

	public RequestHandlerListener getRequestHandleListener() {
		return mHandlerListener;
	}

	/** 请求方式. */
	private int mMethod;

	/** url. */
	private String mUrl;
	private TVResponse.ErrorListener mErrorListener;

	private Object mTag;

	/** 是否缓存响应，默认缓存. */
	private boolean mShouldCache = true;

	private boolean mCanceled = false;

	private boolean mResponseDelivered = false;

	private RetryPolicy mRetryPolicy;

	private TVResponse.PreResponseListener mPreResponseListener;

	private boolean mShouldDnsUseDefaultIp = false; // 不使用默认IP

	/**
	 * 请求序号
	 */
	private Integer mSequence;

	private long mRequestBirthTime = 0;

	private TVCacheEntry mCacheEntry = null;

	/** 请求模式 */
	private int requestMode;

	private Executor mCallbackExecutor;

	/** 默认使用CGI缓存 */
	private APPCacheType mCacheType = APPCacheType.CGI;

	public long mConnectTime = 0;
	public long mTransferTime = 0;

	public String mServerIp = "";

	/** 默认 DNS IP. */
	public String mDefaultIp = "";

	/** domain name. */
	public String mDomain = "";

	/** 使用IP. */
	public String mUsedIp = "";

	/** 本地缓存数据是否可以当做强制缓存数据. */
	private boolean isCacheDelay = false;

	/** 请求类型. */
	private int mRequestType = 1;

	private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

	/**
	 * Base logic timeout in milliseconds used by modes 1 and 2.
	 */
	private long mLogicTimeOut = 2 * 1000;

	/** 逻辑超时模式. */
	private int mLogicTimeOutMode = 3;

	/** 慢请求时间阈值. */
	private static final long SLOW_REQUEST_THRESHOLD_MS = 3000;

	/**
	 * Creates a new request with the given method.
	 * 
	 * @param method the request method to use
	 * @param url URL to fetch the string at
	 * @param requestMode the request mode
	 * @param listener Error listener, or null to ignore errors
	 */
	public IRequestBase(int method, String url, int requestMode, TVResponse.ErrorListener listener) {
		mMethod = method;
		mUrl = url;
		mErrorListener = listener;
		setRetryPolicy(new DefaultRetryPolicy());
		this.requestMode = requestMode;

		// The traffic stats tag comes from the URL host's hashCode and is fixed at construction,
		// so setUrl does not change it; an empty URL or host gives 0.
		if (TextUtils.isEmpty(url)) {
			mDefaultTrafficStatsTag = 0;
		} else {
			String host = Uri.parse(url).getHost();
			if (TextUtils.isEmpty(host)) {
				mDefaultTrafficStatsTag = 0;
			} else {
				mDefaultTrafficStatsTag = host.hashCode();
			}
		}
	}

	/**
	 * Creates a new request with the default method (-1) and request mode 1.
	 * 
	 * @param url URL to fetch the string at
	 * @param listener Error listener, or null to ignore errors
	 */
	public IRequestBase(String url, TVResponse.ErrorListener listener) {
		this(-1, url, 1, listener);
	}

	/**
	 * 设置URL
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		mUrl = url;
	}

	protected void setErrorListener(TVResponse.ErrorListener l) {
		mErrorListener = l;
	}

	public TVResponse.ErrorListener getErrorListener() {
		return mErrorListener;
	}

	public final void onPreResponse() {
		if (mPreResponseListener != null) {
			mPreResponseListener.onPreResponse();
		}
	}

	/**
	 * 设置 PreResponseListener
	 * 
	 */
	@RestrictTo({})
	public void setPreResponseListener(TVResponse.PreResponseListener l) {
		mPreResponseListener = l;
	}

	/**
	 * 得到请求类型 get post 或者其他
	 * 
	 * @return
	 */
	public int getMethod() {
		return mMethod;
	}

	public void setMethod(int method) {
		mMethod = method;
	}

	public void setRequestMode(int requestMode) {
		this.requestMode = requestMode;
	}

	/** 获取 请求 Mode */
	public int getRequestMode() {
		return requestMode;
	}

	/**
	 * Sets the tag of this request.
	 */
	public void setTag(Object tag) {
		mTag = tag;
	}

	/**
	 * Returns the tag of this request.
	 */
	public Object getTag() {
		return mTag;
	}

	/**
	 * Returns the traffic stats tag of this request, derived from the URL host.
	 */
	public int getTrafficStatsTag() {
		return mDefaultTrafficStatsTag;
	}

	/**
	 * 设置重试策略
	 * 
	 * @param retryPolicy
	 */
	public void setRetryPolicy(RetryPolicy retryPolicy) {
		mRetryPolicy = retryPolicy;
	}

	/**
	 * 是否使用默认的 IP
	 * */
	public void setShouldDnsUseDefaultIp(boolean shouldUseDefault) {
		mShouldDnsUseDefaultIp = shouldUseDefault;
	}

	public boolean isShouldDnsUseDefaultIp() {
		return mShouldDnsUseDefaultIp;
	}

	/**
	 * 获取请求的URL
	 * 
	 * @return
	 */
	public String getUrl() {
		return mUrl;
	}

	/**
	 * 获取缓存KEY
	 * 
	 * @return
	 */
	public String getCacheKey() {
		return getUrl();
	}

	public APPCacheType getCacheType() {
		return mCacheType;
	}

	public void setCacheType(APPCacheType type) {
		mCacheType = type;
	}

	/**
	 * 区分请求MODE而定的请求key值
	 * */
	public String getPenddingKey() {
		// Joins the cache key with requestMode, so the same URL in two modes gives two keys, for
		// example "u_1" and "u_2".
		return getCacheKey() + "_" + requestMode;
	}

	public void setCacheEntry(TVCacheEntry entry) {
		mCacheEntry = entry;
	}

	public TVCacheEntry getCacheEntry() {
		return mCacheEntry;
	}

	/**
	 * Mark this request as canceled.
	 */
	public void cancel() {
		mCanceled = true;
	}

	/**
	 * Returns true if this request has been canceled.
	 */
	public boolean isCanceled() {
		return mCanceled;
	}

	/**
	 * 获取头信息
	 * 
	 * @return
	 */
	public Map<String, String> getHeaders() {
		return Collections.emptyMap();
	}

	/**
	 * 获取参数
	 * 
	 * @return
	 */
	public Map<String, String> getParams() {
		return null;
	}

	protected String getParamsEncoding() {
		return DEFAULT_PARAMS_ENCODING;
	}

	public String getPostBodyContentType() {
		return getBodyContentType();
	}

	/**
	 * Returns the content type of the POST or PUT body.
	 */
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
	}

	/**
	 * Returns the raw POST or PUT body to be sent.
	 */
	public byte[] getBody() {
		Map<String, String> params = getParams();
		// Null or empty params mean no body at all, not an empty array.
		if (params != null && params.size() > 0) {
			return encodeParameters(params, getParamsEncoding());
		}
		return null;
	}

	/**
	 * Joins <code>params</code> as key=value&amp; pairs and returns them as bytes in the given encoding.
	 */
	private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
		// Keys and values are URL-encoded and a trailing '&' is always left, for example {a=1}
		// gives "a=1&".
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
				encodedParams.append('&');
			}
			return encodedParams.toString().getBytes(paramsEncoding);
		} catch (UnsupportedEncodingException uee) {
			Log.e("Exception", "Request  UnsupportedEncodingException");
			// Raises an unchecked exception so callers do not handle a checked one.
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
	}

	// ----------------Post Part----------------------
	public byte[] getPostBody() {
		Map<String, String> postParams = getPostParams();
		if (postParams != null && postParams.size() > 0) {
			return encodeParameters(postParams, getPostParamsEncoding());
		}
		return null;
	}

	/**
	 * 获取POST参数
	 * 
	 * @return Map<String,String>
	 */
	protected Map<String, String> getPostParams() {
		// POST params and encoding default to the general ones, so overriding getParams also
		// changes the POST body.
		return getParams();
	}

	/**
	 * 获取POST参数编码.
	 * 
	 * @return 默认与 getParamsEncoding() 相同.
	 */
	protected String getPostParamsEncoding() {
		return getParamsEncoding();
	}

	/**
	 * Set whether or not responses to this request should be cached.
	 * 默认是true。
	 * 
	 * @param shouldCache
	 */
	public final void setShouldCache(boolean shouldCache) {
		mShouldCache = shouldCache;
	}

	public final boolean shouldCache() {
		return mShouldCache;
	}

	/** Request的优先级，默认为NORMAL */
	public Priority getPriority() {
		return Priority.NORMAL;
	}

	/** 超时时间 */
	public final int getTimeoutMs() {
		// Throws if setRetryPolicy was given null, since the policy is dereferenced directly.
		return mRetryPolicy.getCurrentTimeout();
	}

	public RetryPolicy getRetryPolicy() {
		return mRetryPolicy;
	}

	/**
	 * Mark this request as having a response delivered on it.
	 */
	public void markDelivered() {
		mResponseDelivered = true;
	}

	/**
	 * Returns true if this request has had a response delivered for it.
	 */
	public boolean hasHadResponseDelivered() {
		return mResponseDelivered;
	}

	/**
	 * 解析网络响应
	 * 
	 * @param response
	 * @return
	 */
	abstract public TVResponse<T> parseNetworkResponse(NetworkResponse response);

	/**
	 * 打印日志
	 */
	@Override
	public String toString() {
		String trafficStatsTag = "0x" + Integer.toHexString(getTrafficStatsTag());
		return (mCanceled ? "[X] " : "[ ] ") + getUrl() + " " + trafficStatsTag + " " + getPriority() + " "
				+ mSequence;
	}

    /**
     *
     * 发送cgi上报
     *
     * @param networkResponse
     * @param error
     */
    protected void doCgiReport(NetworkResponse networkResponse, TVNetError error) {
        //  默认的不上报
    }

	public String getCookie() {
		return mCookie;
	}

	/**
	 * 为当前请求设置cookie
	 * 
	 * @param mCookie
	 */
	public void setCookie(String mCookie) {
		this.mCookie = mCookie;
	}

	/**
	 * 获取请求handler类型
	 * 
	 * @return mRequestHandlerType
	 */
	public int getRequestHandlerType() {
		return mRequestHandlerType;
	}

	/**
	 * 设置请求handler类型
	 * 
	 * @param mRequestHandlerType
	 */
	public void setRequestHandlerType(int mRequestHandlerType) {
		this.mRequestHandlerType = mRequestHandlerType;
	}

	/**
	 * 本地缓存数据是否可以当做强制缓存 (默认都是false)
	 * 
	 * @param isCacheDelay 为true时,表示当前的本地缓存能作为强制缓存
	 */
	public void setIsCahceDelay(boolean isCacheDelay) {
		this.isCacheDelay = isCacheDelay;
	}

	/**
	 * 本地缓存数据是否可以当做强制缓存
	 * 
	 * @return boolean
	 */
	public boolean isCacheDelay() {
		return this.isCacheDelay;
	}

	public void setRequestType(int requestType) {
		mRequestType = requestType;
	}

	public int getRequestType() {
		return mRequestType;
	}

	/**
	 * 根据模式来获取相关逻辑超时时间
	 * 
	 * @param logicTimeOutMode
	 */
	public long getLogicTimeOut(int logicTimeOutMode) {
		long logicTimeOut = 0L;
		switch(logicTimeOutMode) {
		case 1:
			logicTimeOut = this.mLogicTimeOut;
			break;
		case 2:
			// Mode 2 adds 8000 ms, so with the default base of 2000 it gives 10000 ms. Unknown
			// modes fall back to the base value.
			logicTimeOut = this.mLogicTimeOut + 8 * 1000;
			break;
		case 3:
			logicTimeOut = 0;
			break;
		default:
			logicTimeOut = this.mLogicTimeOut;
			break;
		}

		return logicTimeOut;

	}

	/**
	 * 设置逻辑超时模式
	 * 
	 * @param logicTimeOutMode
	 */
	public void setLogicTimeOutMode(int logicTimeOutMode) {
		mLogicTimeOutMode = logicTimeOutMode;
	}

	public int getLogicTimeOutMode() {
		return mLogicTimeOutMode;
	}

	protected void setLogicTimeOut(long timeout) {
		mLogicTimeOut = timeout;
	}

	/**
	 * 设置回调的执行器
	 * 
	 * @param executor
	 */
	public void setCallbackExecutor(Executor executor) {
		mCallbackExecutor = executor;
	}

	public Executor getCallbackExecutor() {
		return mCallbackExecutor;
	}
}
