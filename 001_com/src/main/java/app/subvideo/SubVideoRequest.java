/*
 * Builds the batch sub-video info URL from values given by SubVideoManager and parses the JSON
 * reply into a SubVideoResponse. parse accepts a reply only when a top-level result object has ret
 * 0 and the top-level data array is non-empty; otherwise it returns null. Each array element
 * becomes one SubVideoData, in the same order.
 */
package app.subvideo;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.BottomTag;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;

import cgi.urls.CgiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubVideoRequest extends BaseTvRequest<SubVideoResponse> {
    private final String cid;
    private final String extendField;
    private final int playerType;
    private final String reqFrom;
    private final String scene;
    private final String subScene;
    private final String vids;

    public SubVideoRequest(String cid, String vids, String scene, String subScene, String extendField, String reqFrom, int playerType) {
        this.cid = cid;
        this.vids = vids;
        this.scene = scene;
        this.subScene = subScene;
        this.extendField = extendField;
        this.reqFrom = reqFrom;
        this.playerType = playerType;
        setRequestMode(3);
    }

    @Override
    public String getRequstName() {
        return null;
    }

    @Override
    public SubVideoResponse parse(String result) throws JSONException {
        // An empty or null body yields null rather than an empty response.
        if (TextUtils.isEmpty(result)) {
            TVCommonLog.i("SubVideoRequest", "parse SubVideoData end ============");
            return null;
        }
        // Malformed JSON throws JSONException from here out of parse.
        JSONObject itemObj = new JSONObject(result);
        JSONObject result1 = itemObj.optJSONObject("result");
        if (result1 == null) {
            TVCommonLog.e("SubVideoRequest", "result is empty");
            return null;
        } else if (result1.optInt("ret") != 0) {
            TVCommonLog.e("SubVideoRequest", "result ret fail:" + result1.toString());
            return null;
        } else {
            JSONArray data = itemObj.optJSONArray("data");
            if (data == null || data.length() == 0) {
                TVCommonLog.e("SubVideoRequest", "data is empty");
                return null;
            }
            SubVideoResponse response = new SubVideoResponse();
            response.items = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                SubVideoData item = new SubVideoData();
                // The scalar fields read below never stay null: missing strings become empty and
                // missing numbers become 0.
                JSONObject itemObj2 = data.optJSONObject(i);
                item.duration = itemObj2.optString("duration");
                item.vid = itemObj2.optString("vid");
                item.picUrl = itemObj2.optString("pic_url");
                item.vtPicUrl = itemObj2.optString("vt_pic_url");
                // In SubVideoManager's merge, record_history feeds Video.index and
                // record_history_type feeds Video.sortOrder.
                item.recordHistory = itemObj2.optInt("record_history");
                item.recordHistoryType = itemObj2.optInt("record_history_type", 0);
                item.title = itemObj2.optString("title");
                item.filterTag = itemObj2.optString("filter_tag");
                item.contentType = itemObj2.optInt("content_type", 0);
                JSONArray stBottomTags = itemObj2.optJSONArray("stBottomTags");
                JSONObject extendField2 = itemObj2.optJSONObject("extend_field");
                JSONArray disableFunctions = itemObj2.optJSONArray("disabled_functions");
                JSONArray languageInfos2 = itemObj2.optJSONArray("language_infos");
                // Of extend_field, only the intval of its type object is kept, boxed as an Integer
                // under "type". An extend_field without type leaves an empty map, and a type
                // without intval stores 0.
                if (extendField2 != null) {
                    item.extendFields = new HashMap<>();
                    JSONObject typeInfoObj = extendField2.optJSONObject("type");
                    if (typeInfoObj != null) {
                        item.extendFields.put("type", Integer.valueOf(typeInfoObj.optInt("intval")));
                    }
                }
                // Each tag keeps its picture url, height and width; list fields stay null when
                // their arrays are absent or empty.
                if (stBottomTags != null && stBottomTags.length() > 0) {
                    item.bottomTags = new ArrayList<>();
                    for (int j = 0; j < stBottomTags.length(); j++) {
                        JSONObject tagObj = stBottomTags.optJSONObject(j);
                        BottomTag tag = new BottomTag();
                        tag.picUrl = tagObj.optString("strPicUrl");
                        tag.height = tagObj.optInt("height");
                        tag.width = tagObj.optInt("width");
                        item.bottomTags.add(tag);
                    }
                }
                if (disableFunctions != null && disableFunctions.length() > 0) {
                    item.disabledFunctions = new ArrayList<>();
                    for (int j2 = 0; j2 < disableFunctions.length(); j2++) {
                        String function = disableFunctions.optString(j2);
                        item.disabledFunctions.add(function);
                    }
                }
                if (languageInfos2 != null && languageInfos2.length() > 0) {
                    // languageInfos comes from JsonParser.parseData on the array's JSON text, with
                    // LanguageInfo2 as the element type.
                    item.languageInfos = (List) JsonParser.parseData(languageInfos2.toString(), LanguageInfo2.class);
                }
                response.items.add(item);
            }
            TVCommonLog.i("SubVideoRequest", "parse SubVideoData end ============");
            return response;
        }
    }

    @Override
    public String makeRequestUrl() {
        // Values are inserted without further encoding. vids already carries encoded separators
        // from SubVideoManager, and the common suffix is appended last.
        String url = CgiUrls.singleVideoInfoUrl + "cid=" + this.cid + "&vids=" + this.vids + "&batch=1&format=json&scene=" + this.scene + "&sub_scene=" + this.subScene + "&reqFrom=" + this.reqFrom + "&playerType=" + this.playerType + "&extend_field=" + this.extendField + "&" + TenVideoGlobal.getCommonUrlSuffix();
        TVCommonLog.i("SubVideoRequest", "makeRequestUrl url:" + url);
        return url;
    }
}
