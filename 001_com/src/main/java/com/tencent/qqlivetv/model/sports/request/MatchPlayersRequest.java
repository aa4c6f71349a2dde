/*
 * Requests a team's player list and turns the reply into a TeamPlayerList. The constructor pulls
 * the competition and team ids out of the action values, and makeRequestUrl serialises the same
 * values into the query. createPlatersByJson stamps those constructor ids onto every PlayerInfo it
 * builds, so each player carries the context it was requested in rather than ids read from the
 * response. parse records the header's code and still parses "data" when that code is non-zero.
 */
package com.tencent.qqlivetv.model.sports.request;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.BaseRequest;
import com.tencent.qqlivetv.model.sports.bean.PlayerInfo;
import com.tencent.qqlivetv.model.sports.bean.ResponseDataHeader;
import com.tencent.qqlivetv.model.sports.bean.TeamPlayerList;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * function:获取球员列表
 * </pre>
 */

public class MatchPlayersRequest extends BaseRequest<TeamPlayerList> {
	private static final String TAG = MatchPlayersRequest.class
			.getSimpleName();

	/**
	 * The map is kept whole for URL building; the two id fields below are values read from it at
	 * construction.
	 */
	private ActionValueMap data;
	private String mCompetitionId;
	private String mTeamId;

	public MatchPlayersRequest(ActionValueMap map) {
		if (map != null) {
			mCompetitionId = map.getString("competition_id");
			mTeamId = map.getString("team_id");
		}
		this.data = map;
	}

	/*
	 * function:构建url
	 * 
	 * @param 无
	 * 
	 * @return String
	 */
	@Override
	protected String makeRequestUrl() {

		String requstUrl = UrlConstants.CGIPrefix.CGI_MATCHPLAYER;
		if (data != null) {
			requstUrl = TvVideoUtils.makeRequestUrl(requstUrl, data);
			// The separator is added only when action values were serialised, so without them the
			// common suffix follows the prefix directly.
			requstUrl += "&";
		}
		requstUrl = requstUrl + TenVideoGlobal.getCommonUrlSuffix() + "&"
				+ getQAS();

		TVCommonLog.d(TAG, "xxx-url=" + requstUrl);
		return requstUrl;
	}

	/*
	 * function:json转为数据集
	 * 
	 * @param jsonString String
	 * 
	 * @return TeamPlayerList
	 */
	@Override
	public TeamPlayerList parse(String jsonString) throws JSONException {
		TeamPlayerList teamPlayerList = null;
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
				teamPlayerList = createObjByJson(jsonObject
						.getJSONObject("data"));
			}
		}
		return teamPlayerList;
	}

	private TeamPlayerList createObjByJson(JSONObject jsonObject)
			throws JSONException {
		TeamPlayerList result = new TeamPlayerList();
		result.setTeamId(jsonObject.optString("team_id"));
		// optInt yields 0 when player_num is missing or not numeric. The value is stored as given
		// and is not compared with the size of the players array.
		result.setPlayerNumbers(jsonObject.optInt("player_num"));
		result.setmPlayerInfos(createPlatersByJson(jsonObject
				.optJSONArray("players")));
		return result;
	}

	private List<PlayerInfo> createPlatersByJson(JSONArray optJSONArray)
			throws JSONException {
		List<PlayerInfo> platerList = new ArrayList<PlayerInfo>();
		if (optJSONArray != null) {
			for (int i = 0; i < optJSONArray.length(); i++) {
				// A non-object element makes getJSONObject throw, which fails the whole parse.
				JSONObject jsonObject = optJSONArray.getJSONObject(i);
				PlayerInfo playerInfo = new PlayerInfo();
				// These ids come from the constructor's map and stay null if that map was null.
				playerInfo.setCompetitionId(mCompetitionId);
				playerInfo.setTeamId(mTeamId);
				playerInfo.setPlayerId(jsonObject.optString("player_id"));
				playerInfo.setPlayerCNName(jsonObject.optString("cn_name"));
				playerInfo.setPlayerENName(jsonObject.optString("en_name"));
				playerInfo.setPlayerLogo(jsonObject.optString("logo"));
				platerList.add(playerInfo);
			}
		}
		return platerList;
	}

	@Override
	public String getRequstName() {
		return "request_player_list";
	}
}
