/*
 * Reads the poster, focused poster and page-url text out of an activity entry's content JSON.
 * fromActInfo returns null for a null entry or null content and otherwise delegates to fromJson.
 * fromJson returns null for malformed JSON and fills any missing key with an empty string.
 */
package obrevik;

import com.lanvenex.utils.log.TVCommonLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActInfo {
    private final String posterUrl;
    private final String posterFocusedUrl;
    private final String pageUrlText;

    SearchActInfo(String posterUrl, String posterFocusedUrl, String pageUrlText) {
        this.posterUrl = posterUrl;
        this.posterFocusedUrl = posterFocusedUrl;
        this.pageUrlText = pageUrlText;
    }

    public static SearchActInfo fromActInfo(ActInfo2 actInfo) {
        if (actInfo == null || actInfo.content == null) {
            return null;
        }
        return fromJson(actInfo.content);
    }

    public static SearchActInfo fromJson(String json) {
        try {
            // Text that is not a JSON object throws here; the exception is logged and null is
            // returned instead of rethrowing.
            JSONObject jsonObject = new JSONObject(json);

            String posterUrl = jsonObject.optString("poster", "");
            String posterFocusedUrl = jsonObject.optString("poster_focused", "");
            String pageUrlText = jsonObject.optString("page_url_text", "");
            return new SearchActInfo(posterUrl, posterFocusedUrl, pageUrlText);
        } catch (JSONException e) {
            TVCommonLog.i("SearchActInfo", "fromJson: exception: " + e);
            return null;
        }
    }


    public String getPosterFocusedUrl() {
        return posterFocusedUrl;
    }

    public String getPageUrlText() {
        return pageUrlText;
    }

    public String getPosterUrl() {
        return posterUrl;
    }
}
