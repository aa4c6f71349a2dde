/*
 * Callback that receives a parsed JSON object as its result.
 */
package app.login;

import org.json.JSONObject;

public interface JsonCallback {

    void onJsonResult(JSONObject jsonObject);
}
