/*
 * Runs the license check for this flavor of BaseAuthManager. The login method collects device data
 * such as the GUID, license account, channel, version, MAC, IP and screen data, and sends one
 * LoginRequest through the network service. The XML reply decides the outcome: only a Result value
 * of "998" counts as failure, which posts mAuthFailRunnable to the main-thread handler. Every
 * other reply, including a parse error, counts as success. Both callbacks store the code in
 * mResultCode and pass it, with the elapsed time, to reportSN. When the GUID is empty, login
 * reschedules mAuthRunnable every 30 s, a limited number of times set by mCheckSnCount.
 */
package com.tencent.qqlivetv.model.auth.impl;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import login.LoginRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.lanvenex.video.R;

public class AuthSNMManager extends BaseAuthManager {
    /**
     * Used here only to resolve the string resources for the failure dialog.
     */
    private Context mContext;

    public AuthSNMManager(Application application, Context context, String domin) {
        super(context, domin);
        this.mContext = context;
    }

    /**
     * Reads the time from RenbeLixManager's synchronous clock call; both ends of a request's
     * duration come from this same source.
     */
    public static long getCurrentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Only sends the request and returns at once; the outcome arrives later in one of the two
     * callbacks.
     */
    private void authOnKitkat(String guid, String license_account, String pt,
                              String ptMerge, String version, String visionNumber,
                              String manufacturer, String mac, String ipStr,
                              String width, String height) {
        // Taken before the request is sent, so the duration reported later covers the full round
        // trip.
        final long currentTimeMillis = getCurrentTimeMillis();
        LoginRequest request = new LoginRequest(guid, license_account, pt,
                ptMerge, version, visionNumber,
                manufacturer, DeviceInfoMonitor.getModel(),
                Build.BOARD, mac,
                ipStr, "", "", width, height);
        InterfaceTools.netWorkService().get(request, new ITVResponse<String>() {

            @Override
            public void onSuccess(String result, boolean immediately) {
                // Starts as the success value, so any reply that is not an explicit "998" ends as
                // success.
                String code = "000";
                // An empty reply is only logged; a null one then throws in the contains check
                // below, is caught, and also ends as "000".
                if (TextUtils.isEmpty(result)) {
                    TVCommonLog.e("ystjg_loginSDK_v3.0.0", "认证服务返回xml数据为空");
                }
                try {
                    // A cheap substring check runs before XML parsing; replies without both tags
                    // skip parsing and keep "000".
                    if (result.contains("<Result>") && result.contains("</Result>")) {
                        DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document doc = documentBuilder.parse(new InputSource(new StringReader(result)));
                        NodeList nodeList = doc.getElementsByTagName("Result");
                        if (nodeList != null && nodeList.getLength() > 0) {
                            Node item = nodeList.item(0);
                            if (item != null) {
                                // Reads the text of the first Result element, then folds every
                                // value except "998" into "000". For example,
                                // "<Result>998</Result>" gives failure and "<Result>1</Result>"
                                // gives "000".
                                Node node = item.getFirstChild();
                                if (node != null) {
                                    code = node.getNodeValue();
                                    if (!TextUtils.equals(code, "998")) {
                                        code = "000";
                                    }
                                }
                            }
                        }
                    } else {
                        TVCommonLog.i("ystjg_loginSDK_v3.0.0", "认证服务返回xml无效数据");
                    }
                } catch (Exception e) {
                    TVCommonLog.i("ystjg_loginSDK_v3.0.0", "Exception------认证出现异常！,e="
                            + e.getMessage());
                    code = "000";
                }
                // Stored before branching so that getAuthFailMessage can show this code in the
                // dialog.
                mResultCode = code;
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i("ystjg_loginSDK_v3.0.0", "onResultCallBack: " + result);
                }
                // Failure goes through mHandler, so authFail runs on the main looper. Success
                // writes "0" to future_tv_sn, which the open == 2 check in authFail later reads as
                // a stored SN.
                if (TextUtils.equals("998", mResultCode)) {
                    mHandler.post(mAuthFailRunnable);
                } else {
                    authSuccessNotify();
                    TvBaseHelper.setStringForKeyAsync("future_tv_sn", "0");
                }
                // In reportSN, type "snm" turns "000" (parsed as 0) into 200, the success status;
                // "998" stays a failure.
                reportSN(mResultCode, "snm", getCurrentTimeMillis() - currentTimeMillis);
            }

            @Override
            public void onFailure(TVRespErrorData errorData) {
                // A transport failure keeps the error message as the result code and does not post
                // the fail dialog. reportSN cannot parse a non-numeric message, so it reports it
                // as -1.
                mResultCode = errorData.errMsg;
                TVCommonLog.e("AppResponseHandler", "onErrorCallBack: " + errorData.errMsg);
                TvBaseHelper.setStringForKeyAsync("future_tv_sn", "0");
                reportSN(mResultCode, "snm", getCurrentTimeMillis() - currentTimeMillis);
            }

            // Same clock as the static method above; this inner copy is the one that the reportSN
            // calls in this callback resolve to.
            public long getCurrentTimeMillis() {
                return RenbeLixManager.getInstance().getCurrentTimeSync();
            }
        });
    }

    void authStartNotify() {
        // The toast shows only when the ntoast flag is 1 (the default is 0). Toast errors are
        // caught so they cannot stop the login.
        int showToast = ConfigManager.getInstance().getConfigWithFlag("tv_authentication", "ntoast", 0);
        if (1 == showToast) {
            try {
                TvBaseHelper.showToastShort("云视听播控平台认证中…");
            } catch (Throwable e) {
                TVCommonLog.e("AuthSNMManager", "### login showToast err:" + e.toString());
            }
        }
    }

    void authSuccessNotify() {
        int showToast = ConfigManager.getInstance().getConfigWithFlag("tv_authentication", "ntoast", 0);
        if (1 == showToast) {
            try {
                TvBaseHelper.showToastShort("认证成功");
            } catch (Throwable e) {
                TVCommonLog.e("AuthSNMManager", "### onResultCallBack showToast err:" + e.toString());
            }
        }
    }

    /**
     * 检查授权码是否有效
     */
    @Override
    protected void checkSN() {
        // Counted before login so the empty-GUID retry limit sees this attempt.
        mCheckSnCount += 1;
        login();
    }

    @Override
    protected String getAuthFailMessage() {
        // The failure text is filled with the result code, the app version and the MAC address, in
        // that order.
        return mContext.getString(R.string.auth_fail_msg_icntv, mResultCode, AppUtils.getAppVersion(), getMac());
    }

    @Override
    protected String getAuthFailMessageSuffix() {
        // Empty by default, so no suffix is shown unless it is configured.
        String config = ConfigManager.getInstance()
                .getConfigWithFlag("tv_authentication", "authentication_failure_message_suffix", "");
        return config;
    }

    @Override
    protected String getAuthFailTitle() {
        return mContext.getString(R.string.auth_fail_title);
    }

    @Override
    protected String login() {
        authStartNotify();

        String GUID = DeviceHelper.getGUID();
        String result = "-1";
        // With no GUID, no request is sent and the code becomes "-1". The first check (count 1)
        // and the second (count 2) each schedule a retry 30 s later; the third (count 3) does not.
        if (TextUtils.isEmpty(GUID)) {
            if (mCheckSnCount <= 2) {
                mHandler.postDelayed(mAuthRunnable, 30000);
            }

            mResultCode = result;
            return result;
        }
        String licenseAccount = DeviceHelper.getStringForKey("license_account", "");
        // The channel ID is turned into a string by concatenation.
        String mergePt = DeviceHelper.getChannelID() + "";
        String pt = TvBaseHelper.getPt();
        String versionName = TvBaseHelper.getSavedVersionName();

        String versionCode = DeviceHelper.getAppVersionCode() + "";
        String resolution = DeviceHelper.getScreenResolution();
        String platform = DeviceHelper.getMediaPlayerPlatform();
        String manufacturer = DeviceHelper.getManufacturer();

        Context context = TvBaseHelper.getContext();
        String ipStr = NetworkUtils.getIpAddress(context);

        TVCommonLog.i("AuthSNMManager", "licenseAccount: " + licenseAccount + "mac" + getMac());
        authOnKitkat(GUID, licenseAccount, pt, mergePt,
                versionName, versionCode,
                manufacturer, getMac(), ipStr,
                platform, resolution);

        // The reply is asynchronous, so this returns the code from an earlier attempt (null on the
        // first), not this request's result.
        return mResultCode;
    }

    @Override
    protected String getSn() {
        return "";
    }


}
