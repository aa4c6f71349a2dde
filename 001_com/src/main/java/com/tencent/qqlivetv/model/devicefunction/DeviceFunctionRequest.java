/*
 * Builds the device-function query URL, pulls one cookie segment out of the response headers, and
 * turns the JSON body into a DeviceFunctionItem. makeRequestUrl appends the common suffix and the
 * account parameters to the service prefix. parseResponseHeader stores the cookie in
 * ktFromApkFunc, and parse then copies that cookie into the item along with every switch read from
 * the "data" object. Because the cookie lives in an instance field, parse carries it only when
 * parseResponseHeader ran earlier on the same request object.
 */
package com.tencent.qqlivetv.model.devicefunction;

import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlivetv.model.BaseRequest;
import com.tencent.qqlivetv.model.account.AccountProxy;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceFunctionRequest extends BaseRequest<DeviceFunctionItem> {

    private static final String TAG = "DeviceFunctionRequest";

    /**
     * Empty until parseResponseHeader finds the cookie; parse copies it into each item it builds.
     */
    private String ktFromApkFunc = "";

    @Override
    protected String makeRequestUrl() {
        // The result reads as prefix, common suffix, then
        // "&logintype=1&appid=…&openid=…&access_token=…", with values taken from AppConstants and
        // AccountProxy at call time.
        StringBuilder sb = new StringBuilder(UrlConstants.CGIPrefix.URL_DEVICE_FUNCTION);
        sb.append(TenVideoGlobal.getCommonUrlSuffix());
        sb.append("&logintype=1");
        sb.append("&appid=").append(AppConstants.OPEN_APP_ID);
        sb.append("&openid=").append(AccountProxy.getOpenID());
        // 在拼接access_token之前打印，避免令牌写入日志
        TVCommonLog.i(TAG, "makeRequestUrl: " + sb);
        sb.append("&access_token=").append(AccountProxy.getAccessToken());
        return sb.toString();
    }

    @Override
    public void parseResponseHeader(Map<String, String> headers) {
        // Only the exact key "Set-Cookie" is looked up, and an empty map skips even the log line.
        if (!headers.isEmpty()) {
            if (headers.containsKey("Set-Cookie")) {
                String setCookie = headers.get("Set-Cookie");
                if (!TextUtils.isEmpty(setCookie)) {
                    // Example: "a=1; kt_from_apk_func=x; path=/" splits into "a=1", "
                    // kt_from_apk_func=x" and " path=/"; the second segment matches and is stored
                    // with its leading space.
                    String cookies[] = setCookie.split(";");
                    String cookie;
                    for (String cook : cookies) {
                        cookie = cook;
                        if (!TextUtils.isEmpty(cookie) &&
                                cookie.contains(DeviceFunctionItem.APP_REQUEST_COOKIE)) {
                            ktFromApkFunc = cookie;
                            break;
                        }
                    }
                }
            }
            TVCommonLog.d(TAG, "parseResponseHeader " + headers.size() + " ktFromApkFunc ="+ktFromApkFunc);
        }
    }
    @Override
    public DeviceFunctionItem parse(String response) throws JSONException {
        TVCommonLog.i(TAG, "responseString: " + response);

        DeviceFunctionItem data = null;
        // A null or empty body returns null without any parsing.
        if (!TextUtils.isEmpty(response)) {
            JSONObject jsonObjectResponse = new JSONObject(response);
            // getJSONObject and getInt throw JSONException when "result" or "ret" is missing, and
            // the same holds for "data" below; any ret other than 0 yields null.
            int retCode = jsonObjectResponse.getJSONObject("result").getInt("ret");
            if (retCode == 0) {
                data = new DeviceFunctionItem();
                JSONObject jsonObjectData = jsonObjectResponse.getJSONObject("data");
                data.mRotateModel = jsonObjectData.optInt(DeviceFunctionItem.ROTATE_MODEL);//	旋转模式,默认0
                // The local is_app_version_value switch picks the key set: 0 reads the "_corp"
                // variants, such as "is_support_4k_corp", and any other value reads the plain
                // keys; either way a missing key gives 0.
                int isSwitch = TvBaseHelper.getIntegerForKey("is_app_version_value", 0);
                if (isSwitch == 0) {
                    data.mSupport4KType = jsonObjectData.optInt(DeviceFunctionItem.IS_SUPPORT_4K + "_corp");//	是否支持4K/H265
                    data.mSdkDevice = jsonObjectData.optInt(DeviceFunctionItem.SDK_DEVICE + "_corp");//* sdk 心跳信息设备类型
                    data.mSdkHevcLv = jsonObjectData.optInt(DeviceFunctionItem.SDK_HEVCLV + "_corp");//* sdk 心跳信息 h265 支持能力
                } else {
                    data.mSupport4KType = jsonObjectData.optInt(DeviceFunctionItem.IS_SUPPORT_4K);//	是否支持4K/H265
                    data.mSdkDevice = jsonObjectData.optInt(DeviceFunctionItem.SDK_DEVICE);//* sdk 心跳信息设备类型
                    data.mSdkHevcLv = jsonObjectData.optInt(DeviceFunctionItem.SDK_HEVCLV);//* sdk 心跳信息 h265 支持能力
                }
                // Each optInt from here on returns 0, and each optString an empty string, when its
                // key is absent, replacing the item's initializers.
                data.mIsSupportHover = jsonObjectData.optInt(DeviceFunctionItem.IS_SUPPORT_HOVER);
                data.mSupportDolbyType = jsonObjectData.optInt(DeviceFunctionItem.IS_SUPPORT_DOLBY);//	是否支持杜比
                data.mWebkeyFlag = jsonObjectData.optInt(DeviceFunctionItem.WEBKEY_FLAG);//	是否透传keycode到web层
                data.mSupportWebPermanentType = jsonObjectData.optInt(DeviceFunctionItem.IS_SUPPORT_WEB_PERMANENT);//是否仅安装web版本的开关
                data.mSupportEvvivoType = jsonObjectData.optInt(DeviceFunctionItem.IS_SUPPORT_EVVIVO);//是否支持Hippy
                // Read from "is_preload", not from PRELOAD_FLAG's text.
                data.mIsPreloadFlag = jsonObjectData.optInt("is_preload");
                data.mPlayMenuFlag = jsonObjectData.optInt(DeviceFunctionItem.PLAY_MENU_FLAG);
                data.mUpDownVolFlag = jsonObjectData.optInt(DeviceFunctionItem.UP_DOWN_VOL_FLAG);
                data.mH5_reload_policy = jsonObjectData.optInt(DeviceFunctionItem.H5_RELOAD_POLICY);
                data.mIsSupportLive = jsonObjectData.optInt(DeviceFunctionItem.IS_SUPPORT_LIVE);
                data.mFFRKeyReleaseDuration = jsonObjectData.optInt(DeviceFunctionItem.FFR_KEY_RELEASE_DURATION);
                data.mIsH5DialogSupported = jsonObjectData.optInt(DeviceFunctionItem.SUPPORT_H5_RECOMMEND_PAGE); // h5 反馈弹窗和倒计时退出是否支持
                // A lowercase literal key, unlike the mixed-case H5_LAYER_TYPE used as the map
                // key.
                data.mH5_Layer_Type = jsonObjectData.optString("h5_layer_type");
                data.mSupportToastPosstting = jsonObjectData.optInt(DeviceFunctionItem.SUPPORT_TOAST_POSSETTING); // 是否支持根据状态栏和底栏的显示来调整toast位置
                data.mSupportTrailerLoopPlay = jsonObjectData.optInt(DeviceFunctionItem.IS_SUPPORT_TRAILER_LOOP_PLAY);
                data.mSupportNewsLoopPlay = jsonObjectData.optInt(DeviceFunctionItem.IS_SUPPORT_NEWS_LOOP_PLAY);
                data.mHook_All_Sopath = jsonObjectData.optString(DeviceFunctionItem.HOOK_ALL_SOPATH);
                data.mIsNeedSystemExit = jsonObjectData.optInt(DeviceFunctionItem.IS_NEED_SYSTEM_EXIT);
                data.mPlayerConfig = jsonObjectData.optInt(DeviceFunctionItem.PLAYER_CONFIG);// 全屏播放器配置信息
                data.mIsNeedDelayOpen = jsonObjectData.optInt(DeviceFunctionItem.IS_NEED_DELAY_OPENPLAY);
                data.mSilentInstallFlag = jsonObjectData.optInt(DeviceFunctionItem.SILENT_INSTALL_FLAG);
                data.mAdbSocketPort = jsonObjectData.optInt(DeviceFunctionItem.ADB_SOCKET_PORT);
                data.mAlviNiaOpen = jsonObjectData.optInt(DeviceFunctionItem.IS_NET_DETECT_OPEN);
                data.mIsScreenSaverSupport = jsonObjectData.optInt(DeviceFunctionItem.IS_SCREEN_SAVER_SUPPORT);
                data.mSupportDetailTinyPlay = jsonObjectData.optInt(DeviceFunctionItem.IS_SUPPORT_DETAIL_TINYPLAY) ;
                data.mSupportAndroidTV = jsonObjectData.optInt(DeviceFunctionItem.IS_SUPPORT_ANDROIDTV);
                data.mSupportPreloadCocosview = jsonObjectData.optInt(DeviceFunctionItem.IS_SUPPORT_PRELOAD_COCOSVIEW);
                data.mDetailQuickplayConfig = jsonObjectData.optString(DeviceFunctionItem.DETAIL_QUICKPLAY_CONFIG);
                data.mSupportChannelBg = jsonObjectData.optInt(DeviceFunctionItem.IS_SUPPORT_CHANNEL_BG);
                data.mPlayExtendParam = jsonObjectData.optString(DeviceFunctionItem.PLAY_EXTEND_PARAM);
                data.mIsSupportPreView = jsonObjectData.optInt(DeviceFunctionItem.IS_SUPPORT_PREVIEW);
                data.mIsSupportNativeText = jsonObjectData.optInt(DeviceFunctionItem.IS_SUPPORT_NATIVE_TEXT);
                data.mIsSupportDanmaku = jsonObjectData.optInt(DeviceFunctionItem.IS_SUPPORT_DANMAKU);
                // Copies the cookie captured from the headers; it is empty if parseResponseHeader
                // found none or did not run first.
                data.ktFromApkFunc = this.ktFromApkFunc;
                data.mPlayControlParam = jsonObjectData.optString(DeviceFunctionItem.PLAY_CONTROL_PARAM);
                data.mIsSupportPlaySpeed = jsonObjectData.optInt(DeviceFunctionItem.IS_SUPPORT_PLAY_SPEED);
                data.is_support_fullplayer_in_activity = jsonObjectData.optInt(DeviceFunctionItem.IS_SUPPORT_FULLPLAYER_IN_ATTIVITY);
                data.short_video_portrait_max_def = jsonObjectData.optString(DeviceFunctionItem.SHORT_VIDEO_PORTRAIT_MAX_DEFINITION);
                data.mSupportHomeRotatePlay = jsonObjectData.optInt(DeviceFunctionItem.IS_SUPPORT_HOME_ROTATE_PLAY);
                // Only these two reads pass a fallback, so absent keys give 2 and 1 instead of 0.
                data.mIsSupportHDCP = jsonObjectData.optInt(DeviceFunctionItem.IS_SUPPORT_DHCP, DeviceFunctionItem.IS_SUPPORT_HDCP_DYNAMIC);
                data.mIsSupportPendingIntent = jsonObjectData.optInt(DeviceFunctionItem.IS_SUPPORT_PENDING_INTENT, DeviceFunctionItem.IS_SUPPORT_PENDINGINTENT_DYNAMIC);
            } else {
                TVCommonLog.e(TAG, "responseString fail: " + response);
            }
        }
        return data;
    }

    @Override
    public String getRequstName() {
        return "request_device_function";
    }

}
