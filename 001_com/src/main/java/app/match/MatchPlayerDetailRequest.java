/*
 * Builds the player-detail request URL and parses its JSON response into a PlayerDetail. parse
 * reads the header through the inherited parseRespDataHeader and records its secondary count as
 * mReturnCode. It then passes the "data" object to parseDetail, which fills the scalar fields and
 * hands the "videos" and "buttons" arrays to parseVideos and parseButtons. A null or empty body,
 * or a missing "data" key, yields null. Malformed JSON, or a wrong-typed entry, throws
 * JSONException.
 */
package app.match;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.recommend.ButtonData;
import app.recommend.DialogStyleData;
import com.tencent.qqlivetv.model.sports.bean.MatchVideo;
import app.recommend.PlayerDetail;

import cgi.urls.CgiUrls;

public class MatchPlayerDetailRequest extends BaseTvRequest<PlayerDetail>{
    private ActionValueMap actionMap;
    private static String TAG = "MatchPlayerDetailRequest";
    public MatchPlayerDetailRequest(ActionValueMap extrasValue) {
        this.actionMap = extrasValue;
    }

    @Override
    public PlayerDetail parse(String s) throws JSONException {
        if(TextUtils.isEmpty(s)) {
            return null;
        }
        JSONObject root = new JSONObject(s);
        DialogStyleData dlgStyleData = parseRespDataHeader(root);
        // A nonzero count is only logged, and parsing carries on, so a filled PlayerDetail can
        // come back together with a nonzero mReturnCode.
        if(dlgStyleData != null) {
            mReturnCode = dlgStyleData.getSecondaryCount();
            if(dlgStyleData.getSecondaryCount() != 0) {
                TVCommonLog.e(TAG, "return code is not success");
            }
        }
        // This null return comes after mReturnCode has already been set from the header.
        if(!root.has("data")) {
            return null;
        }
        JSONObject jsonData = root.getJSONObject("data");
        return parseDetail(jsonData);
    }

    /**
     * With an action map, TvVideoUtils merges its values into playerDetailUrl first. The common
     * suffix and the QAS string are then always appended, each preceded by "&".
     */
    @Override
    public String makeRequestUrl() {
        String url = CgiUrls.playerDetailUrl;
        if(actionMap != null) {
            url = TvVideoUtils.makeRequestUrl(url, actionMap);
        }

        url+= "&" + TenVideoGlobal.getCommonUrlSuffix() + "&" + getQAS();

        return url;
    }

    @Override
    public String getRequstName() {
        return "request_player_detail";
    }

    /**
     * optString turns each absent field into "". A missing array gives an empty list, so failures
     * can only come from inside the arrays.
     */
    private PlayerDetail parseDetail(JSONObject jsonObject)throws JSONException {
        PlayerDetail playerDetail = new PlayerDetail();
        playerDetail.setChineseName(jsonObject.optString("chinese_name"));
        playerDetail.setEnglishName(jsonObject.optString("english_name"));
        playerDetail.setIcon(jsonObject.optString("icon"));
        playerDetail.setJerseyNum(jsonObject.optString("jersey_num"));
        playerDetail.setPosition(jsonObject.optString("position"));
        playerDetail.setTeamName(jsonObject.optString("team_name"));
        playerDetail.setTeamLogo(jsonObject.optString("team_logo"));
        JSONArray videoList = jsonObject.optJSONArray("videos");
        playerDetail.setVideos(parseVideos(videoList));
        playerDetail.setButtons(parseButtons(jsonObject.optJSONArray("buttons")));
        return playerDetail;
    }

    /**
     * Every element must be a JSON object, or getJSONObject throws and the whole parse fails.
     * Absent keys become "". Order follows the response.
     */
    private ArrayList<ButtonData> parseButtons(JSONArray jsonArray) throws JSONException {
        ArrayList<ButtonData> dataArrayList = new ArrayList<>();
        if (jsonArray == null) {
            return dataArrayList;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            ButtonData buttonData = new ButtonData();
            buttonData.setTargetType(jsonObject.optString("target_type"));
            buttonData.setTargetUrl(jsonObject.optString("target_url"));
            buttonData.setTitle(jsonObject.optString("title"));
            buttonData.setIconUrl(jsonObject.optString("icon_url"));
            dataArrayList.add(buttonData);
        }
        return dataArrayList;
    }


    private ArrayList<MatchVideo> parseVideos(JSONArray jsonArray) throws JSONException{
        ArrayList<MatchVideo> matchVideos = new ArrayList<>();
        if (jsonArray == null) {
            return  matchVideos;
        }
        // A null array returns the empty list already created, never null. Each element must be an
        // object.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            MatchVideo matchVideo = new MatchVideo();
            matchVideo.setCid(jsonObject.optString("cid"));
            // duration is read with getString, so a video without it throws JSONException and the
            // entire response fails to parse. has_right defaults to 0 through optInt.
            matchVideo.setDuration(jsonObject.getString("duration"));
            matchVideo.setHasRight(jsonObject.optInt("has_right"));
            matchVideo.setPic(jsonObject.optString("pic"));
            matchVideo.setTitle(jsonObject.optString("title"));
            matchVideo.setVid(jsonObject.optString("vid"));
            matchVideos.add(matchVideo);
        }
        return matchVideos;
    }
}
