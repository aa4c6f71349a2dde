/*
 * Turns a stored short code into a full device display name and announces name changes.
 * getSettingDeviceName reads the code, defaulting to LR, and maps each of the four known codes to
 * its full name; any other code yields an empty string. notifySettingDeviceNameChanged runs three
 * steps in order on the main thread: a toast, a broadcast limited to this app's package carrying
 * the full name, and a server request. The request sends the name plus the last four GUID
 * characters, Base64 encoded, and its result is only logged.
 */
package com.tencent.qqlivetv.model.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.projection.http.IPostProtocolListener;
import com.tencent.qqlive.projection.http.PostProtocolManager;
import com.tencent.qqlive.projection.videoprojection.jce.ModifyDeviceNameRequest;
import com.tencent.qqlive.projection.videoprojection.jce.ModifyDeviceNameResponse;

import java.io.UnsupportedEncodingException;

public class SettingDeviceNameFinder {
    // device name
    public static final String KEY_DEVICE = "device_name_key";
    public static final String TV_LIVING = "客厅极光TV";
    public static final String TV_BEDROOM = "卧室极光TV";
    public static final String TV_STUDYROOM = "书房极光TV";
    public static final String TV_MYROOM = "我的极光TV";
    public static final String LR = "lr";
    public static final String BR = "br";
    public static final String SR = "sr";
    public static final String MR = "mr";
    public static final String DEVICENAME_BROADCAST_KEY = "com.tencent.qqlivetv.model.setting.SettingDeviceNameFinder.namekey";
    public static final String DEVICENAME_CHANGED_BROADCAST = "com.tencent.qqlivetv.model.setting.SettingDeviceNameFinder.namechanged";
    private static final String TAG = "SettingDeviceNameFinder";
    /**
     * Timeout in milliseconds for the name-change request, 60 * 1000 = 60000, that is one minute.
     */
    public static final int CONNECT_TIME_OUT = 60 * 1000;

    public static String getSettingDeviceName() {
        // When nothing is stored, the LR default applies, so the living-room name is returned.
        String simpleName = TvBaseHelper.getStringForKey(KEY_DEVICE, LR);
        String savedName = "";
        // An unknown stored code matches no branch and leaves savedName empty. The broadcast then
        // carries "", and requestNameChangeCgi sends nothing.
        if (LR.equals(simpleName)) {
            savedName = TV_LIVING;
        } else if (BR.equals(simpleName)) {
            savedName = TV_BEDROOM;
        } else if (SR.equals(simpleName)) {
            savedName = TV_STUDYROOM;
        } else if (MR.equals(simpleName)) {
            savedName = TV_MYROOM;
        }
        TVCommonLog.i(TAG, "getSettingDeviceName simpleName=" + simpleName
                + ",fullName=" + savedName);
        return savedName;
    }

    /**
     * Handler bound to the main looper, so notifySettingDeviceNameChanged can be called from any
     * thread and its work still runs on the UI thread.
     */
    private static final Handler mUiHandler = new Handler(Looper.getMainLooper());

    public static void notifySettingDeviceNameChanged() {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                TvBaseHelper.showToast("名称已修改，请在手机上刷新设备列表");
                // Both the broadcast and the request read the name again through
                // getSettingDeviceName, so they pick up the latest stored code.
                sendDeviceNameBroadcast();
                requestNameChangeCgi();
            }
        });
    }

    private static void sendDeviceNameBroadcast() {
        Context context = QQLiveApplication.getAppContext();
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(DEVICENAME_CHANGED_BROADCAST);
            intent.putExtra(DEVICENAME_BROADCAST_KEY, getSettingDeviceName());
            // setPackage limits delivery to receivers inside this app's own package.
            intent.setPackage(QQLiveApplication.getAppContext().getPackageName());
            QQLiveApplication.getAppContext().sendBroadcast(intent);
        }
    }

    private static void requestNameChangeCgi() {
        final String deviceName = SettingDeviceNameFinder.getSettingDeviceName();
        if (!TextUtils.isEmpty(deviceName)) {
            ModifyDeviceNameRequest send = new ModifyDeviceNameRequest();
            send.Guid = TvBaseHelper.getGUID();

            try {
                String deviceSuffix = "";
                // Only a GUID longer than four characters gets a suffix. For example,
                // "abcdef123456" (length 12) gives substring(8, 12) = "3456", so the suffix is
                // "(3456)". An empty or short GUID is logged, and the name is sent without a
                // suffix.
                if (!TextUtils.isEmpty(send.Guid) && send.Guid.length() > 4) {
                    deviceSuffix = "("
                            + send.Guid.substring(send.Guid.length() - 4, send.Guid.length())
                            + ")";
                } else {
                    TVCommonLog.e(TAG, "requestNameChangeCgi guid value wrong : " + send.Guid);
                }

                String info = deviceName + deviceSuffix;
                byte[] bs = info.getBytes("utf-8");
                // URL_SAFE encoding uses '-' and '_' in place of '+' and '/' for the UTF-8 bytes
                // of name plus suffix.
                send.Name = Base64.encodeToString(bs, Base64.URL_SAFE);
                TVCommonLog.i(TAG, send.Name);
            } catch (UnsupportedEncodingException e) {
                TVCommonLog.e(TAG, "requestNameChangeCgi name can't decode in utf-8");
                return;
            }
            // Each call gets a fresh request id. The listener only logs the outcome and does not
            // retry or notify anyone.
            PostProtocolManager.getInstance().sendRequest(PostProtocolManager.getInstance().getCgiHost() + "/airplay/videopro/pro_logic_cgi",
                    CONNECT_TIME_OUT, PostProtocolManager.createRequestId(), send, null, null, new IPostProtocolListener() {
                        @Override
                        public void onPostProtocolRequestFinish(int requestId, final int errCode, JceStruct req, JceStruct resp) {
                            // A transport errCode of 0 means the call completed. The server's own
                            // errCode and msg inside the response are only logged.
                            if (errCode == 0) {
                                if (resp instanceof ModifyDeviceNameResponse) {
                                    ModifyDeviceNameResponse response = (ModifyDeviceNameResponse)resp;
                                    TVCommonLog.i(TAG, "requestNameChangeCgi errCode : " + response.errCode + " msg : " + response.msg);
                                } else {
                                    TVCommonLog.e(TAG, "requestNameChangeCgi response type wrong");
                                    return;
                                }
                            } else {
                                TVCommonLog.e(TAG, "requestNameChangeCgi err errCode:" + errCode);
                                return;
                            }
                        }
                    });
        }
    }
}
