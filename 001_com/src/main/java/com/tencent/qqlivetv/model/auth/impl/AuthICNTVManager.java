/*
 * Authenticates the device through the loginSDK when the license tag is "icntv". The base class's
 * auth() schedules checkSN, which runs on a pool thread. It initializes the SDK once, copying an
 * ini asset into the app's files directory first, then logs in. The login counts as successful
 * when the result equals the base success code or appears in a pipe-separated whitelist. On
 * success it saves the SDK device ID as the serial and reports it. On failure it retries through
 * the main-thread handler until the attempt limit, then runs the failure path and uploads SDK
 * logs.
 */
package com.tencent.qqlivetv.model.auth.impl;

import android.content.Context;
import android.text.TextUtils;

import com.LanmeVan.LanmeVan;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.thread.ThreadPoolUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import tv.icntv.ottlogin.loginSDK;

public class AuthICNTVManager extends AuthManager {
	
	private static final String TAG = "AuthICNTVManager";
	
	private static final int BUFFER_SIZE = 1024;
	
	private static final String INI_DIR = "ini";
	
	private static final String VERSION_CODE_FOR_AUTH = "version_code_for_auth";
	
	private static final String DEVICEINFO_INI_FILENAME = "DeviceInfo.ini";
	
	private static final int AUTH_TYPE_NORMAL = 0;
	
	private static final int AUTH_TYPE_KONKA = 1;
	
	private loginSDK mLoginsdk;
	
	/**
	 * Set after the first sdkInit call whatever that call returned, so later retries reuse the
	 * same loginSDK instance without copying files again.
	 */
	private boolean mIsInited = false;
	
	//云平台sdk白名单，默认认证成功状态码
    private static final String AUTH_NET_ERROR = "765|766|776|777|788|799|891";
	
	public AuthICNTVManager(Context context, String domin) {
		super(context, domin);
	}
	
	@Override
	protected void checkSN() {
		// Counted before the work starts. With CHECK_SN_MAX_COUNT of 2, the first failure retries
		// after CHECK_SN_INTERVAL and the second failure posts mAuthFailRunnable.
		mCheckSnCount++;
		
		// Login runs off the main thread, and follow-up work goes back to the main looper through
		// mHandler.
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				initLoginSDK();
				
				mResultCode = login();
				TVCommonLog.i(TAG, "login mResultCode: " + mResultCode);
				
				if (isIdentitySucess()) {
					String newSn = getSn();
					
					boolean needRetry = false;
					
					if (!TextUtils.isEmpty(newSn)) {
						String oldSn = TvBaseHelper.getStringForKey("future_tv_sn", "");
						// A changed serial forces a new report even when an earlier one was
						// recorded as reported.
						if(! TextUtils.equals(oldSn, newSn)) {
							needRetry = true;
						}
						TvBaseHelper.setStringForKey("future_tv_sn", newSn);
					}
					// Reads the stored value back, so a previously saved serial is still used when
					// the SDK returned an empty ID this time.
					String validSn = TvBaseHelper.getStringForKey("future_tv_sn", "");
					
					if (!TextUtils.isEmpty(validSn)) {
						boolean isSnReported = TvBaseHelper.getBoolForKey("future_tv_sn_report_result", false);
						TVCommonLog.i(TAG, "isSnReported: " + isSnReported);
						if (!isSnReported || needRetry) {
							LanmeVan.reportSN(mContext, mDomin);
						}
					}
				} else {
					TVCommonLog.e(TAG, "login fail, mResultCode: " + mResultCode);
					if (mCheckSnCount >= CHECK_SN_MAX_COUNT) {
						mHandler.post(mAuthFailRunnable);
						mLoginsdk.logUpload();
					} else {
						mHandler.postDelayed(mAuthRunnable, CHECK_SN_INTERVAL);
					}
				}				
				// Runs after both success and failure, so each attempt sends one status event
				// carrying the raw result code.
				reportSN(mResultCode, "icntv");
			}
		});
	}

	@Override
	protected String login() {
		String result_id = mLoginsdk.deviceLogin();
		return result_id;
	}

	@Override
	protected String getSn() {
		try {
			StringBuffer tf = new StringBuffer();
			
			// The SDK fills the buffer. Its return value is only logged, and whatever text was
			// written is returned.
			int ret = mLoginsdk.getDeviceID(tf);
			TVCommonLog.i(TAG, "mLoginsdk.getDeviceID(tf) ret: " + ret);
			
			return tf.toString();
		} catch (Exception e) {
			TVCommonLog.i(TAG, "mLoginsdk.getDeviceID(tf) Exception error");
		} catch(Throwable th) {
			TVCommonLog.i(TAG, "mLoginsdk.getDeviceID(tf) Throwable error");
		}
		return "";
	}

	@Override
	protected String getAuthFailTitle() {
		return mContext.getString(TvBaseHelper.getStringResIDByName(mContext,"auth_fail_title"));
	}

	@Override
	protected String getAuthFailMessage() {
		// The message resource is formatted with the result code, the app version and the MAC
		// address, in that order.
		return mContext.getString(TvBaseHelper.getStringResIDByName(mContext,"auth_fail_msg_icntv"),
				mResultCode, TvBaseHelper.getAppVersion(), getMac());
	}
	
	private void initLoginSDK() {
        if (!mIsInited) {
            copyFiles();
            
            mLoginsdk = loginSDK.getInstance();
            String insID = mContext.getFilesDir().getAbsolutePath();
            int type = AUTH_TYPE_NORMAL;
            // VROM type 2 selects type code 1, the "SONY" pt value selects 4, and everything else
            // uses 0.
            if (TvBaseHelper.getVRomType() == 2) {
                type = AUTH_TYPE_KONKA;
            } else if(TextUtils.equals(TvBaseHelper.getPt(), "SONY")){
            	type = 4;
            }
            
            int result = mLoginsdk.sdkInit(insID, type,mContext);
            
            TVCommonLog.i(TAG, "type: " + type + "  initResult: " + result);
            
            mIsInited = true;
        }
    }
	
	private void copyFiles() {
		int versionCode = TvBaseHelper.getIntegerForKey(VERSION_CODE_FOR_AUTH, 0);
		// The ini file is only checked when the stored version differs from the app's version. The
		// new version is recorded after any copy attempt, since copy errors are caught inside
		// copyCDNFileToDst.
		if (TvBaseHelper.getAppVersionCode() != versionCode) {
			String dir = mContext.getFilesDir().getAbsolutePath();
			String file = dir + File.separator + INI_DIR + File.separator + DEVICEINFO_INI_FILENAME;
			
			if(!(new File(file).exists())) {
				
				File ini_dir = new File(dir + File.separator + INI_DIR);
				if(!ini_dir.exists()) {
					ini_dir.mkdir();
				}
				copyCDNFileToDst(mContext, dir, INI_DIR + File.separator + DEVICEINFO_INI_FILENAME);
				TvBaseHelper.setIntegerForKey(VERSION_CODE_FOR_AUTH, TvBaseHelper.getAppVersionCode());
			}
		}
	}
	
	private void copyCDNFileToDst(Context context, String dst_home, String src_file_path) {    	
    	
        InputStream is = null;  
        BufferedOutputStream bos = null; 
        try { 
	        is = context.getAssets().open(src_file_path);
	        // The asset path is reused under the files directory, giving files/ini/DeviceInfo.ini.
	        String dstFullPath = dst_home + File.separator + src_file_path;
	        TVCommonLog.i(TAG, "dstFullPath: " + dstFullPath);
	        bos = new BufferedOutputStream(new FileOutputStream(new File(dstFullPath)),BUFFER_SIZE);
	
	        byte[] buffer = new byte[BUFFER_SIZE];  
	        int len;
	        while((len = is.read(buffer)) > 0){  
	            bos.write(buffer, 0, len);  
	            bos.flush();
	        }
        } catch (IOException e) {
            TVCommonLog.e(TAG, "copyCDNFileToDst IOException:" + e.getMessage());
		} finally {            	
        	// The streams are closed separately, so an error closing the output still lets the
        	// input be closed.
        	if(bos != null) {
        		try {
        			bos.close();
        		} catch (IOException e) {
        			TVCommonLog.e(TAG, "error:" + e.getMessage());
        		}
        	}
        	if(is != null) {
        		try {
        			is.close();
        		} catch (IOException e) {
        			TVCommonLog.e(TAG, "error:" + e.getMessage());
        		}	                
        	}
        }
    } 
    
    private boolean isIdentitySucess() {
    	
    	boolean ret = false;
    	String whiteString;
    	String errorCode = TvBaseHelper.getStringForKey("icntv_exclude_error_code", "");
    	// A stored override replaces the built-in whitelist entirely rather than adding to it.
    	if (TextUtils.isEmpty(errorCode)) {
    		whiteString = AUTH_NET_ERROR;
    	} else {
    		whiteString = TvBaseHelper.getStringForKey("icntv_exclude_error_code", "");
    	}
        if(!TextUtils.isEmpty(whiteString)){
            // split takes a regex, so the pipe must be escaped. For example, code "776" matches
            // the default list and counts as success.
            String[] errors = whiteString.split("\\|");
            if(errors != null){
                for(String err : errors){
                    if(TextUtils.equals(mResultCode, err)){
                        ret = true;
                        TVCommonLog.i(TAG, "title =  " + err );
                        return ret;
                    }
                }
            }
        }
        // A null result code matches neither the whitelist nor SUCCESS_LOGIN, so it counts as
        // failure.
        if(TextUtils.equals(mResultCode, SUCCESS_LOGIN)){
            ret = true;
            TVCommonLog.i(TAG, "IDENTITY_RESULT_CODE_SUCCESS "  );
            return ret;
        }else{
            ret = false;
        }
        return ret;
    }
}
