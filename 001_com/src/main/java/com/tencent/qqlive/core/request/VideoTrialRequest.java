/*
 * Builds the playback trial URL from account and device values plus the cover id, and parses the
 * JSON reply into a VideoTrialInfo. parse reads scalar fields from data, then fills three lists
 * index by index: button texts, action ids and action argument maps. A missing data object yields
 * null.
 */
package com.tencent.qqlive.core.request;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.VideoTrialInfo;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.account.AccountPreferences;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.BaseRequest;
import com.tencent.qqlivetv.utils.ActionValueUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 视频试用请求
 */
public class VideoTrialRequest extends BaseRequest<VideoTrialInfo> {

    private static String TAG = "VideoTrialRequest";

    /**
     * Cover id, sent as the cid parameter and the only value logged in makeRequestUrl.
     */
    private String mCid;

    public VideoTrialRequest(String cid) {
        mCid = cid;

    }

    @Override
    public VideoTrialInfo parse(String responseString) throws JSONException {
        // Null or empty bodies return null without parsing.
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        TVCommonLog.i(TAG, "responseString:" + responseString);
        VideoTrialInfo videoTrial = null;
        try {
            JSONObject objResult = new JSONObject(responseString);
            // With no data object, videoTrial stays null. An exception after data was found is
            // printed, and the partly filled object is returned.
            JSONObject objBody = objResult.optJSONObject("data");
            if (objBody != null) {
                videoTrial = new VideoTrialInfo();

                videoTrial.ret = objBody.optInt("ret");
                videoTrial.tvActId = objBody.optInt("tv_actid");
                videoTrial.hasAct = objBody.optInt("has_act");
                videoTrial.text = objBody.optString("text");
                videoTrial.buttonText = objBody.optString("button_text");
                videoTrial.msg = objBody.optString("msg");

                // buttonTexts, actionIds and actionValueMaps are parallel lists, and position i in
                // each describes the same button.
                JSONArray aryStrings = objBody.optJSONArray("buttons_text");
                if (aryStrings != null && aryStrings.length() > 0) {
                    for (int i = 0; i < aryStrings.length(); i++) {
                        videoTrial.buttonTexts.add(aryStrings.getString(i));
                    }
                }

                JSONArray aryActions = objBody.optJSONArray("buttons_action");
                if (aryStrings != null && aryActions != null && aryActions.length() > 0) {
                    // The loop runs over the count of button texts, not of actions, so each text
                    // gets one action id and one map. An out-of-range or non-object action entry
                    // becomes an empty object, giving actionId 0 and an empty map.
                    for (int i = 0; i < aryStrings.length(); i++) {
                        JSONObject objItem = aryActions.optJSONObject(i);
                        if (objItem == null) {
                            objItem = new JSONObject();
                        }
                        if (objItem != null) {
                            videoTrial.actionIds.add(objItem.optInt("actionId"));

                            ActionValueMap valueMap = new ActionValueMap();
                            JSONObject objArgs = objItem.optJSONObject("actionArgs");
                            if (objArgs != null) {
                                Iterator<String> itrKeys = objArgs.keys();
                                while (itrKeys.hasNext()) {
                                    String strKey = itrKeys.next();
                                    // Only object-valued args are converted. Other values, and
                                    // those for which parseActionValue returns null, are left out
                                    // of the map.
                                    JSONObject objArg = objArgs.optJSONObject(strKey);
                                    if (objArg != null) {
                                        ActionValue actionValue = ActionValueUtils.parseActionValue(objArg);
                                        if (actionValue != null) {
                                            valueMap.put(strKey, actionValue);
                                        }
                                    }
                                }
                            }
                            videoTrial.actionValueMaps.add(valueMap);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return videoTrial;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder sb = new StringBuilder(UrlConstants.CGIPrefix.URL_PLAY_TRIAL_ACTION);
        // A missing openId or accessToken is sent as an empty string.
        String openId = AccountPreferences.getInstance().getAcountSingleInfo("openId", "");
        String accessToken = AccountPreferences.getInstance().getAcountSingleInfo("accessToken", "");
        String guid = DeviceHelper.getGUID();
        String qua = DeviceHelper.getTvAppQua(true);
        // The values are appended as they are, without URL encoding, after the trial prefix.
        sb.append("&appid=").append(AppConstants.OPEN_APP_ID).append("&openid=").append(openId)
                .append("&access_token=").append(accessToken).append("&guid=").append(guid)
                .append("&Q-UA=").append(qua).append("&cid=").append(mCid)
                .append("&hv=1");

        String url = sb.toString();
        // 请求地址含有access_token，日志只记录cid
        TVCommonLog.i(TAG, "makeRequestUrl cid: " + mCid);
        return url;
    }

    @Override
    public String getRequstName() {
        return "request_play_trial";
    }
}
