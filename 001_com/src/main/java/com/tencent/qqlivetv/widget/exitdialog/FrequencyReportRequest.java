/*
 * Builds the frequency-control report request: the constructor stores the report text,
 * makeRequestUrl puts the device GUID, that text and the common suffix onto a fixed base URL, and
 * the response body comes back unchanged.
 */
package com.tencent.qqlivetv.widget.exitdialog;

import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.account.AccountWrapper;
import com.tencent.qqlivetv.modules.ott.network.TVCommRequest;
import cgi.urls.CgiUrls;

public class FrequencyReportRequest extends TVCommRequest<String> {

	private String reportContent;

	public FrequencyReportRequest(String reportContent) {
		this.reportContent = reportContent;
		setRequestMode(3);
		setMethod(1);
	}

	@Override
	public String getCommonCookie() {
		return AccountWrapper.getCommonCookie();
	}

	@Override
	public String escapeQZOutputJson(String output) {
		return output;
	}

	@Override
	public String makeRequestUrl() {
		String url = CgiUrls.freqCtrlConsumeUrl;
		// Parameters are appended straight after the base URL, so that URL must already end where
		// a query parameter can start.
		return url +
				"guid=" + DeviceHelper.getGUID() +
				"&freq_ctrl_report_content=" + this.reportContent +
				"&" + DeviceHelper.getCommonUrlSuffix();
	}

	@Override
	public String parse(String json) {
		return json;
	}

	@Override
	public String getRequstName() {
		return "report_frequency_control";
	}

}
