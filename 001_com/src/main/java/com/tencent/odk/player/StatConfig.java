/*
 * Keeps the reporting SDK's process-wide settings in static fields: the three endpoint URLs,
 * storage and batch limits, send and statistics cycles, the sampling scale, the executors and an
 * HTTP proxy. The range and URL setters check their input and keep the previous value when it is
 * rejected. Some of them log the rejection through StatLogger, while the cycle, scale and
 * pool-size setters drop bad values without logging. App key, channel, version, user id, report
 * strategy, packet length and HTTPS options are not stored here; those calls pass straight to
 * AppInfoStore, ReportStore or HttpsSettings, and the mid comes from LocalMid. The three host
 * setters share buildUrl to turn a host into a full endpoint URL.
 */
package com.tencent.odk.player;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.odk.player.client.util.HttpsSettings;
import com.tencent.odk.player.client.util.StatLogger;
import com.tencent.odk.player.client.repository.ReportStore;
import com.tencent.odk.player.client.repository.AppInfoStore;
import com.tencent.omg.mid.local.LocalMid;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

// 参数配置类
public class StatConfig {

	/**
	 * Default stat endpoint, replaced by setStatReportUrl (full URL) or setStatReportHost (host
	 * plus "mkvcollect").
	 */
	private static String statReportUrl = "http://mtrace.example/mkvcollect";
	/**
	 * The only volatile field here, so a new trace URL written by one thread is seen by readers on
	 * other threads; the other static fields carry no such visibility guarantee.
	 */
	private static volatile String bossReportUrl = "https://btrace.example/kvcollect";
	private static boolean debugEnable = false;
	/**
	 * setMaxStoreEventCount accepts only [5000, 100000], so the default is also the upper limit.
	 */
	private static int maxStoreEventCount = 100000; // 落地存储最多允许的event条数
	/**
	 * setMaxBatchReportCount accepts only [2, 50].
	 */
	private static int maxBatchReportCount = 30; // 批量上传最大的event条数
	/**
	 * setMaxSendRetryCount accepts only [1, 1000].
	 */
	private static int maxSendRetryCount = 10; // 最大连续发送失败次数
	/**
	 * Default endpoint for pulling remote config, replaced by setSynConfigUrl or setSynConfigHost
	 * (host plus "mkvcfg").
	 */
	private static String synConfigUrl = "https://mtrace.example/mkvcfg";
	
	// 带内管控
	private static int batchSendCycle = 200; //上报周期/间隔
	/**
	 * Read through isEnableStatisticsEventReport.
	 */
	private static boolean statisticsEventReportEnabled = false; // 是否允许usr custom event上报 
	/**
	 * In milliseconds; 180000 ms is 3 minutes, and setStatisticsCycle accepts 10000 to 3600000.
	 */
	private static int statisticsCycle = 180000; //统计上报周期/间隔 
	/**
	 * setStatisticsScale accepts only [0, 10000].
	 */
	private static int statisticsScale = 100;// 事件统计采集因子，0-10000
	//线程
	private static ExecutorService sendDataThreadPool = null; //发送数据线程池 
	private static ExecutorService dbOperatorThreadPool = null; //数据库操作线程池 
	private static ScheduledExecutorService checkOperatorExecutor = null; //定时检查执行器
	/**
	 * setSendThreadPoolSize only accepts values above zero.
	 */
	private static int sendThreadPoolSize = 1; //默认发送线程池大小
	
	// proxy相关配置
	private static Proxy httpProxy = null;


	/**
	 * 获取OdkStat后台上报地址
	 */
	public static String getStatReportUrl() {
		return statReportUrl;
	}

	/**
	 * 设置Server端地址。
	 */
	public static void setStatReportUrl(String statReportUrl) {
		// Null and empty strings are rejected here, and the current URL stays in place.
		if (TextUtils.isEmpty(statReportUrl)) {
			StatLogger.error(
					"statReportUrl cannot be null or empty.");
		} else {
			try {
				// The URL object is built only to test the syntax; any exception leaves
				// statReportUrl unchanged.
				new URL(statReportUrl);// 校验URL格式
			} catch (Exception e) {
				StatLogger.error("setStatReportUrl " + statReportUrl + " " + e.toString());
				return;
			}
			StatConfig.statReportUrl = statReportUrl;
			StatLogger.debug("setStatReportUrl:" + StatConfig.statReportUrl);
		}
	}
	
	/**
	 * 设置Server端地址Host。
	 */
	public static void setStatReportHost(String hostName) {
		if (TextUtils.isEmpty(hostName)){
			StatLogger.error("setStatReportHost host cannot be null or empty.");
			return;
		}
		
		String tempReportUrl = buildUrl(hostName, "mkvcollect");
		try {
			// Built only to check the syntax; on MalformedURLException the old URL is kept.
			new URL(tempReportUrl);
		} catch (MalformedURLException e) {
			StatLogger.error("setStatReportHost " + hostName + " "+ e.toString());
			return;
		}
			
		statReportUrl = tempReportUrl;
		StatLogger.debug("setStatReportHost url:"+statReportUrl+", host:"+hostName);
	}
	
	public static void setBossReportUrl(String bossUrlPrefix) {
		if (TextUtils.isEmpty(bossUrlPrefix)){
			StatLogger.error("setBossReportUrl host cannot be null or empty.");
			return;
		}
		
		//去掉末尾的/
		if(bossUrlPrefix.endsWith("/")){
			bossUrlPrefix = bossUrlPrefix.substring(0, bossUrlPrefix.length()-1);
		}
		
		try {
			// The URL is checked after the slash is trimmed, so the value stored is the same value
			// that was checked.
			new URL(bossUrlPrefix);
		} catch (MalformedURLException e) {
			StatLogger.error("setBossReportUrl " + bossUrlPrefix+e);
			return;
		}
		bossReportUrl = bossUrlPrefix;
		StatLogger.debug("setBossReportHost url:" + bossReportUrl);
		
		
	}
	
	public static void setBossReportHost(String hostName) {
		if (TextUtils.isEmpty(hostName)){
			StatLogger.error("setBossReportUrl host cannot be null or empty.");
			return;
		}
		
		// Same scheme and slash handling as the stat host, but with the "kvcollect" path.
		String tempReportUrl = buildUrl(hostName, "kvcollect");
		try {
			new URL(tempReportUrl);
		} catch (MalformedURLException e) {
			StatLogger.error("setBossReportUrl setBossReportHost "+e);
			return;
		}
			
		bossReportUrl = tempReportUrl;
		StatLogger.debug("setBossReportUrl url:"+bossReportUrl+", host:"+hostName);
	}
	
	/**
	 * @return Boss trace上报地址。
	 */
	public static String getBossReportUrl() {
		return bossReportUrl;
	}
	
	private static String buildUrl(String hostName, String apiName){
		int len = hostName.length() + apiName.length() + 10;
		StringBuilder builder = new StringBuilder(len);
		if(!hostName.startsWith("http")){
			builder.append("https://");
		}
		builder.append(hostName);
		
		if (!hostName.endsWith("/") && !apiName.startsWith("/")) {
			builder.append("/");
		}
		
		builder.append(apiName);
		return builder.toString();
	}

	/**
	 * 设置当前应用APPKEY
	 */
	public static void setAppKey(String pAppkey) {
		// String.length counts UTF-16 chars, so the 256 limit is a char count; for example, 200
		// non-ASCII chars pass this check.
		if (TextUtils.isEmpty(pAppkey) || pAppkey.length() > 256) {
			StatLogger.error("appkey in StatConfig.setAppKey() is null or exceed 256 bytes");
			return;
		}
		AppInfoStore.setAppKey(pAppkey);
	}
	
	/**
	 * 获取当前应用APPKEY
	 */
	public static String getAppKey(Context context) {
		return AppInfoStore.getAppKey(context);
	}

	/**
	 * 检查调试模块是否允许。
	 */
	public static boolean isDebugEnable() {
		return debugEnable;
	}

	/**
	 * 允许将调试和错误信息输出到Android
	 * Logcat中?默认不输出。
	 */
	public static void setDebugEnable(boolean pDebugEnable) {
			debugEnable = pDebugEnable;
	}

	/**
	 * 获取事件落地存储的最大数。
	 */
	public static int getMaxStoreEventCount() {
		return maxStoreEventCount;
	}

	/**
	 * 设置落地事件存储的最大条数。
	 *
	 */
	public static void setMaxStoreEventCount(int pMaxStoreEventCount) {
		// An out-of-range value is logged and dropped; the previous limit stays in place.
		if (pMaxStoreEventCount >= 5000 && pMaxStoreEventCount <= 100000)
			maxStoreEventCount = pMaxStoreEventCount;
		else {
			StatLogger.error("setMaxStoreEventCount can not exceed the range of [5000, 100000].");
		}

	}

	public static int getMaxBatchReportCount() {
		return maxBatchReportCount;
	}

	/**
	 * 设置批量上报的最大量。默认30，最大50，最小2
	 */
	public static void setMaxBatchReportCount(int maxNumber) {
		// Out-of-range values only produce a warning, and the old batch size is kept.
		if (maxNumber >= 2 && maxNumber <= 50) {
			maxBatchReportCount = maxNumber;
		} else {
			StatLogger.warn("setMaxBatchReportCount can not exceed the range of [2,50].");
		}
	}

	/**
	 * 设置连续发送失败次数的最大值。
	 */
	public static void setMaxSendRetryCount(int maxRetryCount) {
		// Values outside [1, 1000] are logged and dropped.
		if (maxRetryCount >= 1 && maxRetryCount <= 1000) {
			maxSendRetryCount = maxRetryCount;
		} else {
			StatLogger.error("setMaxSendRetryCount can not exceed the range of [1,1000].");
		}
	}

	/**
	 * 获得 连续发送失败次数的最大值。
	 */
	public static int getMaxSendRetryCount() {
		return maxSendRetryCount;
	}

	/**
	 * 获取渠道。
	 */
	public static String getInstallchannel(Context context) {
		return AppInfoStore.getInstallChannel(context);
	}

	/**
	 * 手动设置渠道。
	 */
	public static void setInstallChannel(String channel) {
		// An empty or null channel is ignored without logging, while one over 128 chars is logged
		// as an error.
		if (TextUtils.isEmpty(channel)) {
			return;
		} else if (channel.length() <= 128) {
			AppInfoStore.setInstallChannel(channel);
		} else {
			StatLogger.error("the length of installChannel can not exceed the range of 128 bytes.");
		}
	}

	/**
	 * 获取最大发送包长度。
	 */
	public static int getMaxReportEventLength() {
		return ReportStore.getMaxReportEventLength();
	}

	/**
	 * 设置最大发送包长度。
	 */
	public static void setMaxReportEventLength(int lenght) {
		ReportStore.setMaxReportEventLength(lenght);
	}

	/**
	 * 获得自定义用户id
	 */
	public static String getCustomUserId(Context context) {
		return AppInfoStore.getCustomUserId(context);
	}

	/**
	 * 设置用户id
	 */
	public static void setCustomUserId(Context context, String customUserId) {
		AppInfoStore.setCustomUserId(customUserId);
	}

	/**
	 * 返回当前数据发送的策略。
	 */
	public static OdkStatReportStrategy getReportStrategy(Context context) {
		return ReportStore.getReportStrategy(context);
	}

	/**
	 * 设置数据发送的策略。
	 */
	public static void setReportStrategy(Context context, OdkStatReportStrategy reportStrategy) {
		ReportStore.setReportStrategy(context, reportStrategy);
	}

	
	/**
	 * 设置版本号。
	 */
	public static void setVersion(String version) {
		AppInfoStore.setVersion(version);
	}

	/**
	 * 获得当前版本号。
	 */
	public static String getVersion(Context context) {
		return AppInfoStore.getVersion(context);
	}

	/**
	 * 设置SDK日志输出回调
	 *
	 * @param callback log输出回调函数
	 */
	public static void setLogCallback(LogCallback callback) {
		StatLogger.setLogCallback(callback);
	}

	/**
	 * 获取mid
	 */
	public static String getMid(Context context) {
		// Asks the LocalMid instance for this context on every call; no copy is kept in this
		// class.
		return LocalMid.getInstance(context).getMid();
	}
	
	/**
	 * 获取上报周期/间隔，默认200，范围内10-60000
	 */
	public static int getBatchSendCycle() {
		return batchSendCycle;
	}
	
	/**
	 * 设置上报周期/间隔，默认200，范围内10-60000
	 */
	public static void setBatchSendCycle(int cycle) {
		// Values outside [10, 60000] are ignored without a log, and the current cycle stays in
		// effect.
		if(cycle >= 10 && cycle <= 60000){
			StatLogger.debug("setBatchSendCycle "+cycle);
			batchSendCycle = cycle;
		}
	}
	
	public static ScheduledExecutorService getCheckOperatorExecutor() {
		return checkOperatorExecutor;
	}
	
	/**
	 * 获取云端策略下发地址。
	 */
	public static String getSynConfigUrl() {
		return synConfigUrl;
	}

	/**
	 * 设置云端策略下发地址
	 *
	 * @param pMtaStatSynConfigUrl 云端策略下发地址
	 */
	public static void setSynConfigUrl(String pMtaStatSynConfigUrl) {
		// Same checks as setStatReportUrl: empty input is logged, and a malformed URL leaves the
		// old value.
		if (TextUtils.isEmpty(pMtaStatSynConfigUrl)) {
			StatLogger.error("synConfigUrl cannot be null or empty.");
		} else {
			try {
				new URL(pMtaStatSynConfigUrl);// 校验URL格式
			} catch (Exception e) {
				StatLogger.error("setSynConfigUrl " + pMtaStatSynConfigUrl + " " + e.toString());
				return;
			}
			synConfigUrl = pMtaStatSynConfigUrl;
			StatLogger.debug("setSynConfigUrl:" + synConfigUrl);
		}
	}
	
	public static void setSynConfigHost(String hostName) {
		if (TextUtils.isEmpty(hostName)){
			StatLogger.error("setSynConfigUrl host cannot be null or empty.");
			return;
		}
		
		String tempUrl = buildUrl(hostName, "mkvcfg");
		try {
			new URL(tempUrl);
		} catch (MalformedURLException e) {
			// Unlike the other host setters, this one logs the whole exception through
			// StatLogger.exception.
			StatLogger.exception("setSynConfigHost ", e);
			return;
		}
			
		synConfigUrl = tempUrl;
		StatLogger.debug("setSynConfigHost url:"+synConfigUrl+", host:"+hostName);
	}
	
	/**
	 * 获取 是否允许UsrCustomEvent上报配置, 默认不允许
	 */
	public static boolean isEnableStatisticsEventReport() {
		return statisticsEventReportEnabled;
	}
	
	/**
	 * 设置是否允许UsrCustomEvent上报配置
	 */
	public static void setStatisticsEventReportEnabled(
			boolean staticticsEventReportEnabled) {
		StatLogger.debug("setStaticsticsEventReportEnabled "
				+ staticticsEventReportEnabled);
		statisticsEventReportEnabled = staticticsEventReportEnabled;
	}
	
	/**
	 * 获取统计上报周期, 默认3分钟
	 */
	public static int getStatisticsCycle() {
		return statisticsCycle;
	}
	
	/**
	 * 设置统计上报周期，单位ms, 范围 10s-60*60*1000
	 */
	public static void setStatisticsCycle(int statisticsCycle) {
		// Bounds are 10 s and 1 h in ms; for example, 5000 is ignored without a log, while 60000
		// is accepted and logged at debug level.
		if(statisticsCycle >= 10*1000 && statisticsCycle <= 60*60*1000){
			StatLogger.debug("setStaticsticsCycle "+statisticsCycle);
			StatConfig.statisticsCycle = statisticsCycle;
		}
	}
	
	/**
	 * 设置采集因子，默认100，范围[0-10000]
	 */
	public static void setStatisticsScale(int statisticsScale){
		// Values outside [0, 10000] are dropped without a log; the default is 100.
		if(statisticsScale >= 0 && statisticsScale <= 10000){
			StatLogger.debug("setStatisticsScale "+statisticsScale);
			StatConfig.statisticsScale = statisticsScale;
		}
	}
	
	/**
	 * @return 采集因子，默认100
	 */
	public static int getStatisticsScale() {
		return statisticsScale;
	}
	

	/**
	 *设置OdkStat发送data线程池
	 */
	public static void setSendDataThreadPool(ExecutorService sendDataThreadPool) {
		// Stored as given, with no null check, so passing null resets the field.
		StatConfig.sendDataThreadPool = sendDataThreadPool;
	}

	/**
	 * 获取OdkStat发送data线程池
	 */
	public static ExecutorService getSendDataThreadPool() {
		return sendDataThreadPool;
	}

	/**
	 * 设置OdkStat 数据库操作线程池
	 */
	public static void setDbOperatorThreadPool(ExecutorService dbOperatorThreadPool) {
		StatConfig.dbOperatorThreadPool = dbOperatorThreadPool;
	}

	public static ExecutorService getDbOperatorThreadPool() {
		return dbOperatorThreadPool;
	}

	/**
	 * 设置OdkStat 定时检查执行器
	 */
	public static void setCheckOperatorExecutor(
			ScheduledExecutorService checkOperatorExecutor) {

		StatConfig.checkOperatorExecutor = checkOperatorExecutor;
	}

	/**
	 * 设置发送数据线程池大小
	 */
	public static void setSendThreadPoolSize(int size) {
		// Zero and negative sizes are ignored without logging.
		if (size > 0) {
			sendThreadPoolSize = size;
		}
	}

	/**
	 * 获取发送数据线程池大小
	 */
	public static int getSendThreadPoolSize() {
		return sendThreadPoolSize;
	}
	
	/**
	 * @return http代理
	 */
	public static Proxy getHttpProxy() {
		return httpProxy;
	}

	/**
	 * 设置http代理IP，例如10.0.1.3
	 */
	public static void setHttpProxy(String ip, int port) {
		// A null or empty IP is ignored, and the current proxy stays in place.
		if(TextUtils.isEmpty(ip)){
			return;
		}
		
		// InetSocketAddress throws IllegalArgumentException for a port outside 0–65535, and the
		// string form also tries to resolve the hostname.
		httpProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ip, port));
	}
	
	/**
	 * 设置http代理IP，例如10.0.1.3
	 */
	public static void setHttpProxy(InetAddress ip, int port) {
		if(ip == null){
			return;
		}
		
		// Same as the string overload, but uses an address that is already resolved.
		httpProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ip, port));
	}

    /**
     * 设置https上报使用的SSLSocketFactory
     */
    public static void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        // HTTPS settings live in HttpsSettings; this class and the next three methods only pass
        // values on to it.
        HttpsSettings.setSslSocketFactory(sslSocketFactory);
    }

    /**
     * 设置https上报使用的HostnameVerifier
     * @see HttpsSettings
     */
    public static void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        HttpsSettings.setHostnameVerifier(hostnameVerifier);
    }

    /**
     * 设置是否启动https方式上报
     */
    public static void setEnableHttps(boolean enableHttps) {
        HttpsSettings.setEnableHttps(enableHttps);
    }

    /**
     * 是否启动https方式上报
     */
    public static boolean isEnableHttps(){
        return HttpsSettings.isEnableHttps();
    }

}
