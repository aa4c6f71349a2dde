/*
 * Static facade over TvBaseHelper and DeviceHelper for GUID, channel, QUA, pr/pt and upgrade
 * values. Almost every method forwards its arguments and ignores the Context;
 * isIntalledAutoUpgradeApp is the one that passes it on. The methods ending in OfGUID read stored
 * key-value entries through getStringForKey and getIntegerForKey with fixed defaults, while the
 * plain getters ask TvBaseHelper directly. isLicenseChange reads one property and keeps it in a
 * static field.
 */
package com.lanvenex.utils.guid;

import com.lanvenex.video.helper.DeviceHelper;
import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;

import java.util.Properties;

public class GUIDHelper {
	private final static String TAG = GUIDHelper.class.getSimpleName();

	public final static String TV_DEVID = "tv_devid";
	public final static String GUID = "guid";
	public static final String GUID_SECRET = "guid_secret";
	public final static String GUID_REQUEST_INIT = "init";
	public final static String GUID_REQUEST_SERVICE = "service";
	public final static String GUID_REQUEST_SELF = "self";

	/**
	 * Key names here are passed to getStringForKey and getIntegerForKey to read stored entries.
	 */
	public final static String PT = "pt";

	public final static String REQUEST_TYPE = "request_type";
	public final static String CHANNEL_ID = "channel_id";
	/**
	 * Default returned by getChannelIDOfGUID when no channel id is stored.
	 */
	public final static int CHANNEL_ID_INVALID = -1;
	public final static int CHANNEL_ID_UNKNOWN = -2;
	public final static String CONFIG_LICENSE_CHANGE_KEY = "LICENSE_CHANGE";
	public final static String CONFIG_LICENSE_CHANGE_TRUE = "1";
	public final static String CONFIG_LICENSE_CHANGE_FALSE = "0";
	/**
	 * Default returned by getPtOfGUID when no pt is stored.
	 */
	public final static String PT_INVALID = "invalid";
	public final static String PT_UNKNOWN = "unknown";

	/**
	 * Cache for isLicenseChange; an empty value means the property has not been read yet.
	 */
	private static String mLicenseChangeConfig = "";

	/**
	 * 获取APP 专属qua
	 *
	 * @param context
	 * @return
	 */
	public static String getTvAppQUA(Context context, boolean legacy) {
		// The context parameter is not passed on; the overload below also takes a package name and
		// version.
		return TvBaseHelper.getTvAppQUA(legacy);
	}

	/**
	 * 获取APP 专属qua
	 *
	 * @param context
	 * @param legacy
	 * @param version 新QUA的版本号
	 * @return
	 */
	public static String getTvAppQUA(Context context, String pName, String version, boolean legacy) {
		return TvBaseHelper.getTvAppQUA(pName, version, legacy);
	}

	/**
	 * 获取鉴权用的pr
	 * 
	 * @return
	 */
	public static String getPr(Context context) {
		return TvBaseHelper.getPr();
	}

	/**
	 * 获取渠道号pt
	 * 
	 * @return
	 */
	public static String getPt(Context context) {
		return TvBaseHelper.getPt();
	}

	public static String getPtOfGUID(Context context) {
		return getStringForKey(context, PT, PT_INVALID);
	}

	/**
	 * 获取 Properties
	 * 
	 * @return
	 */
	public static Properties getPrPt(Context context) {
		return TvBaseHelper.getPrPt();
	}

	/**
	 * 获取GUID
	 * 
	 * @return
	 */
	public static String getGUID(Context context) {
		return TvBaseHelper.getGUID();
	}

	public static String getGUIDToken(Context context) {
		return TvBaseHelper.getGUIDToken();
	}

	/**
	 * 获取 devid
	 *
	 * @return
	 */
	public static String getTvDevid(Context context) {
		return DeviceHelper.getTvAppDevId();
	}

	/**
	 * 获取渠道号
	 * 
	 * @return
	 */
	public static int getChannelID(Context context) {
		return TvBaseHelper.getChannelID();
	}

	public static int getChannelIDOfGUID(Context context) {
		return getIntegerForKey(context, CHANNEL_ID, CHANNEL_ID_INVALID);
	}

	/**
	 * 获取请求GUID的方式
	 * 
	 * @return
	 */
	public static String getRequestGuidType() {
		return TvBaseHelper.getRequestGuidType();
	}

	public static String getRequestGuidTypeOfGUID(Context context) {
		// Falls back to GUID_REQUEST_SELF when no request type is stored.
		return getStringForKey(context, REQUEST_TYPE, GUID_REQUEST_SELF);
	}

	public static boolean isRequestGuidBySelf(Context context) {
		return TvBaseHelper.isRequestGuidBySelf();
	}

	/**
	 * 是否Licese变了
	 */
	public static boolean isLicenseChange(Context context) {

		// The property is read only while the cache is empty; once it holds a value such as "0",
		// later calls skip getPrPt, while an empty stored value is re-read on each call.
		if (TextUtils.isEmpty(mLicenseChangeConfig)) {
			Properties prop = getPrPt(context);
			mLicenseChangeConfig = prop.getProperty(CONFIG_LICENSE_CHANGE_KEY, CONFIG_LICENSE_CHANGE_FALSE);
		}

		// Only the exact string "1" counts as changed; a missing key falls back to "0" and gives
		// false.
		return mLicenseChangeConfig.equals(CONFIG_LICENSE_CHANGE_TRUE);
	}

	/**
	 * 自动升级配置
	 * 
	 * @return
	 */
	public static String getAuoupgradeValue(Context context, String key, String defaultValue) {
		return TvBaseHelper.getAuoupgradeValue(key, defaultValue);
	}

	public static String getUpgradeStrategyTag(Context context) {
		return TvBaseHelper.getUpgradeStrategyTag();
	}

	/**
	 * 是否安装auto_upgrade APP
	 *
	 * @return
	 */
	public static boolean isIntalledAutoUpgradeApp(Context context) {
		// Unlike the other forwards, this one passes the context to TvBaseHelper.
		return TvBaseHelper.isIntalledAutoUpgradeApp(context);
	}

	/**
	 * The context is ignored; reading and writing the value is left entirely to TvBaseHelper.
	 */
	public static void setIntegerForKey(Context context, String key, int value) {
		TvBaseHelper.setIntegerForKey(key, value);
	}

	public static int getIntegerForKey(Context context, String key, int defaultValue) {
		return TvBaseHelper.getIntegerForKey(key, defaultValue);
	}

	public static void setStringForKey(Context context, String key, String value) {
		TvBaseHelper.setStringForKey(key, value);
	}

	/**
	 * @param key
	 *            键
	 * @return string 返回string
	 */
	public static String getStringForKey(Context context, String key, String defaultValue) {
		return TvBaseHelper.getStringForKey(key, defaultValue);
	}
}
