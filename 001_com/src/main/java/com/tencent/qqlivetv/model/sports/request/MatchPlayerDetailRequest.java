/*
 * Builds the player-detail request URL from the caller's action values and parses the JSON reply
 * into a PlayerDetailInfo. parse reads the response header to record the return code, then hands
 * the "data" object to createObjByJson. That method fills the scalar player fields and delegates
 * the "videos" and "buttons" arrays to the two list builders. A non-success return code is only
 * logged, and the data object is still parsed.
 */
package com.tencent.qqlivetv.model.sports.request;

import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.BaseRequest;
import com.tencent.qqlivetv.model.sports.bean.Button;
import com.tencent.qqlivetv.model.sports.bean.MatchVideo;
import com.tencent.qqlivetv.model.sports.bean.PlayerDetailInfo;
import com.tencent.qqlivetv.model.sports.bean.ResponseDataHeader;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchPlayerDetailRequest extends BaseRequest<PlayerDetailInfo> {

	private static String TAG = "MatchPlayerDetailRequest";
	/**
	 * Action values supplied by the caller. This may be null, in which case only the fixed CGI
	 * prefix is used before the common suffix.
	 */
	private ActionValueMap mData;

	public MatchPlayerDetailRequest(ActionValueMap data) {
		mData = data;
	}

	@Override
	protected String makeRequestUrl() {
		String url = UrlConstants.CGIPrefix.CGI_MATCH_PLAYER_DETAIL;
		if (mData != null) {
			url = TvVideoUtils.makeRequestUrl(url, mData);
		}
		// The "&" is appended whether or not action values were added, so the common suffix and
		// the QAS string always follow a separator.
		url = url + "&" + TenVideoGlobal.getCommonUrlSuffix() + "&"
				+ getQAS();
		Log.d(TAG, "xxx-url=" + url);
		return url;
	}

	@Override
	public PlayerDetailInfo parse(String jsonString) throws JSONException {
		// This stays null when the body is empty or has no "data" key, so callers must handle a
		// null result.
		PlayerDetailInfo detailInfo = null;
		if (!TextUtils.isEmpty(jsonString)) {
			JSONObject jsonObject = new JSONObject(jsonString);
			ResponseDataHeader respDataHeader = parseRespDataHeader(jsonObject);
			if (respDataHeader != null) {
				// mReturnCode is set only when a header is parsed; otherwise it keeps whatever
				// value it already had.
				mReturnCode = respDataHeader.getCode();
				if (respDataHeader.getCode() != 0) {
					TVCommonLog.e(TAG, "return code is not success");
				}
			}
			if (jsonObject.has("data")) {
				detailInfo = createObjByJson(jsonObject
						.getJSONObject("data"));
			}
		}
		return detailInfo;
	}

	private PlayerDetailInfo createObjByJson(JSONObject obj)
			throws JSONException {
		PlayerDetailInfo detailInfo = new PlayerDetailInfo();
		detailInfo.setPlayerName(obj.optString("chinese_name"));
		detailInfo.setPlayerEnglishName(obj.optString("english_name"));
		detailInfo.setPlayerLogo(obj.optString("icon"));
		detailInfo.setPlayerNumber(obj.optString("jersey_num"));
		detailInfo.setPlayerPosition(obj.optString("position"));
		detailInfo.setPlayerTeam(obj.optString("team_name"));
		detailInfo.setPlayerTeamLogo(obj.optString("team_logo"));
		// optJSONArray gives null for a missing or non-array key, and the builders then return
		// empty lists rather than null.
		detailInfo.setVideos(createVideosByJson(obj.optJSONArray("videos")));
		detailInfo.setButtons(createButtonsByJson(obj.optJSONArray("buttons")));
		return detailInfo;
	}

	private ArrayList<Button> createButtonsByJson(JSONArray jsonArray)
			throws JSONException {
		ArrayList<Button> buttons = new ArrayList<Button>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// getJSONObject throws if an element is not an object, which aborts the whole
				// parse instead of skipping that entry.
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Button button = new Button();
				button.setTargetType(jsonObject.optString("target_type"));
				button.setTargetUrl(jsonObject.optString("target_url"));
				button.setTitle(jsonObject.optString("title"));
				button.setIconUrl(jsonObject.optString("icon_url"));
				buttons.add(button);
			}
		}
		return buttons;
	}

	private ArrayList<MatchVideo> createVideosByJson(JSONArray jsonArray)
			throws JSONException {
		ArrayList<MatchVideo> matchVideos = new ArrayList<MatchVideo>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				MatchVideo matchVideo = new MatchVideo();
				matchVideo.setCid(jsonObject.optString("cid"));
				// Unlike the other fields, duration is read with getString, so a video entry
				// without it throws JSONException and no PlayerDetailInfo is returned.
				matchVideo.setDuration(jsonObject.getString("duration"));
				matchVideo.setHasRight(jsonObject.optInt("has_right"));
				matchVideo.setPic(jsonObject.optString("pic"));
				matchVideo.setTitle(jsonObject.optString("title"));
				matchVideo.setVid(jsonObject.optString("vid"));
				matchVideos.add(matchVideo);
			}
		}
		return matchVideos;
	}

	@Override
	public String getRequstName() {
		return "request_player_detail";
	}

}
