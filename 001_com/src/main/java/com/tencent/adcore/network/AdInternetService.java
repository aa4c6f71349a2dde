/*
 * Sends the ad SDK's HTTP traffic: GET requests that fetch XML, GET pings, and POST pings with
 * JSON bodies. Every request goes through openConnection, which can block requests by strategy,
 * swap the domain for IPv6, redirect to a debug host, and prefer the pooled network client over
 * the platform connection. buildUrl and buildFakeUrl append encoded parameters, a requestid and
 * optional user data to a base URL before a request is sent. pingAd chooses between the GET and
 * POST paths. reportHttpsState builds a JSON report and hands it to postPing.
 */
package com.tencent.adcore.network;

import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.adcore.data.AdRequest2;
import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.service.AdCoreEnvironment;
import com.tencent.adcore.service.AdCookieManager;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.adcore.utility.IoUtils;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdPingRequest;
import com.tencent.ads.utility.ConnectionReporter;
import com.tencent.ads.utility.Utils;
import com.tencent.qmethod.pandoraex.monitor.NetHttpMonitor;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.main.IUrlConverter;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.service.AdConfig2;
import com.tencent.tads.utility.SplashHighSpeedFileUtils;
import com.tencent.tads.utility.TadDebugUtil;
import com.tencent.tads.utility.TadUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class AdInternetService {

	private static final String LOG_TAG = "AdCoreInternetService";
	/**
	 * Counts retries after the first attempt, so fetchXml makes at most four connection attempts.
	 */
	private static final int MAX_RETRY_TIME = 3;

	public AdInternetService() {
	}

	/**
	 * 获取互联网时间基准线
	 */
	public static long currentTimeMillis() {

		// Returns the time from RenbeLixManager rather than the device clock; reportHttpsState
		// uses it for the ts field.
		return RenbeLixManager.getInstance().getCurrentTimeSync();
	}

	/**
	 * The loop uses ret as a phase flag: while true it tries to open a stream, and once false the
	 * next pass parses whatever stream was obtained and exits. The result is null on a null
	 * request, on a parse error, or when every attempt failed.
	 */
	public static Object fetchXml(AdRequest2 adRequest) {
		if (adRequest == null) {
			return null;
		}

		final String urlStr = adRequest.getUrl();
		final String subApkVer = adRequest.getSubApkVer();
		final boolean useRetryUrl = adRequest.isUseRetryUrl();

		int timeout;
		// A timeout of zero or less in the request falls back to the configured per-request
		// seconds; for example, 2.0 seconds gives 2000 ms, or 6000 ms on a mobile connection.
		if (adRequest.getTimeout() > 0) {
			timeout = adRequest.getTimeout();
		} else {
			timeout = (int) (AdCoreConfig.getInstance().getPerTimeout() * 1000.0F);
			if (DeviceInfoUtil.isMobileConnected()) {
				timeout *= 3;
			}
		}

		String fetchUrl = buildUrl(urlStr, adRequest.getParams(), adRequest.isNeedData(), adRequest.getRequestId());
		AdLogger.debug(LOG_TAG, "httpGetXml url: " + fetchUrl);

		Document doc = null;
		HttpURLConnection connection = null;
		int retriedTimes = 0;
		boolean ret = true;

		ConnectionReporter reporter = null;
		InputStream is = null;
		try {
			do {
				if (ret) {
					try {
						// The rt parameter is added only on retries and only when the request
						// allows it, so the first attempt goes to the plain URL.
						if ((retriedTimes > 0) && useRetryUrl) {
							fetchUrl += "&rt=" + retriedTimes;
						}
						connection = openConnection(fetchUrl);
						reporter = new ConnectionReporter(connection);
						reporter.onConnectStart();
						connection.setInstanceFollowRedirects(true);
						if (!TextUtils.isEmpty(subApkVer)) {
							// Appends the sub-APK version directly to the system agent string,
							// with no separator.
							connection.setRequestProperty("User-Agent", System.getProperty("http.agent") + subApkVer);
						}
						connection.setRequestMethod("GET");
						connection.setRequestProperty("Accept", "application/xml");
						connection.setConnectTimeout(timeout);
						connection.setReadTimeout(timeout);
						is = connection.getInputStream();
						reporter.onConnectEnd();
						// Marks the connect phase done so the next pass of the loop parses the
						// stream.
						ret = false;
					} catch (Throwable throwable) {

						Utils.reportUrlConnectException(connection, throwable, fetchUrl);

						if (reporter != null) {
							reporter.onConnectError(throwable);
						}

						// Failures with retriedTimes 0, 1 and 2 disconnect and try again; the
						// fourth failure sets ret to false, and the parse branch then finds a null
						// stream and returns a null document.
						if (retriedTimes < MAX_RETRY_TIME) {
							IoUtils.disconnectCaptureError(connection);
							connection = null;
							retriedTimes++;
							continue;
						}
						ret = false;
					}
				} else {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					try {
						// Asks the parser to reject DOCTYPE declarations; parsers that lack the
						// feature throw, and that is ignored so parsing still goes ahead.
						factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException ignore) {
						// 解析器不支持该特性时忽略
					}
					factory.setExpandEntityReferences(false);
					DocumentBuilder builder = factory.newDocumentBuilder();
					if (is != null) {
						doc = builder.parse(is);
					}
					break;
				}
			} while (true);
		} catch (Throwable throwable) {
			AdLogger.error(LOG_TAG, "httpGetXml error.", throwable);
		} finally {
			// Runs on every path, including after a parse exception, so the connection is always
			// released here.
			IoUtils.disconnectCaptureError(connection);
		}

		return doc;
	}

	/**
	 * Matches on a substring of the host for the news and live-message domains, but on the prefix
	 * of the whole URL for the reward URL; a null URL or an empty host is never an ad URL.
	 */
	private static boolean isAdUrl(URL url) {
		boolean bIsAdUrl = false;
		if (url != null && !TextUtils.isEmpty(url.getHost()) &&
				!TextUtils.isEmpty(url.toString())) {
			String host = url.getHost();
			if (host.contains(AdConfig2.getNewsDomain()) ||
					host.contains(AdConfig2.getLiveMsgHost()) ||
					url.toString().startsWith(AdConfig2.getRewardUrl())) {
				bIsAdUrl = true;
			}
		}
		return bIsAdUrl;
	}

	/*
	 * 标准化urlString
	 */
	public static String normalizeUrl(String urlString) {
		try {
			// The multi-argument URI constructor quotes characters that are illegal in each
			// component, so a path containing a space comes back with %20. If any step fails, the
			// input string is returned unchanged.
			URL url = new URL(urlString);
			URI uri = new URI(url.getProtocol(), url.getUserInfo(),
					url.getHost(), url.getPort(), url.getPath(),
					url.getQuery(), url.getRef());
			url = uri.toURL();
			return url.toString();
		} catch (Exception e) {
			AdLogger.error(e.getMessage());
		}

		return urlString;
	}

	/*
	 * 使用Properties请求URL属性配置文件
	 */
	public static Properties loadProperties(String url) {
		// Returns null, not an empty object, when opening or loading fails, so callers must check
		// for null.
		Properties properties = new NullableProperties();
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			properties.load(in);
		} catch (Exception e) {
			AdLogger.error(e.getMessage());
			return null;
		} finally {
			IoUtils.closeQuietly(in);
		}
		return properties;
	}

	/*
	 * 上报URL HTTPS请求状态
	 */
	public static void reportHttpsState(AdPingRequest adPingRequest) {
		String reportUrl = AdConfig.getInstance().getReportHttpsUrl();
		JSONObject json = new JSONObject();

		try {

			json.put("bid", "10001009"); // 上报HTTPS请求错误的BID
			// A null ad type is sent as an empty string so the key is always present in the JSON.
			json.put("adtype", (adPingRequest.getAdType() == null) ? ""
					: adPingRequest.getAdType());
			json.put("chid", String.valueOf(AdCoreSetting.getChid()));
			json.put("url", adPingRequest.getUrl());

			// 分析HTTPS REQUEST ERROR CODE
			if (adPingRequest.isNormalState()) {
				json.put("errorcode", "1100");
			} else {
				json.put("errorcode", "1101");
			}

			// 补充 requestid、data、pf、configversion、ts 共计5个字段
			json.put("data", TadUtil.getEncryptDataStr(adPingRequest.requestId));
			json.put("requestid", (adPingRequest.requestId == null) ? "" : adPingRequest.requestId);
			json.put("pf", DeviceInfoUtil.getPlatform());
			json.put("configversion", AdConfig.getInstance().getCdnDomain());
			json.put("ts", currentTimeMillis());

			// The appuser field is added only when the cookie manager's store is a
			// PersistentCookieStore; any other store leaves it out.
			if (Build.VERSION.SDK_INT >= 9) {
				AdCookieManager.getInstance().initCookieManager();
				CookieManager cookieManager = AdCookieManager.getInstance()
						.getCookieManager();
				if (cookieManager != null) {
					CookieStore persistentStore = cookieManager.getCookieStore();
					if (persistentStore instanceof PersistentCookieStore) {
						PersistentCookieStore store = (PersistentCookieStore) persistentStore;
						json.put("appuser", store.getAppUser());
					}
				}
			}

			AdLogger.debug("doPostReportHttpsState", "toPostBody, json: "
					+ json);
		} catch (JSONException e) {

		}

		AdLogger.debug("doPostReportHttpsState", "toPostBody, json: "
				+ json.toString() + "-- url:" + reportUrl);
		// Posts even if building the JSON threw partway, so the body may hold only the fields
		// added before the failure.
		postPing(reportUrl, json.toString());
	}

	public static String buildUrl(String urlStr, Map<String, String> paramsMap, boolean needData, String requestId) {
		if (urlStr == null || paramsMap == null) {
			return urlStr;
		}
		if (urlStr.contains("stream-ad.example") && paramsMap.containsKey("ty")) {
			// Removes ty from the caller's own map, so the caller sees the change after the call.
			paramsMap.remove("ty");
		}
		if (!urlStr.contains("?")) {
			urlStr += "?";
		}
		if (!urlStr.endsWith("?") && !urlStr.endsWith("&")) {
			urlStr += "&";
		}

		StringBuilder builder = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				if (entry == null) {
					continue;
				}
				String key = entry.getKey();
				String value = "";
				try {
					// URLEncoder encodes spaces as '+', so those are rewritten to %20; a literal
					// plus is encoded as %2B and is not affected. An encoding failure leaves the
					// value empty.
					value = (entry.getValue() != null) ?
							URLEncoder.encode(entry.getValue(), "UTF-8").replace("+", "%20") : "";
				} catch (Exception e) {
				}

				// Parameters already present in the base query win over map entries with the same
				// key.
				if (!urlStr.contains("&" + key + "=") && !urlStr.contains("?" + key + "=")) {
					builder.append(key).append("=").append(value).append("&");
				}
			}
		} catch (Exception e) {
		}

		urlStr += builder.toString();
		urlStr += "requestid=" + requestId + "&";
		if (needData) {
			String data = "";
			try {
				data = URLEncoder.encode(AdCoreUtils.getUserData(requestId), "UTF-8").replace("+", "%20");
			} catch (Exception e) {
			}
			urlStr += "data=" + data;
		}

		AdLogger.verbose(LOG_TAG, "createUrl-->" + urlStr);
		// Strips the trailing separator, which is present whenever needData is false.
		if (urlStr.endsWith("&")) {
			urlStr = urlStr.substring(0, urlStr.length() - 1);
		}
		return urlStr;
	}

	public static boolean ping(String urlStr) {

		// Uses the cached connectivity state, so a stale value can skip or attempt a ping without
		// a fresh check.
		if (!DeviceInfoUtil.isNetworkConnectedCached()) {
			AdLogger.debug(LOG_TAG, "ping network unavailable: " + urlStr);
			return false;
		}

		boolean isPinged = false;
		HttpURLConnection connection = null;
		ConnectionReporter reporter = null;
		try {
			AdLogger.debug(LOG_TAG, "ping started: " + urlStr);

			connection = openConnection(urlStr);
			reporter = new ConnectionReporter(connection);
			reporter.onConnectStart();
			connection.setInstanceFollowRedirects(true);

			connection.setRequestMethod("GET");

			final int dataReadTimeoutMs = 30000;
			connection.setConnectTimeout(dataReadTimeoutMs);
			connection.setReadTimeout(dataReadTimeoutMs);

			int responseCode = connection.getResponseCode();
			reporter.onConnectEnd();

			// getResponseCode returns -1 for a response that is not valid HTTP, so only codes 0 to
			// 399 count as success.
			if (responseCode > -1 && responseCode < 400) {
				isPinged = true;
				AdLogger.debug(LOG_TAG, "ping succeed: " + urlStr);
			} else {
				AdLogger.debug(LOG_TAG, "ping failed: " + urlStr);
			}
		} catch (Throwable e) {
			AdLogger.error(LOG_TAG, "ping failed: " + urlStr, e);
			if (reporter != null) {
				reporter.onConnectError(e);
			}

			Utils.reportUrlConnectException(connection, e, urlStr);
		} finally {
			try {
				if (connection != null) {
					InputStream is = connection.getInputStream();
					if (is != null) {
						is.close();
					}
				}
			} catch (Exception ignore) {
				// do nothing
			}
			IoUtils.disconnectCaptureError(connection);
		}

		return isPinged;
	}

	/**
	 * 创建到指定URL的连接
	 */
	public static HttpURLConnection openConnection(String urlStr) throws IOException {
		// When ads are disabled by strategy, only the update URL may still open a connection; any
		// other URL fails with an IOException before any network work.
		if (SplashHighSpeedFileUtils.isAdDisabled()) {
			if (!TextUtils.equals(urlStr, AdCoreConfig.getInstance().getUpdateUrl())) {
				throw new IOException("disable ad by strategy");
			}
		}

		String requestUrlStr = urlStr;
		IUrlConverter converter = AdManager.getInstance().getUrlConverter();

		if (!TextUtils.isEmpty(urlStr) && converter != null &&
				AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.EnableIPv6)) {
			// An empty result from the converter is reported and the original URL is used instead,
			// so conversion never blocks a request.
			requestUrlStr = converter.replaceServerUrlDomain(urlStr);
			if (TextUtils.isEmpty(requestUrlStr)) {
				// 上报域名转换失败
				SplashReporter.getInstance2().fillChannelCustom(Utils.getAdTypeFromUrl(urlStr),
						Utils.buildConverterCustom(urlStr, requestUrlStr));

				// 替换失败，使用原始的URL
				requestUrlStr = urlStr;
			}
		}

		URL url;

		try {
			url = new URL(requestUrlStr);
		} catch (MalformedURLException exp) {
			// Reports only when the URL that failed to parse came from the converter, not when the
			// caller's own URL was malformed.
			if (!TextUtils.equals(urlStr, requestUrlStr)) {
				SplashReporter.getInstance2().fillChannelCustom(Utils.getAdTypeFromUrl(urlStr),
						Utils.buildConverterCustom(urlStr, requestUrlStr));
			}
			throw exp;
		}
		if (TadDebugUtil.isNetDebug() && isAdUrl(url)) {
			url = toDebugUrl(url);
		}

		HttpURLConnection connection = null;

		try {
			// The pooled client is tried first; a null return or any exception falls through to
			// the platform connection below.
			connection = NetworkClientManager.getInstance().openConnection(url);
		} catch (Throwable throwable) {
			AdLogger.error(LOG_TAG, "networkClientManager createHttpUrlConnect error.", throwable);
		}

		if (connection != null) {
			return connection;
		}

		Proxy proxy = AppAdConfig.getInstance().getProxy();
		if (url.getProtocol().toLowerCase(Locale.getDefault()).equals("https")) {
			if (proxy != null) {
				connection = (HttpsURLConnection) url.openConnection(proxy);
			} else {
				connection = (HttpsURLConnection) NetHttpMonitor.openConnection(url);
			}

			// When the host-trust feature is on, the socket factory and hostname verifier supplied
			// by the host app replace the defaults. Each is applied only if it is non-null.
			if (AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TTrustByHostApp)) {
				try {
					SSLSocketFactory sslSocketFactory = AppAdConfig.getInstance().getSSLSocketFactory();
					if (sslSocketFactory != null) {
						((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
					}

					HostnameVerifier hostnameVerifier = AppAdConfig.getInstance().getHostnameVerifier();
					if (hostnameVerifier != null) {
						((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (proxy != null) {
				connection = (HttpURLConnection) url.openConnection(proxy);
			} else {
				connection = (HttpURLConnection) NetHttpMonitor.openConnection(url);
			}
		}

		return connection;
	}

	/**
	 * Works exactly like buildUrl, except that the data parameter comes from getUserFakeData.
	 */
	public static String buildFakeUrl(String urlStr, Map<String, String> paramsMap, boolean needData, String requestId) {
		if (urlStr == null || paramsMap == null) {
			return urlStr;
		}
		if (urlStr.contains("stream-ad.example") && paramsMap.containsKey("ty")) {
			paramsMap.remove("ty");
		}
		if (!urlStr.contains("?")) {
			urlStr += "?";
		}
		if (!urlStr.endsWith("?") && !urlStr.endsWith("&")) {
			urlStr += "&";
		}

		StringBuilder builder = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				if (entry == null) {
					continue;
				}
				String key = entry.getKey();
				String value = "";
				try {
					value = (entry.getValue() != null) ?
							URLEncoder.encode(entry.getValue(), "UTF-8").replace("+", "%20") : "";
				} catch (Exception e) {
				}

				if (!urlStr.contains("&" + key + "=") && !urlStr.contains("?" + key + "=")) {
					builder.append(key).append("=").append(value).append("&");
				}
			}
		} catch (Exception e) {
		}

		urlStr += builder.toString();
		urlStr += "requestid=" + requestId + "&";
		if (needData) {
			String data = "";
			try {
				data = URLEncoder.encode(AdCoreUtils.getUserFakeData(requestId), "UTF-8").replace("+", "%20");
			} catch (Exception e) {
			}
			urlStr += "data=" + data;
		}

		AdLogger.verbose(LOG_TAG, "createUrl-->" + urlStr);
		if (urlStr.endsWith("&")) {
			urlStr = urlStr.substring(0, urlStr.length() - 1);
		}
		return urlStr;
	}

	/**
	 * Reward URLs move to an https sandbox host with their leading /reward removed; for example,
	 * the file "/reward/api?x=1" becomes "/api?x=1". Other ad URLs keep their protocol and file
	 * but switch host, and the three-argument constructor drops any explicit port. On error the
	 * source URL is returned.
	 */
	private static URL toDebugUrl(URL sourceUrl) {
		try {
			String sourceUrlStr = sourceUrl.toString();
			String sourceFile = sourceUrl.getFile();
			URL debugUrl = null;
			if (!TextUtils.isEmpty(sourceUrlStr) && sourceUrlStr.startsWith(
					AdConfig2.getRewardUrl())) {
				if (sourceFile != null && sourceFile.startsWith("/reward")) {
					sourceFile = sourceFile.substring("/reward".length());
				}
				debugUrl = new URL("https", "sandbox-bonus.example", sourceFile);
			} else {
				debugUrl = new URL(sourceUrl.getProtocol(), "debug-server.example", sourceFile);
			}
			AdLogger.info(LOG_TAG, "convert debug url, origin:" + sourceUrl + ", debug:" + debugUrl);
			sourceUrl = debugUrl;
		} catch (Exception e) {
			AdLogger.error("set debug url error", e);
		}
		return sourceUrl;
	}

	/**
	 * 发送广告Ping请求，有请求体时采用POST方式
	 */
	public static boolean pingAd(AdPingRequest adPingRequest) {
		if (adPingRequest == null) {
			return false;
		}

		AdLogger.debug(LOG_TAG, "start ping, url:" + adPingRequest.getUrl());

		// A non-empty post body sends the raw URL by POST with no parameters added; otherwise the
		// parameters are built into the URL and sent by GET.
		if (!TextUtils.isEmpty(adPingRequest.getPostBody())) {
			return postPing(adPingRequest.getUrl(), adPingRequest.getPostBody());
		} else {
			String pingUrl = AdInternetService.buildUrl(adPingRequest.getUrl(), adPingRequest.getParams(),
					adPingRequest.isNeedData(), adPingRequest.requestId);
			// ping the url
			boolean pingResult = ping(pingUrl);
			if (!pingResult) {
				// On failure the request is given the fully built URL, so later use of the request
				// sees the URL that was actually pinged.
				adPingRequest.setUrl(pingUrl);
			}
			return pingResult;
		}
	}

	/**
	 * 采用HTTP POST的方法来进行Ping请求
	 * 
	 * @param postUrl
	 *            ping的上报URL
	 * @param postBody
	 *            要传递的内容体
	 */
	public static boolean postPing(String postUrl, String postBody) {
		AdLogger.debug(LOG_TAG, "doPostPing: " + postBody);

		boolean postSuccess = false;
		HttpURLConnection connection = null;
		ConnectionReporter reporter = null;
		DataOutputStream dataOS = null;

		// Returns false without opening a connection when the cached state says the network is
		// down.
		if (!DeviceInfoUtil.isNetworkConnectedCached()) {
			return postSuccess;
		}

		try {

			connection = openConnection(postUrl);
			reporter = new ConnectionReporter(connection);
			reporter.onConnectStart();
			connection.setInstanceFollowRedirects(true);
			String customCookie = null;
			/*
			 * 如果客户端自定义了cookie，则会使用客户端的cookie,否则使用cookiemanager默认管理的cookie
			 */
			customCookie = AdCoreEnvironment.getInstance().getCustomCookie();
			// A custom cookie from the environment is set explicitly as the header; otherwise no
			// Cookie header is set here.
			if (!TextUtils.isEmpty(customCookie)) {
				connection.setRequestProperty("Cookie", customCookie);
			}

			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setUseCaches(false);
			connection.setDoOutput(true);

			dataOS = new DataOutputStream(connection.getOutputStream());
			// The body is written as UTF-8 bytes before the response code is read, which is what
			// sends the request.
			dataOS.write(postBody.getBytes("utf-8"));

			connection.connect();

			int responseCode = connection.getResponseCode();
			reporter.onConnectEnd();
			/**
			 * 响应码在0到399之间视为请求成功
			 */
			if (responseCode > -1 && responseCode < 400) {
				AdLogger.debug(LOG_TAG, "ping " + postUrl + postBody + " succeed");
				postSuccess = true;
			} else {
				AdLogger.debug(LOG_TAG, "ping " + postUrl + postBody + " failed");
			}
		} catch (Throwable e) {
			AdLogger.error(LOG_TAG, "ping " + postUrl + postBody + " failed", e);
			if (reporter != null) {
				reporter.onConnectError(e);
			}

			Utils.reportUrlConnectException(connection, e, postUrl);
		} finally {
			// Closes the output stream before disconnecting; both helpers accept the null values
			// left when an earlier step failed.
			IoUtils.closeQuietly(dataOS);
			IoUtils.disconnectCaptureError(connection);
		}

		return postSuccess;
	}
}
