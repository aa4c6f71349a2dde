/*
 * Builds the match detail request URL from an ActionValueMap of parameters and parses the data
 * object of the reply into a MatchDetail. parse uses the same header handling as the auth request:
 * ret goes into mReturnCode, and data is parsed only when ret is zero, otherwise null is returned.
 * createObjByJson fills scalar fields with org.json opt defaults. It then builds lists of buttons,
 * image tags and cameras, each camera with its own square tags, and adds an optional ticket box,
 * an optional multi-camera tip and a two-entry team map.
 */
package com.tencent.qqlivetv.model.sports.request;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlive.core.model.BottomTag;
import com.tencent.qqlive.core.model.MatchCamera;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.BaseRequest;
import com.tencent.qqlivetv.model.recommendationview.RecommendationOttTag;
import com.tencent.qqlivetv.model.sports.bean.Button;
import com.tencent.qqlivetv.model.sports.bean.CollectionLiveBox;
import com.tencent.qqlivetv.model.sports.bean.MatchDetail;
import com.tencent.qqlivetv.model.sports.bean.ResponseDataHeader;
import com.tencent.qqlivetv.model.sports.bean.TeamInfo;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赛事详情请求
 * 请求json返回后拿data字段作为解析的原始内容
 */
public class MatchDetailRequest extends BaseRequest<MatchDetail> {

    private static final String TAG = "MatchDetailRequest";
    private ActionValueMap data;

    public MatchDetailRequest(ActionValueMap paramsMap) {
        data = paramsMap;
    }

    @Override
    protected String makeRequestUrl() {
        String url = "";
        if (data != null) {
            // The parameters are serialized onto the CGI prefix by TvVideoUtils, then the common
            // suffix and getQAS are appended.
            url = TvVideoUtils.makeRequestUrl(UrlConstants.CGIPrefix.CGI_MATCHDETAIL, data) + "&" + TenVideoGlobal.getCommonUrlSuffix();
        } else {
            TVCommonLog.e(TAG, "mCompetitionId or mMatchId is null");
        }

        url = url + "&" + getQAS();
        TVCommonLog.i(TAG, "xxx-url=" + url);
        return url;
    }

    @Override
    public MatchDetail parse(String raw) throws JSONException {
        TVCommonLog.i(TAG, "Response String = " + raw);
        MatchDetail matchDetail = null;
        if (!TextUtils.isEmpty(raw)) {
            JSONObject dataObj = new JSONObject(raw);
            ResponseDataHeader header = parseRespDataHeader(dataObj);
            if (header != null) {
                mReturnCode = header.getRet();
                // This logs on the same ret value that decides below whether data is parsed.
                if (header.getRet() != 0) {
                    TVCommonLog.e(TAG, "return code is not success");
                }
            }
            // Data is parsed only when ret is zero; a reply with a nonzero ret or with no data
            // field returns null.
            if (dataObj.has("data") && mReturnCode == 0) {
                JSONObject obj = dataObj.getJSONObject("data");
                matchDetail = createObjByJson(obj);
            }
        }
        return matchDetail;
    }

    /**
     * 根据json对象解析成目标对象
     *
     * @param json 被解析的json对象
     * @return 目标对象
     */
    private MatchDetail createObjByJson(JSONObject json) throws JSONException {
        MatchDetail matchDetail = new MatchDetail();
        // Missing string keys become empty strings and missing int or long keys become 0, unless a
        // default is passed explicitly as below.
        matchDetail.setCateId(json.optString("cateid"));
        matchDetail.setMatchTitle(json.optString("title"));
        matchDetail.setTeamInfos(createTeamInfosByJson(json));
        matchDetail.setMatchStatus(json.optInt("match_status"));
        matchDetail.setLiveTips(json.optString("live_tips"));
        matchDetail.setLiveType(json.optString("live_type"));
        matchDetail.setLivePic(json.optString("live_pic"));
        matchDetail.setLiveQuaterTime(json.optString("live_quater_time"));
        matchDetail.setPid(json.optString("pid"));
        // 未登录时显示的图片
        matchDetail.setImgUrl_nologin(json.optString("not_login_pic"));
        //未开通VIP业务时显示的图片
        matchDetail.setImgUrl_novip(json.optString("login_not_vip_pic"));
        //是否为收费节目
        matchDetail.setIsPay(json.optString("ispay"));
        //开通VIP类型
        matchDetail.setVipID(json.optInt("vipid"));
        //直播流编号
        matchDetail.setStreamId(json.optString("stream_id"));
        //轮询刷新间隔
        matchDetail.setPollingTime(json.optLong("iUpdDuration"));
        //电视直播版权标识
        matchDetail.setTvCopyright(json.optInt("tv_copyright", 0) == 1);
        //投屏标识
        matchDetail.setScreenProjectSwitch(json.optInt("screen_project_switch", 0) == 1);
        //用户状态，默认1
        matchDetail.setUserStatus(json.optInt("user_status", 1));
        //小窗提示文案
        matchDetail.setMiniPlayerTips(json.optString("mini_player_tips"));
        //是否可播放，仅值为1时可播放
        matchDetail.setCanPlay(json.optInt("can_play", 0) == 1);
        //永久门票数据
        JSONObject collectionLiveBox = json.optJSONObject("collection_live_box");
        // The setter is called only when the object is present, so a missing box leaves whatever
        // default MatchDetail has.
        if (collectionLiveBox != null) {
            matchDetail.setCollectionLiveBox(createCollectionLiveBoxByJson(collectionLiveBox));
        }
        //按钮数组
        JSONArray buttons = json.optJSONArray("buttons");
        ArrayList<Button> buttonArray = new ArrayList<>();
        if (null != buttons) {
            for (int i = 0; i < buttons.length(); i++) {
                // optJSONObject returns null for elements that are not objects; these are skipped,
                // so the list can be shorter than the array.
                JSONObject jsonButton = buttons.optJSONObject(i);
                if (null != jsonButton) {
                    buttonArray.add(createButton(jsonButton));
                }
            }
        }
        // Always a non-null list, and empty when the key is absent.
        matchDetail.setButtons(buttonArray);
        //角标数组
        JSONArray imgTags = json.optJSONArray("ott_imgtag");
        ArrayList<RecommendationOttTag> matchDetailTags = new ArrayList<>();
        if (null != imgTags) {
            for (int i = 0; i < imgTags.length(); i++) {
                JSONObject jsonImgTags = imgTags.optJSONObject(i);
                if (null != jsonImgTags) {
                    matchDetailTags.add(createTag(jsonImgTags));
                }
            }
        }
        matchDetail.setOttTags(matchDetailTags);

        //多机位节目标识
        matchDetail.setIs_multi_cameras(json.optInt("is_multi_cameras", 0));
        //多机位节目数组解析
        JSONArray multiCameras = json.optJSONArray("multi_cameras");
        ArrayList<MatchCamera> ArrayList = new ArrayList<>();
        if (null != multiCameras) {
            for (int i = 0; i < multiCameras.length(); i++) {
                JSONObject jsonMultiCamera = multiCameras.optJSONObject(i);
                if (jsonMultiCamera != null) {
                    ArrayList.add(createMatchCamera(jsonMultiCamera));
                }
            }
        }
        // Like the button and tag lists, this is always set to a non-null list.
        matchDetail.setMulti_cameras(ArrayList);

        //多机位提示数据
        JSONObject requestTips = json.optJSONObject("multi_cameras_tip");
        // The tip is set only when present; without it the setter is never called.
        if (requestTips != null) {
            matchDetail.setMulti_cameras_tip(createMultiCamerasTip(requestTips));
        }

        return matchDetail;
    }

    /**
     * 根据json对象解析多机位提示
     *
     * @param json 被解析的json对象
     * @return 目标对象
     */
    private MatchDetail.MultiCamerasTip createMultiCamerasTip(JSONObject json) {
        MatchDetail.MultiCamerasTip obj = new MatchDetail.MultiCamerasTip();
        obj.tip = json.optString("tip");
        // A missing type becomes 0 and a missing tip an empty string.
        obj.type = json.optInt("type");
        return obj;
    }

    /**
     * 根据json解析多机位机位对象
     *
     * @param json 多机位json对象
     * @return 目标对象
     */
    private MatchCamera createMatchCamera(JSONObject json) {
        MatchCamera matchCamera = new MatchCamera();
        //机位标识
        matchCamera.position = json.optString("position");
        //机位名称
        matchCamera.name = json.optString("name");
        //机位Logo
        matchCamera.pic = json.optString("pic");
        //是否为主机位
        matchCamera.main_camera = json.optInt("main_camera");
        //是否为付费机位
        matchCamera.is_pay = json.optInt("is_pay");
        //方形icon
        JSONArray squareTags = json.optJSONArray("square_imgtag");
        ArrayList<BottomTag> bottomTags = new ArrayList<>();
        if (null != squareTags) {
            for (int i = 0; i < squareTags.length(); i++) {
                JSONObject jsonSquareTag = squareTags.optJSONObject(i);
                if (jsonSquareTag != null) {
                    bottomTags.add(createBottomTag(jsonSquareTag));
                }
            }
        }
        // Always a non-null list; square tags that are not JSON objects are skipped.
        matchCamera.squeare_imgtag = bottomTags;

        return matchCamera;
    }

    /**
     * 根据json获得方形icon
     *
     * @param json 方形icon json对象
     * @return 目标对象
     */
    private BottomTag createBottomTag(JSONObject json) {
        BottomTag bottomTag = new BottomTag();
        bottomTag.width = json.optInt("width");
        bottomTag.height = json.optInt("height");
        bottomTag.strPicUrl = json.optString("strPicUrl");
        return bottomTag;
    }

    /**
     * 根据json获得ottTags
     *
     * @param json ottTags json对象
     * @return 目标对象
     */
    private RecommendationOttTag createTag(JSONObject json) {
        RecommendationOttTag ottTag = new RecommendationOttTag();
        ottTag.setHeight(json.optInt("height"));
        ottTag.setWidth(json.optInt("width"));
        // The type is read from the key "tagImageTyp" exactly as written.
        ottTag.setType(json.optInt("tagImageTyp"));
        ottTag.setUrl(json.optString("strPicUrl"));
        return ottTag;
    }

    /**
     * 根据json获得button
     *
     * @param json button json对象
     * @return 目标对象
     */
    private Button createButton(JSONObject json) {
        Button button = new Button();
        button.setTargetType(json.optString("target_type"));
        button.setTargetUrl(json.optString("target_url"));
        button.setTitle(json.optString("title"));
        button.setIconUrl(json.optString("icon_url"));
        button.setButton_type(json.optInt("button_type"));
        button.setAction_url(json.optString("action_url"));
        button.setAlias(json.optString("alias"));
        return button;
    }

    /**
     * 根据json对象解析永久门票数据
     *
     * @param json 被解析的json对象
     * @return 目标对象
     */
    private CollectionLiveBox createCollectionLiveBoxByJson(JSONObject json) {
        CollectionLiveBox box = new CollectionLiveBox();
        //永久门票图片
        box.setImageUrl(json.optString("img_url"));
        //永久门票tips
        box.setTitle(json.optString("title"));

        return box;
    }

    /**
     * 根据json对象获取双方队伍信息
     *
     * @param json 被解析的json对象
     * @return 队伍信息集合
     */
    private HashMap<TeamInfo.TeamType, TeamInfo> createTeamInfosByJson(JSONObject json) {
        // The map always holds exactly two entries, LEFT and RIGHT, even when the team keys are
        // missing; their fields are then empty strings.
        HashMap<TeamInfo.TeamType, TeamInfo> teamInfos = new HashMap<>();
        //  创建左侧队伍信息
        TeamInfo leftTeamInfo = new TeamInfo();
        leftTeamInfo.setTeamId(json.optString("left_team_id"));
        leftTeamInfo.setTeamName(json.optString("left_team_name"));
        leftTeamInfo.setTeamLogo(json.optString("left_team_logo"));
        leftTeamInfo.setTeamScore(json.optString("left_team_score"));
        teamInfos.put(TeamInfo.TeamType.LEFT, leftTeamInfo);

        //  创建右侧队伍信息
        TeamInfo rightTeamInfo = new TeamInfo();
        rightTeamInfo.setTeamId(json.optString("right_team_id"));
        rightTeamInfo.setTeamName(json.optString("right_team_name"));
        rightTeamInfo.setTeamLogo(json.optString("right_team_logo"));
        rightTeamInfo.setTeamScore(json.optString("right_team_score"));
        teamInfos.put(TeamInfo.TeamType.RIGHT, rightTeamInfo);
        return teamInfos;
    }

    @Override
    public String getRequstName() {
        // The same name is returned by MatchAuthCamerasRequest.
        return "request_video_detail";
    }
}
