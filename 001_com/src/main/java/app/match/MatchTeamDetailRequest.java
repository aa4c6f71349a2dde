/*
 * Builds the team-detail request URL and parses its JSON response into a SportDetail. parse reads
 * the inherited header, stores its secondary count in mReturnCode, and passes the "data" object to
 * parseDetail. parseDetail fills the team fields and builds lists from "video_list" and "buttons".
 * A null or empty body, or a missing "data" key, gives null. Malformed JSON throws JSONException.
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
import app.recommend.SportDetail;

import cgi.urls.CgiUrls;

public class MatchTeamDetailRequest extends BaseTvRequest<SportDetail> {
    private ActionValueMap actionMap;
    public MatchTeamDetailRequest(ActionValueMap extrasValue) {
        this.actionMap = extrasValue;
    }

    @Override
    public String getRequstName() {
        return "request_team_detail";
    }

    @Override
    public SportDetail parse(String s) throws JSONException {
        if(TextUtils.isEmpty(s)) {
            return null;
        }
        JSONObject root = new JSONObject(s);
        DialogStyleData dlgStyleData = parseRespDataHeader(root);
        // The header may be absent, in which case mReturnCode is left untouched. A nonzero count
        // is logged but does not stop parsing.
        if(dlgStyleData != null) {
            mReturnCode = dlgStyleData.getSecondaryCount();
            if(dlgStyleData.getSecondaryCount() != 0) {
                TVCommonLog.e("MatchTeamDetailRequest", "return code is not success");
            }
        }
        if(!root.has("data")) {
            return null;
        }
        JSONObject jsonData = root.getJSONObject("data");
        return parseDetail(jsonData);
    }

    /**
     * Absent string fields become "", and total becomes 0 through optInt. Missing arrays become
     * empty lists, never null.
     */
    private SportDetail parseDetail(JSONObject jsonObject) throws JSONException{
        SportDetail sportDetail = new SportDetail();
        sportDetail.setTeamId(jsonObject.optString("team_id"));
        sportDetail.setTeamName(jsonObject.optString("team_name"));
        sportDetail.setTeamLogo(jsonObject.optString("team_logo"));
        sportDetail.setScoreWording(jsonObject.optString("score_wording"));
        sportDetail.setSerial(jsonObject.optString("serial"));
        sportDetail.setDivision(jsonObject.optString("division"));
        sportDetail.setVenue(jsonObject.optString("venue"));
        sportDetail.setTotal(jsonObject.optInt("total"));
        JSONArray videoList = jsonObject.optJSONArray("video_list");
        sportDetail.setVideoList(parseVideoList(videoList));
        sportDetail.setButtons(parseButtons(jsonObject.optJSONArray("buttons")));
        return sportDetail;
    }

    /**
     * Each element must be a JSON object, or the whole parse throws. List order matches the
     * response.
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
            // "titile" is read only when "title" is absent. For example, {"titile":"Follow"} gives
            // the title "Follow", while {"title":"A","titile":"B"} gives "A".
            buttonData.setTitle(jsonObject.optString("title", jsonObject.optString("titile")));
            buttonData.setIconUrl(jsonObject.optString("icon_url"));
            dataArrayList.add(buttonData);
        }
        return dataArrayList;
    }

    /**
     * A missing array returns an empty list.
     */
    private ArrayList<MatchVideo> parseVideoList(JSONArray jsonArray) throws JSONException {
        ArrayList<MatchVideo> videos = new ArrayList<>();
        if (jsonArray == null) {
            return videos;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            MatchVideo matchVideo = new MatchVideo();
            matchVideo.setCid(jsonObject.optString("cid"));
            // getString makes duration required: one video without it throws JSONException and
            // fails the whole response. Other fields fall back to "" or 0.
            matchVideo.setDuration(jsonObject.getString("duration"));
            matchVideo.setHasRight(jsonObject.optInt("has_right"));
            matchVideo.setPic(jsonObject.optString("pic"));
            matchVideo.setTitle(jsonObject.optString("title"));
            matchVideo.setVid(jsonObject.optString("vid"));
            videos.add(matchVideo);
        }
        return videos;
    }

    /**
     * The "&" separator is added only inside the actionMap branch. With a null map, the common
     * suffix follows teamDetailUrl directly, and the QAS string comes after another "&".
     */
    @Override
    public String makeRequestUrl() {
        String url = CgiUrls.teamDetailUrl;
        if(actionMap != null) {
            url = TvVideoUtils.makeRequestUrl(url, actionMap) +  "&";
        }
        url+= TenVideoGlobal.getCommonUrlSuffix() + "&" + getQAS();

        return url;
    }
}
