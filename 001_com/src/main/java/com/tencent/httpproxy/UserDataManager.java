/*
 * Reads named entries from ProxyConfig's user-data map and returns a default for each key when the
 * entry is missing, of another type or empty. It is a lazily created singleton. Besides the map,
 * it reads DownloadProxy's wifi flag and HEVC state.
 */
package com.tencent.httpproxy;

import android.text.TextUtils;

public class UserDataManager {
	private static final int PLAYER_LEVEL_11 = 11;

	private static UserDataManager mUserDataManager = null;

	public static synchronized UserDataManager getInstance() {
		if (mUserDataManager == null) {
			mUserDataManager = new UserDataManager();
		}
		return mUserDataManager;
	}

	private UserDataManager() {
	}

	public int getUserDataPlatform() {
		Object userData =  ProxyConfig.getInstance()
				.getUserData("platform");
		// Falls back to 10303 when platform is unset, is not an Integer, or is -1.
		return (int) getObjValue(userData,10303);
	}

	public int getPlayerCapacity() {
		Object userData =  ProxyConfig.getInstance()
				.getUserData("play_capacity_level");
		return (int) getObjValue(userData,PLAYER_LEVEL_11);
	}

	public String getUserDataQQ() {
		Object userData =  ProxyConfig.getInstance()
				.getUserData("QQ");
		return (String) getObjValue(userData,"");
	}

	public String getUserDataAppVerName() {
		Object userData =  ProxyConfig.getInstance()
				.getUserData("app_version_name");
		return  (String) getObjValue(userData,"");
	}

	public String getOfflineSdtform() {
		Object userData =  ProxyConfig.getInstance()
				.getUserData("sdtfrom_offline");
		return  (String) getObjValue(userData,"v5020");
	}

	public String getOnlineSdtform() {
		Object userData =  ProxyConfig.getInstance()
				.getUserData("sdtfrom_online");

		return  (String) getObjValue(userData,"v5000");
	}

	public String getOfflineSdtform_2fd() {
		Object userData =  ProxyConfig.getInstance()
				.getUserData("sdtfrom_offline_2_fd");

		return  (String) getObjValue(userData,"fcgg");
	}

	public String getOnlineSdtform_2fd() {
		Object userData =  ProxyConfig.getInstance()
				.getUserData("sdtfrom_online_2_fd");

		return  (String) getObjValue(userData,"fceg");
	}

	/**
	 * While the wifi flag set through DownloadProxy.setWifi is on, the map entry is not read and
	 * "" is returned.
	 */
	public String getUserDataUPC() {
		if(DownloadProxy.getWifiOn()){
			return  "";
		} else {
			Object userData =  ProxyConfig.getInstance()
					.getUserData("carrier_pesudo_code");

			return  (String) getObjValue(userData,"");
		}

	}

	public String getUserDataProjection(){
		Object userData =  ProxyConfig.getInstance()
				.getUserData("projection");
		return  (String) getObjValue(userData,"");
	}

	public String getWxOpenId(){
		Object userData =  ProxyConfig.getInstance()
				.getUserData("wx_open_id");
		return  (String) getObjValue(userData,"");
	}

	/**
	 * getStaGuid has already applied ProxyConfig's filtering; this pass turns a null or empty GUID
	 * into "".
	 */
	public String getUserDataGuid(){
		Object staGuid =  ProxyConfig.getInstance()
				.getStaGuid();
		return  (String) getObjValue(staGuid,"");
	}

	public int getUserDataHevclv(){
		Object userData =  ProxyConfig.getInstance()
				.getUserData("play_hevc");
		return  (int) getObjValue(userData,0);
	}

	public boolean isHevclv(){
		return DownloadProxy.isHevclv();
	}
	/**
	 * Unlike ProxyConfig.getObjValue, this rejects an Integer only when it is -1, so a stored 0 is
	 * returned as is. For example, play_capacity_level 0 yields 0, while -1 or a Long yields 11.
	 */
	private Object getObjValue (Object getValue,Object defValue) {
		if (getValue != null && getValue.getClass() == defValue.getClass()) {
			if (getValue.getClass() == String.class) {
				if (!TextUtils.isEmpty((String) getValue) ) {
					defValue = getValue;
				}
			} else if (getValue.getClass() == Integer.class){
				if (-1 != (Integer) getValue ) {
					defValue = getValue;
				}
			}
		}
		return defValue;
	}
}
