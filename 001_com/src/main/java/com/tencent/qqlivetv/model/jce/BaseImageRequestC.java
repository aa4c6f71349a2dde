/*
 * Image request whose result is the downloaded bytes, unchanged, and which reports access quality
 * for each fetch. The constructor keeps the URL, and makeRequestUrl returns it as given with no
 * suffix added. The request name and common cookie are both empty. reportCgiAccessQuality passes
 * one set of timing and error figures to two sinks: StatUtil, and NetworkReportManager as a
 * ResponseReportData tagged "image".
 */
package com.tencent.qqlivetv.model.jce;

import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.toolbox.ImageRequestC;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.constants.APPCacheType;
import com.tencent.qqlive.report.NetworkReportManager;
import com.tencent.qqlivetv.capability.model.ResponseReportData;
import com.tencent.qqlivetv.model.stat.StatUtil;

/**
 * 通用jce的Image请求
 */
public class BaseImageRequestC extends ImageRequestC<byte[]> {

	public BaseImageRequestC(String url, Response.Listener<byte[]> listener,
			Response.ErrorListener errorListener, APPCacheType cacheType) {
		super(url, listener, errorListener, cacheType);
		mRequestUrl = url;
	}

	private String mRequestUrl;
	@Override
	protected String makeRequestUrl() {
		return mRequestUrl;
	}
	
	@Override
	public String getRequstName() {
		return "";
	}

	@Override
	public String getCommonCookie() {
		return "";
	}

    @Override
    public byte[] parseImage(byte[] imageData) {
    	// No decoding happens here, so listeners receive the raw response body.
    	return imageData; 
    }
    
    // 上报到StatUtil（cgiName后加/get_cdn_image）和NetworkReportManager
    @Override
    public void reportCgiAccessQuality(String cgiName, String idcIp,
            int idcIpRetCode, int netErrCode, int httpCode,
            int connectCastTime, int transferCastTime, int httpFlow,
            String httpUrl, int uiErrorType, int uiErrorCode, int cacheResult,
            int reqType) {
        // Example: cgiName "x" with httpUrl "u" is reported under the name "x/get_cdn_image" with
        // the URL "ux".
        StatUtil.reportCgiAccessQuality(cgiName + "/get_cdn_image", idcIp,
                idcIpRetCode, netErrCode, httpCode, connectCastTime,
                transferCastTime, httpFlow, httpUrl + cgiName, uiErrorType,
                uiErrorCode, cacheResult, reqType);
        ResponseReportData respReportData = new ResponseReportData(
                connectCastTime, transferCastTime, httpFlow, httpUrl, idcIp,
                uiErrorType, uiErrorCode, cacheResult, reqType, "image");
        // Any Throwable from the second sink, including one from getInstance, is caught and
        // logged. By then the StatUtil report has already been sent, and the caller never sees the
        // error.
        try {
            NetworkReportManager.getInstance().addReport(respReportData);
        } catch (Throwable e) {
            TVCommonLog.i("BaseJceRequest", e.toString());
        }
    }
}
