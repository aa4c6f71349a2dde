/*
 * Holds shared stat-library setup: a lazily built singleton of reported info that carries the app
 * key, and a one-time initMTAConfig that sets install channel, event storage, retry and batch
 * limits, the device id as user id, and debug mode.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;

import com.tencent.odk.player.OdkStatReportedInfo;
import com.tencent.odk.player.StatConfig;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

public class MtaOptions {

	/**
	 * Set once initMTAConfig has run; nothing in this class resets it.
	 */
	public static boolean mHaveInit = false;
	//MTA的APPKEY
	private static final String MTA_APPKEY = "YOUR_MTA_APPKEY";
	
	private static OdkStatReportedInfo sMtaSpecifyInfo = null;
	
	public static synchronized OdkStatReportedInfo getMtaSpecifInfo() {
		// Built on the first call under the class lock, so concurrent callers share one instance.
		if (sMtaSpecifyInfo == null) {
			sMtaSpecifyInfo = new OdkStatReportedInfo();
			sMtaSpecifyInfo.setAppKey(MTA_APPKEY);
		}
		
		return sMtaSpecifyInfo;
	}

	//define mta strategy
	//所有事件都上报
	public final static int REPROT_STRATEGY_INSTANT = 1;

	//APP进程起来上报, 看 MTA AutoReportStrategy
	public final static int REPROT_STRATEGY_APP_LAUNCH = 2;
	
	//initial mta strategy
	public static void initMTAConfig(Context ctx, boolean debugMtaEnable) {
		
		if (MtaOptions.mHaveInit) {
			return;
		}
		
		// Set before the config calls, so a repeated call returns at the check above even if one
		// of those calls throws.
		MtaOptions.mHaveInit = true;
		
		//set install channel
        StatConfig.setInstallChannel(String.valueOf(VcSystemInfo.getMarketId(ctx)));
        
        //设置最大事件贮存数量,最大10W条事件缓存.
        StatConfig.setMaxStoreEventCount(100000);
        //设置发送事件最大重试次数
        StatConfig.setMaxSendRetryCount(3);
        //单批量最多上报条数，30
        StatConfig.setMaxBatchReportCount(30);

    	// 用设备id作为自定义用户id
    	StatConfig.setCustomUserId(ctx, VcSystemInfo.getDeviceID(ctx));
    	
    	// Same effect as passing debugMtaEnable straight to setDebugEnable.
    	if (debugMtaEnable) {
			StatConfig.setDebugEnable(true);
		} else {
			StatConfig.setDebugEnable(false);
		}
	}
}
