/*
 * Holds the measurements of one CGI access: HTTP and return codes, data length, and time spent
 * queuing, in cache and network jobs and in each OkHttp phase. It also holds retry settings,
 * protocol choice, downgrade reason and error text. Each setter stores its argument unchecked and
 * returns this, so a record is built by chaining calls and then read back through the getters or
 * toString. Int fields start at INVALID (-1) so an unset value stands apart from a measured 0, and
 * the queue mode and thread count are static and thus shared by every instance.
 */
package com.tencent.qqlivetv.tvnetwork.export.model;

import androidx.annotation.Keep;

/**
 * CGI访问质量上报数据
 */
@Keep
public class CgiAccessQualityData {
    /**
     * Value of a field that has not been set.
     */
    public static final int INVALID = -1;

    /**
     * Codes and data length default to INVALID, so a record whose setters were never called shows
     * -1 rather than 0 for them.
     */
    private int mHttpCode = INVALID;
    private int mRetCode = INVALID;
    private int mDataLen = INVALID;
    /**
     * the connecting time cast before access
     */
    private int mConnectCastTime = INVALID;
    /**
     * the transferring time cast after accessing connection
     */
    private int mTransferCastTime = INVALID;

    /**
     * Queue and cost fields below default to INVALID, and the class never derives one from
     * another, so mJobCost is whatever the caller stored and need not equal the sum of the other
     * costs.
     */
    private int mQueueTime = INVALID;

    private int mCacheQueueTime = INVALID;
    /**
     * the optype of CGI
     */
    private int mOpType = INVALID;

    private int mPtRate = INVALID;
    /**
     * 判断CGI是重试复用还是新发的包
     */
    private int mRetryFlag;

    private int mModuleId = INVALID;
    /**
     * 任务耗时，包括网络耗时
     */
    private int mJobCost = INVALID;

    /**
     * Cache and network phases each have their own field, and none of them is computed or checked
     * in this class.
     */
    private int mCacheInitCost = INVALID;

    private int mCacheJobCost = INVALID;

    private int mNetworkRequestCost = INVALID;

    private int mNetworkResponseParseCost = INVALID;

    private int mNetworkWriteCacheCost = INVALID;

    private int mNetworkJobCost = INVALID;

    private int mResponseDeliverCost = INVALID;

    /**
     * mSeq defaults to INVALID; the class never assigns or increments it, so it stays -1 unless
     * setSeq is called.
     */
    private int mSeq = INVALID;

    /**
     * Unlike the int fields, this long defaults to 0, not INVALID, so an unset timestamp reads as
     * 0.
     */
    private long mTimestamp = 0;

    /**
     * Static, so setRequestQueueMode and setRequestQueueThreadCount change the value every
     * instance reports, including records already built; both stay INVALID until first set.
     */
    private static int sRequestQueueMode = INVALID;
    private static int sRequestQueueThreadCount = INVALID;

    /**
     * Left null rather than empty, unlike the other String fields, so getTimeoutString returns
     * null and toString prints mTimeout='null' until setTimeout is called.
     */
    private String mTimeout;

    /**
     * mReuseFlag, mRetryStep, mRetryMax and mRetryBackoff default to INVALID; the backoff is a
     * float, so the same -1 becomes -1.0 when read or printed.
     */
    private int mReuseFlag = INVALID;
    private int mRetryStep = INVALID;
    private int mRetryMax = INVALID;
    private float mRetryBackoff = INVALID;

    /**
     * Starts empty; toString prints it without the quotes it puts around other strings, so an
     * empty method shows as "mRequestMethod=, mRequestLoadMode=...".
     */
    private String mRequestMethod = "";

    private int mRequestLoadMode = INVALID;

    /**
     * The OkHttp-named cost fields default to INVALID and are printed together inside "{{ ... }}"
     * by toString.
     */
    private int mOkHttpCallCost = INVALID;

    private int mOkHttpDnsCost = INVALID;

    private int mOkHttpConnCost = INVALID;

    private int mOkHttpSecureConnCost = INVALID;

    private int mOkHttpReqHeaderCost = INVALID;

    private int mOkHttpReqBodyCost = INVALID;

    private int mOkHttpRespHeaderCost = INVALID;

    private int mOkHttpRespBodyCost = INVALID;

    /**
     * Stack type, protocol type and real protocol are separate ints with no link enforced here, so
     * a record may hold one protocol type and a different real protocol.
     */
    private int mHttpStackType = INVALID;

    private int mProtocolType = INVALID;

    private int mRealProtocol = INVALID;

    /**
     * Defaults to 0, not INVALID, so an unset downgrade reason reads 0.
     */
    private int mQuicDowngradeReason = 0;

    /**
     * The String fields from here on default to empty; a setter given null stores null, which
     * toString then prints as 'null'.
     */
    private int mFallbackDataFlag = INVALID;
    private String mContentType = "";
    /**
     * 错误名字
     */
    private String mErrorName = "";
    /**
     * 错误详细信息
     */
    private String mErrorDetail = "";

    private String mBizName = "";

    /**
     * mUrl, mServerIp and mRefer have getters and setters, but toString does not print them.
     */
    private String mUrl = "";

    private String mServerIp = "";

    private String mRefer = "";

    /**
     * Writes the shared static value, so a call made for one request changes getRequestQueueMode
     * and toString output on all instances.
     */
    public static void setRequestQueueMode(int requestQueueMode) {
        sRequestQueueMode = requestQueueMode;
    }

    public static void setRequestQueueThreadCount(int requestQueueThreadCount) {
        sRequestQueueThreadCount = requestQueueThreadCount;
    }

    /**
     * String getters return an empty string when unset, except getTimeoutString, which returns
     * null.
     */
    public String getBizName() {
        return mBizName;
    }

    public int getCacheInitCost() {
        return mCacheInitCost;
    }

    public int getCacheJobCost() {
        return mCacheJobCost;
    }

    public int getCacheQueueTime() {
        return mCacheQueueTime;
    }

    public int getConnectCastTime() {
        return mConnectCastTime;
    }

    public String getContentType() {
        return mContentType;
    }

    public int getDataLen() {
        return mDataLen;
    }

    public String getErrorDetail() {
        return mErrorDetail;
    }

    public String getErrorName() {
        return mErrorName;
    }

    public int getFallbackDataFlag() {
        return mFallbackDataFlag;
    }

    public int getHttpCode() {
        return mHttpCode;
    }

    public int getHttpStackType() {
        return mHttpStackType;
    }

    public int getJobCost() {
        return mJobCost;
    }

    public int getModuleId() {
        return mModuleId;
    }

    public int getNetworkJobCost() {
        return mNetworkJobCost;
    }

    public int getNetworkRequestCost() {
        return mNetworkRequestCost;
    }

    public int getNetworkResponseParseCost() {
        return mNetworkResponseParseCost;
    }

    public int getNetworkWriteCacheCost() {
        return mNetworkWriteCacheCost;
    }

    public int getOkHttpCallCost() {
        return mOkHttpCallCost;
    }

    public int getOkHttpConnCost() {
        return mOkHttpConnCost;
    }

    public int getOkHttpDnsCost() {
        return mOkHttpDnsCost;
    }

    public int getOkHttpReqBodyCost() {
        return mOkHttpReqBodyCost;
    }

    public int getOkHttpReqHeaderCost() {
        return mOkHttpReqHeaderCost;
    }

    public int getOkHttpRespBodyCost() {
        return mOkHttpRespBodyCost;
    }

    public int getOkHttpRespHeaderCost() {
        return mOkHttpRespHeaderCost;
    }

    public int getOkHttpSecureConnCost() {
        return mOkHttpSecureConnCost;
    }

    public int getOpType() {
        return mOpType;
    }

    public int getProtocolType() {
        return mProtocolType;
    }

    public int getPtRate() {
        return mPtRate;
    }

    public int getQueueTime() {
        return mQueueTime;
    }

    public int getQuicDowngradeReason() {
        return mQuicDowngradeReason;
    }

    public int getRealProtocol() {
        return mRealProtocol;
    }

    public String getRefer() {
        return mRefer;
    }

    public int getRequestLoadMode() {
        return mRequestLoadMode;
    }

    public String getRequestMethod() {
        return mRequestMethod;
    }

    /**
     * An instance getter over the static field, so any two instances return the same value.
     */
    public int getRequestQueueMode() {
        return sRequestQueueMode;
    }

    /**
     * Shared like getRequestQueueMode; it returns INVALID until setRequestQueueThreadCount runs.
     */
    public int getRequestQueueThreadCount() {
        return sRequestQueueThreadCount;
    }

    public int getResponseDeliverCost() {
        return mResponseDeliverCost;
    }

    public int getRetCode() {
        return mRetCode;
    }

    /**
     * Returns -1.0f until setRetryBackoff is called, because the float field is initialised from
     * INVALID.
     */
    public float getRetryBackoff() {
        return mRetryBackoff;
    }

    /**
     * Returns 0 when unset, since mRetryFlag takes the int default instead of INVALID.
     */
    public int getRetryFlag() {
        return mRetryFlag;
    }

    public int getRetryMax() {
        return mRetryMax;
    }

    public int getRetryStep() {
        return mRetryStep;
    }

    public int getReuseFlag() {
        return mReuseFlag;
    }

    public int getSeq() {
        return mSeq;
    }

    public String getServerIp() {
        return mServerIp;
    }

    /**
     * Always returns INVALID, whatever setTimeout stored; the stored value is read through
     * getTimeoutString.
     */
    @Deprecated
    public int getTimeout() {
        return INVALID;
    }

    public String getTimeoutString() {
        return mTimeout;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public int getTransferCastTime() {
        return mTransferCastTime;
    }

    public String getUrl() {
        return mUrl;
    }


    /**
     * Setters store values unchecked and return this. For example, new
     * CgiAccessQualityData().setHttpCode(200).setDataLen(512) gives getHttpCode() 200 and
     * getDataLen() 512, while most other ints stay -1 and mRetryFlag and mQuicDowngradeReason stay
     * 0.
     */
    public CgiAccessQualityData setBizName(String name) {
        mBizName = name;
        return this;
    }

    public CgiAccessQualityData setCacheInitCost(int cacheInitCost) {
        mCacheInitCost = cacheInitCost;
        return this;
    }

    public CgiAccessQualityData setCacheJobCost(int cacheJobCost) {
        mCacheJobCost = cacheJobCost;
        return this;
    }

    public CgiAccessQualityData setCacheQueueTime(int cacheQueueTime) {
        mCacheQueueTime = cacheQueueTime;
        return this;
    }

    public CgiAccessQualityData setConnectCastTime(int connectCastTime) {
        mConnectCastTime = connectCastTime;
        return this;
    }

    public CgiAccessQualityData setContentType(String contentType) {
        mContentType = contentType;
        return this;
    }

    public CgiAccessQualityData setDataLen(int dataLen) {
        mDataLen = dataLen;
        return this;
    }

    public CgiAccessQualityData setErrorDetail(String errorDetail) {
        mErrorDetail = errorDetail;
        return this;
    }

    public CgiAccessQualityData setErrorName(String errorName) {
        mErrorName = errorName;
        return this;
    }

    public CgiAccessQualityData setFallbackDataFlag(int fallbackDataFlag) {
        mFallbackDataFlag = fallbackDataFlag;
        return this;
    }

    /**
     * There is no range check, so any int can be stored, including INVALID itself; a -1 after a
     * call then reads the same as unset.
     */
    public CgiAccessQualityData setHttpCode(int httpCode) {
        mHttpCode = httpCode;
        return this;
    }

    public CgiAccessQualityData setHttpStackType(int httpStackType) {
        mHttpStackType = httpStackType;
        return this;
    }

    public CgiAccessQualityData setJobCost(int jobCost) {
        mJobCost = jobCost;
        return this;
    }

    public CgiAccessQualityData setModuleId(int moduleId) {
        mModuleId = moduleId;
        return this;
    }

    public CgiAccessQualityData setNetworkJobCost(int networkJobCost) {
        mNetworkJobCost = networkJobCost;
        return this;
    }

    public CgiAccessQualityData setNetworkRequestCost(int networkRequestCost) {
        mNetworkRequestCost = networkRequestCost;
        return this;
    }

    public CgiAccessQualityData setNetworkResponseParseCost(int networkResponseParseCost) {
        mNetworkResponseParseCost = networkResponseParseCost;
        return this;
    }

    public CgiAccessQualityData setNetworkWriteCacheCost(int networkWriteCacheCost) {
        mNetworkWriteCacheCost = networkWriteCacheCost;
        return this;
    }

    public CgiAccessQualityData setOkHttpCallCost(int okHttpCallCost) {
        mOkHttpCallCost = okHttpCallCost;
        return this;
    }

    public CgiAccessQualityData setOkHttpConnCost(int okHttpConnCost) {
        mOkHttpConnCost = okHttpConnCost;
        return this;
    }

    public CgiAccessQualityData setOkHttpDnsCost(int okHttpDnsCost) {
        mOkHttpDnsCost = okHttpDnsCost;
        return this;
    }

    public CgiAccessQualityData setOkHttpReqBodyCost(int okHttpReqBodyCost) {
        mOkHttpReqBodyCost = okHttpReqBodyCost;
        return this;
    }

    public CgiAccessQualityData setOkHttpReqHeaderCost(int okHttpReqHeaderCost) {
        mOkHttpReqHeaderCost = okHttpReqHeaderCost;
        return this;
    }

    public CgiAccessQualityData setOkHttpRespBodyCost(int okHttpRespBodyCost) {
        mOkHttpRespBodyCost = okHttpRespBodyCost;
        return this;
    }

    public CgiAccessQualityData setOkHttpRespHeaderCost(int okHttpRespHeaderCost) {
        mOkHttpRespHeaderCost = okHttpRespHeaderCost;
        return this;
    }

    public CgiAccessQualityData setOkHttpSecureConnCost(int okHttpSecureConnCost) {
        mOkHttpSecureConnCost = okHttpSecureConnCost;
        return this;
    }

    public CgiAccessQualityData setOpType(int opType) {
        mOpType = opType;
        return this;
    }

    public CgiAccessQualityData setProtocolType(int protocolType) {
        mProtocolType = protocolType;
        return this;
    }

    public CgiAccessQualityData setPtRate(int ptRate) {
        mPtRate = ptRate;
        return this;
    }

    public CgiAccessQualityData setQueueTime(int queueTime) {
        mQueueTime = queueTime;
        return this;
    }

    public CgiAccessQualityData setQuicDowngradeReason(int quicDowngradeReason) {
        mQuicDowngradeReason = quicDowngradeReason;
        return this;
    }

    public CgiAccessQualityData setRealProtocol(int realProtocol) {
        mRealProtocol = realProtocol;
        return this;
    }

    public CgiAccessQualityData setRefer(String refer) {
        mRefer = refer;
        return this;
    }

    public CgiAccessQualityData setRequestLoadMode(int requestLoadMode) {
        mRequestLoadMode = requestLoadMode;
        return this;
    }

    public CgiAccessQualityData setRequestMethod(String requestMethod) {
        mRequestMethod = requestMethod;
        return this;
    }

    public CgiAccessQualityData setResponseDeliverCost(int responseDeliverCost) {
        mResponseDeliverCost = responseDeliverCost;
        return this;
    }

    public CgiAccessQualityData setRetCode(int retCode) {
        mRetCode = retCode;
        return this;
    }

    /**
     * Takes a float, the only fractional value in the record.
     */
    public CgiAccessQualityData setRetryBackoff(float retryBackoff) {
        mRetryBackoff = retryBackoff;
        return this;
    }

    /**
     * The parameter is named newRequestFlag, but the value is stored in mRetryFlag and read back
     * by getRetryFlag.
     */
    public CgiAccessQualityData setRetryFlag(int newRequestFlag) {
        mRetryFlag = newRequestFlag;
        return this;
    }

    public CgiAccessQualityData setRetryMax(int retryMax) {
        mRetryMax = retryMax;
        return this;
    }

    public CgiAccessQualityData setRetryStep(int retryStep) {
        mRetryStep = retryStep;
        return this;
    }

    public CgiAccessQualityData setReuseFlag(int reuseFlag) {
        mReuseFlag = reuseFlag;
        return this;
    }

    public CgiAccessQualityData setSeq(int seq) {
        mSeq = seq;
        return this;
    }

    public CgiAccessQualityData setServerIp(String serverIp) {
        mServerIp = serverIp;
        return this;
    }

    /**
     * Stores the String for getTimeoutString only; the deprecated int getTimeout ignores it.
     */
    public CgiAccessQualityData setTimeout(String timeout) {
        mTimeout = timeout;
        return this;
    }

    /**
     * Accepts any long; nothing here ties it to the clock.
     */
    public CgiAccessQualityData setTimestamp(long timestamp) {
        mTimestamp = timestamp;
        return this;
    }

    public CgiAccessQualityData setTransferCastTime(int transferCastTime) {
        mTransferCastTime = transferCastTime;
        return this;
    }

    public CgiAccessQualityData setUrl(String url) {
        mUrl = url;
        return this;
    }

    /**
     * Builds one line holding every field except mUrl, mServerIp and mRefer. The class-wide static
     * queue values appear under the labels mRequestQueueMode and mRequestQueueThreadCount.
     */
    @Override
    public String toString() {
        // For a fresh instance, the text begins CgiAccessQualityData{mHttpCode=-1, mRetCode=-1,
        // mDataLen=-1 and later shows mRetryFlag=0, mRetryBackoff=-1.0, mTimeout='null' and
        // mQuicDowngradeReason=0.
        return "CgiAccessQualityData{" +
                "mHttpCode=" + mHttpCode +
                ", mRetCode=" + mRetCode +
                ", mDataLen=" + mDataLen +
                ", mConnectCastTime=" + mConnectCastTime +
                ", mTransferCastTime=" + mTransferCastTime +
                ", mQueueTime=" + mQueueTime +
                ", mCacheQueueTime=" + mCacheQueueTime +
                ", mOpType=" + mOpType +
                ", mPtRate=" + mPtRate +
                ", mRetryFlag=" + mRetryFlag +
                ", mModuleId=" + mModuleId +
                ", mJobCost=" + mJobCost +
                ", mCacheInitCost=" + mCacheInitCost +
                ", mCacheJobCost=" + mCacheJobCost +
                ", mNetworkRequestCost=" + mNetworkRequestCost +
                ", mNetworkResponseParseCost=" + mNetworkResponseParseCost +
                ", mNetworkWriteCacheCost=" + mNetworkWriteCacheCost +
                ", mNetworkJobCost=" + mNetworkJobCost +
                ", mResponseDeliverCost=" + mResponseDeliverCost +
                ", mSeq=" + mSeq +
                ", mTimestamp=" + mTimestamp +
                ", mRequestQueueMode=" + sRequestQueueMode +
                ", mRequestQueueThreadCount=" + sRequestQueueThreadCount +
                ", mReuseFlag=" + mReuseFlag +
                ", mRetryStep=" + mRetryStep +
                ", mRetryMax=" + mRetryMax +
                ", mRetryBackoff=" + mRetryBackoff +
                ", mTimeout='" + mTimeout + '\'' +
                ", mRequestMethod=" + mRequestMethod +
                ", mRequestLoadMode=" + mRequestLoadMode +
                ", mOkHttpCallCost=" + mOkHttpCallCost +
                ", {{ mOkHttpDnsCost=" + mOkHttpDnsCost +
                ", mOkHttpConnCost=" + mOkHttpConnCost +
                ", mOkHttpSecureConnCost=" + mOkHttpSecureConnCost +
                ", mOkHttpReqHeaderCost=" + mOkHttpReqHeaderCost +
                ", mOkHttpReqBodyCost=" + mOkHttpReqBodyCost +
                ", mOkHttpRespHeaderCost=" + mOkHttpRespHeaderCost +
                ", mOkHttpRespBodyCost=" + mOkHttpRespBodyCost +
                " }}" +
                ", mHttpStackType=" + mHttpStackType +
                ", mProtocolType=" + mProtocolType +
                ", mRealProtocol=" + mRealProtocol +
                ", mQuicDowngradeReason=" + mQuicDowngradeReason +
                ", mFallbackDataFlag=" + mFallbackDataFlag +
                ", mContentType='" + mContentType + '\'' +
                ", mErrorName='" + mErrorName + '\'' +
                ", mErrorDetail='" + mErrorDetail + '\'' +
                ", mBizName='" + mBizName + '\'' +
                '}';
    }
}
