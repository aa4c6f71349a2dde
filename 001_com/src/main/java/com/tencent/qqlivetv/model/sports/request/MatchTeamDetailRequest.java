/*
 * Requests a team's detail page and parses it into a TeamDetailInfo holding the team name, logo,
 * league fields, a video list and buttons. makeRequestUrl serialises the action values into the
 * query. parse records the header code and always parses "data" when it is present.
 * createObjByJson delegates the "video_list" and "buttons" arrays to the two list builders, and
 * each builder returns an empty list when its array is missing.
 */
package com.tencent.qqlivetv.model.sports.request;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.BaseRequest;
import com.tencent.qqlivetv.model.sports.bean.Button;
import com.tencent.qqlivetv.model.sports.bean.MatchVideo;
import com.tencent.qqlivetv.model.sports.bean.ResponseDataHeader;
import com.tencent.qqlivetv.model.sports.bean.TeamDetailInfo;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchTeamDetailRequest extends BaseRequest<TeamDetailInfo> {

	private static final String TAG = MatchTeamDetailRequest.class
			.getSimpleName();

	/**
	 * This may be null; then the URL holds only the prefix, the common suffix and the QAS string.
	 */
	private ActionValueMap mData;

	public MatchTeamDetailRequest(ActionValueMap data) {
		mData = data;
	}

	@Override
	protected String makeRequestUrl() {
		String url = UrlConstants.CGIPrefix.CGI_NATCH_TEAM_DETAIL;
		if (mData != null) {
			// The separator is added only when values were serialised, so without them the suffix
			// follows the prefix directly.
			url = TvVideoUtils.makeRequestUrl(url, mData) + "&";
		}
		url = url + TenVideoGlobal.getCommonUrlSuffix() + "&" + getQAS();
		TVCommonLog.d(TAG, "xxx-url=" + url);
		return url;
	}

	@Override
	public TeamDetailInfo parse(String jsonString) throws JSONException {
		// Null is returned for an empty body or a reply without "data"; a non-zero code alone does
		// not prevent parsing.
		TeamDetailInfo detailInfo = null;
		if (!TextUtils.isEmpty(jsonString)) {
			JSONObject jsonObject = new JSONObject(jsonString);
			ResponseDataHeader respDataHeader = parseRespDataHeader(jsonObject);
			if (respDataHeader != null) {
				mReturnCode = respDataHeader.getCode();
				if (respDataHeader.getCode() != 0) {
					TVCommonLog.e(TAG, "return code is not success");
				}
			}

			if (jsonObject.has("data")) {
				detailInfo = createObjByJson(jsonObject.getJSONObject("data"));
			}
		}
		return detailInfo;
	}

	private TeamDetailInfo createObjByJson(JSONObject jsonObject)
			throws JSONException {
		TeamDetailInfo detailInfo = new TeamDetailInfo();
		detailInfo.setTeamId(jsonObject.optString("team_id"));
		detailInfo.setTeamName(jsonObject.optString("team_name"));
		detailInfo.setTeamLogo(jsonObject.optString("team_logo"));
		detailInfo.setScoreWording(jsonObject.optString("score_wording"));
		detailInfo.setSerial(jsonObject.optString("serial"));
		detailInfo.setDivision(jsonObject.optString("division"));
		detailInfo.setVenue(jsonObject.optString("venue"));
		// optInt gives 0 when total is missing or not numeric.
		detailInfo.setTotal(jsonObject.optInt("total"));
		detailInfo.setVideos(createVideosByJson(jsonObject
				.optJSONArray("video_list")));
		detailInfo.setButtons(createButtonsByJson(jsonObject
				.optJSONArray("buttons")));
		return detailInfo;
	}

	private ArrayList<Button> createButtonsByJson(JSONArray jsonArray)
			throws JSONException {
		ArrayList<Button> buttons = new ArrayList<Button>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// getJSONObject throws on a non-object element, so one bad entry fails the whole
				// parse.
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Button button = new Button();
				button.setTargetType(jsonObject.optString("target_type"));
				button.setTargetUrl(jsonObject.optString("target_url"));
				button.setTitle(jsonObject.optString("titile"));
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
				// duration is read with getString, so a video entry lacking it throws and no
				// TeamDetailInfo is returned.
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
		return "request_team_detail";
	}

}
