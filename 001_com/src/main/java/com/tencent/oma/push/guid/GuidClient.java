/*
 * Obtains, caches and stores a per-app device identifier (a 32-character string) and reports
 * device details to a server over HTTP. All callers share one instance from getInstance, and the
 * id-related entry points call init first, which fixes the running mode, app id, server domain and
 * logging once. In POSITIVE mode getGuid looks in memory, then shared preferences, then an
 * external file; if none has a valid id, a GuidApplyTask thread posts device info to the apply
 * path and saves the returned id to both stores. In PASSIVE mode the caller supplies the id
 * through registerGuid. Reports run on a GuidReportTask thread, limited to one per 86400 seconds
 * by a timestamp kept in preferences, and the applying and reporting flags stop a second task of
 * the same kind from starting while one runs.
 */
package com.tencent.oma.push.guid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.config5.CommonCfgUtils;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.caster.thread.ThreadOptimizer;
import com.tencent.oma.common.log.ErrorReporter;
import com.tencent.oma.common.log.LogContext;
import com.tencent.oma.common.log.LogLevel;
import com.tencent.oma.common.log.LogLevelFilter;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import storage.SharedPrefsPool;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GuidClient {

	/**
	 * Worker started by applyGuidAsync; turns the result of fetchGuid into exactly one callback,
	 * success only for a 32-character id, and turns any Throwable into onError(-1).
	 */
	class GuidApplyTask implements Runnable {

		private Context context;

		private GuidClient guid;

		private GuidCallBack callback;

		public GuidApplyTask(GuidClient guid, Context context, GuidCallBack callback) {
			this.guid = guid;
			this.context = context;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String result = guid.fetchGuid(context);
				// fetchGuid returns an empty string on unexpected failures, so that case lands in
				// the onError branch here.
				if (guid.isMd5Guid(result)) {
					if (callback != null) {
						callback.onSuccess(result);
					}
				} else {
					if (callback != null) {
						callback.onError(-1, "fetch guid error");
					}
				}
			} catch (Throwable e) {
				if (callback != null) {
					callback.onError(-1, "Get guid with callback error " + e.toString());
				}
			} finally {
				// Cleared in finally so a failed or thrown fetch still lets a later applyGuidAsync
				// start a new task.
				guid.applying = false;
			}
		}
	}

	/**
	 * Worker started by reportInternal; runs doReport and passes the server's error code through
	 * to the callback, while local and IO failures are reported with -1.
	 */
	class GuidReportTask implements Runnable {

		private GuidClient guid;

		private Context context;

		private String mid;

		private GuidReportCallBack reportCB;

		private Map<String, String> serviceInfoMap;

		public GuidReportTask(GuidClient guid, Context context, String mid, Map<String, String> serviceInfoMap,
				GuidReportCallBack callback) {
			this.guid = guid;
			this.context = context;
			this.mid = mid;
			this.reportCB = callback;
			this.serviceInfoMap = serviceInfoMap;
		}

		@Override
		public void run() {
			try {
				// doReport returns true or throws, so failures normally reach the catch blocks
				// rather than the else branch.
				if (guid.doReport(context, mid, serviceInfoMap)) {
					if (reportCB != null) {
						reportCB.onSuccess();
					}
				} else {
					if (reportCB != null) {
						reportCB.onError(-1, "report error");
					}
				}
			} catch (GuidServerException e) {
				if (reportCB != null) {
					reportCB.onError(e.code, "server err:" + e.getMessage());
				}
			} catch (GuidLocalException e) {
				if (reportCB != null) {
					reportCB.onError(-1, "local err:" + e.getMessage());
				}
			} catch (IOException e) {
				if (reportCB != null) {
					reportCB.onError(-1, "IO err:" + e.getMessage());
				}
			} finally {
				// Cleared in finally so the next reportInternal call is not rejected as "guid
				// report is running".
				guid.reporting = false;
			}
		}
	}

	/**
	 * The instance is created by the JVM when this holder class is first initialized, which
	 * happens on the first getInstance call.
	 */
	private static class SingletonHolder {
		public static GuidClient INSTANCE = new GuidClient();
	}

	public static GuidClient getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public static boolean isAppKeyInUse() {
		return GuidClient.useAppKey;
	}

	/**
	 * Milliseconds from RenbeLixManager; report throttling divides it by 1000 and works in
	 * seconds.
	 */
	public static long currentTimeMillis() {
		return RenbeLixManager.getInstance().getCurrentTimeSync();
	}

	/**
	 * Level name shared by all instances; replaced from server responses through setLogLevel and
	 * mapped to a LogLevel by parseLogLevel inside configureLog.
	 */
	private static volatile String logLevel = "ERROR";

	private static String logReportDomain = "log.report.example";

	/**
	 * Tries the pooled preferences first, passing the negation of the hook-support flag, and falls
	 * back to the platform's own preferences when the pool returns null.
	 */
	public static SharedPreferences getSharedPreferences(
			Context context, String name, int mode) {
		
		boolean safeSP = CommonCfgUtils.isSupportHookSp();
		SharedPreferences sp = SharedPrefsPool.getInstance()
				.obtainPreferences(name, mode,
						context.getApplicationContext(),
						 !safeSP);
		if(sp==null){
			sp = context.getSharedPreferences(name, mode);
		}
		return sp;
	}

	/**
	 * Relative path of the file holding the encoded id; for app id "123" it is ".ids/.123.data".
	 */
	private static String getGuidFilePath(String appid) {
		return ".ids/." + appid + ".data";
	}

	public static synchronized void setLogReportDomain(String domain) {
		logReportDomain = domain;
	}

	/**
	 * 使用 appKey作为guid的id，默认使用appid
	 */
	public static void useAppKey() {
		useAppKey = true;
	}

	/**
	 * Read by initAppId only when init gets a null appid: the id is then taken from a reflected
	 * getAppKey call instead of failing; also sent as "isappkey" "1" or "0".
	 */
	public static volatile boolean useAppKey = false;

	/**
	 * True while a GuidApplyTask is running; set under this object's monitor and cleared by the
	 * task.
	 */
	volatile boolean applying = false;

	private String appId = null;

	private Context context;

	/**
	 * In-memory copy of the id; once it holds a 32-character value, getGuid and fetchGuid return
	 * it without touching storage or the network.
	 */
	private volatile String guid = null;

	private volatile String guidDomain = "test.guid.example";

	/**
	 * Last successful report time in seconds; -1 means it has not been read from preferences yet.
	 */
	private long lastReportTime = -1;

	/**
	 * PASSIVE until init copies the configured mode; getGuid and applyGuidAsync require POSITIVE,
	 * registerGuid requires PASSIVE.
	 */
	private Mode mode;

	private volatile boolean initialized = false;

	/**
	 * True while a GuidReportTask is running; set in reportInternal and cleared by the task.
	 */
	volatile boolean reporting = false;

	GuidClient() {
		mode = Mode.PASSIVE;
	}

	public synchronized void applyGuidAsync(Context context, GuidCallBack callback) throws GuidSdkException {
		init(context, null);
		if (mode != Mode.POSITIVE) {
			throw new GuidSdkException("Can't call this method in current running name");
		}

		// The check and the set below both happen under this object's monitor, so two concurrent
		// callers cannot both start an apply thread.
		if (applying) {
			if (callback != null) {

				callback.onError(-1, "guid apply is running");
			}
			return;
		}
		applying = true;

		Thread dateThread = new Thread(new GuidApplyTask(this, context, callback));
		ThreadOptimizer.start(dateThread, "/data/landun/thirdparty/gradle_caches/transforms-3/c382e43eee09d4c9f78f104e74b852c4/transformed/jetified-guid-1.0.0.jar", "com.tencent.oma.push.guid.GuidClient", "applyGuidAsync", "()V");
	}

	/**
	 * Both branches give the same logger setup except that debug mode also prints to the console
	 * and the other mode caps the log file size; a null or empty level falls back to DEBUG. Runs
	 * from init and again whenever the server sends a new level.
	 */
	public void configureLog(Context context) {
		if (GuidConfig.isDebugEnable()) {
			ErrorReporter.setEnabled(true);
			ErrorReporter.setTag("push_guid");
			ErrorReporter.setConsoleEnabled(true);
			ErrorReporter.setFileEnabled(true);
			ErrorReporter.setLogDir(getLogDir(context));
			ErrorReporter.setLogContext(new LogContext(context));
			LogLevel lv;
			if (GuidUtils.isNullOrEmpty(logLevel)) {
				lv = LogLevel.DEBUG;
			} else {
				lv = parseLogLevel(logLevel);
			}
			ErrorReporter.setFilter(new LogLevelFilter(lv));
		} else {
			ErrorReporter.setEnabled(true);
			ErrorReporter.setTag("push_guid");
			ErrorReporter.setConsoleEnabled(false);
			ErrorReporter.setFileEnabled(true);
			ErrorReporter.setLogDir(getLogDir(context));
			ErrorReporter.setLogContext(new LogContext(context));
			LogLevel lv;
			if (GuidUtils.isNullOrEmpty(logLevel)) {
				lv = LogLevel.DEBUG;
			} else {
				lv = parseLogLevel(logLevel);
			}
			ErrorReporter.setFilter(new LogLevelFilter(lv));
			ErrorReporter.setMaxFileSize(GuidConfig.getMaxLogFileSize());
		}
	}

	/**
	 * 获取设备id，可能为 "0" 需要通过实现{@link GuidCallBack}的接口来获取guid
	 * 
	 * @return 设备id
	 * @throws GuidSdkException
	 */
	public String getGuid(Context context) throws GuidSdkException {
		try {
			init(context, null);
			if (mode != Mode.POSITIVE) {
				throw new GuidSdkException("Can't call this method in current running mode");
			}
			if (isMd5Guid(guid)) {
				// quicker access
				return guid;
			}
			// loadGuid also assigns the field; it yields null when neither store holds a valid id.
			guid = loadGuid(context);
			boolean result = isMd5Guid(guid);
			// On a miss the caller gets "0" at once while an apply runs in the background with no
			// callback, so a later call can find the id in memory.
			if (!result) {
				this.applyGuidAsync(context, null);
			}
			return result ? guid : "0";

		} catch (NoSuchAlgorithmException e) {
			ErrorReporter.error("Get guid error " + e.toString(), e);
			throw new GuidSdkException(e.toString(), e.getCause());
		} catch (UnsupportedEncodingException e) {
			ErrorReporter.error(e.toString(), e);
			throw new GuidSdkException(e.toString(), e.getCause());
		}
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            ：上下文参数
	 * @param appid
	 *            ：appid
	 * @throws GuidSdkException
	 *             ：异常或者appid为空会抛出
	 */
	public synchronized void init(Context context, String appid) throws GuidSdkException {
		// Setup runs only once per instance; later calls ignore their appid argument. initialized
		// is set last, so if initAppId throws, the next call retries the whole setup.
		Context appContext = context.getApplicationContext();
		if (!initialized) {
			this.context = appContext.getApplicationContext();
			this.mode = GuidConfig.getRunningMode();
			ErrorReporter.info("Running in " + mode.toString() + " mode");
			initAppId(appContext, appid);
			loadGuidDomain();
			configureLog(appContext);
			initialized = true;
			ErrorReporter.info("guid initialized");
		}
	}

	/**
	 * 注册guid，只能在被动模式{@link Mode.PASSIVE}下使用，如果{@link Mode.PASSIVE}下传入mid参数会自动上报到guid后台
	 * 
	 * @param context
	 *            ：上下文参数
	 * @param guid
	 *            ：由客户端保存的guid，如果格式不正确会抛出 {@link GuidSdkException}
	 * @param mid
	 *            ：H5使用的设备唯一标识参数，非必须，用于H5回传设备信息
	 * @throws GuidSdkException
	 */
	public synchronized void registerGuid(Context context, String guid, String mid) throws GuidSdkException {
		// The wrong mode raises a RuntimeException, not GuidSdkException. Storage is rewritten
		// only when the stored id is missing or differs, and only then does a 40-character mid
		// trigger a forced report that skips the once-a-day check.
		init(context, null);
		if (mode != Mode.PASSIVE) {
			throw new RuntimeException("can't call this method in current running mode");
		}

		if (!isMd5Guid(guid)) {
			throw new GuidSdkException("guid format error");
		}

		try {

			String tmpGuid = loadGuid(context);
			if (!isMd5Guid(tmpGuid) || !tmpGuid.equals(guid)) {
				this.guid = guid;
				saveGuid(context);

				if (isSha1Guid(mid)) {
					reportInternal(context, mid, null, null, true);
				}
			}

		} catch (NoSuchAlgorithmException e) {
			ErrorReporter.error(e.toString(), e);
			throw new GuidSdkException(e.toString(), e);
		} catch (UnsupportedEncodingException e) {
			ErrorReporter.error(e.toString(), e);
			throw new GuidSdkException(e.toString(), e);
		}

	}

	/**
	 * 上报H5需要的唯一标识符 identity，每天只会真实上报一次
	 * 
	 * @param context
	 *            : 上下文
	 * @param identity
	 *            ：要上报的mid
	 * @param serviceInfoMap
	 *            ：上报的数据
	 * @param reportCB
	 *            ：上报的状态回调
	 */
	public synchronized void reportAsync(Context context, String identity, Map<String, String> serviceInfoMap,
			GuidReportCallBack reportCB) {
		// An init failure is delivered through the callback instead of being thrown.
		try {
			init(context, null);
		} catch (GuidSdkException e) {
			ErrorReporter.warn(" init error in report async");
			if (reportCB != null) {
				reportCB.onError(-1, "don't initialize guid service or appkey is null");
			}
			return;
		}

		reportInternal(context, identity, serviceInfoMap, reportCB, false);
	}

	/**
	 * Device and system fields, plus "guid" only when the given id has 32 characters.
	 */
	protected JSONObject buildReportJson(String guid) throws JSONException {
		JSONObject requestJson = buildDeviceInfo();
		addSystemInfo(requestJson);
		if (isMd5Guid(guid)) {
			requestJson.put("guid", guid);
		}
		return requestJson;
	}

	protected JSONObject addSystemInfo(JSONObject jsonObject) throws JSONException {

		jsonObject.put("andver", Build.VERSION.RELEASE);
		jsonObject.put("addsdkver", Build.VERSION.SDK); // SDK Version
		jsonObject.put("mode", DeviceInfoMonitor.getModel());
		jsonObject.put("brand", Build.BRAND);
		jsonObject.put("manufacturer", Build.MANUFACTURER);
		jsonObject.put("mac", GuidUtils.getMacAddress("wlan0"));
		return jsonObject;
	}

	/**
	 * Runs on the report thread. Entries from serviceInfoMap are added after "mid" and
	 * JSONObject.put replaces existing keys, so a map entry can overwrite a built field; entries
	 * with empty values are skipped.
	 */
	boolean doReport(Context context, String identity, Map<String, String> serviceInfoMap)
			throws GuidServerException, GuidLocalException, IOException {

		if (!GuidUtils.isNetworkConnected(context)) {
			throw new GuidLocalException("network isn't available");
		}

		ErrorReporter.info("guid report starting ...");
		try {
			JSONObject requestJson = buildReportJson(guid);
			requestJson.put("mid", identity);
			if (serviceInfoMap != null) {
				for (Map.Entry<String, String> info : serviceInfoMap.entrySet()) {
					if (!info.getValue().isEmpty()) {
						requestJson.put(info.getKey(), info.getValue());
					}
				}
			}

			ErrorReporter.debug("guid report msg :" + requestJson.toString());
			// The request body is encoded with XorBase64Codec and the response decoded with it;
			// parseResponse throws GuidServerException for a non-zero code.
			String encodedResponse = HttpPoster.post(getReportUrl(), XorBase64Codec.encodeBase64Xor(requestJson
					.toString()));
			// check response code for each request
			JSONObject responseObj = parseResponse(XorBase64Codec.decodeBase64Xor(encodedResponse));
			applyLogLevel(responseObj);
			// The time is recorded only after a successful response, so a failed report does not
			// start the 24-hour wait.
			this.recordReportTime();

			ErrorReporter.info("guid report end");
			return true;
		} catch (JSONException e) {
			// JSON errors become IOException, which GuidReportTask reports as "IO err".
			throw new IOException("parse json err", e);
		}

	}

	/**
	 * The identity must have 40 characters. Example: last report at 1000 s; at 87401 s the gap is
	 * 86401 > 86400, so it reports, while at 87400 s it does not.
	 */
	private boolean shouldReport(Context context, String identity) {
		if (!isSha1Guid(identity)) {
			return false;
		}
		long time = currentTimeMillis() / 1000;
		if (lastReportTime <= 0) {
			lastReportTime = getLastReportTime(context);
		}
		// report at most once a day
		if (lastReportTime <= 0 || (time - lastReportTime) > 86400) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * When a report is neither forced nor due, the method returns without calling the callback at
	 * all.
	 */
	private synchronized void reportInternal(Context context, String identity, Map<String, String> serviceInfoMap,
			GuidReportCallBack reportCB, boolean force) {
		if (reporting) {
			if (reportCB != null) {
				reportCB.onError(-1, "guid report is running");
			}
			return;
		}

		if (force || shouldReport(context, identity)) {
			reporting = true;
			Thread reportThread = new Thread(new GuidReportTask(this, context, identity, serviceInfoMap, reportCB));
			ThreadOptimizer.start(reportThread, "/data/landun/thirdparty/gradle_caches/transforms-3/c382e43eee09d4c9f78f104e74b852c4/transformed/jetified-guid-1.0.0.jar", "com.tencent.oma.push.guid.GuidClient", "a", "()V");
		}

	}

	/**
	 * Uses the context stored by init, so init must have run. Any failure reading telephony
	 * identifiers leaves them empty so the request is still built.
	 */
	private JSONObject buildDeviceInfo() throws JSONException {
		String imei = "";
		String imsi = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = DeviceInfoMonitor.getDeviceId(tm);
			imsi = DeviceInfoMonitor.getSubscriberId(tm);
		} catch (Throwable e) {
			// leave the identifiers empty
		}

		JSONObject deviceInfo = new JSONObject();
		deviceInfo.put("imei", imei);
		deviceInfo.put("imsi", imsi);
		deviceInfo.put("appid", appId);
		deviceInfo.put("ostype", "1");
		deviceInfo.put("isappkey", useAppKey ? "1" : "0");
		return deviceInfo;
	}

	/**
	 * Checks only the length (40), not which characters are present.
	 */
	private boolean isSha1Guid(String guid) {
		return !GuidUtils.isNullOrEmpty(guid) && guid.length() == 40;
	}

	/**
	 * Checks only the length (32); used for every validity test of a stored or received id.
	 */
	boolean isMd5Guid(String str) {
		return !GuidUtils.isNullOrEmpty(str) && str.length() == 32;
	}

	/**
	 * The stored value is encoded; an empty string means none is stored and gives null, anything
	 * else goes through GuidCodec.decodeGuid.
	 */
	private String getGuidFromPreferences(Context context)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		SharedPreferences preferences = getSharedPreferences(context, "__push.guid.file.name__", 0);
		String savedGuid = preferences.getString("push_guid", "");
		return savedGuid.isEmpty() ? null : GuidCodec.decodeGuid(savedGuid);
	}

	/**
	 * Returns the raw encoded file content; loadGuid decodes it.
	 */
	private String getGuidFromExternalStorage(Context context) {
		return GuidUtils.readGuidFile(context, getGuidFilePath(this.appId));
	}

	/**
	 * Not synchronized itself but calls synchronized methods. The callback gets onSuccess
	 * synchronously when an id is found; otherwise it is passed to applyGuidAsync, which may call
	 * onError at once if an apply is already running.
	 */
	public void getGuid(Context context, GuidCallBack callback) throws GuidSdkException {
		init(context, null);
		if (mode != Mode.POSITIVE) {
			throw new GuidSdkException("Can't return guid in current running name");
		}

		try {
			if (isMd5Guid(this.guid)) {
				// quicker access
				if (null != callback) {
					callback.onSuccess(guid);
				}
				return;
			}

			this.guid = loadGuid(context);
			if (isMd5Guid(this.guid)) {
				if (null != callback) {
					callback.onSuccess(guid);
				}
			} else {
				this.applyGuidAsync(context, callback);
			}
		} catch (NoSuchAlgorithmException e) {
			ErrorReporter.error("Get guid error with callback error " + e.toString(), e);
			throw new GuidSdkException(e.toString());
		} catch (UnsupportedEncodingException e) {
			ErrorReporter.error(e.toString(), e);
			throw new GuidSdkException(e.toString(), e.getCause());
		}
	}

	/**
	 * A non-empty "loglevel" in a report response reconfigures logging for the whole process.
	 */
	private void applyLogLevel(JSONObject rspObj) {
		String level = rspObj.optString("loglevel", "");
		if (!level.isEmpty()) {
			setLogLevel(level);
		}
	}

	/**
	 * Preferences take priority over the external file; resolveGuid then rewrites whichever store
	 * is missing or differs.
	 */
	private String loadGuid(Context context) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		String guidInPreferences = getGuidFromPreferences(context);
		String guidInExternalStorage = getGuidFromExternalStorage(context);
		if (guidInExternalStorage != null) {
			guidInExternalStorage = GuidCodec.decodeGuid(guidInExternalStorage);
		}
		guid = resolveGuid(context, guidInPreferences, guidInExternalStorage);
		return guid;
	}

	/**
	 * Seconds, or -1 when no report has been saved.
	 */
	private long getLastReportTime(Context context) {
		SharedPreferences preferences = getSharedPreferences(context, "__push.guid.file.name__", 0);
		return preferences.getLong("push_report_time", -1);
	}

	/**
	 * "code" is required; a non-zero code raises GuidServerException carrying "msg".
	 */
	private JSONObject parseResponse(String response) throws GuidServerException, JSONException {
		JSONObject rspObj = new JSONObject(response);
		int code = rspObj.getInt("code");
		if (code != 0) {
			String msg = rspObj.getString("msg");
			throw new GuidServerException(code, msg);
		}

		return rspObj;
	}

	/**
	 * Matching is exact and case-sensitive: TRACE becomes VERBOSE, and FATAL or any unknown name
	 * such as "debug" becomes ASSERT.
	 */
	private LogLevel parseLogLevel(String levelStr) {
		if (levelStr.equals("TRACE")) {
			return LogLevel.VERBOSE;
		} else if (levelStr.equals("DEBUG")) {
			return LogLevel.DEBUG;
		} else if (levelStr.equals("INFO")) {
			return LogLevel.INFO;
		} else if (levelStr.equals("WARN")) {
			return LogLevel.WARN;
		} else if (levelStr.equals("ERROR")) {
			return LogLevel.ERROR;
		} else if (levelStr.equals("FATAL")) {
			return LogLevel.ASSERT;
		} else {
			return LogLevel.ASSERT;
		}
	}

	/**
	 * Plain HTTP under the domain loaded at init, path /guid/fe/report.
	 */
	private String getReportUrl() {
		return "http:" + "//" + this.guidDomain + "/guid/fe/report";
	}

	/**
	 * A valid cached id is returned first; being offline throws GuidLocalException. JSON and
	 * digest errors become IOException, and any other failure, such as a non-zero response code or
	 * an id of the wrong length, is logged and yields an empty string.
	 */
	String fetchGuid(Context context) throws GuidLocalException, IOException {
		if (isMd5Guid(guid)) {
			return guid;
		}
		if (!GuidUtils.isNetworkConnected(context)) {
			throw new GuidLocalException("network isn't available");
		}
		try {
			JSONObject requestJson = buildDeviceInfo();
			ErrorReporter.debug("guid apply request:" + requestJson.toString());
			String encodedResp = HttpPoster.post(getApplyUrl(), XorBase64Codec.encodeBase64Xor(requestJson.toString()));
			JSONObject rspJson = parseResponse(XorBase64Codec.decodeBase64Xor(encodedResp));
			guid = rspJson.getString("guid");
			if (!isMd5Guid(guid)) {
				throw new GuidServerException(0, "guid format err");
			}
			saveGuid(context);
			return guid;
		} catch (JSONException e) {
			throw new IOException("json parse err", e);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException("md5 algorithm is not available " + e.toString(), e);
		} catch (Throwable t) {
			ErrorReporter.info("throwable:" + t.toString());
			return "";
		}
	}

	private String getApplyUrl() {
		return "http:" + "//" + this.guidDomain + "/guid/fe/apply";
	}

	/**
	 * Creates the .plogs directory under the cache directory; the result of mkdirs is not checked.
	 */
	private static String getLogDir(Context context) {
		String logDir = GuidUtils.getCacheDirPath(context) + File.separator + ".plogs";
		new File(logDir).mkdirs();
		return logDir;
	}

	/**
	 * An explicit appid wins; otherwise, if useAppKey is set, a static getAppKey(Context) is
	 * called through reflection and a null key or any reflection error ends in GuidSdkException;
	 * with neither, init fails.
	 */
	private void initAppId(Context context, String appid) throws GuidSdkException {
		if (appid != null) {
			this.appId = appid;
			ErrorReporter.info("appid is " + appid);
		} else if (useAppKey) {
			try {
				Class<?> statConfigClass = Class.forName("com.tencent.stat.StatConfig");
				Method method_getAppKey = statConfigClass.getMethod("getAppKey", Context.class);
				String appKey = (String) ReflectMonitor.invoke(method_getAppKey, statConfigClass, context);
				if (appKey != null) {
					ErrorReporter.info("Get appkey " + appKey + " from wdk");
					this.appId = appKey;
				} else {
					ErrorReporter.warn("Get appkey from wdk failed");
					throw new GuidSdkException("Get appkey from wdk failed");
				}
			} catch (Exception e) {
				ErrorReporter.error("Get appkey error from wdk when using reflection " + e.toString(), e);
				throw new GuidSdkException("get appkey error" + e.toString(), e.getCause());
			}
		} else {
			throw new GuidSdkException("appid can't be null");
		}
	}

	private void loadGuidDomain() {
		this.guidDomain = GuidConfig.getGuidDomain();
		ErrorReporter.info("Using guid domain name : " + this.guidDomain);
	}

	/**
	 * Example: preferences hold A and the file holds B, so A is returned and the file is rewritten
	 * with encoded A; with preferences empty and the file holding A, preferences get A. Encoding
	 * failures are only logged, and the id is still returned.
	 */
	private String resolveGuid(Context context, String guidInPreferences, String guidInExternalStorage) {
		String guid;
		if (isMd5Guid(guidInPreferences)) {
			guid = guidInPreferences;
		} else if (isMd5Guid(guidInExternalStorage)) {
			guid = guidInExternalStorage;
		} else {
			return null;
		}
		String caseGuid;
		try {
			caseGuid = GuidCodec.encodeGuid(guid);
			if (!isMd5Guid(guidInPreferences) || !guid.equals(guidInPreferences)) {
				saveGuidToPreferences(context, caseGuid);
			}
			if (!isMd5Guid(guidInExternalStorage) || !guid.equals(guidInExternalStorage)) {
				saveGuidToExternal(caseGuid);
			}
		} catch (NoSuchAlgorithmException e) {
			ErrorReporter.error("store guid in external storage failed " + e.toString(), e);
		} catch (UnsupportedEncodingException e) {
			ErrorReporter.error(e.toString(), e.getCause());
		}
		return guid;
	}

	private void saveReportTime(long time) {
		SharedPreferences preferences = getSharedPreferences(context, "__push.guid.file.name__", 0);
		preferences.edit().putLong("push_report_time", time).commit();
	}

	/**
	 * Keeps the same seconds value in memory and in preferences so shouldReport need not reread
	 * storage.
	 */
	private void recordReportTime() {
		lastReportTime = currentTimeMillis() / 1000;
		saveReportTime(lastReportTime);
	}

	private void saveGuidToPreferences(Context context, String caseGuid) {
		ErrorReporter.debug("store guid in share preference");
		SharedPreferences preferences = getSharedPreferences(context, "__push.guid.file.name__", 0);
		preferences.edit().putString("push_guid", caseGuid).commit();
	}

	/**
	 * Returns the result of GuidUtils.writeFile for the path derived from the current app id.
	 */
	private boolean saveGuidToExternal(String caseGuid) {
		ErrorReporter.debug("store guid in external storage");
		return GuidUtils.writeFile(getGuidFilePath(this.appId), caseGuid);
	}

	/**
	 * Writes the encoded id from the field to both stores; the return value reflects only the
	 * external write.
	 */
	private boolean saveGuid(Context context) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		String caseGuid = GuidCodec.encodeGuid(this.guid);
		saveGuidToPreferences(context, caseGuid);
		return saveGuidToExternal(caseGuid);
	}

	/**
	 * Locks on the class because logLevel is static, then rebuilds the logger with the context
	 * saved by init.
	 */
	private void setLogLevel(String levelStr) {
		synchronized (GuidClient.class) {
			GuidClient.logLevel = levelStr;
			configureLog(this.context);
		}
	}

}
