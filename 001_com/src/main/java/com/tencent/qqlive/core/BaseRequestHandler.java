/*
 * Base for CGI requests on the Volley-style request type: subclasses supply the URL, cookie and
 * body parsing, while this class holds a return code and message that parsing writes and reporting
 * later reads. When a request ends, doCgiReport runs once per instance and picks either a network
 * response or an error. It may turn the outcome into a client return code, then builds a
 * CgiAccessQualityData from the request state, retry policy and time meter and hands it to
 * reportCgiAccessQuality. getCgiAccessQualityData builds the same record for a given Response
 * without sending it. Parsed results reach the listener through deliverResponse, with a flag
 * telling whether they came from cache.
 */
package com.tencent.qqlive.core;

import android.text.TextUtils;

import com.lanvenex.tencent.volley.DefaultRetryPolicy;
import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.ParseError;
import com.lanvenex.tencent.volley.Request;
import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.RetryPolicy;
import com.lanvenex.tencent.volley.VolleyError;
import com.tencent.qqlive.constants.APPCacheType;
import com.tencent.qqlivetv.tvnetwork.export.model.CgiAccessQualityData;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

import app.network2.ModuleReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequestHandler<T> extends Request<T> {
	
	/**
	 * Platform value kept per request; it starts at 10 and changes only through setPlatform.
	 */
	private int mPlatform = 10;
	private int mCgiId;
	/**
	 * Receives parsed results; while it is null, deliverResponse drops them without notice.
	 */
	private Response.Listener<T> mListener;
	
	/**
	 * Written by parseReturnCode, by subclass parse steps and by the report path, and read by
	 * calcRetCode and reportNetworkResp, so its value at report time decides the reported ret
	 * code.
	 */
	protected int mReturnCode = 0;
	protected String mReturnMsg = "";
    /**
     * Sent as opType in every report, and chooses the Q-AS value in getQAS.
     */
    protected int mOptype = 0;

    // Declared again here so AppEngine, in this package, can parse a cached entry itself.
    @Override
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);
    
    /**
     * Builds a request with neither a result listener nor an error listener.
     */
    public BaseRequestHandler() {
        this(null, null);
    }
    
    /**
     * Starts as GET with no URL; both constructors install the same retry policy and cookie.
     * getCommonCookie is abstract and runs here, inside the super constructor chain, so a subclass
     * override sees its own fields before their initializers have run.
     */
    public BaseRequestHandler(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, null, 1, errorListener);
        mListener = listener;
        setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 3, 1f));
        setCookie(getCommonCookie());
    }

    /**
     * Unlike the listener constructor, this one never sets mListener, so deliverResponse does
     * nothing until setListener is called.
     */
    public BaseRequestHandler(int method, String url, int mode, Response.ErrorListener errorListener) {
        super(method, url, mode, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 3, 1f));
        setCookie(getCommonCookie());
    }

    /**
	 * 此函数必须由子类覆写，返回请求地址
	 */
	protected abstract String makeRequestUrl();

	/**
	 * 必须由子类覆写，返回相关的参数
	 * 
	 * @return cookie
	 */
	public abstract String getCommonCookie();

	public abstract String getRequstName();
    
    /**
     * Builds the URL-encoded Q-AS cookie part: mOptype 0 gives 'Q-AS=IS_AUTO%3D1', which decodes
     * to IS_AUTO=1, and any other value gives 'Q-AS=IS_AUTO%3D2'.
     */
    protected String getQAS() {
    	return "Q-AS=IS_AUTO%3D" + (mOptype == 0 ? "1" : "2");
    }

    @Override
    protected void beforeDeliverResult() {

    }

    @Override
    protected void setLogicTimeOut(long logicTimeOut) {
        super.setLogicTimeOut(logicTimeOut);
    }

    protected void setCgiId(int cgiid) {
        mCgiId = cgiid;
    }

    protected int getCgiId() {
        return mCgiId;
    }

    protected void setPlatform(int platform) {
        mPlatform = platform;
    }

    protected int getPlatform() {
        return mPlatform;
    }

    /**
     * Copies returncode and returnmsg from a JSON body into the fields. An empty or null string
     * changes nothing, and an absent key leaves its field as it was: for '{"returncode":-3}' the
     * code becomes -3 and the message stays. A body that is not a JSON object sets code 65537
     * instead.
     */
    protected void parseReturnCode(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }

        try {
            JSONObject object = new JSONObject(response);
            if (object.has("returncode")) {
                setReturnCode(object.optInt("returncode"));
            }

            if (object.has("returnmsg")) {
                setReturnMsg(object.optString("returnmsg"));
            }
        } catch (JSONException e) {
            //这个异常是CGI返回的不是Json串导致的，因此是一个客户端构造的错误码
            TvNetworkLog.e("NetWork", "[RequestHandler] parse return code error: ", e);

            setReturnCode(65537);
        }
    }

    public void setReturnCode(int returnCode) {
        mReturnCode = returnCode;
    }

    public int getReturnCode() {
        return mReturnCode;
    }

    public void setReturnMsg(String returnMsg) {
        mReturnMsg = returnMsg;
    }

    public String getReturnMsg() {
        return mReturnMsg;
    }

    /**
     * Every request built on this class asks the queue for the highest Volley priority, so it is
     * taken ahead of lower-priority requests waiting alongside it.
     */
    @Override
	public Priority getPriority() {
		return Priority.IMMEDIATE;
	}

    public void setListener(Response.Listener<T> listener) {
        mListener = listener;
    }

    /**
     * Opens the protected finish to this package, so cache handling outside the request can end it
     * with a reason.
     */
    protected void finishCacheRequest(String reason) {
        super.finish(reason);
    }

	/**
	 * isFromCache goes straight to the listener so callers can tell a cached result from a fresh
	 * one.
	 */
	@Override
	protected void deliverResponse(T arg0, boolean isFromCache) {
		if (mListener != null) {
			mListener.onResponse(arg0, isFromCache);
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		super.deliverError(error);
	}

    /**
     * Hook that the parse paths call with each non-null result before success is returned; it is
     * empty here.
     */
    public void handleParseResult(T arg0) {

    }

    /**
     * mReported limits reporting to at most once per request, even if both the success and the
     * error path reach here. The flag is set before the checks, so a call with both arguments null
     * still uses up the one report. A response passed in wins over the error's own response, and
     * only an error with no response at all goes to reportNoNetworkResp.
     */
    @Override
    protected void doCgiReport(NetworkResponse response, VolleyError error) {
        long start = TvNetworkLog.isDebug() ? System.nanoTime() : 0L;
        if (mReported) {
            return;
        }
        mReported = true;
        if (response != null) {
            reportNetworkResp(response, error);
        } else if (error != null) {
            if (error.networkResponse != null) {
                reportNetworkResp(error.networkResponse, error);
            } else {
                reportNoNetworkResp(error);
            }
        }
        if (TvNetworkLog.isDebug()) {
            // Nanoseconds times 0.000001 gives milliseconds: 2 500 000 ns is 2.5 ms.
            double cost = (System.nanoTime() - start) * 0.000001d;
            TvNetworkLog.d("NetWork", "cgi report cost = " + cost + "ms");
        }
    }

    private void reportNoNetworkResp(VolleyError error) {
        // A SecurityException behind the error replaces whatever return code was set with 65540.
        if (error.getCause() instanceof SecurityException) {
            setReturnCode(65540);
        }
        reportInner(null, error);
    }

    private void reportNetworkResp(NetworkResponse response, VolleyError error) {
        // Only a 200 whose body left the return code at 0 but still ended in an error is recoded:
        // a ParseError becomes 65601 and anything else 65600. A nonzero code from parsing, such as
        // 65537 or 65602, is kept.
        if (response.statusCode == 200 && getReturnCode() == 0 && error != null) {
            if (error instanceof ParseError) {
                setReturnCode(65601);
            } else {
                setReturnCode(65600);
            }
        }
        reportInner(response, error);
    }

    private void reportInner(NetworkResponse response, VolleyError error) {
        CgiAccessQualityData data = generateCgiAccessQualityData(response, error);
        if (data == null) {
            return;
        }
        // The refer passed on is always empty, and the server IP is the one recorded on this
        // request.
        reportCgiAccessQuality(getUrl(), mServerIp, "", data);
    }

    @Override
    public CgiAccessQualityData getCgiAccessQualityData(Response<?> response) {
        if (response == null) {
            return null;
        }
        // A fallback response is treated as if no network response had arrived, so either the
        // error's own response or the local-error branch is used.
        NetworkResponse networkResponse = response.isFallbackResponse() ? null : response.getNetworkResponse();
        VolleyError error = response.error;
        CgiAccessQualityData data = null;
        if (networkResponse != null) {
            // 请求成功
            data = generateCgiAccessQualityData(networkResponse, error);
        } else if (error.networkResponse != null) {
            // 请求出错
            data = generateCgiAccessQualityData(error.networkResponse, error);
        } else {
            // 本地出错
            data = generateCgiAccessQualityData(null, error);
        }
        return data;
    }

    /**
     * Returns null only when both inputs are null. With a response, the HTTP code is its status
     * and the ret code comes from calcRetCode on the QRet value. Without one, the HTTP code is the
     * error code from VolleyError and the local return code is used as it is.
     */
    private CgiAccessQualityData generateCgiAccessQualityData(NetworkResponse response, VolleyError error) {
        if (response == null && error == null) {
            return null;
        }
        String timeInfo;
        int retry;
        RetryPolicy retryPolicy = getRetryPolicy();
        // Timeouts are joined as 'connect;write;read', for example 'a;b;c'; without a policy the
        // string is empty and the retry count is 0.
        if (retryPolicy != null) {
            retry = retryPolicy.getCurrentRetryCount();
            timeInfo = retryPolicy.getConnectTimeout() + ";" + retryPolicy.getWriteTimeout() + ";" + retryPolicy.getReadTimeout();
        } else {
            timeInfo = "";
            retry = 0;
        }

        // A retry denial wins over the count: denial gives -1, otherwise 2 retries give 1 and no
        // retry gives 0. The raw count still goes out as retryStep.
        int retryFlag = 0;
        if (requestStates().isRetryDenial()) {
            retryFlag = -1;
        } else if (retry > 0) {
            retryFlag = 1;
        }
        int dataLen = response != null ? response.contentLength() : 0;

        int httpCode;
        int retCode;
        String contentType = "";
        int realProtocol = -1;
        // 仅在没有网络响应时记录错误码
        int errorCode = 0;
        if (response != null) {
            httpCode = response.statusCode;
            retCode = calcRetCode(response.getQRet());
            contentType = response.getHeaderValueSafe("Content-Type", "");
            realProtocol = response.getRespProtocol();
        } else {
            httpCode = VolleyError.getErrorCode(error);
            retCode = getReturnCode();
            // errorCode becomes nonzero only in this branch, so updateErrorInfo can skip codes 12
            // and 13 only for errors that had no response.
            errorCode = httpCode;
        }
        CgiAccessQualityData data = new CgiAccessQualityData()//
                .setUrl(getUrl())//
                .setServerIp(this.mServerIp)//
                .setRefer("")//
                .setSeq(getSequence())//
                .setTimestamp(getTimestamp())//
                .setRequestLoadMode(getRequestMode())//
                .setRequestMethod(methodToString())//
                .setReuseFlag(this.requestStates().getConnectionReuseFlag())//
                .setHttpCode(httpCode)//
                .setRetCode(retCode)//
                .setDataLen(dataLen)//
                .setOpType(this.mOptype)//
                .setPtRate(100)//
                .setRetryFlag(retryFlag)//
                .setRetryStep(retry)//
                .setRetryMax(0)//
                .setRetryBackoff(0f)//
                .setTimeout(timeInfo)//
                .setModuleId(0)//
                .setHttpStackType(getHttpStackType().ordinal())//
                .setRealProtocol(realProtocol)//
                .setProtocolType(getProtocolType())//
                .setQuicDowngradeReason(getQuicDowngradeReason())//
                .setContentType(contentType)//
                .setFallbackDataFlag(getFallbackFlag())//
                .setBizName(getBizName());
        // Runs before the time fields are set and only adds the error name and detail.
        updateErrorInfo(data, error, errorCode);

        ModuleReceiver moduleReceiver = timeMeter();
        // Measured times win when they are positive; otherwise the values come from the module's
        // time meter. The meter keeps no OkHttp stage times, so those stay unset.
        data.setConnectCastTime(mConnectTime > 0 ? (int)mConnectTime : moduleReceiver.getConnectCost())//
                .setTransferCastTime(mTransferTime > 0 ? (int)mTransferTime : moduleReceiver.getTransportCost())//
                .setCacheQueueTime(moduleReceiver.getCacheQueueCost())//
                .setQueueTime(moduleReceiver.getQueueCost())//
                .setCacheInitCost(moduleReceiver.getCacheInitCost())//
                .setCacheJobCost(moduleReceiver.getCacheJobCost())//
                .setNetworkJobCost(moduleReceiver.getNetworkJobCost())//
                .setNetworkRequestCost(moduleReceiver.getNetworkReqCost())//
                .setNetworkResponseParseCost(moduleReceiver.getNetworkParseCost())//
                .setNetworkWriteCacheCost(moduleReceiver.getCacheWriteCost())//
                .setJobCost(moduleReceiver.getJobCost())//
                .setResponseDeliverCost(moduleReceiver.getDeliverCost());
        return data;
    }

    /**
     * The checks run in order and the first match decides: alternate source 2 gives 3, provided
     * fallback data gives 2, an enabled cache fallback with a valid cache or alternate source 1
     * gives 1, and anything else gives 0.
     */
    private int getFallbackFlag() {
        if (getAlterDataSource() == 2) {
            return 3;
        }
        if (isFallbackDataProvided()) {
            return 2;
        }
        if ((isEnableFallbackWithCache() && hasValidCache()) || getAlterDataSource() == 1) {
            return 1;
        }
        return 0;
    }

    /**
     * Picks the reported ret code. With no QRet value it uses the local return code. A nonzero
     * QRet wins, so 7 gives 7. QRet 0 uses the local code only when that code is 65537 or more,
     * such as 65601, and otherwise gives 0. A local value of 65599 is reported as 0 in both local
     * branches, while a QRet of 65599 is kept.
     */
    private int calcRetCode(Integer qlRetCode) {
        int retCode = 0;
        boolean fromVolley = false;
        if (qlRetCode == null) {
            fromVolley = true;
            retCode = getReturnCode();
        } else if (qlRetCode != 0) {
            retCode = qlRetCode;
        } else if (getReturnCode() >= 65537) {
            fromVolley = true;
            retCode = getReturnCode();
        } else {
            retCode = qlRetCode;
        }
        if (fromVolley && retCode == 65599) {
            retCode = 0;
        }
        return retCode;
    }

    /**
     * Codes 12 and 13 arrive here only from the no-response branch, and they get no error name or
     * detail. Otherwise the cause chain is followed while the current throwable is a VolleyError,
     * stopping at a null or self cause or at the third level. A VolleyError wrapping a
     * SocketTimeoutException reports the timeout, and the chain VolleyError, VolleyError,
     * IOException, X stops at the IOException.
     */
    private void updateErrorInfo(CgiAccessQualityData data, VolleyError error, int errorCode) {
        if (data == null || error == null) {
            return;
        }
        if (errorCode == 13 || errorCode == 12) {
            return;
        }
        Throwable throwable = error;
        int level = 1;
        // 沿着异常链向下最多取到第3层的原因
        while (throwable instanceof VolleyError) {
            final Throwable cause = throwable.getCause();
            if (cause == null || cause == throwable) {
                break;
            }
            level += 1;
            throwable = cause;
            if (level >= 3) {
                break;
            }
        }
        String name = throwable.getClass().getName();
        String msg = throwable.getMessage();
        data.setErrorName(name)//
                .setErrorDetail(msg);
    }

    /**
     * TRACE, HEAD and OPTIONS share the fallback text with unlisted values: 'UnknownMethod[n]',
     * where n is the method number.
     */
    private String methodToString() {
        switch (getMethod()) {
        case Method.TRACE:
        case Method.HEAD:
        case Method.OPTIONS:
            return "UnknownMethod[" + getMethod() + "]";
        case Method.DEPRECATED_GET_OR_POST:
            return "DEPRECATED_GET_OR_POST";
        case Method.GET:
            return "GET";
        case Method.POST:
            return "POST";
        case Method.PUT:
            return "PUT";
        case Method.DELETE:
            return "DELETE";
        default:
            return "UnknownMethod[" + getMethod() + "]";
        }
    }

    @Deprecated
    public void reportCgiAccessQuality(String url, String refer, int httpCode, int ret, int dataLen, int connCastTime, int transCastTime, int opType, String ip, int pt, int retryFlag, int retryStep, int uUid) {
    }

    /**
     * Spreads the record's fields over the older overload, whose body is empty here, so nothing is
     * sent unless a subclass overrides one of the two, as SimpleRequestHandler does with this one.
     */
    public void reportCgiAccessQuality(String url, String serverIp, String refer, CgiAccessQualityData data) {
        reportCgiAccessQuality(url, serverIp, data.getHttpCode(), data.getRetCode(), data.getDataLen(), data.getConnectCastTime(), data.getTransferCastTime(), data.getOpType(), refer, data.getPtRate(), data.getRetryFlag(), data.getRetryStep(), data.getModuleId());
    }

    /**
     * Every handler in this family is cached under the CGI cache type unless a subclass overrides
     * this.
     */
    @Override
    public APPCacheType getCacheType() {
        return APPCacheType.CGI;
    }
}
