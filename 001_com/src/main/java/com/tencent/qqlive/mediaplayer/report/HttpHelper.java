/*
 * Helpers for the player's HTTP requests: per-attempt connect and read timeouts in shared static
 * arrays, a default User-Agent, and functions that append retry, guid and platform parameters to a
 * URL or turn its host into a backup host. Index 0, 1 and 2 of the timeout arrays hold the first,
 * second and third attempt.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

public class HttpHelper {
	private static final String TAG = "HttpHelper";
	
	private final static String bakPrefix = "bk";
	private final static String bakSpecialPrefix = "bk.";
	private final static String SPECIAL_DOMAIN = "zb.video.example"; // 特有域名前缀需带先缀“bk.”

	
	public static final int firstConnTimeOut = 3 * 1000;  // 毫秒单位
	public static final int firstReadTimeOut = 6 * 1000; 
	public static final int secondConnTimeOut = 3 * 1000; 
	public static final int secondReadTimeOut = 6 * 1000; 
	public static final int thirdConnTimeOut = 6 * 1000; 
	public static final int thirdReadTimeOut = 9 * 1000; 
	
    /* 
     * 各次请求重试对应的连接/读取超时设置
     */   
	public final static int[] connectTimeOut = new int[]{ firstConnTimeOut, secondConnTimeOut, thirdConnTimeOut };
	/**
	 * These arrays are shared and changed in place by the setters below, so a change affects every
	 * later reader.
	 */
	public final static int[] readTimeOut = new int[]{ firstReadTimeOut, secondReadTimeOut, thirdReadTimeOut };
	/**
	 * Only values strictly between 1000 and 50000 ms are taken; others leave that slot as it was.
	 * For example (500, 4000, 60000) changes only the second slot, to 4000.
	 */
	public static void setConnectTimeOut(int firstConnTimeOut, int secondConnTimeOut, int thirdConnTimeOut) {
		if (firstConnTimeOut > 1000 && firstConnTimeOut < 50000) {
			connectTimeOut[0] = firstConnTimeOut;
		}
		
		if (secondConnTimeOut > 1000 && secondConnTimeOut < 50000) {
			connectTimeOut[1] = secondConnTimeOut;
		}
		
		if (thirdConnTimeOut > 1000 && thirdConnTimeOut < 50000) {
			connectTimeOut[2] = thirdConnTimeOut;
		}
	}
	/**
	 * Unlike the connect setter, 0 is accepted here; the range is 0 to 49999 ms.
	 */
	public static void setReadTimeOut(int firstReadTimeOut, int secondReadTimeOut, int thirdReadTimeOut) {
		if (firstReadTimeOut >= 0 && firstReadTimeOut < 50000) {
			readTimeOut[0] = firstReadTimeOut;
		}
		
		if (secondReadTimeOut >= 0 && secondReadTimeOut < 50000) {
			readTimeOut[1] = secondReadTimeOut;
		}
		
		if (thirdReadTimeOut >= 0 && thirdReadTimeOut < 50000) {
			readTimeOut[2] = thirdReadTimeOut;
		}
	}
	
	/**
	 * Built once when the class loads, from the app version name, the Android release and the
	 * device model.
	 */
	private static String defaultUserAgent = "qqlive4Android/" + VcSystemInfo.getAppVersionName(TencentVideo.getApplicationContext()) + "  Dalvik (Android " + Build.VERSION.RELEASE +";"+ Build.MODEL + ")";
    public static String userAgent = defaultUserAgent;

	/**
	 * 多次重试带上一个参数,区分重试的类型(cgi重试、Http重试)
	 */
	public static String urlAddRetryParam(String u, int retryTimes, int cgiOrHttp) {
		// A null URL gives null. "?" is added when missing, then the parameters follow with a
		// leading "&", so a URL without a query ends in "?&cgi_retry_times=2&cgi_retry4code=1" for
		// retryTimes 2 and cgiOrHttp 1.
		String postfix = null;
		if (u != null) {
			StringBuilder sb = new StringBuilder(u);
			if (!u.contains("?")) {
				sb.append("?");
			}
			sb.append("&cgi_retry_times=").append(String.valueOf(retryTimes)).append("&cgi_retry4code=").append(String.valueOf(cgiOrHttp));
			postfix = sb.toString();
		}
		return postfix;
	}

	/**
	 * 给url添加一些必须的字段: guid platform newplatform
	 * 
	 * @param url
	 *            原始url
	 * @return 添加以上通用参数后的url
	 */

	public static String urlAddGeneralKey(String url) {
		// A null or empty URL is returned unchanged.
		if (!TextUtils.isEmpty(url)) {
			StringBuilder sb = new StringBuilder(url);
			if (!url.contains("?")) {
				sb.append("?");
			}
			// Each key is added only if its name does not already appear in the URL. The
			// "platform" check looks for the exact parameter, so "newplatform" does not match it.
			if (!url.contains("guid=")) {
				try {
					sb.append("&guid=").append(URLEncoder.encode(TencentVideo.getStaGuid(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					QLogUtil.e(TAG, e);
				}
			}

			if (!url.contains("?platform=") && !url.contains("&platform=")) {
				sb.append("&platform=").append(PlayerStrategy.getPlatform());
			}
			if (!url.contains("newplatform")) {
				sb.append("&newplatform=").append(PlayerStrategy.getPlatform());
			}
			url = sb.toString();
		}
		return url;
	}

	/**
	 * URL 调度备用域名
	 */

	public static String getBkDomain(String url) {
		// The input is returned as is when the host is null or parsing throws.
		String retUrl = url;
		String host;
		Uri uri;
		try {
			uri = Uri.parse(url);
			host = uri.getHost();

			if (host != null) {
				// The special domain gets "bk." and other hosts get "bk" with no dot. Only the
				// first occurrence of the host text, the host part, is replaced.
				if (host.equals(SPECIAL_DOMAIN)) {
					retUrl = url.replaceFirst(Pattern.quote(host), bakSpecialPrefix + host);
				} else {
					retUrl = url.replaceFirst(Pattern.quote(host), bakPrefix + host);
				}
			}
		} catch (Exception unsupportedEncodingException) {
			// 不做处理, 返回原url
		}
		return retUrl;
	}
	
}
