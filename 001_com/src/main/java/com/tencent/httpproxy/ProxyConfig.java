/*
 * Holds process-wide proxy settings in a lazily created singleton. Most getters ask
 * Utils.getUtils() for a value. They fall back to a built-in default when no Utils object is set
 * or when getObjValue rejects the returned value. The user-data map is filled through setUserData
 * and read by UserDataManager.
 */
package com.tencent.httpproxy;

import android.text.TextUtils;

import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.httpproxy.utils.Utils;
import com.tencent.httpproxy.utils.VcSystemInfo;

import java.util.HashMap;
import java.util.Map;

public class ProxyConfig {

	public static final int PLAYER_LEVEL_11 = 11;

	private static ProxyConfig mProxyConfig = null;
	private static boolean isUseService = false;

	/**
	 * Returned by getEncryptVer when there is no Utils object, or when it supplies null, 0, -1 or
	 * a non-Integer.
	 */
	private int mEncrypt_ver = 0x5103;
	private boolean mUseProxy = true;
	private int mDownloadType = 3;
	private Map<String, Object> mMapConfig = new HashMap<String, Object>();
	private boolean mIsAuthorized = true;
	private final String QQLIVE_appKey = "YOUR_APP_KEY";
	private String mCookie = "";

	private ProxyConfig() {
	}

	public static synchronized ProxyConfig getInstance() {
		if (mProxyConfig == null) {
			mProxyConfig = new ProxyConfig();
		}
		return mProxyConfig;
	}

	public int getEncryptVer() {
		if (Utils.getUtils() == null ) {
			return mEncrypt_ver;
		}
		return  (int) getObjValue(Utils.getUtils().getEncryptVer(),mEncrypt_ver);
	}

	/**
	 * Without a Utils object the GUID is read from storage, with a fixed fallback string when none
	 * is stored. With a Utils object, a null or empty GUID becomes "".
	 */
	public String getStaGuid(){
		if (Utils.getUtils()==null) {
			String guid = VcSystemInfo.getGuidFromStorage(TencentDownloadProxy.getApplicationContext());
			if (TextUtils.isEmpty(guid)) {
				return "asdafsdgcvdgerxfsdf";
			}
			return guid;
		}
		return  (String) getObjValue(Utils.getUtils().getStaGuid(),"");
	}
	public String getPlayerVersion() {
		if(Utils.getUtils()==null){
			return "";
		}
		return (String) getObjValue(Utils.getUtils().getPlayerVersion(),"");
	}

	/**
	 * Both the optInt step and getObjValue default to -1, so a missing or rejected platform yields
	 * -1.
	 */
	public int getPlatfrom() {
		if(Utils.getUtils() != null){
			return	(int) getObjValue(Utils.optInt(Utils.getUtils().getPlatfrom(),-1),-1);
		}
		return -1;
	}

	public String getOnlineSdtfrom() {
		if(Utils.getUtils()==null){
			return  "";
		}
		return (String) getObjValue(Utils.getUtils().getOnlineSdtfrom(),"");
	}

	public String getHostConfig(){
		if(Utils.getUtils()==null){
			return  "";
		}
		return (String) getObjValue(Utils.getUtils().getHostConfig(),"");
	}

	public boolean isAuthorized() {
		if (Utils.getUtils()==null ) {
			return mIsAuthorized;
		}
		return Utils.getUtils().isAuthorized();
	}

	public int getDownloadType(){
		if(Utils.getUtils() == null)
			return mDownloadType;

		return (int) getObjValue(Utils.getUtils().getDownloadType(),mDownloadType);
	}



	public int getOTTFlag(){
		if(Utils.getUtils() == null)
			return 2;

		return (Integer) getObjValue(Utils.getUtils().getOTTFlag(),2);

	}

	/**
	 * Accepts getValue only when its runtime class equals the default's, and only for non-empty
	 * Strings and for Integers other than -1 and 0. Example: a download type of 0 returns the
	 * default 3, and a Long never matches an Integer default.
	 */
	private Object getObjValue(Object getValue,Object defValue) {
		if (getValue != null && getValue.getClass() == defValue.getClass()) {
			if (getValue.getClass() == String.class) {
				if (!TextUtils.isEmpty((String) getValue) ) {
					defValue = getValue;
				}
			} else if (getValue.getClass() == Integer.class){
				if (-1 != (Integer) getValue && 0 != (Integer) getValue) {
					defValue = getValue;
				}
			}
		}
		return defValue;
	}

	public void setUserData(String key,Object value){
		mMapConfig.put(key,value);
	}

	public Object getUserData(String key){
		return mMapConfig.get(key);
	}

	public Map<String,Object> getUserData(){
		return mMapConfig;
	}

	public void setCookie(String cookie){
		mCookie = cookie;
	}

	public String getCookie(){
		return mCookie;
	}

	/**
	 * Writes a static field through the instance, so the setting is shared by every caller.
	 */
	public void setUseService(boolean isUseServ) {
		isUseService = isUseServ;
	}

	public boolean getIsUseService() {
		return isUseService;
	}
}
