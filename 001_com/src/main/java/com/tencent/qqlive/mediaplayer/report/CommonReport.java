/*
 * Builds the fields common to the reports sent from HttpReporter: device identifiers, network
 * codes, app and player versions, user ids, OS version and the current time. Each call returns a
 * new ReportProperties that callers extend with their own keys.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.os.Build;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.ReportProperties;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

public class CommonReport {
	private static final int ANDROID_PHONE_APP = 2;
	
	/**
	 * 一些共同的上报字段参数
	 */
	public static ReportProperties getRequiredReportValue() {
		// A fresh object per call, so keys added by one report never appear in another.
		ReportProperties reportVlue = new ReportProperties();
		
		reportVlue.put("imei", VcSystemInfo.getDeviceIMEI(TencentVideo
				.getApplicationContext()));
		reportVlue.put("imsi", VcSystemInfo.getDeviceIMSI(TencentVideo
				.getApplicationContext()));
		reportVlue.put("mac", VcSystemInfo.getDeviceMacAddr(TencentVideo
				.getApplicationContext()));
		reportVlue.put("mcc", String.valueOf(VcSystemInfo.getMCC(TencentVideo
				.getApplicationContext())));
		reportVlue.put("mnc", String.valueOf(VcSystemInfo.getMNC(TencentVideo
				.getApplicationContext())));
		reportVlue.put("app_ver", VcSystemInfo
				.getAppVersionName(TencentVideo.getApplicationContext()));
		reportVlue.put("play_ver", PlayerStrategy.getPlayerVersion());
		reportVlue.put("devid", VcSystemInfo.getDeviceID(TencentVideo
				.getApplicationContext()));
		reportVlue.put("biz_type", PlayerStrategy.getPlayerChannelId());

		reportVlue.put("qq", TencentVideo.getQQ());
		reportVlue.put("openid", TencentVideo.getWxOpenID());
		// devtype is always the constant 2 here, whatever the device.
		reportVlue.put("devtype", ANDROID_PHONE_APP);
		reportVlue.put("os_ver", VcSystemInfo.getOsVersion());
		reportVlue.put("os_ver_int", Build.VERSION.SDK_INT);
		// Read at each call, so it stamps when the report is built, in milliseconds since the
		// epoch.
		reportVlue.put("current_time", System.currentTimeMillis());
		reportVlue.put("guid", TencentVideo.getStaGuid());
		reportVlue.put("extraInfo", TencentVideo.getExtraInfo());
		reportVlue.put("app_package", TencentVideo.getPackageName());
		

		return reportVlue;
	}
}
