/*
 * Builds the team-list request URL from the match-teams CGI prefix plus optional action values,
 * then turns the JSON response into a list of TeamInfo. makeRequestUrl and parse are overrides, so
 * the surrounding request machinery decides when they run. parse stores the header's ret value in
 * mReturnCode and passes the "data" object to createObjByJson, which builds one TeamInfo per entry
 * of the "teams" array.
 */
package com.tencent.qqlivetv.model.sports.request;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.BaseRequest;
import com.tencent.qqlivetv.model.sports.bean.ResponseDataHeader;
import com.tencent.qqlivetv.model.sports.bean.TeamInfo;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchTeamsRequest extends BaseRequest<List<TeamInfo>> {
    private static final String TAG = MatchTeamsRequest.class.getSimpleName();
    ActionValueMap data;

    public MatchTeamsRequest(ActionValueMap data){
        this.data = data;
    }

    @Override
    protected String makeRequestUrl() {
        String baseUrl = UrlConstants.CGIPrefix.CGI_MATCHTEAMS;
        // When data is null the CGI prefix is used unchanged; the common suffix and getQAS() are
        // appended with "&" in both cases.
        if(data != null) {
            baseUrl = TvVideoUtils.makeRequestUrl(baseUrl, data);
        }
        String url = baseUrl + "&" +TenVideoGlobal.getCommonUrlSuffix() + "&" + getQAS();
        TVCommonLog.d(TAG, "xxx-url=" + url);
        return url;
    }

    @Override
    public List<TeamInfo> parse(String json) throws JSONException {
        List<TeamInfo> baseObj = null;
        // A null or empty body returns null rather than an empty list, and malformed JSON throws
        // JSONException to the caller.
        if(!TextUtils.isEmpty(json)){
            JSONObject object = new JSONObject(json);
            ResponseDataHeader header = parseRespDataHeader(object);
            if(header != null) {
                mReturnCode = header.getRet();
                // A non-zero code is only logged and parsing of "data" still goes ahead, so the
                // returned list does not by itself show the failure.
                if(header.getCode() != 0){
                    TVCommonLog.e(TAG, "return code is not success");
                }
            }

            // Without a "data" key the result stays null, while a "data" object with no "teams"
            // array yields an empty list.
            if(object.has("data")) {
                JSONObject data = object.getJSONObject("data");
                baseObj = createObjByJson(data);
            }
        }
        return baseObj;
    }

    private List<TeamInfo> createObjByJson(JSONObject obj) throws JSONException {
        JSONArray oArray = obj.optJSONArray("teams");
        List<TeamInfo> teamList = new ArrayList<>();
        if(oArray != null){
            // team_num is read once and set on every TeamInfo, so each entry carries the server's
            // total rather than the array length; it is 0 when absent.
            int totalNum = obj.optInt("team_num");
            for(int idx = 0; idx < oArray.length(); idx++){
                // An entry that is not an object throws and aborts the whole parse, while missing
                // string fields become empty strings through optString.
                JSONObject jsonObj = oArray.getJSONObject(idx);
                TeamInfo teamInfo = new TeamInfo();
                teamInfo.setCateId(jsonObj.optString("cateid"));
                teamInfo.setTeamId(jsonObj.optString("team_id"));
                teamInfo.setTeamName(jsonObj.optString("team_name"));
                teamInfo.setTeamLogo(jsonObj.optString("team_logo"));
                teamInfo.setTotal(totalNum);
                teamList.add(teamInfo);
            }
        }
        return teamList;
    }

    @Override
    public String getRequstName() {
        return "request_team_list";
    }
}
