/*
 * Sends frequency-control report data: report drops empty input, otherwise wraps it in a
 * FrequencyReportRequest and hands it to the network service with a ReportResponse that only logs
 * the outcome.
 */
package com.tencent.qqlivetv.widget.exitdialog;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

public class FrequencyReporter {

	/**
	 * 上报频控数据
	 */
	public static void report(String reportData) {
		// Null or empty data is logged and dropped, so no request goes out.
		if (TextUtils.isEmpty(reportData)) {
			TVCommonLog.i("TvCommonFrequencyControlReport", "reportData is empty return");
			return;
		}
		FrequencyReportRequest request = new FrequencyReportRequest(reportData);
		// Runs on a sub thread and returns at once; the caller gets no result or error back.
		InterfaceTools.netWorkService().getOnSubThread(request, new ReportResponse());
	}

	/**
	 * 频控上报请求回调
	 */
	public static class ReportResponse extends ITVResponse<String> {
		@Override
		public void onSuccess(String result, boolean fromCache) {
			TVCommonLog.i("AppResponseHandler", "reportFrequencyControl result:" + result);
		}

		@Override
		public void onFailure(TVRespErrorData errCode) {
			TVCommonLog.e("AppResponseHandler", "onFailure:respErrorData=" + errCode);
		}
	}
}
