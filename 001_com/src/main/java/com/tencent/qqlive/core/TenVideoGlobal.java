/*
 * Keeps app and device values in static fields shared by the whole process; setup code sets them
 * and any code can read them through static getters. Until they are set, the screen size reads
 * 1080 by 1920, the app version and QQ number read as empty strings, and the other strings read
 * null. It also builds a device name that is fit for use in file names.
 */
package com.tencent.qqlive.core;

import com.lanvenex.video.helper.DeviceHelper;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;

/**
 * TenVideoGlobal
 * 全局变量、方法(请尽量减少在此添加全局信息)
 */

public class TenVideoGlobal {	
	/**
	 * Has no setter here, so getPlatform always returns 10.
	 */
	private static int mPlatform = 10;
	private static String mAppVer = "";// 程序版本
	private static int mChannelID = 0; // 渠道号
	private static int mScreenWidth = 1080;//手机分辨率宽度
	private static int mScreenHeight = 1920;//手机分辨率高度
	private static String mUserAgent;
	private static String mQQ = "";// qq号码
	private static String mGUID; // Global Unique ID
	private static String mDeviceID; // 设备号
	private static String mMACAdress; // mac地址
	private static long mAppInstallTime; // 安装时间
	private static int mSdkNum; // 系统SDK版本
	
	public static String getAppVersion() {
		return mAppVer;
	}
	
	public static int getChannelID() {
		return mChannelID;
	}
	
	public static int getScreenHeight() {
		return mScreenHeight;
	}
	
	public static int getScreenWidth() {
		return mScreenWidth;
	}
	
	public static int getPlatform() {
		return mPlatform;
	}

	public static String getQQ() {
		return mQQ;
	}

	public static String getUserAgent() {
		return mUserAgent;
	}
	
	public static String getGUID() {
		return mGUID;
	}
	
	public static String getDeviceID(){
		return mDeviceID;
	}
	
	public static String getMACAdress() {
		return mMACAdress;
	}
	
	public static void setAppVersion(String version) {
		mAppVer = version;
	}
	
	public static void setChannelID(int channelID){
		mChannelID = channelID;
	}

	public static void setScreenWidth(int width){
		mScreenWidth = width;
	}
	
	public static void setScreenHeight(int height){
		mScreenHeight = height;
	}
	
	public static void setQQ(String qq){
		mQQ = qq;
	}
	
	public static void setUserAgent(String ua) {
		mUserAgent = ua;
	}
	
	public static void setGUID(String guid) {
		mGUID = guid;
	}
	
	public static void setDeviceID(String id) {
		mDeviceID = id;
	}
	
	public static void setMACAdress(String mac) {
		mMACAdress = mac;
	}

	public static void setAppInstallTime(long installTime) {
		mAppInstallTime = installTime;
	}

	public static void setSdkNum(int sdkNum) {
		mSdkNum = sdkNum;
	}

	/**
	 * 返回通用Url后缀。
	 */
	public static String getCommonUrlSuffix(){
	    return DeviceHelper.getCommonUrlSuffix();
	}

    /**
     * Passes the device model through urlToFileName, so a model 'TV Set' becomes 'TV_Set'.
     */
    public static String getDeviceName() {
        return urlToFileName(DeviceInfoMonitor.getModel());
    }
    
    /**
	 * The name of a file on the android system should not include some letters :
	 * \/:*?"<>|
	 * 
	 * @param name
	 * @return
	 */
	public static String urlToFileName(String name) {
		// Removes the characters \ / : * ? " < > | and then turns & and spaces into underscores,
		// so 'Box 1/2' gives 'Box_12' and 'A&B:C' gives 'A_BC'.
		return name.replace("\\", "").replace("/", "").replace(":", "").replace("*", "").replace("?", "").replace("\"", "").replace("<", "").replace(">", "").replace("|", "")
				.replace("&", "_").replace(" ", "_");
	}
}
