package app.galdazo;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlivetv.model.BaseTvRequest;

import org.json.JSONException;
import org.json.JSONObject;

import cgi.urls.CgiUrls;

/**
 * Asks the server for one random cover to open. The body is usable only when its result block
 * reports ret 0; the cover's type and cid are read from the data block.
 */
public class RandomOneCoverRequest extends BaseTvRequest<RandomOneCoverData> {
    private static final String TAG = "RandomOneCoverRequest";

    @Override
    public RandomOneCoverData parse(String responseString) throws JSONException {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject json = new JSONObject(responseString);
        JSONObject result = json.optJSONObject("result");
        if (result == null || result.optInt("ret", -1) != 0) {
            TVCommonLog.e(TAG, "parse: bad result " + result);
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return null;
        }
        RandomOneCoverData cover = new RandomOneCoverData();
        cover.type = data.optInt("type");
        cover.cid = data.optString("cid", null);
        return cover;
    }

    @Override
    public String makeRequestUrl() {
        return CgiUrls.randomOneCoverUrl + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public String getRequstName() {
        return UrlConstants.REQUEST_NAME.REQUEST_RANDOM_ONE_COVER;
    }
}
