/*
 * Network request for a scene code. The URL is the CGI base URL followed directly by the query, an
 * & and the common URL suffix, and buildUrlWithParams then adds the action values as parameters.
 * The response body is parsed into a WxSceneCodeResponse with Gson.
 */
package app.wxscene;

import cgi.urls.CgiUrls;
import app.network.mock.GsonHelper;

import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import org.json.JSONException;

public class WxSceneCodeRequest extends BaseTvRequest<WxSceneCodeResponse> {

    private final String query;
    private final ActionValueMap actionValues;

    public WxSceneCodeRequest(String query, ActionValueMap actionValues) {
        this.query = query;
        this.actionValues = actionValues;
    }

    @Override
    public WxSceneCodeResponse parse(String jsonString) throws JSONException {
        return GsonHelper.fromJson(jsonString, WxSceneCodeResponse.class);
    }

    @Override
    public String makeRequestUrl() {
        String urlStr = CgiUrls.wxbSceneCodeUrl + query + "&" + TenVideoGlobal.getCommonUrlSuffix();
        return TvVideoUtils.buildUrlWithParams(urlStr, actionValues, true);
    }

    @Override
    public String getRequstName() {
        return "request_wx_scene_code";
    }

}
