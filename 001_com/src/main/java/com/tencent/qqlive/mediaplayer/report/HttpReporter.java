/*
 * Sends HTTP failure and timing reports as custom key-value events through StatService: each
 * report starts from CommonReport's shared fields, adds module id, code, URL, message, ckey and
 * retry count, and goes out under "boss_cgi_exception" or "boss_cgi_duration". The convenience
 * overloads derive the error code and message from a Throwable or a Volley error and pass on to
 * the full methods, which catch and log any failure inside them.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.odk.player.StatService;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.http.volley.VolleyError;
import com.tencent.qqlive.mediaplayer.utils.ErrorCodeUtil;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ReportProperties;

/**
 * 对播放器各种 http 请求的质量进行上报。
 * 
 */

public class HttpReporter {

	private static final String TAG = "HttpReporter";
	private static final String FILE_NAME = "HttpReporter.java";

	/***
	 * 上报 http 异常
	 * 
	 * @param module_id
	 *            用于标识发送http请求的类型（初始化、获取菜单、获取vinfo\播报\获取直播播放信息\获取组件\获取更新等等）
	 * @param req_url
	 *            请求的url ,可以为空
	 */
	public static void reportException(int module_id, String req_url,
			Throwable t, boolean force_download, String ckey, int retrytimes) {

		// The error code comes from ErrorCodeUtil and the message from t.toString(); a null
		// Throwable gives an empty message, which the full method replaces with a placeholder.
		reportException(
				null,
				module_id,
				ErrorCodeUtil.getErrCodeByThrowable(t),
				req_url,
				t == null ? "": t.toString(),
				t,
				force_download, ckey, retrytimes);
	}

	
	/**
	 * Same as above without a ckey, which is reported as null.
	 */
	public static void reportException(int module_id, String req_url,
			Throwable t, boolean force_download, int retrytimes) {

		reportException(
				null,
				module_id,
				ErrorCodeUtil.getErrCodeByThrowable(t),
				req_url,
				t == null ? "": t.toString(),
				t,
				force_download, null, retrytimes);
	}
	
	
	public static void reportException(Context context, int module_id,
			int errcode, String req_url, String msg, Throwable e,
			boolean force_download, String ckey, int retrytimes) {
		try {

			Context ctx = context != null ? context : TencentVideo
					.getApplicationContext();
			// A null or empty message is replaced by fixed placeholder text.
			msg = TextUtils.isEmpty(msg) ? "android exception  msg is null"
					: msg;

			// Only messages longer than 1002 characters are cut, to their first 1000; a
			// 1002-character message is kept whole, a 1500-character one becomes 1000.
			if (msg.length() > 1002) {
				msg = msg.substring(0, 1000);
			}

			ReportProperties reportValue = CommonReport.getRequiredReportValue();
			reportValue.put("module_id", module_id);
			reportValue.put("err_code", errcode);
			reportValue.put("req_url", req_url);
			reportValue.put("exception_desc", msg);
			reportValue.put("ckey", ckey);
			reportValue.put("retry_times", retrytimes);

			// mta 事件上报
			StatService.trackCustomKVEvent(
					TencentVideo.getApplicationContext(), "boss_cgi_exception",
					reportValue.getProperties(),
					com.tencent.qqlive.mediaplayer.utils.MtaOptions
							.getMtaSpecifInfo());
		} catch (Throwable t) {
			// Any Throwable while building or sending is only logged, so callers are never
			// interrupted by reporting.
			QLogUtil.printTag(FILE_NAME, 0, 20, TAG,
					"reportException(), " + t.toString());
		}
	}

	/**
	 * 用于标记对应模块说明
	 * 
	 */
	public final static class ModuleId {
		public static final int GET_VINFO = 230; // 获取播放信息 http cgi调用
		public static final int GET_VINFO_WITHOUT_LOGIN = 231;
		public static final int LIVE_INFO = 10012;
		public static final int GET_UPDATE_INFO = 10013; // 获取更新信息 http cgi调用
		public static final int Assembly_Download_Task = 10014;
	}

	/**
	 * 用于上报访问接口耗时
	 */
	
	public static void reportDuration(Context context, int module_id,
			String req_url, int err_code, int req_duration,
			int reqct, int fds) {
		reportDuration(context, module_id, req_url, err_code, req_duration, reqct, fds, null);
	}
	
	public static void reportDuration(Context context, int module_id,
			String req_url, int err_code, int req_duration,
			int reqct, int fds, String ckey) {

		try {

			Context ctx = context != null ? context : TencentVideo
					.getApplicationContext();
			// The URL doubles as the message text here: empty becomes the placeholder and long
			// ones are cut the same way as above.
			String msg = TextUtils.isEmpty(req_url) ? "android exception  msg is null"
					: req_url;

			if (msg.length() > 1002) {
				msg = msg.substring(0, 1000);
			}

			ReportProperties reportValue = CommonReport.getRequiredReportValue();
			reportValue.put("module_id", module_id);
			// The err_code argument is written under the key conn_time.
			reportValue.put("conn_time", err_code);
			reportValue.put("req_duration", req_duration);
			reportValue.put("req_url", msg);
			reportValue.put("retry_times", reqct);
			reportValue.put("ckey", ckey);

			// mta 事件上报
			StatService.trackCustomKVEvent(
					TencentVideo.getApplicationContext(), "boss_cgi_duration",
					reportValue.getProperties(),
					com.tencent.qqlive.mediaplayer.utils.MtaOptions
							.getMtaSpecifInfo());

		} catch (Throwable t) {
			QLogUtil.printTag(FILE_NAME, 0, 20, TAG,
					"reportDuration(), " + t.toString());
		}
	}

	
	
	
	public static void reportVolleyException(int moduleid, String url, VolleyError volleyError, String ckey, int retrytimes) {
        // A null error reports nothing. With an HTTP response, its status code is the error code
        // and the message is the placeholder; without one, the error's cause goes through the
        // Throwable overload. force_download is true in both.
        if (volleyError != null) {  
            // 请求失败的cgi
            if (volleyError.networkResponse != null) {
                HttpReporter.reportException(TencentVideo.getApplicationContext(), moduleid, volleyError.networkResponse.statusCode, url, null, null, true, ckey, retrytimes);
            }
            else {
                HttpReporter.reportException(moduleid, url, volleyError.getCause(), true, ckey, retrytimes);
            }
        } 
    }
	
}
