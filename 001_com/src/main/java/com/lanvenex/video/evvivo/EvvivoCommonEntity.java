/*
 * Answers the plugin side's host requests by forwarding each one to an app helper, the config
 * store or a report manager. Two methods do network work: doResponse turns an ampersand-joined
 * parameter string into a signed or unsigned byte request, and doJSONResponse sends a raw string
 * body through EvvivoJSONRequest. Both hand the request to the network service's sub-thread call
 * and pass the outcome to the caller's callback, which may be null. Several getters pass straight
 * through to EvvivoNativeModuleDelegateEntity.
 */
package com.lanvenex.video.evvivo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.evvivo.intent.EvvivoConfigParser;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlivetv.externalapk.DownloadApkService;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.ByteArrayJceRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVRequestBase;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVDefaultNetworkRetryPolicy;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.monitor.MonitorConst;
import com.tencent.qqlivetv.plugincenter.proxy.IEvvivoCommonProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.perf.RunningReportManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * provide for plugin
 */

public class EvvivoCommonEntity implements IEvvivoCommonProxy {

	@Override
	public boolean isSupportEvvivo() {
		return EvvivoConfigParser.isSupportEvvivo();
	}

	@Override
	public String getEvvivoModuleConfig() {
		return ConfigManager.getInstance().getConfig("evvivo_module_config");
	}

	@Override
	public boolean isDebugVersion() {
		return GlobalCompileConfig.isDebugVersion();
	}

	@Override
	public String getCGIPrefix() {
		return GlobalCompileConfig.getCGIPrefix();
	}

	@Override
	public void doResponse(String cgi, String parameters, final Map<String, Object> evvivoPassThrough, final ResponseCallback callback) {
		Map<String, String> jcePostDataMap = getPostParas(parameters);
		// Signing stays on unless the parameters carry append with the exact value false, and the
		// key is removed either way so it is never sent. Example: append=false&vid=a gives
		// needSign false and the map {vid=a}.
		boolean needSign = true;
		if (jcePostDataMap.containsKey("append")) {
			needSign = !TextUtils.equals(jcePostDataMap.get("append"), "false");
			jcePostDataMap.remove("append");
		}

		ByteArrayJceRequest request = new ByteArrayJceRequest(ITVRequestBase.Priority.IMMEDIATE.ordinal(),
				cgi, cgi, jcePostDataMap, needSign);

		request.setReportThreadMode(false);

		if (evvivoPassThrough != null && evvivoPassThrough.containsKey("low-priority")) {
			// The key is removed from the caller's map, and report thread mode is switched on only
			// when the value is a non-empty List whose first entry is the string 1.
			Object passThroughValue = evvivoPassThrough.remove("low-priority");

			if (passThroughValue instanceof List) {
				List<?> tempList = (List<?>) passThroughValue;
				if (!tempList.isEmpty() && TextUtils.equals("1", (CharSequence) tempList.get(0))) {
					TVCommonLog.i("EvvivoCommonEntity", "doResponse " + passThroughValue.toString());
					request.setReportThreadMode(true);
				}
			}
		}

		request.setReportCgiOnly(true);
		request.setRequestMode(3);
		request.setRetryPolicy(new TVDefaultNetworkRetryPolicy(5000, 3, 0.5F));
		InterfaceTools.netWorkService().getOnSubThread(request, new ITVResponse<byte[]>() {
			@Override
			public void onSuccess(byte[] bytes, boolean b) {
				if (callback != null) {
					callback.onSuccess(bytes, b);
				}
			}

			@Override
			public void onFailure(TVRespErrorData error) {
				// A null error still produces a failure callback, with an empty message and code
				// 0.
				String errMsg = (error == null) ? "" : error.errMsg;
				int errCode = (error == null) ? 0 : error.errCode;
				if (callback != null) {
					callback.onFailure(errMsg, errCode);
				}
			}
		});
	}

	@Override
	public void doFPSAndMemReport(String pageName) {
		// Do nothing
	}

	@Override
	public void doFPSAndMemReport(String pageName, String extrInfo) {
		RunningReportManager.getInstance().reportBrowseFps(pageName, extrInfo);
	}

	@Override
	public void doFPSAndMemReport(String pageName, String extrInfo, boolean isLanding) {
		// isLanding picks LANDING over BROWSE as the monitor type sent with the page name and
		// extra info.
		RunningReportManager.getInstance().reportFps((isLanding ? MonitorConst.Type.LANDING : MonitorConst.Type.BROWSE), pageName, extrInfo);
	}

	@Override
    public void endAll(String pageName) {
        // Do nothing
    }

	@Override
	public void doJSONResponse(String url, String postParam, String contentType, String authorization, JSONResponseCallback callback) {
		// The url serves as both the request address and its request name.
		EvvivoJSONRequest request = new EvvivoJSONRequest(url, url, postParam, contentType, authorization);

        request.setRequestMode(3);
		// 重试策略：5s , 最多3次
		request.setRetryPolicy(new TVDefaultNetworkRetryPolicy(5000, 3, 0.5f));
		InterfaceTools.netWorkService().getOnSubThread(request, new ITVResponse<String>() {
			@Override
			public void onSuccess(String json, boolean b) {
				if (callback != null) {
					callback.onSuccess(json, b);
				}
			}

			@Override
			public void onFailure(TVRespErrorData error) {
				String errMsg = (error == null) ? "" : error.errMsg;
				int errCode = (error == null) ? 0 : error.errCode;
				if (callback != null) {
					callback.onFailure(errMsg, errCode);
				}
			}
		});
	}

	@Override
	public String getAppInfo() {
		return EvvivoNativeModuleDelegateEntity.getAppInfo(ApplicationConfig.getAppContext());
	}

	@Override
	public JSONObject getAppInfoJson() {
		// Fields are put in order; if a put throws, the error is logged and the object is returned
		// with only the fields set before it.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("iPlatform", 0);
			jsonObject.put("sAppKey", "ktcpvideo");
			jsonObject.put("sAppVer", AppUtils.getAppVersion());
			jsonObject.put("sSdkVer", "2.0.3");
			// The channel joins the platform value and the channel id with an underscore; for
			// example 12 and 345 give 12_345.
			jsonObject.put("sChannel", TvBaseHelper.getPt() + "_" + DeviceHelper.getChannelID());
			jsonObject.put("sGuid", DeviceHelper.getGUID());
		} catch (JSONException e) {
			TVCommonLog.e("EvvivoCommonEntity", "getAppInfoJson:e=" + e);
		}
		return jsonObject;
	}

	@Override
	public String getAPPRequestType() {
		return HttpHelper.getAPPRequestType();
	}

	@Override
	public void downloadApkService_onActivityForResult(Activity activity, int requestCode, int resultCode, Intent data) {
		DownloadApkService.onActivityForResult(activity, requestCode, resultCode, data);
	}

	@Override
	public String getExtraInfo(String key) {
		return EvvivoNativeModuleDelegateEntity.getExtraInfo(key);
	}

	@Override
	public String getLastLoginfo() {
		return EvvivoNativeModuleDelegateEntity.getLastLoginfo();
	}

	@Override
	public String getQuaInfo() {
		return EvvivoNativeModuleDelegateEntity.getQuaInfo();
	}

	@Override
	public String getServerEnv() {
		return EvvivoNativeModuleDelegateEntity.getServerEnv();
	}

	@Override
	public String getUserInfo() {
		return EvvivoNativeModuleDelegateEntity.getUserInfo();
	}

	@Override
	public String getQuery(String key) {
		return EvvivoNativeModuleDelegateEntity.getQuery(key);
	}

	@Override
	public String getDomain() {
		return EvvivoNativeModuleDelegateEntity.getDomain();
	}

	@Override
	public String getQUA() {
		return DeviceHelper.getTvAppQua(true);
	}

	@Override
	public String getGUID() {
		return DeviceHelper.getGUID();
	}

	private Map<String, String> getPostParas(String postData) {
		// Always returns a new mutable map, empty for null or empty input, so doResponse can
		// remove entries from it.
		Map<String, String> paramsMap = new HashMap<>();
		if (TextUtils.isEmpty(postData)) {
			return paramsMap;
		}
		try {
			String[] params = postData.split("&");
			for (int i = 0; i < params.length; i++) {
				// Only pieces that split into exactly two parts are kept: a=1 is kept, while a
				// bare flag, a=b=c and a= are dropped, the last because split discards trailing
				// empty strings. A repeated key keeps its last value.
				String[] p = params[i].split("=");
				if (p.length == 2) {
					paramsMap.put(p[0], p[1]);
				}
			}
		} catch (Exception e) {
			TVCommonLog.i("EvvivoCommonEntity", "getPostParas : Exception " + e.getMessage());
		}
		return paramsMap;
	}
}
