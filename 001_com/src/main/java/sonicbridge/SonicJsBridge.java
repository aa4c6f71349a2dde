package sonicbridge;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "sonic" JS object of the H5 page: gives the page the time its load was started.
 */
public class SonicJsBridge {
    private final SonicSessionClient sessionClient;
    private final Intent intent;

    public SonicJsBridge(SonicSessionClient sessionClient, Intent intent) {
        this.sessionClient = sessionClient;
        this.intent = intent;
    }

    @JavascriptInterface
    public String getPerformance() {
        JSONObject result = new JSONObject();
        try {
            result.put("loadUrlTime", intent.getLongExtra("loadUrlTime", -1));
        } catch (JSONException e) {
            // put only fails for non-finite doubles
        }
        return result.toString();
    }
}
