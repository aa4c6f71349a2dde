/*
 * Builds the query URL for the hourly VIP reminder and turns the JSON reply into an
 * AlriTroVipStrategy. makeRequestUrl appends cid, vid, any entries of params and the common suffix
 * to a base URL. parse checks the top-level code, then maps data.hourly_vip_reminder onto the
 * strategy through JsonParser. A nonzero code or a JSONException gives null instead of a result.
 */
package alritro;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;

import cgi.urls.CgiUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlriTroVipRequest extends BaseTvRequest<AlriTroVipStrategy> {

    private final String cid;

    private final String vid;

    /**
     * Extra query pairs, appended after vid in HashMap iteration order, so their order in the URL
     * is not fixed.
     */
    private final Map<String, String> params = new HashMap<>();

    public AlriTroVipRequest(String cid, String vid) {
        this.cid = cid;
        this.vid = vid;
    }

    @Override
    public AlriTroVipStrategy parse(String s) throws JSONException {
        TVCommonLog.i("AlriTroVipRequest", "parse: " + s);
        try {
            JSONObject jsonObject = new JSONObject(s);
            // optInt gives 0 when "code" is missing, so a reply without a code is treated as
            // success.
            int ret = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            if (ret != 0) {
                TVCommonLog.i("AlriTroVipRequest", "parse: failed: ret: " + ret + ", msg: " + msg);
                return null;
            }
            // getJSONObject throws when "data" or "hourly_vip_reminder" is absent, and the catch
            // below turns that into null.
            JSONObject dataObj = jsonObject.getJSONObject("data");
            JSONObject hourlyVipReminderObj = dataObj.getJSONObject("hourly_vip_reminder");
            // Only the inner reminder object is mapped, so the strategy's own code and msg fields
            // come from that object, not from the top level checked above.
            AlriTroVipStrategy model = (AlriTroVipStrategy) JsonParser.parseData(hourlyVipReminderObj.toString(), AlriTroVipStrategy.class);
            if (model == null) {
                TVCommonLog.i("AlriTroVipRequest", "parse: failed");
            }
            return model;
        } catch (JSONException e) {
            TVCommonLog.e("AlriTroVipRequest", "parse: exception: ", e);
            return null;
        }
    }

    @Override
    public String makeRequestUrl() {
        // Example: with cid "c1", vid "v1" and no params, this gives the base URL +
        // "&cid=c1&vid=v1&" + the common suffix, with cid and vid appended as they are.
        StringBuilder url = new StringBuilder(CgiUrls.hourlyVipReminderUrl);
        url.append("&cid=").append(cid);
        url.append("&vid=").append(vid);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            url.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        url.append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        return url.toString();
    }

    @Override
    public String getRequstName() {
        return "AlriTroVipRequest";
    }
}
