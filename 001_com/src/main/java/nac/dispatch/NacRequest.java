/*
 * Builds a JSON POST to the dispatch URL whose body lists the units under "dispUnits", runs it
 * through NetworkManager, and wraps the text of a 200 response in a NacResponse. No response, a
 * non-200 code or a missing body each yield null. A failed body read still yields a NacResponse
 * over null content, which parses to an empty map.
 */
package nac.dispatch;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.httpdns.httpdns3.network.NetworkManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NacRequest {
    private List<String> units;
    private JSONArray dispUnits;


    private JSONObject requestBody;

    public NacRequest(List<String> units) {
        this.units = units;
        this.dispUnits = new JSONArray();
        this.requestBody = new JSONObject();
    }

    private Request buildRequest() {
        // Stays null if building the JSON or the request throws; the exception is only logged.
        Request req = null;
        try {
            // Copies units in order, e.g. ["a", "b"] gives the body {"dispUnits":["a","b"]}.
            for (int i = 0; i < units.size(); i++) {
                dispUnits.put(units.get(i));
            }
            requestBody.put("dispUnits", dispUnits);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestBody.toString());
            req = new Request.Builder()
                    .url(DispatchConfig.getDispatchUrl())
                    .post(body)
                    .build();
        } catch (Exception e) {
            TVCommonLog.e("NacRequest", "makeNacRequest: ", e);
        }
        return req;
    }


    public NacResponse send() {
        Request request = buildRequest();
        Response response = NetworkManager.getInstance().execute(request);
        if (response == null) {
            return null;
        }
        int code = response.code();
        // Only HTTP 200 is accepted; for other codes the body is closed before returning null so
        // the connection is released.
        if (code != HttpURLConnection.HTTP_OK) {
            TVCommonLog.i("NacRequest", "send: cod: " + code);
            if (response.body() != null) {
                response.body().close();
            }
            return null;
        }
        ResponseBody body = response.body();
        if (body == null) {
            TVCommonLog.i("NacRequest", "send: empty body!");
            return null;
        }
        // If reading fails, content stays null and NacResponse turns it into an empty map.
        String content = null;
        try {
            content = body.string();
        } catch (IOException e) {
            TVCommonLog.e("NacRequest", "send: content missing! ", e);
        }
        return new NacResponse(content);
    }
}
