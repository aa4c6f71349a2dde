/*
 * Defines the member-info network request. makeRequestUrl joins a fixed CGI prefix and the common
 * URL suffix with '&'. parse turns the JSON reply into a SvipResponseInfo, which the request
 * framework passes to SvipManager's response handler. Empty input or malformed JSON yields null.
 * Missing keys fall back to 0 for numbers and an empty string for text.
 */
package com.tencent.qqlivetv.statusbarmanager.svip;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlivetv.model.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SvipRequest extends BaseRequest<SvipResponseInfo> {
	private static final String TAG = "SvipRequest";
	/**
	 * 解析SVIP的返回结果
	 */
	@Override
	public SvipResponseInfo parse(String paramString) {
		// An empty body only logs and falls through to the final return null.
		if (TextUtils.isEmpty(paramString)) {
			TVCommonLog.e(TAG, "SvipRequest::onResponse null");
		} else {
			TVCommonLog.i(TAG, "SvipRequest::onResponse paramString : " + paramString);
			SvipResponseInfo mSvipResponse = new SvipResponseInfo();
			try {
				// opt getters do not throw for missing keys. Only a body that is not a JSON object
				// leads to JSONException and null, so one bad field never discards the others.
				JSONObject json = new JSONObject(paramString);
				mSvipResponse.ret = json.optInt("ret");
				mSvipResponse.msg = json.optString("msg");
				mSvipResponse.icon_url = json.optString("icon_url");
				mSvipResponse.tag = json.optString("tag");
				// SvipManager treats a value equal to ISEXPIRED as an expired login.
				mSvipResponse.login_status = json.optInt("login_status");
				mSvipResponse.tips = json.optString("tips");
				mSvipResponse.act_url = json.optString("act_url");
				mSvipResponse.variable_unfocused_background = json.optString("variable_unfocused_background");
				mSvipResponse.variable_focused_background = json.optString("variable_focused_background");
				mSvipResponse.vip_focused_background = json.optString("vip_focused_background");
				mSvipResponse.special_focused_background = json.optString("special_focused_background");
				mSvipResponse.background_height = json.optInt("background_height");
				mSvipResponse.background_width = json.optInt("background_width");
				mSvipResponse.login_url = json.optString("login_url");
				mSvipResponse.evvivo_config = json.optString("evvivo_config");
			} catch (JSONException e) {
				TVCommonLog.e(TAG, "SvipResponseInfo JSONException");
				return null;
			}
			return mSvipResponse;
		}
		return null;
	}

	@Override
	public String getRequstName() {
		// Fixed name reported to the request framework for this request type.
		return "request_svip_info";
	}

	@Override
	protected String makeRequestUrl() {
		// With prefix PREFIX and suffix SUFFIX the URL becomes "PREFIX&SUFFIX"; the '&' is added
		// whatever the prefix ends with.
		StringBuilder mSB = new StringBuilder();
		mSB.append(UrlConstants.CGIPrefix.STASTUSBAR_SVIP_URL);
		mSB.append("&");
		mSB.append(TenVideoGlobal.getCommonUrlSuffix());
		String url = mSB.toString();
		TVCommonLog.d(TAG, "makeRequestUrl=" + url);
		return url;
	}
}
