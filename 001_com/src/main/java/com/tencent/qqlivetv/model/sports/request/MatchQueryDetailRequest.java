package com.tencent.qqlivetv.model.sports.request;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlive.core.model.BottomTag;
import com.tencent.qqlive.core.model.MatchCamera;
import com.tencent.qqlivetv.model.BaseRequest;
import com.tencent.qqlivetv.model.sports.bean.Button;
import com.tencent.qqlivetv.model.sports.bean.CollectionLiveBox;
import com.tencent.qqlivetv.model.sports.bean.MatchDetail;
import com.tencent.qqlivetv.model.sports.bean.MatchScore;
import com.tencent.qqlivetv.model.sports.bean.ResponseDataHeader;
import com.tencent.qqlivetv.model.sports.bean.ScoreCell;
import com.tencent.qqlivetv.model.sports.bean.TeamInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchQueryDetailRequest extends BaseRequest<MatchDetail> {
	private static final String TAG = "MatchQueryDetailRequest";
	private String mCompetitionId;
	private String mMatchId;
	/**
	 * Previous snapshot of the match. It supplies the fields the response does not carry and the
	 * team map whose scores are updated.
	 */
	private MatchDetail mCurMatchDetail;
	private String mCateId;

	public MatchQueryDetailRequest(String competitionId, String matchId,
			String cateid, MatchDetail curMatchDetail) {
		mCompetitionId = competitionId;
		mMatchId = matchId;
		mCateId = cateid;
		mCurMatchDetail = curMatchDetail;
	}

	@Override
	protected String makeRequestUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(UrlConstants.CGIPrefix.CGI_QUERY_MATCHDETAIL);

		// Without both ids, the query falls back to only the fixed type, version and format
		// parameters. Example with ids c1, m2 and cate x: prefix +
		// "competitionId=c1&matchId=m2&cateId=x&type=3&version=1&format=json&" + suffix + "&" +
		// QAS.
		if (TextUtils.isEmpty(mCompetitionId) || TextUtils.isEmpty(mMatchId)) {
			TVCommonLog.e(TAG, "mCompetitionId or mMatchId is null");
			sb.append("type=3&version=1&format=json&");
			sb.append(TenVideoGlobal.getCommonUrlSuffix());
		} else {
			sb.append("competitionId=");
			sb.append(mCompetitionId);
			sb.append("&");

			sb.append("matchId=");
			sb.append(mMatchId);
			sb.append("&");

			sb.append("cateId=");
			sb.append(mCateId);
			sb.append("&");

			sb.append("type=3&version=1&format=json&");
			sb.append(TenVideoGlobal.getCommonUrlSuffix());
		}
		sb.append("&");
		sb.append(getQAS());

		TVCommonLog.i(TAG, "xxx-url=" + sb.toString());
		return sb.toString();
	}

	@Override
	public MatchDetail parse(String jsonString) throws JSONException {
		MatchDetail detailInfo = null;
		TVCommonLog.i(TAG, "Response String = " + jsonString);

		if (!TextUtils.isEmpty(jsonString)) {
			JSONObject jsonObject = new JSONObject(jsonString);
			ResponseDataHeader respDataHeader = parseRespDataHeader(jsonObject);
			if (null != respDataHeader) {
				// This request reads ret from the header, not code as the other sports requests
				// do.
				mReturnCode = respDataHeader.getRet();
				if (respDataHeader.getRet() != 0) {
					TVCommonLog.e(TAG, "return code is not success");
				}
			}

			// Unlike the sibling requests, data is ignored unless mReturnCode is zero, so a failed
			// poll yields null rather than a partial object.
			if (jsonObject.has("data") && mReturnCode == 0) {
				detailInfo = createObjByJson(jsonObject.getJSONObject("data"));
			}
		}
		return detailInfo;
	}

	private MatchDetail createObjByJson(JSONObject obj) {
		MatchDetail detailInfo = new MatchDetail();

		// 比赛状态
		detailInfo.setMatchStatus(obj.optInt("iMatchState"));
		// 直播状态
		detailInfo.setLiveType(obj.optString("strLiveState"));
		// 当前比赛进程
		detailInfo.setLiveTips(obj.optString("strQuarter"));
		// 当前节次剩余时间，可选字段
		detailInfo.setLiveQuaterTime(obj.optString("strQuarterTime"));
		// 轮询间隔
		detailInfo.setPollingTime(obj.optLong("iUpdDuration"));
		// 大图URL 不一定有
		detailInfo.setLivePic(obj.optString("strLivePic"));
		// 浮层显示标题，可能没有
		detailInfo.setMiniPlayerTips(obj.optString("strMiniPlayerTips"));

		// From here on, values without a JSON key are copied from the held detail, so a poll keeps
		// pay, title, ids and rights unchanged.
		detailInfo.setIsPay(mCurMatchDetail.getIsPay());
		detailInfo.setMatchTitle(mCurMatchDetail.getMatchTitle());
		detailInfo.setCateId(mCurMatchDetail.getCateId());

		detailInfo.setImgUrl_nologin(mCurMatchDetail.getImgUrl_nologin());
		detailInfo.setImgUrl_novip(mCurMatchDetail.getImgUrl_novip());
		detailInfo.setPid(mCurMatchDetail.getPid());
		detailInfo.setStreamId(mCurMatchDetail.getStreamId());
		detailInfo.setVipID(mCurMatchDetail.getVipID());
		detailInfo.setButtons(createNewButtons(obj));
		detailInfo.setOttTags(mCurMatchDetail.getOttTags());
		detailInfo.setTvCopyright(mCurMatchDetail.hasTvCopyright());
		detailInfo.setScreenProjectSwitch(mCurMatchDetail.isScreenProjectSwitchOn());
		detailInfo.setUserStatus(mCurMatchDetail.getUserStatus());

		// An empty tip from the response falls back to the held one, so a poll that omits the tip
		// does not blank it.
		if (TextUtils.isEmpty(detailInfo.getMiniPlayerTips())) {
			detailInfo.setMiniPlayerTips(mCurMatchDetail.getMiniPlayerTips());
		}
		detailInfo.setCanPlay(mCurMatchDetail.getCanPlay());
		detailInfo.setTeamInfos(createTeamInfosByJson(obj));

		// 集锦直播牌
		if (!TextUtils.isEmpty(obj.optString("strStateTitle"))) {
			// A non-empty strStateTitle means the response carries a new live box; otherwise the
			// previous box is reused.
			detailInfo.setCollectionLiveBox(createCollectionLiveBoxByJson(obj));
		} else {
			detailInfo.setCollectionLiveBox(mCurMatchDetail
					.getCollectionLiveBox());
		}
		// This defaults to 0 when iMultiCameras is absent.
		detailInfo.setIs_multi_cameras(obj.optInt("iMultiCameras", 0));
		JSONArray jsonArray = obj.optJSONArray("vecCameras");
		ArrayList<MatchCamera> cameras = new ArrayList<>();
		if (null != jsonArray) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// optJSONObject returns null for non-object entries, which are skipped rather than
				// failing the parse.
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				if (null != jsonObject) {
					cameras.add(createMatchCamera(jsonObject));
				}
			}
		}
		detailInfo.setMulti_cameras(cameras);

		return detailInfo;
	}

	/**
	 * Returns the response's buttons followed by the first held button whose type is 5, if there
	 * is one. Example: the response has two buttons and the held list has types 1, 5, 5, so the
	 * result is the two new buttons then the first type-5 button, three in all. A null obj returns
	 * the held list unchanged.
	 */
	private ArrayList<Button> createNewButtons(JSONObject obj) {
		ArrayList<Button> oldButtons = mCurMatchDetail.getButtons();
		if (null != obj) {
			JSONArray jsonArray = obj.optJSONArray("buttons");
			ArrayList<Button> newButtons = new ArrayList<>();
			if (null != jsonArray) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					if (null != jsonObject) {
						newButtons.add(createButton(jsonObject));
					}
				}
			}
			// 沿用旧数据中 button_type 为 5 的按钮
			Button actionBtn = null;
			if (null != oldButtons && oldButtons.size() > 0) {
				for (Button button : oldButtons) {
					if (button.getButton_type() == 5) {
						actionBtn = button;
						break;
					}
				}
			}
			// The carried-over button is appended last, so it always follows the server-supplied
			// ones.
			if (null != actionBtn) {
				newButtons.add(actionBtn);
			}
			return newButtons;
		}
		return oldButtons;
	}

	private Button createButton(JSONObject obj) {
		Button button = new Button();
		button.setTargetType(obj.optString("target_type"));
		button.setTargetUrl(obj.optString("target_url"));
		button.setTitle(obj.optString("title"));
		button.setIconUrl(obj.optString("icon_url"));
		button.setButton_type(obj.optInt("button_type"));
		button.setAction_url(obj.optString("action_url"));
		button.setAlias(obj.optString("alias"));
		return button;
	}

	private MatchCamera createMatchCamera(JSONObject obj) {
		MatchCamera camera = new MatchCamera();

		// Fields are assigned directly. The opt accessors turn missing strings into empty strings
		// and missing ints into 0.
		camera.position = obj.optString("strPosition");
		camera.name = obj.optString("strName");
		camera.pic = obj.optString("strPic");
		camera.main_camera = obj.optInt("iIsMain");
		camera.is_pay = obj.optInt("iIsPay");
		JSONArray jsonArray = obj.optJSONArray("vecSquareTag");
		ArrayList<BottomTag> bottomTags = new ArrayList<>();
		if (null != jsonArray) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				if (null != jsonObject) {
					bottomTags.add(createBottomTag(jsonObject));
				}
			}
		}
		camera.squeare_imgtag = bottomTags;
		return camera;
	}

	private BottomTag createBottomTag(JSONObject obj) {
		BottomTag tag = new BottomTag();
		tag.width = obj.optInt("width");
		tag.height = obj.optInt("height");
		tag.strPicUrl = obj.optString("strPicUrl");
		return tag;
	}

	private MatchScore createScoreObjByJson(JSONObject obj, int id) {
		MatchScore tempScore = new MatchScore();
		// The id is shifted by one, so 0 becomes 1. The three cells are always title, left goal
		// and right goal in that order, each pairing a weight with its text.
		tempScore.setId(id + 1);
		ArrayList<ScoreCell> tempScoreCells = new ArrayList<>();
		// 0
		ScoreCell cell0 = new ScoreCell();
		cell0.setWeight(obj.optString("iTitleWeight"));
		cell0.setWording(obj.optString("strTitle"));
		tempScoreCells.add(cell0);
		// 1
		ScoreCell cell1 = new ScoreCell();
		cell1.setWeight(obj.optString("iLeftWight"));
		cell1.setWording(obj.optString("strLeftGoal"));
		tempScoreCells.add(cell1);
		// 2
		ScoreCell cell2 = new ScoreCell();
		cell2.setWeight(obj.optString("iRightWeight"));
		cell2.setWording(obj.optString("strRightGoal"));
		tempScoreCells.add(cell2);

		tempScore.setScoreCells(tempScoreCells);
		return tempScore;
	}

	/**
	 * 双平台集锦直播牌
	 */
	private CollectionLiveBox createCollectionLiveBoxByJson(JSONObject obj) {
		CollectionLiveBox collectionLiveBox = new CollectionLiveBox();
		collectionLiveBox.setImageUrl(obj.optString("strTagUrl"));
		collectionLiveBox.setTitle(obj.optString("strStateTitle"));
		return collectionLiveBox;
	}

	/**
	 * 更新缓存队伍信息中的比分
	 */
	private HashMap<TeamInfo.TeamType, TeamInfo> createTeamInfosByJson(JSONObject obj) {
		// Writes the new left and right goals into the TeamInfo objects of the map taken from the
		// held detail and returns that map. A side with no entry is left untouched.
		HashMap<TeamInfo.TeamType, TeamInfo> cacheTeamTypeTeamInfoHashMap = mCurMatchDetail
				.getTeamInfos();
		TeamInfo leftTeamInfo = cacheTeamTypeTeamInfoHashMap
				.get(TeamInfo.TeamType.LEFT);
		if (null != leftTeamInfo) {
			leftTeamInfo.setTeamScore(obj.optString("strLeftGoal"));
		}
		TeamInfo rightTeamInfo = cacheTeamTypeTeamInfoHashMap
				.get(TeamInfo.TeamType.RIGHT);
		if (null != rightTeamInfo) {
			rightTeamInfo.setTeamScore(obj.optString("strRightGoal"));
		}
		return cacheTeamTypeTeamInfoHashMap;
	}

	@Override
	public String getRequstName() {
		return "request_query_video_detail";
	}
}
