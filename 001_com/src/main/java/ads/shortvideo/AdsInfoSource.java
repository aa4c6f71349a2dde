/*
 * Wraps one ad entry as a play-info factory. At construction it turns the entry into a JSONObject
 * once, and each ShortVideoAdPlayer it creates reads that object through getJson. The key is built
 * lazily from the identity hash code, so it stays the same for the life of one instance.
 */
package ads.shortvideo;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.Map;

import org.json.JSONObject;

import app.detailcover.PlayInfoFactory;

public class AdsInfoSource implements PlayInfoFactory<ShortVideoAdPlayer> {
    private final AdInfo adInfo;
    private final JSONObject json;

    private final int index;
    private String key;

    public AdsInfoSource(int index, AdInfo adInfo) {
        this.adInfo = adInfo;
        this.index = index;
        this.json = buildJson(adInfo);
    }

    private JSONObject buildJson(AdInfo adInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("order", adInfo.order);
            if (adInfo.extendParams != null) {
                JSONObject jsonParams = new JSONObject();
                for (Map.Entry<String, String> entry : adInfo.extendParams.entrySet()) {
                    jsonParams.put(entry.getKey(), entry.getValue());
                }
                json.put("extend_params", jsonParams);
            }
        } catch (Exception e) {
            TVCommonLog.w("AdsInfoSource", "toJSON failed" + e);
        }

        return json;
    }

    public JSONObject getJson() {
        return json;
    }

    @Override
    public ShortVideoAdPlayer createPlayInfo() {
        return new ShortVideoAdPlayer(this);
    }

    @Override
    public String getKey() {
        // Cached on first call; two sources with equal content still get different keys, since
        // hashCode is not overridden in this class.
        if (key == null) {
            key = "AdsInfoSource" + hashCode();
        }
        return key;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
