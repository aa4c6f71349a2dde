/*
 * Network and navigation helpers for the in-app feedback flow. They build feedback and WeChat
 * QR-code request URLs from the current user's account, device GUID and QUA string, download raw
 * bytes over HTTP, and open the feedback screen. The feedback screen can be a launcher handler, a
 * legacy native activity, or a configured H5 action that receives error context as query
 * parameters. The base URLs are built once in the static initializer from the request scheme and
 * video domain.
 */
package com.tencent.qqlive.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.FeedBackNewActivity;
import com.lanvenex.video.activity.TvBaseBackActivity;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.CommonUtils;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlivetv.error.ErrorInfoProvider;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import app.launcher.LauncherBridge;
import app.galdazo.GaldaZoParser;
import app.util.FeedbackImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class FeedBackUtils
{
    public interface QrCodeCallback
    {
        void onQrCodeLoaded(Bitmap bitmap);
    }

    /**
     * Base URL for the feedback page; it ends with "?" so that buildFeedbackUrl can append its
     * query parameters.
     */
    private static final String feedbackViewUrl;

    private static final String feedbackPostUrl;


    /**
     * Blocking download of a URL into memory, so it must not run on the UI thread. It returns null
     * on a non-200 status, a malformed URL or an I/O error. The connection is always disconnected
     * in the finally block.
     */
    public static ByteArrayOutputStream httpGet(String url)
    {
        InputStream in = null;
        ByteArrayOutputStream out = null;
        HttpURLConnection conn = null;
        int len;
        try
        {
            conn = CommonUtils.getCommonHttpsConn(new URL(url));
            conn.setRequestMethod("GET");  //使用get请求方式
            conn.setConnectTimeout(20000);
            // Only an exact 200 counts as success; redirects and other 2xx codes are logged and
            // yield null.
            if(conn.getResponseCode() != 200)
            {
                TVCommonLog.i("FeedBackUtils", (new StringBuilder("getHttpStream.ret=")).append(conn.getResponseCode()).append(",url=").append(url).toString());
                return null;
            }
            in = conn.getInputStream();//得到输入流
            out = null;
            out = new ByteArrayOutputStream();//输出流
            byte buffer[] = new byte[1024]; //定义每次获取的字节数
            while ((len = in.read(buffer)) != -1){
                out.write(buffer, 0, len);
            }
        } catch (MalformedURLException e) {
            TVCommonLog.e("FeedBackUtils", (new StringBuilder("httpGet MalformedURLException-->")).append(e.getMessage()).toString());
            return null;
        } catch (IOException e) {
            TVCommonLog.e("FeedBackUtils", (new StringBuilder("httpGet IOException-->")).append(e.getMessage()).toString());
            return null;
        } finally {
            try {
                if (in!=null) {
                    in.close();
                }
            }
            catch (IOException e) {
                TVCommonLog.e("FeedBackUtils", (new StringBuilder("httpGet IOException-->")).append(e.getMessage()).toString());
                e.printStackTrace();
            }
            try {
                // Closing a ByteArrayOutputStream has no effect, so the buffer returned below
                // keeps its contents.
                if (out!=null) {
                    out.close();

                }
            }
            catch (IOException e) {
                TVCommonLog.e("FeedBackUtils", (new StringBuilder("httpGet IOException-->")).append(e.getMessage()).toString());
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return out;
    }

	/**
	 * Falls back to model 2000 unless the top activity is a TvBaseBackActivity, which supplies its
	 * own page model.
	 */
	public static int getFeedbackModel() {
		int model = 2000;
		Activity activity = FrameManager.getInstance().getTopActivity();
		if (activity instanceof TvBaseBackActivity) {
			model = ((TvBaseBackActivity) activity).getPageFeedbackModel();
		}
		return model;
	}

    /**
     * Asynchronous: the callback receives the bitmap on success and null on failure. Both listener
     * methods check that the callback is not null.
     */
    public static void fetchWeiXinQRCode(QrCodeCallback callback)
    {
        StringBuilder requestUrlSB = new StringBuilder((new StringBuilder(1)).append(HttpHelper.getAPPRequestType()).append(GlobalCompileConfig.getVideoDomain()).append("/weixinact/wx/wxb/scenecode?").toString());
        requestUrlSB.append("id=feedback").append("&");
        TVCommonLog.isDebug();
        // Appends openid, access_token, appid, guid and qua to the scenecode URL, without
        // URL-encoding the values.
        requestUrlSB.append("&openid=").append(UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
        requestUrlSB.append("&access_token=").append(UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
        requestUrlSB.append("&appid=").append(AppConstants.OPEN_APP_ID).append("&");
        requestUrlSB.append("guid=").append(DeviceHelper.getGUID()).append("&");
        requestUrlSB.append("qua=").append(DeviceHelper.getTvAppQua(true));

        // The kt_login and vuserid parameters are added only when account info is present.
        AccountInfo account = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
        if (account != null) {
            requestUrlSB.append("&kt_login=").append(account.kt_login);
            requestUrlSB.append("&vuserid=").append(account.vuserid);
        }
        String requestUrl = requestUrlSB.toString();

        // the access token is masked before the url is logged
        TVCommonLog.i("FeedBackUtils", new StringBuilder("getWeiXinQRCodeByNet requestUrl-->").append(requestUrl.replaceAll("access_token=[^&]*", "access_token=***")).toString());
        BaseTvRequest request = new FeedbackImageRequest(requestUrl);
        request.setRequestMode(3);
        // The result arrives through the network service's ITVResponse listener rather than as a
        // return value.
        InterfaceTools.netWorkService().get(request, new ITVResponse<Bitmap>()
        {
            @Override
            public void onSuccess(Bitmap bitmap, boolean isCache)
            {
                if(callback != null)
                    callback.onQrCodeLoaded(bitmap);
            }

            @Override
            public void onFailure(TVRespErrorData error)
            {
                if(callback != null)
                    callback.onQrCodeLoaded(null);
            }
        });
    }
	
	public static void gotoFeedBack(Activity activity){
		showFeedbackDialog(activity, null, false);
	}
	/**
	 * Chooses the feedback entry in order. In launcher mode the launcher proxy gets the first try,
	 * and if it returns false the H5 path below still runs. The legacy FeedBackNewActivity path
	 * returns right after starting the activity. Otherwise a configured action URL is used.
	 */
	public static void showFeedbackDialog(Activity activity, ErrorInfoProvider errInfo, boolean needErrTipsAnchor) {
		if (TvBaseHelper.isLauncher()) {
            if (LauncherBridge.getProxy().openFeedback(activity)) {
                return;
            }
		} else if (TvBaseHelper.isUseOldFeedback()) {
			Activity currentActivity = activity;
			Intent intent = new Intent(currentActivity,
					FeedBackNewActivity.class);
			intent.putExtra("isDirectFeedBack", true);
			FrameManager.getInstance().startActivity(currentActivity, intent);
			return;
		}

		// A config value named jump_to_feedback_path overrides the built-in help-center action URL
		// used when the config is empty.
		String jumpStr = ConfigManager.getInstance().getConfig("jump_to_feedback_path");
		if (TextUtils.isEmpty(jumpStr)) {
		    jumpStr = "tenvideo2://?action=13&stay_flag=1&actionurl='%2fktweb%2fpay%2freport%2fhelpcenter%3fproj%3dpay_v3%26page%3dhelpcenter%26bid%3d31001";
		}
		TVCommonLog.i("FeedBackUtils", new StringBuilder("gotoFeedBackH5New:jumpUri=").append(jumpStr).toString());
		// If the URL cannot be parsed into an action, nothing is shown.
		GaldaZoAction action = GaldaZoParser.parseUrl(activity, jumpStr);
		if (action != null) {
			boolean hasErrContext = false;
			int actionId = 0;
			String actionElementId = "";
			String errTipsQueries = "";
			if (needErrTipsAnchor) {
				errTipsQueries = "anchor=errtips" + "&";
			}
			// Error details are attached only when the provider reports visible buttons. A null
			// button text becomes an empty value, while the other values are encoded through
			// String.valueOf.
			if (errInfo != null) {
				if (errInfo.isShowButtons()) {
					hasErrContext = true;
					String buttonValue = errInfo.getButtonText() == null ? "" : encodeQueryValue(errInfo.getButtonText());
					errTipsQueries +=
					"err_type="+encodeQueryValue(errInfo.getActionUrl())+"&"
					+"err_code="+errInfo.getErrorCode()+"&"
					+"err_subcode="+encodeQueryValue(errInfo.getTipText())+"&"
					+"err_tips="+buttonValue;
				}
			}
			// The action id and page extra of the top TvBaseBackActivity are always appended. They
			// stay 0 and "" for other activities.
			Activity topActv = FrameManager.getInstance().getTopActivity();
			if (topActv instanceof TvBaseBackActivity) {
				TvBaseBackActivity TvActv = (TvBaseBackActivity) topActv;
				actionId = TvActv.getActionId();
				actionElementId = TvActv.getPageExtra();
			}
			// Example: with no error context and no anchor, action id 5 and element "x" give
			// "err_action_id=5&err_elem_id=x". With error buttons the same pair is appended after
			// the err_type, err_code, err_subcode and err_tips parameters.
			if (!hasErrContext&&!needErrTipsAnchor) {
                errTipsQueries = "err_action_id=" + actionId + "&err_elem_id=" + actionElementId;
            } else {
                errTipsQueries += "&err_action_id=" + actionId + "&err_elem_id=" + actionElementId;
            }
			// The assembled query string travels to the action as the err_queries attribute before
			// the action runs.
			action.putAttribute("err_queries", errTipsQueries);
			action.doAction(true);
		}
	}

    private static String encodeQueryValue(Object value)
    {
        String text = String.valueOf(value);
        try {
            // URLEncoder encodes spaces as "+", so they are rewritten to "%20". Example: "try
            // again" becomes "try%20again".
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e("FeedBackUtils", "unable to encode " + text + ", send it as is", e);
            return text;
        }
    }

    /**
     * Same as httpGet, but returns the bytes or null.
     */
    public static byte[] httpGetBytes(String url)
    {
        ByteArrayOutputStream out = httpGet(url);
        if(out != null)
            return out.toByteArray();
        else
            return null;
    }

    /**
     * When isTest is true, "&istest=1" is appended after the account parameters.
     */
    public static String buildFeedbackUrl(boolean isTest)
    {
        StringBuilder requestUrlSB = new StringBuilder(feedbackViewUrl);
        requestUrlSB.append("&openid=").append(UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
        requestUrlSB.append("&access_token=").append(UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
        requestUrlSB.append("&appid=").append(AppConstants.OPEN_APP_ID);
        requestUrlSB.append("&guid=").append(DeviceHelper.getGUID());
        requestUrlSB.append("&qua=").append(DeviceHelper.getTvAppQua(true));
        AccountInfo account = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
        if (account != null) {
            requestUrlSB.append("&kt_login=").append(account.kt_login);
            requestUrlSB.append("&vuserid=").append(account.vuserid);
        }
        if(isTest)
            requestUrlSB.append("&istest=1");
        return requestUrlSB.toString();
    }

    /**
     * Both URLs depend on HttpHelper and GlobalCompileConfig, so they are fixed the first time
     * this class is loaded.
     */
    static
    {
        feedbackViewUrl = (new StringBuilder(1)).append(HttpHelper.getAPPRequestType()).append(GlobalCompileConfig.getVideoDomain()).append("/tools/support/view?").toString();
        feedbackPostUrl = (new StringBuilder(1)).append(HttpHelper.getAPPRequestType()).append(GlobalCompileConfig.getVideoDomain()).append("/tools/support/upost").toString();
    }

}// class FeedBackUtils
