/*
 * Base class for device authentication that holds the retry timing and the failure handling shared
 * by subclasses. auth() posts mAuthRunnable on the main looper after CHECK_DELAY, and that
 * runnable calls the subclass's checkSN. Subclasses use mResultCode, mCheckSnCount and the two
 * runnables to record results and reschedule. authFail reports the error. Depending on a stored
 * flag and the saved serial, it then opens a dialog activity and broadcasts AUTH_FAIL_ACTION.
 * reportSN sends the result code, Wi-Fi MAC and license tag to two statistics channels.
 */
package com.tencent.qqlivetv.model.auth.impl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlivetv.model.stat.UniformStatData;

import java.util.Properties;

public abstract class AuthManager {
	
	private static final String TAG = "AuthManager";
	
	public static final String AUTH_FAIL_ACTION = "auth_fail_action";
	
	private static final int AUTH_DIALOG_FLAG_CLOSE = 0;
	
	private static final int AUTH_DIALOG_FALG_CLOSE_ONCE_SUCCESS = 2;
	
	protected static final int CHECK_SN_MAX_COUNT = 2;
	
	protected static final int CHECK_SN_INTERVAL = 30 * 1000;
	
	protected static final int CHECK_DELAY = 2 * 1000;
	
	protected static final int AUTH_NOT_TOAST_FALG = 0;
	
	protected static final int AUTH_TOAST_FALG = 1;
	
	/**
	 * The base class never resets this, so the attempt limit counts across every checkSN call on
	 * this instance.
	 */
	protected int mCheckSnCount = 0;
	
	protected String mResultCode;
	
	protected Runnable mAuthRunnable = new Runnable() {
		
		@Override
		public void run() {
			checkSN();
		}
	};
	
	protected Runnable mAuthFailRunnable = new Runnable() {		
		@Override
		public void run() {		
			authFail();
		}
	};
	
	public AuthManager(Context context, String domin) {
		mContext = context;
		mDomin = domin;
		// The handler is bound to the main looper, so runnables posted from worker threads run on
		// the UI thread.
		mHandler = new Handler(context.getMainLooper());
	}
	
	protected Handler mHandler;
	
	protected Context mContext;
	
	protected String mDomin;
	
	protected static final String SUCCESS_LOGIN = "111";
	
	public void auth() {
		TVCommonLog.i(TAG, "auth start");
		// Each call schedules one more checkSN run; later attempts are scheduled by the subclass.
		mHandler.postDelayed(mAuthRunnable, CHECK_DELAY);
	}

	protected abstract void checkSN();
	
	protected abstract String login();
	
	protected abstract String getSn();
	
	protected abstract String getAuthFailTitle();
	
	protected abstract String getAuthFailMessage();
	
	
	private void authFail() {
		String msg = "authError,code:" + mResultCode;
		StatHelper.reportEagleEye(mContext, 4, "Authenticate", 1012, 3, msg);
        // The default of 2 means the dialog is skipped once a serial has ever been saved.
        int isNeedFutureAuth = TvBaseHelper.getIntegerForKey("is_need_future_auth", AUTH_DIALOG_FALG_CLOSE_ONCE_SUCCESS);
        String previousSN = TvBaseHelper.getStringForKey("future_tv_sn", "");
        TVCommonLog.e(TAG, "authtail open = " + isNeedFutureAuth + "  sn = " + previousSN );
        // Flag 0 always suppresses the dialog and the broadcast. Flag 2 suppresses them only when
        // a serial was saved earlier. Any other value, such as 1, always shows them.
        if(isNeedFutureAuth == AUTH_DIALOG_FLAG_CLOSE || (isNeedFutureAuth == AUTH_DIALOG_FALG_CLOSE_ONCE_SUCCESS && !TextUtils.isEmpty(previousSN))) {
            return;
        }
        Intent intent = new Intent("com.lanvenex.video.activity.dialog");
        // NEW_TASK is required because mContext may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title",getAuthFailTitle());
        intent.putExtra("message",getAuthFailMessage());
        intent.putExtra("button_count", 1);
        // Setting the package makes the implicit action resolve only within this app.
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("is_terminate_app_after_dialog_dismiss", true);
        try {
        	mContext.startActivity(intent);
        }
        catch(ActivityNotFoundException e) {
        	TVCommonLog.e(TAG, "ActivityNotFoundException: com.lanvenex.video.activity.dialog");
        }

        // Sent even when the dialog activity could not be started.
        Intent broadIntent = new Intent(AUTH_FAIL_ACTION);
        mContext.sendBroadcast(broadIntent);
	}
	
	protected String getMac() {
		String mac = NetworkUtils.getEthMacAddressCanonical();
		// Falls back to Wi-Fi when Ethernet yields an empty value or "UnKnown". The Wi-Fi value is
		// returned as is, even if empty.
		if (TextUtils.isEmpty(mac) || TextUtils.equals("UnKnown", mac)) {
			mac = NetworkUtils.getWifiMacAddressCanonical(mContext);
		}
		return mac;
	}
	
	protected void reportSN(String resultCode, String licenseTag) {
		Properties properInstance = new Properties();
		String wifiMac = NetworkUtils.getWifiMacAddressCanonical(mContext);
		// Nulls become empty strings because Properties, a Hashtable, rejects null values.
		wifiMac = wifiMac == null ? "" : wifiMac;
		properInstance.put("wifi_mac", wifiMac);
		resultCode = resultCode == null ? "" : resultCode;
		properInstance.put("result_code", resultCode);
		licenseTag = licenseTag == null ? "" : licenseTag;
		properInstance.put("license_tag", licenseTag);
		StatUtil.reportCustomEvent("video_auth_status", properInstance);
		
		// The same properties are sent again through the uniform stat stream under the
		// "event_video_auth_status" element.
		UniformStatData statdata = StatUtil.getInitedStatData();
		statdata.setElementData(null , null , null ,"event_video_auth_status" , null ,null);
		StatUtil.setUniformStatData( statdata , properInstance , null , null,null);
		StatUtil.reportUAStream(statdata);	
	}
}
