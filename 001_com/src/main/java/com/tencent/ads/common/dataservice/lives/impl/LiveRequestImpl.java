/*
 * Carries one ad load as a GET request whose Accept header and respType are fixed from the ad type
 * at construction. Setters then fill in the cache policy, monitor, reporter, ad request, extra
 * params, flags and fodder handler. getUrl builds a query string from the ad type plus the vid and
 * coverid entries of the extra params. Two timeouts in ms are derived: getTimeout2 from the
 * per-request setting and getTimeout from the total setting. Both are cut short by sync mode and,
 * for ad types 1, 3 and 4, by a handler value of at least 4000 ms.
 */
package com.tencent.ads.common.dataservice.lives.impl;

import android.text.TextUtils;

import com.tencent.ads.common.dataservice.http.impl.HttpRequestImpl;
import com.tencent.ads.common.dataservice.lives.CacheType;
import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.common.dataservice.lives.RequestCallback;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdRequest;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.report.RollAdReporter;
import com.tencent.tads.view.CommonAdServiceHandler;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LiveRequestImpl extends HttpRequestImpl implements LiveRequest {
	private static final String logTag = "a";
	
	private int adType;
	private CacheType cacheType;
	private AdMonitor service;
	private RollAdReporter reporter;
	private AdRequest adRequest;
	private String respData;
	
	/**
	 * When true, both timeouts return 30000 ms; only longTimeout takes precedence, and only in
	 * getTimeout.
	 */
	private boolean sync;
	
	private Map<String, String> extraParams;
	private RequestCallback fodderHandler;
	private String respType;
	
	private boolean preload;
	private boolean longTimeout;
	private boolean skipCache;

	/**
	 * 获取全局超时
	 * 
	 */
	private float getTotalTimeout() {
		// Rules are entries separated by ';', each 'name,seconds'. The first entry whose name
		// starts with this request's ad type name wins; e.g. for name X, 'X,2.5;Y,3' returns 2.5.
		String totalTimeoutRule = AdConfig.getInstance().getTotalTimeoutRule();
		if (TextUtils.isEmpty(totalTimeoutRule)) {
			return 0;
		}
		String[] totalTimeoutRules = totalTimeoutRule.split(";");
		// A string made only of separators, such as ';', splits into an empty array.
		if (totalTimeoutRules.length == 0) {
			return 0;
		}
		
		try {
			String adTypeName = getAdTypeName();
			float result;
			for (String rule : totalTimeoutRules) {
				String[] array = rule.split(",");
				// Entries without exactly one comma are skipped rather than failing the search.
				if (array.length == 2 && array[0].startsWith(adTypeName)) {
					result = Float.valueOf(array[1]).floatValue();
					AdLogger.debug(logTag, "getTotalTimeoutByAdtype success (" + adTypeName + "), return " + result + "s");
					return result;
				}
			}
		} catch (Throwable e) {
			// An unparsable number, or a null type name, ends the search with 0, which getTimeout
			// treats as no rule.
			AdLogger.warn(logTag, "getTotalTimeoutByAdtype fail (" + adType + "), return 0");
		}
		
		return 0;
	}

	/**
	 * The URL is passed as null because getUrl is overridden to build it. DISABLED is neither
	 * CACHE_FIRST nor CACHE_ONLY, so by default startRequest takes the network branch.
	 */
	public LiveRequestImpl(int adType) {
		super(null, "GET", null, buildHeaders(adType));
		
		this.adType = adType;
		this.cacheType = CacheType.DISABLED;
		this.respType = resolveRespType(adType);
	}

	/**
	 * Writes resp_type into the caller's own map, so the map must be non-null and modifiable. The
	 * value is resolved again from current config rather than copied from the respType field.
	 */
	public void setExtraParams(Map<String, String> extraParams) {
		extraParams.put("resp_type", resolveRespType(this.adType));
		this.extraParams = extraParams;
	}
	
	public void setRespData(String respData) {
		this.respData = respData;
	}
	
	public void setPreload(boolean preload) {
		this.preload = preload;
	}
	
	public void setSkipCache(boolean skipCache) {
		this.skipCache = skipCache;
	}

	@Override
	public int getTimeout2() {
		if (isSync()) {
			return 30000;
		}

		if (adType == 1 || adType == 4 || adType == 3) {
			int adReqTimeOut = -1;
			CommonAdServiceHandler mCommonAdServiceHandler = AppAdConfig
					.getInstance().getAdServiceHandler();
			if (mCommonAdServiceHandler != null) {
				adReqTimeOut = mCommonAdServiceHandler.getVideoAdReqTimeOut();
			}
			// Handler values below 4000 ms are ignored, including the -1 left when no handler
			// exists.
			if (adReqTimeOut >= 4000) {
				return adReqTimeOut;
			}
		}
		
		// 超时最少4秒
		int timeout = (int) AdConfig.getInstance().getPerTimeout();
		// The config value is in seconds and truncated by the int cast. E.g. 2.5 becomes 2, is
		// raised to 4, is tripled to 12 on a mobile connection, and is returned as 12000 ms.
		if (timeout < 4) {
			timeout = 4;
		}
		
		if (DeviceInfoUtil.isMobileConnected()) {
			timeout *= 3;
		}
		return timeout * 1000;
	}
	
	@Override
	public int getAdType() {
		return adType;
	}

	public CacheType getCacheType() {
		return cacheType;
	}
	
	public String getAdTypeName() {
		return Utils.getAdType(getAdType());
	}
	
	@Override
	public AdMonitor getService() {
		return service;
	}

	@Override
	public String getRespData() {
		return respData;
	}
	
	public int getTimeout() {
		// Priority order: longTimeout (config seconds times 1000) beats sync (30000 ms). Next
		// comes the handler total for ad types 1, 3 and 4 when it is at least 4000 ms, then the
		// per-type rule, then the global total.
		if (isLongTimeout()) {
			return AdConfig.getInstance().getCachedVideoAdTimeout()*1000;
		}

		if (isSync()) {
			return 30000;
		}
		
		if (adType == 1 || adType == 4 || adType == 3) {
			int adGloReqTimeOut = -1;
			CommonAdServiceHandler mCommonAdServiceHandler = AppAdConfig
					.getInstance().getAdServiceHandler();
			if (mCommonAdServiceHandler != null) {
				adGloReqTimeOut = mCommonAdServiceHandler.getVideoAdTotalTimeOut();
			}
			if (adGloReqTimeOut >= 4000) {
				return adGloReqTimeOut;
			}
		}
		
		// 获取全局超时
		float timeout = getTotalTimeout();
		// A rule of 2.5 seconds yields 2500 ms; a missing or unparsable rule returns 0 and falls
		// through to the global setting.
		if (timeout > 0) {
			return (int) (timeout*1000);
		} else {
			return AdConfig.getInstance().getTotalTimeout()*1000;	
		}
	}

	@Override
	public boolean isLongTimeout() {
		return longTimeout;
	}

	@Override
	public boolean isPreload() {
		return preload;
	}

	@Override
	public Map<String, String> getExtraParams() {
		return extraParams;
	}

	@Override
	public RequestCallback getFodderHandler() {
		return fodderHandler;
	}

	@Override
	public String getRespType() {
		return respType;
	}

	@Override
	public boolean isSkipCache() {
		return skipCache;
	}

	public RollAdReporter getReporter() {
		return reporter;
	}

	public AdRequest getAdRequest() {
		return adRequest;
	}

	public boolean isSync() {
		return sync;
	}
	
	@Override
	public String toString() {
		return "adType:" + getAdTypeName() + ", respType:" + respType + ", url:," + getUrl();
	}

	public void setLongTimeout(boolean longTimeout) {
		this.longTimeout = longTimeout;
	}
	
	/**
	 * 转换respType
	 * 
	 * @return json/xml
	 */
	private static String resolveRespType(int adType) {
		// Types 9, 10 and 15 get json before the config list is even read.
		if (adType == 9
				|| adType == 10
				|| adType == 15) {
			return "json";
		}
		
		// 动态配置xml
		String adTypeListOfResponseTypeXml = AdConfig.getInstance().getAdTypeListOfResponseTypeXml();
		// The config list is comma separated and matched exactly against the ad type name, unlike
		// the prefix match in getTotalTimeout.
		if (!TextUtils.isEmpty(adTypeListOfResponseTypeXml)) {
			String adTypeName = Utils.getAdType(adType);
			String[] tmp = adTypeListOfResponseTypeXml.split(",");
			for (String item : tmp) {
				if (item != null && item.equals(adTypeName)) {
					return "xml";
				}
			}
		}
		
		// 其他一律json
		return "json";
	}
	
	public void setCacheType(CacheType cacheType) {
		this.cacheType = cacheType;
	}
	
	public void setService(AdMonitor service) {
		this.service = service;
	}

	public void setReporter(RollAdReporter reporter) {
		this.reporter = reporter;
	}

	public void setAdRequest(AdRequest adRequest) {
		this.adRequest = adRequest;
	}

	public void setSync(boolean sync) {
		this.sync = sync;
	}

	public void setFodderHandler(RequestCallback fodderHandler) {
		this.fodderHandler = fodderHandler;
	}

	@Override
	public String getUrl() {
		// Returns a query string, not a full URL. A missing vid or coverid, or unset extra params,
		// appears as the text null.
		String mVid = null;
		String mCid = null;
		
		if(this.extraParams != null) {
			mVid = this.extraParams.get("vid");
			mCid = this.extraParams.get("coverid");
		}
		
		// Type 9 omits cid and type 10 omits both vid and cid; e.g. type 9 with vid abc gives
		// adtype=9&vid=abc&sdkversion=...
		if (adType == 9) {
			return "adtype=" + adType + "&vid=" + mVid
					+ "&sdkversion=" + DeviceInfoUtil.getSdkVersion();
		} else if (getAdType() == 10) {
			return "adtype=" + adType
					+ "&sdkversion=" + DeviceInfoUtil.getSdkVersion();
		} else {
			return "adtype=" + adType + "&vid=" + mVid + "&cid=" + mCid
					+ "&sdkversion=" + DeviceInfoUtil.getSdkVersion();
		}
	}
	
	/**
	 * Static because it runs inside the super constructor call, before any field of this object is
	 * set.
	 */
	private static List<NameValuePair> buildHeaders(int adType) {
		List<NameValuePair> headers = new ArrayList<NameValuePair>();
		// Concatenating with an empty string turns a missing http.agent property into the text
		// null instead of a null header value.
		headers.add(new BasicNameValuePair("User-Agent", ""
				+ System.getProperty("http.agent")));
		
		String respType = resolveRespType(adType);
		// Accept becomes application/json or application/xml, always agreeing with the respType
		// resolved in the constructor for the same config.
		headers.add(new BasicNameValuePair("Accept", "application/" + respType));
		return headers;
	}
}
