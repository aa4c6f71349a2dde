/*
 * Sets up the statistics reporting library once per process and keeps one lazily created report
 * info carrying the app key.
 */
package com.tencent.qqlive.mediaplayer.utils;

import android.content.Context;

import com.tencent.odk.player.OdkStatReportedInfo;
import com.tencent.odk.player.StatConfig;

public class MtaOptions
{
    public final static int REPROT_STRATEGY_INSTANT = 1;
    public final static int REPROT_STRATEGY_APP_LAUNCH = 2;
    
	/**
	 * Set before configuring, so later initMTAConfig calls do nothing, even with a different debug
	 * flag.
	 */
	public static boolean mHaveInit = false;
	private final static String MTA_APPKEY = "YOUR_MTA_APPKEY"; 
	
	private static OdkStatReportedInfo sMtaSpecifyInfo = null;
	
	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized OdkStatReportedInfo getMtaSpecifInfo()
	{
	    if (sMtaSpecifyInfo == null) {
	        sMtaSpecifyInfo = new OdkStatReportedInfo();
	        sMtaSpecifyInfo.setAppKey(MTA_APPKEY); 
	    }
	    return sMtaSpecifyInfo;
	}

	public static void initMTAConfig(Context context, boolean debugEnv)
	{
		if (!mHaveInit)
		{
			mHaveInit = true;
			// 设置渠道
			StatConfig.setInstallChannel(String.valueOf(VcSystemInfo.getMarketId(context)));
			StatConfig.setMaxStoreEventCount(100000);
			StatConfig.setMaxSendRetryCount(3);
			StatConfig.setMaxBatchReportCount(30);
			StatConfig.setCustomUserId(context, VcSystemInfo.getDeviceID(context));
			if (debugEnv)
				StatConfig.setDebugEnable(true);
			else
				StatConfig.setDebugEnable(false);
		}
	}
}
