/*
 * Builds a play-authorization request for one live pid. The base request class gets the address
 * from makeRequestUrl and passes the response body to parse, which maps the JSON onto ApiResponse.
 */
package app.live;

import android.text.TextUtils;

import app.response2.ApiResponse;

import cgi.urls.CgiUrls;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import org.json.JSONException;

public class LivePlayAuthRequest extends BaseTvRequest<ApiResponse> {
    private final String pid;

    public LivePlayAuthRequest(String pid) {
        this.pid = pid;
    }

    @Override
    public ApiResponse parse(String data) throws JSONException {
        // A null or empty body returns null before any JSON parsing is tried, so callers must
        // handle a null result.
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        return (ApiResponse) JsonParser.parseData(data, ApiResponse.class);
    }

    @Override
    public String makeRequestUrl() {
        ActionValueMap actionValueMap = new ActionValueMap();
        actionValueMap.put("pid", pid);
        // The pid goes into the playable CGI URL through the parameter map. The common suffix is
        // then appended after a literal '&', which relies on the built URL already having a query
        // part.
        String url = TvVideoUtils.buildUrlWithParams(CgiUrls.playableUrl, actionValueMap, true)
                + "&" + TenVideoGlobal.getCommonUrlSuffix();
        TVCommonLog.i("LivePlayAuthRequest", "makeRequestUrl   = " + url);
        return url;
    }

    @Override
    public String getRequstName() {
        return "request_play_auth";
    }
}
