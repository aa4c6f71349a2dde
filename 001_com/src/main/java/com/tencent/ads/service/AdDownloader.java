package com.tencent.ads.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.adcore.network.http.HttpsDomainConfig;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdDownloadInfo;
import com.tencent.ads.utility.Utils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.caster.thread.ThreadOptimizer;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

import java.util.HashMap;
import java.util.Map;

public class AdDownloader {

	/**
	 * The short constructor passes this null as rootVia and via, and nullToEmpty turns it into "".
	 */
	private static final String							emptyTag						= null;
	
	/**
	 * When set, the full constructor ignores the caller's package, version, channel and auto
	 * flags, uses fixed values instead and turns both auto flags off.
	 */
	private static boolean								useWeishiPackage;									// use weishi package or not

	public static String nullToEmpty(String string) {
		return (string == null) ? "" : string;
	}
	
	private String										packageName;
	private int											versionCode;
	private String										channelId;
	private String										rootVia;
	private String										pageType;
	private String										via;
	private boolean										autoDownload;
	private boolean										autoInstall;

	/**
	 * current version code
	 */
	private int											currentVersionCode				= -2;

	// host app info
	private String										hostPackageName;
	/**
	 * resetHostInfo sets this to -1 and hostPackageName to "", and both go into queryParams as
	 * hostversioncode and hostpname.
	 */
	private int											hostVersionCode;
											
	/**
	 * Starts true and is cleared only by resolveAppStatus when a new enough downloader is found;
	 * on failure, startApp reads it to pick the H5 or APK fallback.
	 */
	private boolean										preferH5						= true;

	/**
	 * Static flag shared by all instances, written only through setSdkReady.
	 */
	private static boolean								sdkReady;													// sdk
																													// init
																													// status
	private String										sngAppId;
	private String										taskAppId;
	/**
	 * Created lazily by putAllToBundle; it stays null while bundleEnabled is false, so getBundle
	 * and downloadViaSdk can see null.
	 */
	private Bundle										bundle;						// bundle
																											// data
																											// transfer
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("AdDownloader object[packageName=").append(packageName).append(",versionCode=")
			.append(versionCode).append(",channelId=").append(channelId).append(",rootvia=").append(rootVia)
			.append(",via=").append(via).append(",autoDownload=").append(autoDownload).append(",autoInstall=")
			.append(autoInstall).append(",currentVersionCode=").append(currentVersionCode).append(",taskAppID=")
			.append(taskAppId).append(",sngAppID=").append(sngAppId).append("]");
		return sb.toString();
	}

	/**
	 * default constructor
	 */
	public AdDownloader() {
		// Empty package, version -1 and both auto flags off; the maps and the bundle write version
		// -1 as 0.
		this("", -1, "", false, false);
	}

	public AdDownloader(String packageName, int versionCode, String channelId, boolean autoDownload, boolean autoInstall) {
		// pageType "detail" becomes the first path segment of the H5 URL built by buildUrl.
		this(emptyTag, "detail", packageName, versionCode, channelId, emptyTag, autoDownload, autoInstall);
	}

	/**
	 * public constructor with full info
	 */
	public AdDownloader(String rootVia, String pageType, String packageName, int versionCode, String channelId,
		String via, boolean autoDownload, boolean autoInstall) {
		if (!useWeishiPackage) {
			// offer all original params
			this.rootVia = nullToEmpty(rootVia);
			this.pageType = nullToEmpty(pageType);
			this.packageName = nullToEmpty(packageName);
			this.versionCode = versionCode;
			this.channelId = nullToEmpty(channelId);
			this.via = nullToEmpty(via);
			this.autoDownload = autoDownload;
			this.autoInstall = autoInstall;
		} else {
			// offer modified params
			this.rootVia = nullToEmpty(rootVia);
			this.pageType = nullToEmpty(pageType);
			this.packageName = "com.tencent.weishi";
			this.versionCode = 50;
			this.channelId = "";
			this.via = nullToEmpty(via);
			this.autoDownload = false;
			this.autoInstall = false;
		}

		// taskAppId and sngAppId are set before putAllToBundle, so the bundle receives "" for them
		// rather than null.
		this.taskAppId = "";

		// also add sngappid and taskappid to bundle
		this.sngAppId = "";

		// bundleEnabled is read at construction time, so enabling it later gives an existing
		// object no bundle until a setter or appendVia creates one.
		if (bundleEnabled) {
			putAllToBundle();
		}
	}

	/**
	 * Copies only five fields from AdDownloadInfo; a null adDownloadInfo throws
	 * NullPointerException.
	 */
	public AdDownloader(AdDownloadInfo adDownloadInfo) {
		this(adDownloadInfo.packageName, adDownloadInfo.versionCode, adDownloadInfo.channelId,
			adDownloadInfo.autoDownload, adDownloadInfo.autoInstall);
	}

	/**
	 * Static, so toggling it affects every instance created or updated afterwards.
	 */
	private static boolean bundleEnabled;

	public static boolean isBundleEnabled() {
		return bundleEnabled;
	}

	public static void setBundleEnabled(boolean isdbundle) {
		bundleEnabled = isdbundle;
	}

	/**
	 * put all params to bundle
	 */
	private void putAllToBundle() {
		if (bundle == null) {
			bundle = new Bundle();
		}
		// Writes eight values under keys 1 to 8, each resolved by lookupConstValue; a negative
		// versionCode is stored as 0, e.g. -1 becomes 0.
		bundle.putString(lookupConstValue(1), packageName);
		if (versionCode < 0) {
			bundle.putInt(lookupConstValue(2), 0);
		} else {
			bundle.putInt(lookupConstValue(2), versionCode);
		}
		bundle.putString(lookupConstValue(3), channelId);
		bundle.putString(lookupConstValue(4), via);
		bundle.putBoolean(lookupConstValue(5), autoDownload);
		bundle.putBoolean(lookupConstValue(6), autoInstall);
		bundle.putString(lookupConstValue(7), taskAppId);
		bundle.putString(lookupConstValue(8), sngAppId);
	}

	private HashMap<String, Object>	baseParams;
	private HashMap<String, Object>	queryParams;

	/**
	 * remove last character
	 */
	public static String removeLastChar(String s) {
		// Null or empty gives ""; otherwise exactly one trailing character is dropped, e.g. "a.b."
		// becomes "a.b".
		if (s == null || s.equals("")) {
			return "";
		}
		return s.subSequence(0, s.length() - 1).toString();
	}

	/**
	 * build param maps for H5 page and apk
	 */
	private void buildParamMaps() {
		baseParams = new HashMap<String, Object>();
		baseParams.put("rootvia", rootVia);

		// queryParams
		queryParams = new HashMap<String, Object>();

		queryParams.put("hostpname", hostPackageName);
		queryParams.put("hostversioncode", hostVersionCode);
		queryParams.put("pname", packageName);

		if (versionCode < 0) {
			queryParams.put("versioncode", 0);
		} else {
			queryParams.put("versioncode", versionCode);
		}

		// oplist "" means no download, "1" download only and "1;2" download then install; e.g.
		// autoDownload true with autoInstall false gives oplist "1" and autodownload "1".
		if (!autoDownload) {
			queryParams.put("oplist", "");
			baseParams.put("autodownload", "0");
		} else {
			baseParams.put("autodownload", "1");
			if (!autoInstall) {
				queryParams.put("oplist", "1"); /* download only */
			} else {
				queryParams.put("oplist", "1;2"); /* download and install */
			}
		}

		queryParams.put("via", via);

		// add channelID param
		queryParams.put("channelid", channelId);
	}

	/**
	 * setter for packagename
	 */
	public void setPackageName(String packageName) {
		this.packageName = nullToEmpty(packageName);

		if (null != queryParams) {
			queryParams.put("pname", this.packageName);
		}
		if (bundleEnabled) {
			// put in the bundle too
			if (bundle == null) {
				putAllToBundle();
			}
			bundle.putString(lookupConstValue(1), this.packageName);
		}
	}

	/**
	 * getter for packagename
	 */
	public String getPackageName() {
		return packageName;
	}

	/**
	 * setter for versioncode
	 */
	public void setVersionCode(int versionCode) {
		// The field keeps the raw value while the map and the bundle get it clamped to 0, so
		// getVersionCode can return -5 while the URL carries versioncode=0.
		this.versionCode = versionCode;
		if (versionCode < 0) {
			versionCode = 0;
		}
		if (null != queryParams) {
			queryParams.put("versioncode", versionCode);
		}
		if (bundleEnabled) {
			// put in the bundle too
			if (bundle == null) {
				// With no bundle yet, putAllToBundle first writes every field, the new value
				// included, and then the single key is written again.
				putAllToBundle();
			}
			bundle.putInt(lookupConstValue(2), versionCode);
		}
	}

	/**
	 * getter for versioncode
	 */
	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * setter for channelid
	 */
	public void setChannelId(String channelId) {
		this.channelId = nullToEmpty(channelId);
		if (null != queryParams) {
			queryParams.put("channelid", this.channelId);
		}
		if (bundleEnabled) {
			// put in the bundle too
			if (bundle == null) {
				putAllToBundle();
			}
			// An empty channel id is not written, so the bundle keeps its previous channel value.
			if (!TextUtils.isEmpty(this.channelId)) {
				bundle.putString(lookupConstValue(3), this.channelId);
			}
		}
	}

	/**
	 * getter for channelid
	 */
	public String getChannelId() {
		return channelId;
	}

	/**
	 * setter for autodownload
	 */
	public void setAutoDownload(boolean autodownload) {
		this.autoDownload = autodownload;
		if (null != baseParams) {
			// Turning autoDownload back on does not restore oplist; it stays "" until
			// buildParamMaps or setAutoInstall rewrites it.
			if (!autoDownload) {
				baseParams.put("autodownload", "0");
			} else {
				baseParams.put("autodownload", "1");
			}
		}

		if (null != queryParams) {
			if (!autoDownload) {
				queryParams.put("oplist", ""); // empty oplist = only show, not
												// download
			}
		}

		if (bundleEnabled) {
			// put in the bundle too
			if (bundle == null) {
				putAllToBundle();
			}
			bundle.putBoolean(lookupConstValue(5), this.autoDownload);
		}
	}

	/**
	 * getter for autodownload
	 */
	public boolean isAutoDownload() {
		return autoDownload;
	}

	/**
	 * setter for autoinstall
	 */
	public void setAutoInstall(boolean autoinstall) {
		this.autoInstall = autoinstall;
		// oplist changes only while autoDownload is true, so the no-download value "" is not
		// replaced by an install choice.
		if (null != queryParams && autoDownload) { // just depend on oplist
			if (!autoinstall) {
				queryParams.put("oplist", "1"); /* download only */
			} else {
				queryParams.put("oplist", "1;2"); /* download and install */
			}
		}

		if (bundleEnabled) {
			// put in the bundle too
			if (bundle == null) {
				putAllToBundle();
			}
			bundle.putBoolean(lookupConstValue(6), this.autoInstall);
		}
	}

	/**
	 * getter for autoinstall
	 */
	public boolean isAutoInstall() {
		return autoInstall;
	}

	private String lookupConstValue(int key) {
		String ret = null;
		try {
			// Any Throwable from DownloadService, or a null result, falls back to the decimal key,
			// e.g. key 4 gives "4", so bundle writes always get a non-null key.
			ret = DownloadService.getInstance().getConstValue(key);
		} catch (Throwable e) {
			AdLogger.d("AdDownloader", "getConstValue failed: constName: " + key);
			ret = null;
		}
		return ret == null ? String.valueOf(key) : ret;
	}

	/**
	 * reset host app info
	 */
	private void resetHostInfo(Context context) {
		try {
			hostPackageName = "";
			hostVersionCode = -1;
		} catch (Exception e) {
			AdLogger.v("AdDownloader", "" + e);
		}
	}

	/**
	 * append via value.
	 */
	public void appendVia(int adType, String oid) {
		// Appends to the existing via, so repeated calls, one per doClick, keep lengthening it.
		// With via "", ad type string T and oid "oid=1&soid=2", the result is "T" plus ".oid-1",
		// ".soid-2", ".target-" and ".loc-" once the last dot is removed. The key order follows
		// HashMap iteration, not the listed key order.
		oid = nullToEmpty(oid);
		via += Utils.getAdType(adType) + ".";
		HashMap<String, String> map = parseQueryParams(oid, "=", "&", "oid", "soid", "target", "loc");
		/**
		 * map would be like: type.oid-123.soid-456.target-web.loc-
		 **/
		if (null != map) {
			for (Map.Entry<String, String> e : map.entrySet()) {
				via += e.getKey() + "-" + e.getValue() + ".";
			}
		}
		via = removeLastChar(via);

		// 更新到rootVia和baseParams中
		rootVia = via;
		if (null != baseParams) {
			baseParams.put("rootvia", rootVia);
		}
		if (null != queryParams) {
			queryParams.put("via", via);
		}
		if (bundleEnabled) { // 如果不remove/put，bundle中的via得不到修正
			// put in the bundle too
			if (null == bundle) {
				putAllToBundle();
			}
			bundle.putString(lookupConstValue(4), via);
		}
	}

	/**
	 * parse query params
	 */
	public static HashMap<String, String> parseQueryParams(String content, String keyValDelimiter,
		String keysDelimiter, String... keys) {
		keyValDelimiter = nullToEmpty(keyValDelimiter);
		keysDelimiter = nullToEmpty(keysDelimiter);

		// Returns null only for an empty delimiter or null content; otherwise every non-empty key
		// gets an entry, which is "" when the key is absent.
		if (keyValDelimiter.equals("") || keysDelimiter.equals("") || content == null) {
			return null;
		}

		content = nullToEmpty(content);

		HashMap<String, String> result = new HashMap<String, String>();

		for (String key : keys) {
			key = nullToEmpty(key);
			if (key.equals("")) {
				continue;
			}

			if (!content.equals("")) {
				// A match counts only at the start of content or right after keysDelimiter, so
				// "oid" is not matched inside "soid=".
				int index = content.indexOf(key + keyValDelimiter);
				// Example with content "soid=456&oid=123" and key "oid": the first hit is at 1
				// inside "soid", the character before it is 's', so the search resumes and finds
				// 9, which follows '&' at 8.
				while (index > 0 && !content.startsWith(keysDelimiter, index - keysDelimiter.length())) {
					index = content.indexOf(key + keyValDelimiter, index + 1);
				}
				/**
				 * "key=value" -> "=" exists
				 */
				if (index != -1) {
					// Takes everything after "key=", then cuts at the next keysDelimiter; for
					// index 9 this gives "123&..." trimmed to "123".
					String substring = content.substring(index + key.length() + keyValDelimiter.length());
					// substring from '=' to end
					int index2 = substring.indexOf(keysDelimiter);
					if (index2 != -1) {
						substring = substring.substring(0, index2); // substring='=value'
																	// to next
																	// "&"
					}
					// Underscores in a value become '#', e.g. "a_b" becomes "a#b".
					result.put(key, substring.replace('_', '#'));
				} else { // "=" not exists
					result.put(key, "");
				}
			} else {
				result.put(key, "");
			}
		}
		return result;
	}

	public enum DownloadWith {
		H5, APK
	};

	/**
	 * build url for H5 page or apk
	 */
	public String buildUrl(DownloadWith downloadWith) {
		StringBuilder sb = new StringBuilder();

		if (downloadWith.equals(DownloadWith.H5)) {
			// HttpsDomainConfig picks the scheme. Both branches iterate maps that exist only after
			// buildParamMaps; before refreshParams they are null and the loop throws
			// NullPointerException.
			sb.append(HttpsDomainConfig.getInstance().isAppQqHttps() ? "https" : "http").append("://app.qq.com/")
				.append(pageType).append("/").append(packageName).append("?");
			for (Map.Entry<String, Object> entry : baseParams.entrySet()) {
				sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
			}
			// Removes the trailing '&' left by the loop; with an empty map it would remove the '?'
			// instead.
			sb.deleteCharAt(sb.length() - 1);
		} else if (downloadWith.equals(DownloadWith.APK)) {
			sb.append("tmast://appdetails?");
			for (Map.Entry<String, Object> entry : queryParams.entrySet()) {
				sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
			}
			sb.deleteCharAt(sb.length() - 1);
		}

		return sb.toString();
	}

	/**
	 * resolve app status
	 */
	public AppAndDownloaderStatus resolveAppStatus(Context context) {
		// Checks the target package first, then a fixed downloader package. A downloader at or
		// above minVersionCode clears preferH5 and yields AppNotReadyDownloaderReady; otherwise
		// the result is AppNotReadyDownloaderNotReady.
		boolean b1 = false, b2 = false;

		// app1
		try {
			PackageInfo pi = InstalledAppListMonitor.getPackageInfo(context.getPackageManager(), packageName, 0);
			AdLogger.v("AdDownloader", "" + "packageName: " + pi.packageName + ", " + "versionCode: "
				+ pi.versionCode);

			currentVersionCode = pi.versionCode;
			b1 = true;
		} catch (PackageManager.NameNotFoundException e) {
			AdLogger.v("AdDownloader", "" + e);
		}

		if (b1) {
			// AppReady needs a non-zero required version that the installed one meets, e.g.
			// required 120 with 130 installed; a versionCode of 0 never yields AppReady, even when
			// the app is installed.
			if (versionCode != 0 && currentVersionCode >= versionCode) {
				return AppAndDownloaderStatus.AppReady;
			}
		} else {
			// Records -1 so that getCurrentVersionCode and toString show that the package was not
			// found.
			currentVersionCode = -1;
		}

		// app2
		int currentVersionCode2 = -1;
		try {
			PackageInfo pi = InstalledAppListMonitor.getPackageInfo(context.getPackageManager(),
				"com.tencent.android.qqdownloader", 0);

			AdLogger.v("AdDownloader", "" + "packageName: " + pi.packageName + ", " + "versionCode: "
				+ pi.versionCode);
			currentVersionCode2 = pi.versionCode;
			b2 = true;
		} catch (PackageManager.NameNotFoundException e) {
			AdLogger.v("AdDownloader", "" + e);
		}

		int minVersionCode = 1060000;
		if (b2 && currentVersionCode2 >= minVersionCode) {
			preferH5 = false;
			return AppAndDownloaderStatus.AppNotReadyDownloaderReady;
		} else {
			return AppAndDownloaderStatus.AppNotReadyDownloaderNotReady;
		}
	}

	public enum AppAndDownloaderStatus {
		AppReady, AppNotReady, AppNotReadyDownloaderNotReady, AppNotReadyDownloaderReady
	};

	public interface UrlCallback {

		public void onUrlReady(String url);
	}

	/**
	 * download app via H5
	 */
	private void downloadViaH5(Context context, UrlCallback urlCallback) {
		// Opens nothing itself: it only passes the URL to urlCallback, so a null callback means no
		// action, and exceptions are logged and swallowed.
		try {
			AdLogger.v("AdDownloader", "downloadAppViaH5");

			String url = buildUrl(DownloadWith.H5);
			AdLogger.v("AdDownloader", "" + Uri.parse(url));
			if (urlCallback != null) {
				urlCallback.onUrlReady(url);
			}
		} catch (Exception e) {
			AdLogger.v("AdDownloader", "" + e);
		}
	}

	/**
	 * download app via apk
	 */
	private void downloadViaApk(Context context, UrlCallback urlCallback) {
		// Any exception while building the URL or starting the activity falls back to
		// downloadViaH5 with the same callback.
		try {
			AdLogger.v("AdDownloader", "downloadAppViaApk");

			String url = buildUrl(DownloadWith.APK);
			AdLogger.v("AdDownloader", "" + Uri.parse(url));
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			ContextOptimizer.startActivity(context, intent);
		} catch (Exception e) {
			AdLogger.v("AdDownloader", "" + e);
			downloadViaH5(context, urlCallback);
		}
	}

	/**
	 * getter for sdkready
	 */
	public static boolean isSdkReady() {
		// Calls DownloadService.getInstance() before reading the flag and discards the instance it
		// returns.
		DownloadService.getInstance();
		return sdkReady;
	}

	/**
	 * setter for sdkready
	 */
	public static void setSdkReady(boolean isReady) {
		sdkReady = isReady;
	}

	/**
	 * getter for bundle
	 */
	public Bundle getBundle() {
		return bundle;
	}

	/**
	 * setter for sngappid
	 */
	public void setSngAppId(String sngappid) {
		// Unlike setTaskAppId, a null argument is stored as null rather than "".
		this.sngAppId = sngappid;
		if (bundleEnabled) {
			// put in the bundle too
			if (bundle == null) {
				putAllToBundle();
			}
			bundle.putString(lookupConstValue(8), this.sngAppId);
		}
	}

	/**
	 * getter for sngappid
	 */
	public String getSngAppId() {
		return sngAppId;
	}

	/**
	 * setter for taskappid
	 */
	public void setTaskAppId(String taskappid) {
		this.taskAppId = nullToEmpty(taskappid);

		if (bundleEnabled) {
			// put in the bundle too
			if (bundle == null) {
				putAllToBundle();
			}
			bundle.putString(lookupConstValue(7), this.taskAppId);
		}
	}

	/**
	 * getter for taskappid
	 */
	public String getTaskAppId() {
		return taskAppId;
	}

	/**
	 * start detail page task
	 */
	public static void startDetailPage(Bundle bundle, Context context) {
		// Runs DetailPageTask on a new thread started through ThreadOptimizer.start, so the caller
		// returns before DownloadService starts, and failures inside the task never reach the
		// caller's catch.
		Thread t = new Thread(new DetailPageTask(bundle, context));
		/** 创建线程 */
		ThreadOptimizer.start(t,
			"/data/landun/thirdparty/gradle_caches/transforms-3/6045748b8128215a27ffddb3087abf14/transformed/jetified-ads-ott-release-17.9.250926.388.jar",
			"com.tencent.ads.service.AdDownloader", "a", "()V");
		/** 启动线程 */
	}

	/**
	 * inner class for detail page
	 */
	public static class DetailPageTask implements Runnable {

		Bundle	bundle;
		Context	context;

		public DetailPageTask(Bundle bundle, Context context) {
			this.bundle = bundle;
			this.context = context;
		}

		@Override
		public void run() {
			// 非UI线程有自己的looper需要创建
			Looper.prepare();

			// init comes before start; start's result only selects the log message, and no
			// fallback runs here.
			DownloadService.getInstance().init(context);

			if (DownloadService.getInstance().start(bundle)) {
				AdLogger.v("AdDownloader", "call qqdownloader detail page");
			} else {
				AdLogger.v("AdDownloader", "call qqdownloader h5 page");
			}

		}
	}

	/**
	 * get current version code
	 */
	public int getCurrentVersionCode() {
		// -2 before any resolveAppStatus, -1 when the package was not found, otherwise the
		// installed version.
		return currentVersionCode;
	}

	/**
	 * is prefer h5 or not
	 */
	public boolean isPreferH5() {
		return preferH5;
	}

	/**
	 * get via value
	 */
	public String getVia() {
		return via;
	}

	/**
	 * do the click action
	 */
	public void doClick(Context context, UrlCallback urlCallback, int adType, String oid, String md5) {
		// 1. refresh params
		refreshParams(context);

		// 2. append via
		appendVia(adType, oid);

		// 3. check app status
		AppAndDownloaderStatus status = resolveAppStatus(context);
		// Logged after resolveAppStatus, so currentVersionCode shows the detected installed
		// version.
		AdLogger.v("AdDownloader", "doClick\n" + toString());

		// 4. do with different status
		if (status.equals(AppAndDownloaderStatus.AppReady)) {
			startApp(context, urlCallback);
		} else if (status.equals(AppAndDownloaderStatus.AppNotReady)) {
			downloadViaSdk(context, urlCallback, md5);
		} else if (status.equals(AppAndDownloaderStatus.AppNotReadyDownloaderReady)) {
			downloadViaApk(context, urlCallback);
		} else if (status.equals(AppAndDownloaderStatus.AppNotReadyDownloaderNotReady)) {
			// Neither the app nor a suitable downloader was found, so the H5 URL goes to the
			// callback.
			downloadViaH5(context, urlCallback);
		}
	}

	/**
	 * refresh params
	 */
	public void refreshParams(Context paramsContext) {
		// 1. init host app info
		resetHostInfo(paramsContext);

		// 2. init or update class param maps
		buildParamMaps();
	}

	/**
	 * start app
	 */
	private void startApp(Context context, UrlCallback urlCallback) {
		// Any exception while getting or starting the launch intent falls back to H5 or APK
		// according to preferH5, which stays true unless an earlier resolveAppStatus cleared it.
		try {
			AdLogger.v("AdDownloader", "startApp");

			String packageName = getPackageName();
			PackageManager packageManager = context.getPackageManager();
			Intent intent = InstalledAppListMonitor.getLaunchIntentForPackage(packageManager, packageName);
			ContextOptimizer.startActivity(context, intent);
		} catch (Exception e) {
			AdLogger.v("AdDownloader", "" + e);
			if (isPreferH5()) {
				downloadViaH5(context, urlCallback);
			} else {
				downloadViaApk(context, urlCallback);
			}
		}
	}

	/**
	 * download app via sdk
	 */
	private void downloadViaSdk(Context context, UrlCallback urlCallback, String md5) {
		// Passes the bundle, which is null unless bundleEnabled was on when it was built; only a
		// failure to start the thread reaches the H5 fallback.
		try {
			AdLogger.v("AdDownloader", "downloadAppViaSDK");

			startDetailPage(getBundle(), context);
		} catch (Exception e) {
			AdLogger.v("AdDownloader", "" + e);
			downloadViaH5(context, urlCallback);
		}
	}
}
