/*
 * Base for typed CGI requests built on ITVRequestBase. The default constructor sets method 0, a
 * null URL and type 1. It also installs a retry policy of 15000 ms with 3 retries and multiplier
 * 1.0, sets the cookie from the subclass, and adds headers from the registered common-header
 * config. Subclasses supply the URL, request name and cookie, and parse responses. parseReturnCode
 * fills the public return code and message from a JSON body. Priority defaults to IMMEDIATE and
 * the cache type to CGI.
 */
package com.tencent.qqlivetv.modules.ott.network;

import android.text.TextUtils;

import com.tencent.qqlivetv.tvnetwork.export.model.CgiAccessQualityData;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ITVRequest<T> extends ITVRequestBase<T> {


    private ITVCgiReporter mCgiReporter = null;

    //内部监听器
    private TVResponse.Listener<T> mListener;
    private int mPlatform = 10;
    /**
     * 上报所需参数
     */
    private int mCgiId;
    //业务错误码和错误信息
    public int mReturnCode = 0; //rc 返回码
    public String mReturnMsg = "";  //rm msg信息
    protected int mOptype = 0; //操作类别
    protected int getCgiId() {
        return mCgiId;
    }

    public final void setCgiReporter(ITVCgiReporter reporter) {
        mCgiReporter = reporter;
    }
    ITVCgiReporter getCgiReporter() {
        return mCgiReporter;
    }

    /**
     * With mOptype 0 this yields "Q-AS=IS_AUTO%3D1"; any other value, such as 3, yields
     * "Q-AS=IS_AUTO%3D2".
     */
    protected String getQAS() {
        return "Q-AS=IS_AUTO%3D" + (mOptype == 0 ? "1" : "2");
    }

    private void setCommonHeaders(Map<String, String> headers) {
        this.addExtraHeaders(headers);
    }

    /**
     * 默认构造函数
     */
    public ITVRequest() {
        this(null, null);
    }

    /**
     * 构造函数
     *
     * @param listener
     * @param errorListener
     */
    public ITVRequest(TVResponse.Listener<T> listener, TVResponse.ErrorListener errorListener) {
        super(0, null, 1, errorListener);
        mListener = listener;
        //设置重试策略
        setRetryPolicy(new TVDefaultNetworkRetryPolicy(15000, 3, 1.0f));
        // getCommonCookie is abstract and runs inside the constructor, before a subclass's own
        // fields are initialized, so implementations must not depend on those fields.
        setCookie(getCommonCookie());

        // Common headers are read once, at construction; a config registered later affects only
        // requests built after it.
        ICommonHeaderConfig commonHeaderImp = CommonHeaderHelper.getInstance().getCommonHeaderImp();
        if (commonHeaderImp != null) {
            Map<String, String> commonHeaders = commonHeaderImp.getCommonHeaders();
            setCommonHeaders(commonHeaders);
        }
    }

    /**
     * Unlike the default constructor, this one sets no retry policy, cookie, common headers or
     * listener, so mListener stays null until setListener is called.
     */
    public ITVRequest(int method, String url, int type, TVResponse.ErrorListener errorListener) {
        super(method, url, type, errorListener);
    }

    protected void setCgiId(int cgiId) {
        mCgiId = cgiId;
    }

    protected void setPlatform(int platform) {
        mPlatform = platform;
    }

    protected int getPlatform() {
        return mPlatform;
    }

    //请求前添加请求数据与参数
    public abstract String makeRequestUrl();

    //返回当前请求的处理优先级
    @Override
    public Priority getPriority() {
        return Priority.IMMEDIATE;
    }

    /**
     * 返回请求名称（用于埋点）
     */
    public abstract String getRequstName();


    /**
     * 返回通用的cookie，用于请求
     */
    public abstract String getCommonCookie();

    /**
     * 处理请求返回数据，并转换为结构体，子类重写该方法
     *
     * @param response
     */
    @Override
    public TVResponse<T> parseNetworkResponse(TVNetworkResponse response) {
        // The base yields null; subclasses override this to build the TVResponse.
        return null;
    }

    //返回数据处理后的结果，可以不重写
    public void handleParseResult(T t) {

    }

    /**
     * 请求响应数据回调
     *
     * @param url
     * @param response
     * @return
     */
    public TVNetworkResponse onReceiveNetWorkResponse(String url, TVNetworkResponse response) {
        return response;
    }

    @Override
    public TVAPPCacheType getCacheType() {
        return TVAPPCacheType.CGI;
    }

    @Override
    public void setErrorListener(TVResponse.ErrorListener errorListener) {
        super.setErrorListener(errorListener);
    }

    public int getReturnCode() {
        return mReturnCode;
    }

    public void setReturnCode(int returnCode) {
        this.mReturnCode = returnCode;
    }

    public String getReturnMsg() {
        return mReturnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.mReturnMsg = returnMsg;
    }

    public void setListener(TVResponse.Listener<T> listener) {
        mListener = listener;
    }

    /**
     * Null or empty input leaves both fields unchanged, and a key missing from the JSON leaves its
     * field as it was. A body that is not a JSON object sets the code to 0x00010001 and keeps the
     * message.
     */
    protected void parseReturnCode(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject objMsg = new JSONObject(response);
            if (objMsg.has("returncode")) {
                // optInt gives 0 when the value cannot be read as an int; for example,
                // {"returncode":"abc"} stores 0.
                this.setReturnCode(objMsg.optInt("returncode"));
            }
            if (objMsg.has("returnmsg")) {
                this.setReturnMsg(objMsg.optString("returnmsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.setReturnCode(0x00010001);
        }
    }

    /**
     * Unpacks the quality data into the deprecated overload, which does nothing unless a subclass
     * overrides it. data must be non-null because its getters are called directly.
     */
    public void reportCgiAccessQuality(String requestName, String url, String ip, CgiAccessQualityData data) {
        reportCgiAccessQuality(requestName, url, data.getHttpCode(), data.getRetCode(), data.getDataLen(), data.getConnectCastTime(), data.getTransferCastTime(), data.getOpType(), ip, data.getPtRate(), data.getRetryFlag(), data.getRetryStep(), data.getModuleId());
    }

    @Deprecated
    public void reportCgiAccessQuality(String requestName, String url, int httpCode, int retCode, int dataLen, int connectCastTime, int transferCastTime, int opType, String ip, int ptRate, int retryFlag, int retryStep, int moduleId) {

    }
}
