/*
 * Resolves the device GUID, its secret and a TV device id. It picks among copies kept in
 * preferences, a pipe-delimited file under app storage, DES-encrypted system settings entries,
 * values published by an upgrade service, and a signed HTTPS request to a GUID server.
 * isNeedRequestGUID inspects the stored values, fills the static mGuid, mGuidSecret, mTvDeviceId
 * and mRequestType fields, and reports whether a server request should follow; makeRequestUrl
 * reads those fields, so it must run after that call. Each accepted GUID goes through one
 * sequence: save to preferences, setGuid, native notifyGUIDChange, an in-package broadcast, then
 * the single registered listener. All state lives in static fields shared by every caller.
 */
package com.lanvenex.utils.guid;

import com.tencent.qqlive.utils.DESCoder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanvenex.utils.app.ContextCompats;
import com.lanvenex.video.util.CommonUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.tencent.qqlive.constants.AppFilePaths;
import com.tencent.qqlive.utils.QQLiveUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 1 自行在服务器拉取GUID  2 接收升级服务获取GUID并存储
 */
public class GUIDUtils {

	private static final String TAG = "GUIDUtils";

	/**
	 * Origin tag given as the "from" argument to the listener when the GUID came from a system
	 * settings entry.
	 */
	private static final String GUID_FROM_SYSTEMDB = "guid_from_SystemDB";


	/**
	 * Field count of a stored record, in order: guid, secret, tv device id, pr, pt, channel id. A
	 * record that splits into any other count is treated as unusable.
	 */
	public static final int GUID_SEGMENT_CNT = 6;

	/**
	 * The returned value is sent as the device_id query parameter by makeRequestUrl.
	 */
	public static String getAndroidID(Context context) {
		return Settings.System.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Sent as the sn query parameter by makeRequestUrl.
	 */
	public static String getDeviceSN() {
		return Build.SERIAL;
	}

	/**
	 * parseGUIDInfo appends mRequestType to this prefix, so a pt-mismatch request reports
	 * "guid_from_WebSrv_3".
	 */
	private static final String GUID_FROM_WEBSRV = "guid_from_WebSrv_";

	/**
	 * requestGuidAsync stops after this many attempts; each attempt is followed by a 200 ms pause.
	 */
	private static final int GUID_REQUEST_MAX_COUNT = 3;

	/**
	 * These values are sent as the flag query parameter and tell the server why the request is
	 * made; isNeedRequestGUID picks one per call.
	 */
	private static final int REQUEST_TYPE_NEW = 1; // 首次
	private static final int REQUEST_TYPE_NOT_PT = 2; // guid 未记录pt
	private static final int REQUEST_TYPE_NOT_PT_MATCH= 3; // pt 不匹配
	private static final int REQUEST_TYPE_CHANGE_PT = 4;// license 变化

	/**
	 * Ends with '?' so makeRequestUrl can append parameters directly; setGuidDomain replaces only
	 * the host part.
	 */
	private static String mGuidReqUrl = "https://guid.service.example/pivos-tvbin/auth/get_guid?";

	/**
	 * Reset to REQUEST_TYPE_NEW at the start of every isNeedRequestGUID call, then read by
	 * makeRequestUrl and parseGUIDInfo.
	 */
	private static int mRequestType = REQUEST_TYPE_NEW;
	/**
	 * GUID chosen by the last lookup; it is sent as the guid parameter, and parseGUIDInfo compares
	 * the server's answer against it to decide whether to keep mGuidSecret.
	 */
	private static String mGuid = "";
	private static String mGuidSecret = "";
	
	/**
	 * Origin tag of the most recently applied GUID; checkGUID and isNeedRequestGUIDWithCallback
	 * clear it before their "init" callback.
	 */
	private static String mGuidFrom = "";
	
	/**
	 * Set only at the final fall-through of isNeedRequestGUID; every other path leaves it empty,
	 * so tv_devid is sent blank.
	 */
	private static String mTvDeviceId = "";

	/**
	 * Returns false in one case only: the stored file record has empty or invalid fields and a
	 * system settings entry with a matching pt is then applied. Every other path returns true,
	 * including paths that have just applied a GUID from the file. Those paths still ask for a
	 * request, carrying the old GUID and a flag. The self-request branch consults preferences,
	 * then the file, then legacy JSON, then settings. The other branch defers to the upgrade
	 * service.
	 */
	public static boolean isNeedRequestGUID(Context context) {
		//1.读取配置中的guid，待升级服务获取成功,再读本地guid, 最后再重请求
		//2.自请求GUID

		String guid = GUIDHelper.getGUID(context);
		String guidSecret = GUIDHelper.getGUIDToken(context);
		String tvDeviceId = GUIDHelper.getTvDevid(context);

		String pr = GUIDHelper.getPr(context);
		String pt = GUIDHelper.getPt(context);
		
		String ptOfGuid = GUIDHelper.getPtOfGUID(context);

		int authChannelId = GUIDHelper.getChannelID(context);
		int authChannelIdOfGuid = GUIDHelper.getChannelIDOfGUID(context);
		
		String requestTypeOfGuid = GUIDHelper.getRequestGuidTypeOfGUID(context);

		TVCommonLog.d(TAG, "isNeedRequestGUID, guid=" + guid
				+ ",guidSecret=" + (TextUtils.isEmpty(guidSecret) ? "" : "***")
				+ ", tvdevid = " + tvDeviceId
				+ ",pr=" + pr
				+ ",pt=" + pt
				+ ",ptOfGuid=" + ptOfGuid
				+ ",channelID=" + authChannelId
				+ ",channelIDOfGuid=" + authChannelIdOfGuid
				+ ",requestTypeOfGUID=" + requestTypeOfGuid);

		// Cleared so a path that sets none of these leaves an empty guid and the NEW flag for
		// makeRequestUrl, instead of values from an earlier call.
		mGuid = "";
		mGuidSecret = "";
		mTvDeviceId = "";
		mRequestType = REQUEST_TYPE_NEW;

		//渠道的自请求GUID
		if (GUIDHelper.isRequestGuidBySelf((context))) {
			// Reads <fixed files root>/guid/guid_<pr>; an empty result also covers a missing or
			// unreadable file.
			String storedGuidAndToken = getGuidFromExternalStorage(context);
			TVCommonLog.i(TAG, "isNeedRequestGUID, guidAndToken: "
					+ (TextUtils.isEmpty(storedGuidAndToken) ? "empty" : "exists"));

			// Migrates the record from the older KTCP_GUID_DIR location. The copy runs even when
			// that file is also empty, so an empty string is then written to the current path.
			if (TextUtils.isEmpty(storedGuidAndToken)) {
				// 读取旧路径
				storedGuidAndToken = getGuidFromExternalStorageForLast(context);
				TVCommonLog.i(TAG, "isNeedRequestGUID, last guidAndToken: "
						+ (TextUtils.isEmpty(storedGuidAndToken) ? "empty" : "exists"));

				// 拷贝到新路径下
				writeGuidToSdcardStorage(storedGuidAndToken, context);
			}

			// Preferences hold no usable GUID, so sources are tried in turn: the file record,
			// then, for VIDEO only, the legacy JSON file, then system settings.
			if (TextUtils.isEmpty(guid) || TextUtils.isEmpty(guidSecret) || INVALID_GUID.equalsIgnoreCase(guid)) {
				//判断本地是否保存，使用本地
				if (!TextUtils.isEmpty(storedGuidAndToken) && storedGuidAndToken.contains("|")) {	// 当sd卡有
					String[] guidAndToken = storedGuidAndToken.split("\\|");

					// A record with the wrong field count falls back to system settings. true is
					// returned whatever that lookup finds, so a request follows even if settings
					// supplied a GUID.
					if (guidAndToken.length != GUID_SEGMENT_CNT) {
						getGuidFromSystemSettings(context, pt, authChannelId);
						return true;
					}
					guid = guidAndToken[0];
					guidSecret = guidAndToken[1];
					// Index 4 is pt in the guid|secret|tvid|pr|pt|channel layout.
					String storedPt = guidAndToken[4];

					if (TextUtils.isEmpty(guid) || TextUtils.isEmpty(guidSecret)
							|| TextUtils.isEmpty(storedPt) || INVALID_GUID.equalsIgnoreCase(guid)) {
						// A record like "g|s|t|VIDEO||12" has an empty pt, so settings are tried.
						// The method returns false only if a settings entry matching the current
						// pt was applied.
						return !getGuidFromSystemSettings(context, pt, authChannelId);
					}

					// pt变化
					if (!pt.equals(storedPt)) {
						if (GUIDHelper.isLicenseChange(context)) {
							mGuid = guid;
							mGuidSecret = guidSecret;
							mRequestType = REQUEST_TYPE_CHANGE_PT;
							return true;
						} else {
							mGuid = guid;
							mGuidSecret = guidSecret;
							mRequestType = REQUEST_TYPE_NOT_PT_MATCH;
							return true;
						}
					}
				} else {	// 当卡上不存在guid
					// Products other than VIDEO skip the legacy file and request a new GUID with
					// an empty guid parameter.
					if (!isVideo(context)) {
						return true;
					}
					// 兼容老版本video
					String oldGuidAndToken = getGuidFromExternalStorageForCompatible(context);
					TVCommonLog.i(TAG, "isNeedRequestGUID, oldGuidAndToken: "
							+ (TextUtils.isEmpty(oldGuidAndToken) ? "empty" : "exists"));

					if (TextUtils.isEmpty(oldGuidAndToken)) {	//http请求
						getGuidFromSystemSettings(context, pt, authChannelId);
						return true;
					}
					try {
						// A missing key makes getString throw JSONException; the catch below then
						// returns true with the NEW flag.
						JSONObject json = new JSONObject(oldGuidAndToken);
						if (json != null) {
							String oldGuid = json.getString("guid");
							String oldGuidSecret = json.getString("guid_secret");

							// A valid legacy pair is sent for rebinding with the NOT_PT flag
							// instead of being applied directly.
							if (!TextUtils.isEmpty(oldGuid) && !TextUtils.isEmpty(oldGuidSecret) && !INVALID_GUID.equalsIgnoreCase(oldGuid)) {
								mGuid = oldGuid;
								mGuidSecret = oldGuidSecret;
								mRequestType = REQUEST_TYPE_NOT_PT;
								return true;
							}

							// The legacy pair is empty or invalid, so system settings are tried; a
							// request is still asked for.
							getGuidFromSystemSettings(context, pt, authChannelId);
							return true;
						}
					} catch (JSONException e) {
						TVCommonLog.e(TAG, "Exception: " + e.getMessage());
						return true;
					}
				}
				// Reached only when the file record's pt equals the current pt. The tv device id
				// applied here is the one read from preferences, not field 2 of the file.
				// Execution then falls through to the final assignments and returns true.
				saveSelfGuidToSharePre(context, guid, guidSecret, tvDeviceId, pt, authChannelId, "self");
				setGuid(context, guid, guidSecret, pt, tvDeviceId);
				notifyGUIDChangeImpl();
				notifyMessageCenterGuidChange(context);
				mGuidFrom = GUID_FROM_SCARD;
				if (mOnGuidChangedListener != null) {
					mOnGuidChangedListener.onGuidChanged(guid, guidSecret, pt, "self", mGuidFrom);
				}
			} else {
				// 两个都存在
				if (TextUtils.isEmpty(ptOfGuid) || ptOfGuid.equals("invalid")) {
					mGuid = guid;
					mGuidSecret = guidSecret;
					mRequestType = REQUEST_TYPE_NOT_PT;
					return true;
				}

				// Checked before the generic pt comparison, so those specific channel moves are
				// flagged before the generic pt test runs.
				if (rebindGuidForChangeLicense(ptOfGuid, authChannelIdOfGuid, pt, authChannelId, guid, guidSecret)) {
					return true;
				}

				// pt变化
				if (!pt.equals(ptOfGuid)) {
					if (GUIDHelper.isLicenseChange(context)) {
						mGuid = guid;
						mGuidSecret = guidSecret;
						mRequestType = REQUEST_TYPE_CHANGE_PT;
						return true;
					} else {
						mGuid = guid;
						mGuidSecret = guidSecret;
						mRequestType = REQUEST_TYPE_NOT_PT_MATCH;
						return true;
					}
				}

				// pt matches, so the file is made to agree with preferences. It is rewritten when
				// guid, secret, pt or tv id differ, when the field count is wrong, or when the
				// file is absent; pr and channel id are not compared.
				if (!TextUtils.isEmpty(storedGuidAndToken) && storedGuidAndToken.contains("|")) {	// 当sd卡有
					String[] guidAndToken = storedGuidAndToken.split("\\|");
					if (guidAndToken.length == GUID_SEGMENT_CNT) {
						if (!guid.equals(guidAndToken[0])
								|| !guidSecret.equals(guidAndToken[1])
								|| !pt.equals(guidAndToken[4])
								|| !TextUtils.equals(tvDeviceId, guidAndToken[2])) {
							String tempguidAndToken = guid + "|" + guidSecret
									+ "|" + tvDeviceId
									+ "|" + pr
									+ "|" + pt
									+ "|" + authChannelId;

							TVCommonLog.d(TAG, "isNeedRequestGUID, read sdcard GUID unlike rewrite GUID to sdcard file");
							writeGuidToSdcardStorage(tempguidAndToken, context);
						}
					} else {
						String tempguidAndToken = guid + "|" + guidSecret
								+ "|" + tvDeviceId
								+ "|" + pr
								+ "|" + pt
								+ "|" + authChannelId;

						TVCommonLog.d(TAG, "isNeedRequestGUID, read sdcard GUID invalid rewrite GUID to sdcard file");
						writeGuidToSdcardStorage(tempguidAndToken, context);
					}

				} else {
					String tempguidAndToken = guid + "|" + guidSecret
							+ "|" + tvDeviceId
							+ "|" + pr
							+ "|" + pt
							+ "|" + authChannelId;

					TVCommonLog.d(TAG, "isNeedRequestGUID, read sdcard GUID null rewrite GUID to sdcard file");
					writeGuidToSdcardStorage(tempguidAndToken, context);
				}
				// Writes the settings entry only if none exists yet under this pt's key.
				saveGuidToSystemSettings(context, guid, guidSecret, tvDeviceId, pt,
						pr, authChannelId);
			}
		} else {
			//升级服务获取GUID
			//没有guid信息或guid为自请求时 升级服务获取GUID
			if (TextUtils.isEmpty(guid) || TextUtils.isEmpty(guidSecret) || "self".equals(requestTypeOfGuid)) {
				TVCommonLog.d(TAG, "isNeedRequestGUID, get GUID form upgrade service");
				// When the upgrade service has no values yet, a one-shot receiver is registered
				// before the fetch broadcast is sent. The reply can then trigger another lookup.
				if (!getGuidFromAutoupgrade(context)) {
					TVCommonLog.i(TAG, "isNeedRequestGUID, notify upgrade service get GUID");
					registerReceiveGuid(context);
					notifyAutoGradeFetchGuid(context);
				}
			}

			boolean isChange = GUIDHelper.isLicenseChange(context);

			// For this channel id, a pt that differs from the GUID's pt plus a license change
			// makes the caller request a rebind.
			if (13079 == authChannelId && !TextUtils.equals(pt, ptOfGuid) && isChange) {	// 渠道变化
				TVCommonLog.i(TAG, "isNeedRequestGUID, isLicenseChange " + isChange);
				mRequestType = REQUEST_TYPE_CHANGE_PT;
				mGuid = guid;
				mGuidSecret = guidSecret;
				return true;
			}
		}
		// Fall-through: the current preference values are sent with whatever flag is set.
		mGuid = guid;
		mGuidSecret = guidSecret;
		mTvDeviceId = tvDeviceId;
		return true;
	}

	/**
	 * The parameters mGuid and mGuidSecret shadow the static fields, hence the GUIDUtils. prefix.
	 * Example: ptOfGuid "snmbox", pt "JRX", old channel 10037 and new channel 10055 match
	 * case-insensitively, set CHANGE_PT and return true; any pt other than SNMBOX returns false at
	 * once.
	 */
	private static boolean rebindGuidForChangeLicense(String ptOfGuid, int channelIdOfGuid, String pt, int channelId, String mGuid, String mGuidSecret) {
		if ("SNMBOX".equalsIgnoreCase(ptOfGuid)) {
			//jrx
			if ("JRX".equalsIgnoreCase(pt) && 10037 == channelIdOfGuid && 10055 == channelId) {
				GUIDUtils.mGuid = mGuid;
				GUIDUtils.mGuidSecret = mGuidSecret;
				mRequestType = REQUEST_TYPE_CHANGE_PT;
				TVCommonLog.d(TAG, "rebindGuidForChangeLicense, from SNMBOX,10037 to JRX,10055");
				return true;
			}

			//XUNMA
			if ("XUNMA".equalsIgnoreCase(pt) && (13049 == channelIdOfGuid || 10050 == channelIdOfGuid) && 10054 == channelId) {
				GUIDUtils.mGuid = mGuid;
				GUIDUtils.mGuidSecret = mGuidSecret;
				mRequestType = REQUEST_TYPE_CHANGE_PT;
				TVCommonLog.d(TAG, "rebindGuidForChangeLicense, from SNMBOX,10049/10050 to XUNMA,10054");
				return true;
			}
		}
		return false;
	}

	/**
	 * The "init" callback fires only when no request is needed. That happens only after a settings
	 * entry was applied, which already notified the listener once with type "self".
	 */
	public static boolean isNeedRequestGUIDWithCallback(Context context) {
		boolean ret = isNeedRequestGUID(context);
		mGuidFrom = "";
		if( mOnGuidChangedListener != null && !ret) {
			mOnGuidChangedListener.onGuidChanged(mGuid, mGuidSecret, GUIDHelper.getPtOfGUID(context), "init", mGuidFrom);
		}
		return ret;
	}

	/**
	 * Generic settings key, tried after the pt-specific "<pt>_guid" key.
	 */
	private static final String SETTINGS_GUID_KEY = "settings_guid_key";

	/**
	 * Tries two settings entries in order. For pt "JRX" the first key is "jrx_guid"; the second is
	 * the generic key. Each value is DES-decrypted, split into six fields and accepted only if
	 * guid, secret and pt are non-empty, the stored pt equals pt exactly (case-sensitive), and
	 * guid is not the invalid marker. The first accepted entry is applied and true is returned. A
	 * null context or no usable entry returns false. pt must be non-null.
	 */
	private static boolean getGuidFromSystemSettings(Context context, String pt, int authChannelId) {
		if (context != null) {
			String lowerPt = pt.toLowerCase();
			//getGuidFromSystemSettings_guid
			String value2 = Settings.System.getString(context.getContentResolver(), lowerPt + "_guid");

			if (!TextUtils.isEmpty(value2)) {
				String text = DESCoder.decryptData(value2);

				if (!TextUtils.isEmpty(text) && text.contains("|")) {
					String[] guidAndToken = text.split("\\|");
					if (guidAndToken != null && guidAndToken.length == GUID_SEGMENT_CNT) {
						String guid = guidAndToken[0];
						String guidSecret = guidAndToken[1];
						String tvDeviceId = guidAndToken[2];

						String storedPt = guidAndToken[4];


						TVCommonLog.i(TAG, "getGuidFromSystemSettings_guid"
								+ ", guid: " + guid
								+ ", secret: " + (TextUtils.isEmpty(guidSecret) ? "" : "***")
								+ ", pt: " + storedPt);

						if (!TextUtils.isEmpty(guid) && !TextUtils.isEmpty(guidSecret)
								&& !TextUtils.isEmpty(storedPt) && pt.equals(storedPt)
								&& !INVALID_GUID.equalsIgnoreCase(guid)) {

							// 当pt能匹配上，需要重写GUID
							saveSelfGuidToSharePre(context, guid, guidSecret, tvDeviceId, pt,
									authChannelId, "self");
							// setGuid also calls saveGuidToSystemSettings, which writes only when
							// the pt-specific entry is empty. A GUID found under the generic key
							// is therefore copied to "<pt>_guid".
							setGuid(context, guid, guidSecret, pt, tvDeviceId);
							notifyGUIDChangeImpl();
							notifyMessageCenterGuidChange(context);
							mGuidFrom = GUID_FROM_SYSTEMDB;
							TVCommonLog.i(TAG, "getGuidFromSystemSettings_guid ok");

							// Stored in the statics too, so later makeRequestUrl calls and
							// listener callbacks carry this GUID.
							mGuid = guid;
							mGuidSecret = guidSecret;
							if (mOnGuidChangedListener != null) {
								mOnGuidChangedListener.onGuidChanged(guid, guidSecret, pt, "self", mGuidFrom);
							}
							return true;
						}
					}
				}
			}

			//getGuidFromSystemSettings
			String value = Settings.System.getString(context.getContentResolver(),
					SETTINGS_GUID_KEY);

			if (!TextUtils.isEmpty(value)) {
				String text = DESCoder.decryptData(value);

				if (!TextUtils.isEmpty(text) && text.contains("|")) {
					String[] guidAndToken = text.split("\\|");
					if (guidAndToken != null && guidAndToken.length == 6) {
						String guid = guidAndToken[0];
						String guidSecret = guidAndToken[1];
						String tvDeviceId = guidAndToken[2];

						String storedPt = guidAndToken[4];


						TVCommonLog.i(TAG, "getGuidFromSystemSettings"
								+ ", guid: " + guid
								+ ", secret: " + (TextUtils.isEmpty(guidSecret) ? "" : "***")
								+ ", pt: " + storedPt);

						if (!TextUtils.isEmpty(guid) && !TextUtils.isEmpty(guidSecret)
								&& !TextUtils.isEmpty(storedPt) && pt.equals(storedPt)
								&& !INVALID_GUID.equalsIgnoreCase(guid)) {

							// 当pt能匹配上，需要重写GUID
							saveSelfGuidToSharePre(context, guid, guidSecret, tvDeviceId, pt,
									authChannelId, "self");
							setGuid(context, guid, guidSecret, pt, tvDeviceId);
							notifyGUIDChangeImpl();
							notifyMessageCenterGuidChange(context);
							mGuidFrom = GUID_FROM_SYSTEMDB;
							TVCommonLog.i(TAG, "getGuidFromSystemSettings ok");

							mGuid = guid;
							mGuidSecret = guidSecret;
							if (mOnGuidChangedListener != null) {
								mOnGuidChangedListener.onGuidChanged(guid, guidSecret, pt, "self", mGuidFrom);
							}
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Builds the signed URL from the current static fields, so isNeedRequestGUID must have run
	 * first. Returns true only when parseGUIDInfo accepted and stored a GUID.
	 */
	public static boolean getGUIDInfo(Context context, String cookie) {
		String url = makeRequestUrl(context);
		TVCommonLog.i(TAG, "getGUIDInfo, url: " + url);
		String content = CommonUtils.connentUrl(url, cookie);

		return parseGUIDInfo(content, context);
	}

	/**
	 * Uses the caller's URL exactly as given; no sign parameter is added here.
	 */
	public static boolean getGUIDInfo(Context context, String url, String cookie) {
		TVCommonLog.i(TAG, "getGUIDInfo, url: " + url);
		String content = CommonUtils.connentUrl(url, cookie);

		return parseGUIDInfo(content, context);
	}

	/**
	 * Query values are appended without URL encoding; only the two MAC values are encoded, and
	 * only in the signature source. The appended guid, flag and tv_devid come from the statics set
	 * by isNeedRequestGUID.
	 */
	public static String makeRequestUrl(Context context) {
		String mac = NetworkUtils.getWifiMacAddressCanonical(context);
		String lanmac = NetworkUtils.getEthMacAddressCanonical();

		String routerMac = NetworkUtils.getRouterWifiMacAddress(context);

		String qua = GUIDHelper.getTvAppQUA(context, true);

		StringBuilder url = new StringBuilder(mGuidReqUrl)
				.append("version=").append("2")
				.append("&device_id=").append(getAndroidID(context))
				.append("&sn=").append(getDeviceSN())
				.append("&mac_address=").append(mac)
				.append("&mac_wire=").append(lanmac)
				.append("&router_mac=").append(routerMac)
				.append("&guid=").append(mGuid)
				.append("&flag=").append(mRequestType)
				.append("&tv_devid=").append(mTvDeviceId)
				.append("&cpu_num=").append(TvBaseHelper.getCPUNumCores())
				.append("&total_memory=").append(TvBaseHelper.getTotalMemory())
				.append("&format=").append("json")
				.append("&Q-UA=").append(qua);


		// The signature covers a fixed subset in a fixed order: mac_address, mac_wire, magic, qua,
		// version. A MAC "AA:BB" enters it as "AA%3ABB", so changing the order or the encoding
		// changes the hash.
		StringBuilder sigure = new StringBuilder();
		sigure.append("mac_address=").append(URLEncoder.encode(mac));
		sigure.append("&mac_wire=").append(URLEncoder.encode(lanmac));
		sigure.append("&magic=").append("YOUR_GUID_SIGN_MAGIC");
		sigure.append("&qua=").append(qua);
		sigure.append("&version=").append("2");

		TVCommonLog.d(TAG, "makeRequestUrl, sign src=" + sigure.toString());

		// The sign value is the lowercase 40-character hex SHA-1 of the source string.
		url.append("&sign=").append(SHA1(sigure.toString()));

		return url.toString();
	}

	/**
	 * Exact, case-sensitive comparison; "video" does not match.
	 */
	private static boolean isVideo(Context context) {
	    String pr = GUIDHelper.getPr(context);
	    return "VIDEO".equals(pr);
    }

	/**
	 * Expects {"result":{"ret":0},"data":{"guid":...,"guid_secret":...,"tv_devid":...}}. Absent
	 * data keys leave empty strings. On acceptance the GUID is saved to preferences, the file and
	 * settings, then announced. A non-zero ret, a JSON error or any other exception logs and
	 * returns false.
	 */
	private static boolean parseGUIDInfo(String content, Context context) {
		boolean result = false ;

		// TextUtils.isEmpty already treats null as empty.
		if (TextUtils.isEmpty(content) || content == null) {
			TVCommonLog.e(TAG, "parseGUIDInfo failed, content or context null");
			return result;
		}
		try {
			TVCommonLog.d(TAG, "parseGUIDInfo, content length="+content.length());
			JSONObject json = new JSONObject(content);

			JSONObject jsonResult = json.getJSONObject("result");
			int ret = jsonResult.getInt("ret");
			if (ret == 0) {
				JSONObject jsonData = json.getJSONObject("data");
				String guid = "";
				String guidToken = "";
				String tvDeviceId = "";
				if (jsonData.has("guid")) {
					guid = jsonData.optString("guid");
				}
				if (jsonData.has("guid_secret")) {
					guidToken = jsonData.optString("guid_secret");
				}
				if (jsonData.has("tv_devid")) {
					tvDeviceId = jsonData.optString("tv_devid");
				}
				if (jsonData.has("lisense_account")) {
					TvBaseHelper.setStringForKey("license_account", jsonData.optString("license_account"));
					TvBaseHelper.setStringForKey("license_tag", TvBaseHelper.getLicenseTag());
				}

				// Rejects only a guid exactly equal to the invalid marker (case-sensitive here).
				// An empty guid passes this test as well, and is then stored.
				if (TextUtils.isEmpty(guid) || !INVALID_GUID.equals(guid)) {
					//兼容老接口；guid_secret为空时默认保存老的token；
					if (TextUtils.equals(mGuid, guid) && TextUtils.isEmpty(guidToken)) {
						guidToken = mGuidSecret;
					}
					saveSelfGuidToSharePre(context, guid, guidToken,tvDeviceId, GUIDHelper.getPt(context),
							GUIDHelper.getChannelID(context), "self");
					String guidAndToken = guid + "|" + guidToken + "|" +
							tvDeviceId + "|" +
							GUIDHelper.getPr(context) + "|" +
							GUIDHelper.getPt(context) + "|" +
							GUIDHelper.getChannelID(context);
					writeGuidToSdcardStorage(guidAndToken, context);
					setGuid(context, guid, guidToken, GUIDHelper.getPt(context), tvDeviceId);
					notifyGUIDChangeImpl();
					notifyMessageCenterGuidChange(context);
					// Origin tag carries the request flag, e.g. "guid_from_WebSrv_4" after a
					// license-change rebind.
					mGuidFrom = GUID_FROM_WEBSRV + mRequestType;
					if (mOnGuidChangedListener != null){
						mOnGuidChangedListener.onGuidChanged(guid, guidToken, GUIDHelper.getPt(context), "self", mGuidFrom);
					}
					result = true;
				} else {
					// getString throws if msg is absent; the JSONException handler below logs it
					// instead.
					TVCommonLog.e(TAG, "parseGUIDInfo, fail: " + jsonResult.getString("msg"));
				}
			} else {
				TVCommonLog.e(TAG, "parseGUIDInfo, fail: " + jsonResult.getInt("ret"));
			}
		} catch (JSONException ex) {
			TVCommonLog.e(TAG, "JSONException: " + ex.getMessage());
		} catch (Exception ex) {
			TVCommonLog.e(TAG, "Exception: " + ex.getMessage());
		}
		return result;
	}

	/**
	 * Current location: <fixed files root>/guid/guid_<pr>; writeGuidToSdcardStorage writes to the
	 * same path.
	 */
	public static String getGuidFromExternalStorage(Context context) {
        String guidFilePath = getCacheRootDir(context, false) + File.separator + "guid"+"_"+GUIDHelper.getPr(context);
        return getGuidFromExternalStorageByPath(guidFilePath);
    }

	/**
	 * Previous location: <root>/KTCP_GUID_DIR/guid_<pr>, read once to migrate into the current
	 * path.
	 */
	public static String getGuidFromExternalStorageForLast(Context context) {
		String guidFilePath = AppFilePaths.getRootDir(context) + File.separator
				+ GUID_CACHE_DIR_VIDEO_LAST + File.separator + GUID_FILE + "_" + GUIDHelper.getPr(context);
		return getGuidFromExternalStorageByPath(guidFilePath);
	}
	
	private static final String GUID_CACHE_DIR_VIDEO_OLD = "KTCPVideo";
    private static final String GUID_CACHE_DIR = "guid";
    private static final String GUID_CACHE_DIR_VIDEO_LAST = "KTCP_GUID_DIR";
    private static final String GUID_FILE = "guid";

	public static String getGuidFromExternalStorageForCompatible(Context context) {
		String guidFilePath = getCacheRootDir(context, true)
				+ File.separator + GUID_FILE + "_" + GUIDHelper.getPr(context);
		return getGuidFromExternalStorageByPath(guidFilePath);
	}

	/**
	 * Returns "" when the file is missing or reading throws. It can return null when
	 * readStringFromFile reads nothing, and callers test the result with TextUtils.isEmpty.
	 */
	public static String getGuidFromExternalStorageByPath(String guidFilePath) {
		String guidFromExternalStorage = "";
		TVCommonLog.d(TAG, "getGuidFromExternalStorageByPath, file=" + guidFilePath);
		try {
			File f = new File(guidFilePath);
			if (f.exists()) {
				guidFromExternalStorage = readStringFromFile(f);
			} else {
				TVCommonLog.e(TAG, "getGuidFromExternalStorageByPath, file="+guidFilePath+" not exist");
			}
		} catch (Exception e) {
			TVCommonLog.e(TAG, "getGuidFromExternalStorageByPath, failed to read guid from sdcard storage");
		}
		return guidFromExternalStorage;
	}

	/**
	 * Creates the directory if needed, then overwrites the whole file with the given record.
	 */
	public static void writeGuidToSdcardStorage(String guidAndToken, Context context) {
		String guidCache = getCacheRootDir(context, false);
		File file = new File(guidCache);
		if (!file.exists()) {
			file.mkdirs();
		}
		String guidFilePath = guidCache + File.separator + GUID_FILE+"_"+GUIDHelper.getPr(context);
		TVCommonLog.d(TAG, "writeGuidToSdcardStorage, file=" + guidFilePath);
		writeStringToFile(guidFilePath, guidAndToken);
	}

	/**
	 * The first value written for a pt wins: an existing "<pt>_guid" entry is never overwritten
	 * here. Encryption or putString failures are logged and dropped.
	 */
	private static void saveGuidToSystemSettings(Context context, String guid, String guidToken,
												 String tvDeviceId, String pt, String pr, int authChannelId) {
		String value = Settings.System.getString(context.getContentResolver(),
				pt.toLowerCase() +"_guid");
		if(TextUtils.isEmpty(value)) {
			String guidAndToken = guid + "|" + guidToken
					+ "|" + tvDeviceId
					+ "|" + pr
					+ "|" + pt
					+ "|" + authChannelId;
			TVCommonLog.e(TAG, "saveGuidToSystemSettings");

			try {
				String text = DESCoder.encryptData(guidAndToken);
				Settings.System.putString(context.getContentResolver(),
						pt.toLowerCase() + "_guid", text);

			} catch (Exception ex) {
				TVCommonLog.e(TAG, "saveGuidToSystemSettings, ex: " + ex.toString());
			}
		}
	}

	/**
	 * Opens in overwrite mode. On IOException the writer is closed and the write is abandoned;
	 * only a failure while closing is logged.
	 */
	public static void writeStringToFile(String fileName, String content) {
		File file = null;
		FileWriter fileWriter = null;

		try {
			file = new File(fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			fileWriter = new FileWriter(file, false);
			fileWriter.write(content);
			fileWriter.flush();
			fileWriter.close();
		} catch (IOException e) {
			try {
				if (fileWriter != null) {
					fileWriter.close();
				}
			} catch (IOException e1) {
				TVCommonLog.e(TAG, "writeStringToFile, write GUID to sdcard fail\r\n" + e1.getMessage());
			}
		}
	}

	/**
	 * The buffer is sized from file.length(), which counts bytes. FileNotFoundException is
	 * rethrown, other IOExceptions are logged, and null is returned.
	 */
	private static String readStringFromFile(File file)
			throws FileNotFoundException {
		String retStr = null;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(file));
			if (file.length() <= Integer.MAX_VALUE) {
				char[] charStr = new char[(int) file.length()];
				br.read(charStr, 0, (int) file.length());
				retStr = new String(charStr);
			}
		} catch (FileNotFoundException e) {
			TVCommonLog.e(TAG, "readStringFromFile, GUID file: " + file.toString() + " not found");
			throw e;
		} catch (IOException e) {
			TVCommonLog.e(TAG, "readStringFromFile, read GUID from sdcard fail\r\n" + e.getMessage());
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					TVCommonLog.e(TAG, "readStringFromFile, GUID IOException\r\n" + e.getMessage());
				}
			}
		}
		return retStr;
	}

	/**
	 * Delegates every check to the platform default verifier, so it accepts exactly what the
	 * default accepts.
	 */
	private static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

	/**
	 * true selects <root>/KTCPVideo for the legacy JSON file; false selects <fixed files
	 * root>/guid for the current record.
	 */
	public static final String getCacheRootDir(Context context, boolean videoOldPath) {
	    String cachePath;
	    if (videoOldPath) {
	        cachePath = AppFilePaths.getRootDir(context) + File.separator + GUID_CACHE_DIR_VIDEO_OLD;
	    } else {
			cachePath = AppFilePaths.getFixedFilesRootDir(context) + File.separator
					+ GUID_CACHE_DIR;
        }

        TVCommonLog.d(TAG, "getCacheRootDir, cachePath=" + cachePath + ",isVideoOld=" + videoOldPath);
		return cachePath;
	}

	/**
	 * Blocks the calling thread. Network availability is checked once, then up to three attempts
	 * run, each followed by a 200 ms sleep, success included. On success the native and broadcast
	 * notifications run again, after parseGUIDInfo already sent them once.
	 */
	public static void requestGuidAsync(Context context, String cookie) {
		boolean rlt = false;
		TVCommonLog.i(TAG, "requestGuidAsync, get GUID from server.");
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
			int count = 0;
			do {
				count++;
				rlt = GUIDUtils.getGUIDInfo(context, cookie);

				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (!rlt && count < GUID_REQUEST_MAX_COUNT);
		}
		TVCommonLog.i(TAG, "requestGuidAsync, get GUID " + (rlt ? "success" : "failed"));
		if (rlt) {
			notifyGUIDChangeImpl();
			notifyMessageCenterGuidChange(context);
		}
	}

	/**
	 * The request runs on a pool thread, so the "init" callback below fires at once with the
	 * values isNeedRequestGUID set, before any server answer arrives.
	 */
	public static void checkGUID(final Context context, final String cookie) {
		if (isNeedRequestGUID(context)) {
			ThreadPoolUtils.execute(new Runnable() {
				@Override
				public void run() {
					requestGuidAsync(context,cookie);
				}
			});
		}
		mGuidFrom = "" ;
		if( mOnGuidChangedListener != null) {
			mOnGuidChangedListener.onGuidChanged(mGuid, mGuidSecret, GUIDHelper.getPtOfGUID(context), "init", mGuidFrom);
		}
	}


	/**
	 * type is "self", "service" or "init"; from is one of the origin tags, or empty for "init".
	 */
	public interface OnGuidChangedListener {
		public void onGuidChanged(String guid, String guid_secret, String pt,String type, String from);
	}

	/**
	 * Only one listener is held; setOnGuidChangedListener replaces it.
	 */
	private static OnGuidChangedListener mOnGuidChangedListener = null;

	/**
	 * Reads the GUID back through TvBaseHelper, so it must run after saveSelfGuidToSharePre has
	 * refreshed it. setPackage limits delivery to this app's package.
	 */
	private static void notifyMessageCenterGuidChange(Context context) {
		Intent intent = new Intent(MESSAGE_CENTER_ACTION);
		intent.putExtra("guid", TvBaseHelper.getGUID());
		intent.putExtra("qua", TvBaseHelper.getTvAppQUA(false));
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * Also the action GuidReceive listens for, so this class's own broadcasts reach that receiver
	 * too.
	 */
	private static final String MESSAGE_CENTER_ACTION = "com.tencent.guid";

	/**
	 * Non-null while the receiver is registered; registerReceiveGuid uses it to avoid registering
	 * twice.
	 */
	private static GuidReceive mGuidReceive;

	/**
	 * GUIDs equal to this marker are rejected by every source check; most checks ignore case,
	 * parseGUIDInfo does not.
	 */
	private static final String INVALID_GUID = "00000000000000000000000000000000";
	
	private static void notifyAutoGradeFetchGuid(Context context){
		if(context != null){
			context.sendBroadcast(new Intent("com.lanvenex.autoupgrade.ACTION_FETCH_GUID"));
		}
	}

	/**
	 * The request_type value "self" or "service" decides the branch isNeedRequestGUID takes next
	 * time: "self" makes the upgrade-service branch query again.
	 */
	private static void saveSelfGuidToSharePre(Context context, String guid, String guidToken,
        String tvDeviceId, String pt, int authChannelId, String typeValue) {
	    GUIDHelper.setStringForKey(context, "guid", guid);
        GUIDHelper.setStringForKey(context, "guid_secret", guidToken);
        GUIDHelper.setStringForKey(context, "tv_devid", tvDeviceId);
		GUIDHelper.setStringForKey(context, "pt", pt);
		GUIDHelper.setIntegerForKey(context, "channel_id", authChannelId);
		GUIDHelper.setStringForKey(context, "request_type", typeValue);
        // Reloads both the guid and guid_secret just saved above.
        TvBaseHelper.updateGUID();
        TvBaseHelper.updateTvDevId(tvDeviceId);
    }

    private static final String GUID_FROM_UPGRADESRV = "guid_from_UpgradeSrv";
    
    //升级服务获取guid
    private static boolean getGuidFromAutoupgrade(Context context){
		// Both values default to "", so a missing pair makes this method return false and leaves
		// all state untouched.
		String guid = GUIDHelper.getAuoupgradeValue(context, "box_guid", "");
		String guidSecret = GUIDHelper.getAuoupgradeValue(context, "box_guid_secret", "");

	    TVCommonLog.i(TAG, "getGuidFromAutoupgrade guid:" + guid + " guidSecret:"
	    		+ (TextUtils.isEmpty(guidSecret) ? "" : "***"));

    	if(!TextUtils.isEmpty(guid) && !TextUtils.isEmpty(guidSecret)) {
			// The tv device id is saved empty. The pt saved to preferences is the local pt, while
			// setGuid gets box_pt and falls back to the local pt when box_pt is absent.
			saveSelfGuidToSharePre(context, guid, guidSecret,"", GUIDHelper.getPt(context), GUIDHelper.getChannelID(context), "service");
			setGuid(context, guid, guidSecret, GUIDHelper.getAuoupgradeValue(context, "box_pt", GUIDHelper.getPt(context)), "");
			notifyGUIDChangeImpl();
			notifyMessageCenterGuidChange(context);
			mGuidFrom = GUID_FROM_UPGRADESRV;
			mGuid = guid;
			mGuidSecret = guidSecret;
			if (mOnGuidChangedListener != null) {
					mOnGuidChangedListener.onGuidChanged(guid, guidSecret, GUIDHelper.getPt(context), "service", mGuidFrom);
			}
			return true;
		}
		return false;
    }


	/**
	 * Writes to the "open_preferences" file under keys guid_pt and tvdevid, which differ from the
	 * GUIDHelper keys; commit writes synchronously. It then seeds the pt-specific settings entry
	 * if none exists.
	 */
	private static void setGuid(Context context, String guid, String guidSecret, String pt,  String tvDeviceId){
		SharedPreferences sharedPreferences = ContextCompats.getSharedPreferences(context, "open_preferences", Context.MODE_WORLD_READABLE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("guid", guid);
		editor.putString("guid_secret", guidSecret);
		editor.putString("guid_pt", pt);
		editor.putString("tvdevid", tvDeviceId);
		editor.commit();
		saveGuidToSystemSettings(context, guid, guidSecret, tvDeviceId, pt, GUIDHelper.getPr(context), GUIDHelper.getChannelID(context));
	}

	/**
	 * One-shot: each delivery re-reads preferences, tries the upgrade service if the GUID is still
	 * missing or self-requested, then unregisters whatever the outcome.
	 */
	private static class GuidReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent){
        	String guid = GUIDHelper.getStringForKey(context, "guid", "");
        	String guidSecret = GUIDHelper.getStringForKey(context, "guid_secret", "");
        	TVCommonLog.d(TAG, "GuidReceive guid:" + guid + " guidSecret:"
        			+ (TextUtils.isEmpty(guidSecret) ? "" : "***"));
        	if (TextUtils.isEmpty(guid) || TextUtils.isEmpty(guidSecret) || "self".equals(GUIDHelper.getRequestGuidTypeOfGUID(context))) {
				getGuidFromAutoupgrade(context);
        	}
        	unregisterReceiveGuid(context);
        }
    }

	/**
	 * Uses the static field as a guard, so repeated calls before a broadcast arrives register only
	 * once.
	 */
	public static void registerReceiveGuid(Context context) {
		if(mGuidReceive == null && context != null){
			mGuidReceive = new GuidReceive();

			IntentFilter intentFilter = new IntentFilter(MESSAGE_CENTER_ACTION);

			context.registerReceiver(mGuidReceive, intentFilter);
		}
	}

	/**
	 * The field is cleared in finally, so a failed unregister still allows a later registration.
	 */
	public static void unregisterReceiveGuid(Context context) {
		if (mGuidReceive != null && context != null) {
			try {
				context.unregisterReceiver(mGuidReceive);
			} catch (Exception e) {
				TVCommonLog.e(TAG, "unregisterReceiveGuid Exception: " + e.getMessage());
			} finally {
				mGuidReceive = null;
			}
		}
	}

	/**
	 * Origin tag used when the GUID was taken from the storage file.
	 */
	private static final String GUID_FROM_SCARD = "guid_from_SDCARD";

	public static void setOnGuidChangedListener(
			OnGuidChangedListener onGuidChangedListener) {
		mOnGuidChangedListener = onGuidChangedListener;
	}
	
	/**
	 * Alias of setGuidDomain.
	 */
	public static void setHost(String domain){
		setGuidDomain(domain);
	}

	
	/**
	 * Affects only URLs built by later makeRequestUrl calls; the path and the trailing '?' stay
	 * fixed.
	 */
	public static void setGuidDomain(String domain) {
		mGuidReqUrl = "https://" + domain + "/pivos-tvbin/auth/get_guid?";
		TVCommonLog.d(TAG, "setGuidDomain, domain="+mGuidReqUrl);
	}

	/**
	 * Catching Throwable also logs errors such as UnsatisfiedLinkError raised when no native
	 * implementation is bound, so callers continue.
	 */
	private static void notifyGUIDChangeImpl() {
		try {
			notifyGUIDChange();
		} catch (Exception e) {
			TVCommonLog.e(TAG, "notifyGUIDChange exception " + e.toString());
		} catch (Throwable t) {
			TVCommonLog.e(TAG, "notifyGUIDChange throwable " + t.toString());
		}
	}

	public static native void notifyGUIDChange();

	/**
	 * Each byte becomes two lowercase hex digits, and 0x0a gives "0a" thanks to the padding. Input
	 * bytes use the platform default charset. Returns "" if SHA-1 is unavailable.
	 */
	private static String SHA1(String decript) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			digest.update(decript.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
				if (shaHex.length() < 2) {
					hexString.append(0);
				}
				hexString.append(shaHex);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

}
