/*
 * A request asking the server to clear the device account. The URL is the clear-account endpoint
 * followed by the common query suffix. parse maps the JSON reply to ClearDevAccountResult and
 * yields null for an empty body, a missing result block, or a nonzero ret.
 */
package logout;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;

import org.json.JSONException;

import cgi.urls.CgiUrls;

public class ClearDevAccountRequest extends BaseTvRequest<ClearDevAccountResult> {
    @Override
    public ClearDevAccountResult parse(String responseString) throws JSONException {
        // The full response body is logged before any parsing.
        TVCommonLog.i("ClearDevAccountRequest", "responseString: " + responseString);
        if (TextUtils.isEmpty(responseString))
            return null;
        ClearDevAccountResult result = JsonParser.GSON().fromJson(responseString, ClearDevAccountResult.class);
        if (result.result == null || result.result.ret != 0) {
            return null;
        }
        return result;
    }

    @Override
    public String makeRequestUrl() {
        // The common suffix is appended directly to the base URL; no separator is inserted here.
        StringBuilder stringBuilder = new StringBuilder(CgiUrls.clearDevAccountUrl);
        stringBuilder.append(TenVideoGlobal.getCommonUrlSuffix());
        return stringBuilder.toString();
    }

    @Override
    public String getRequstName() {
        return "ClearDevAccountRequest";
    }
}
