/*
 * Builds the single-activity request URL from the entry ids and parses the JSON reply into
 * MatchDataPanelRsp through JsonParser. parse returns the response only when isValid holds.
 * Otherwise it returns null and, when a result block is present, copies its ret into mReturnCode.
 */
package obrevik;

import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import cgi.urls.CgiUrls;

import org.json.JSONException;

public class ActDataRequest extends BaseTvRequest<MatchDataPanelRsp> {
    private final String entryIds;

    public ActDataRequest(String entryIds) {
        this.entryIds = entryIds;
    }

    @Override
    public MatchDataPanelRsp parse(String json) throws JSONException {
        MatchDataPanelRsp response = (MatchDataPanelRsp) JsonParser.parseData(json, MatchDataPanelRsp.class);
        if (response != null && response.isValid()) {
            return response;
        }
        if (response != null && response.result != null) {
            mReturnCode = response.result.ret;
        }
        return null;
    }

    @Override
    public String makeRequestUrl() {
        ActionValueMap actionvaluemap = new ActionValueMap();
        actionvaluemap.put("entry_ids", entryIds);
        // entry_ids is added through ActionValueMap. The common suffix is then appended after a
        // literal "&".
        return TvVideoUtils.buildUrlWithParams(CgiUrls.SINGLE_ACT_URL, actionvaluemap, true) + "&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public String getRequstName() {
        return null;
    }
}
