/*
 * Process-wide static store of device and app details that other code fills through setters and
 * init methods and reads back. buildQueryString joins the stored values, channel settings from
 * MsgChannelConfig and the OS release into one URL-encoded query string and caches it, while
 * setQueryString replaces that cache directly. initScreenSize must run before buildQueryString,
 * because otherwise a null screen size reaches URLEncoder.encode, which throws on null.
 */
package com.lanvenex.msg.lib.item;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.msg.MsgChannelConfig;
import app.core.PushLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GlobalInfo {
	private static String model = "";
	private static String brand = "";
	private static String manufacturer = "";
	private static String deviceVersion ;
	private static String guid;
	private static String userId;
	private static String deviceId;
	private static String appVersion = "";
	private static String packageName;
	private static String screenSize;
	private static int versionCode;
	private static String queryString;
	private static String alsara;
	private static long sessionTime;
	private static String openIDType;
	private static String macAdress;
	private static String ipInfo;

	public static void setSessionTime(long sessionTime) {
		GlobalInfo.sessionTime = sessionTime;
	}
	public static String getAppVersion() {
		return appVersion;
	}

	public static void setAppVersion(String appVersion) {
		GlobalInfo.appVersion = appVersion;
	}

	public static void setDeviceVersion(String deviceVersion) {
		GlobalInfo.deviceVersion = deviceVersion;
	}

	public static String getUserId() {
		return userId;
	}

	public static void setUserId(String userId) {
		GlobalInfo.userId = userId;
	}

	public static String getDeviceId() {
		return deviceId;
	}

	public static void setDeviceId(String deviceId) {
		GlobalInfo.deviceId = deviceId;
	}

	public static String getAlsara() {
		return alsara;
	}

	public static void setAlsara(String alsara) {
		GlobalInfo.alsara = alsara;
	}

	public static String getPackageName() {
		return packageName;
	}

	public static void initPackageName(Context context) {
		packageName =  context.getPackageName();
	}

	public static String getQueryString() {
		return queryString;
	}

    /**
     * Builds only once: any non-empty cached query, including one stored by setQueryString, makes
     * later calls return at once.
     */
    public static void buildQueryString(Context context) {
		if (!TextUtils.isEmpty(queryString)) {
			return;
		}
        String appVersion = getAppVersion();
	    String channelId = MsgChannelConfig.getInstance(context).getChannelId();

        if (TextUtils.isEmpty(appVersion)) {
            PushLog.logInfo("GlobalInfo", "getAppVersion return null");
            // A fixed fallback version means the split below always has text to work on.
            appVersion = "1.1.0";
        }

	    String appBuildVersion = "0";
	    String screenSize = GlobalInfo.screenSize;
	    String array[] = appVersion.split("\\.");
	    if (array.length > 3) {
		    appBuildVersion = array[3];
		    appVersion = array[0] + "." + array[1] + "." + array[2];
	    }


        StringBuilder sb = new StringBuilder();
        sb.append("QV=1");
        sb.append("&PR=");
        sb.append(MsgChannelConfig.getInstance(context).getMessageBid());
        sb.append("&PT=");
        sb.append(MsgChannelConfig.getInstance(context).getMtaAppKey());
        sb.append("&CHID=");
        sb.append(channelId);
        try {
	        sb.append("&RL=");
	        sb.append(URLEncoder.encode(screenSize, "UTF-8"));

	        sb.append("&VN=");
	        sb.append(URLEncoder.encode(appVersion, "UTF-8"));

	        sb.append("&VN_CODE=");
	        sb.append(versionCode);

	        sb.append("&SV=");
	        sb.append(URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"));

	        sb.append("&DV=");
	        sb.append(deviceVersion);

	        sb.append("&VN_BUILD=");
	        sb.append(appBuildVersion);

	        sb.append("&MD=");
	        sb.append(model);

	        sb.append("&BD=");
	        sb.append(brand);

	        sb.append("&MF=");
	        sb.append(manufacturer);
            // The whole query is encoded again, so values already encoded above are encoded twice,
            // for example a space becomes + and then %2B, and every & and = separator becomes %26
            // and %3D.
            queryString = URLEncoder.encode(sb.toString(), "utf-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            // On failure the unencoded query is cached, which still stops later rebuilds.
            queryString = sb.toString();
        }
    }

    /**
     * Encodes the given query once and caches it, so a following buildQueryString keeps it instead
     * of rebuilding; an empty query leaves the cache empty and allows a rebuild.
     */
    public static void setQueryString(String query) {
        try {
            queryString = URLEncoder.encode(query, "utf-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            queryString = query;
        }
    }

	public static void initScreenSize(Context context) {
		// Stored as width x height in pixels, for example 1080x1920, for the RL parameter.
		screenSize = context.getResources().getDisplayMetrics().widthPixels
				+ "x" + context.getResources().getDisplayMetrics().heightPixels;
	}

	public static void setGuid(String guid) {
		GlobalInfo.guid = guid;
	}

	public static void setOpenIDType(String openIDType) {
		GlobalInfo.openIDType = openIDType;
	}

	public static void setMACAdress(String macAdress) {
		GlobalInfo.macAdress = macAdress;
	}

	public static void setIPInfo(String ipInfo) {
		GlobalInfo.ipInfo = ipInfo;
	}

}
