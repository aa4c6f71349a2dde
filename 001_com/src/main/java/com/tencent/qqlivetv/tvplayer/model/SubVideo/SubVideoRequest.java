/*
 * Describes one batched video-detail fetch and turns its JSON reply into SubVideoData. The
 * constructor stores the query values, makeRequestUrl joins them into a GET URL, and the engine
 * passes the body to parse. Each item in the reply becomes a SubVideoDataItem that SubVideoMgr
 * merges by vid.
 */
package com.tencent.qqlivetv.tvplayer.model.SubVideo;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.lanvenex.video.data.jce.BottomTag;
import com.tencent.qqlivetv.model.BaseRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubVideoRequest extends BaseRequest<SubVideoData> {
    private static final String TAG = "SubVideoRequest";
    private String cid;
    private String extend_field;
    private String reqFrom;
    private String scene;
    private String sub_scene;
    private String vids;

    @Override // com.tencent.qqlivetv.model.BaseRequest
    public String getRequstName() {
        return null;
    }

    /**
     * vids must already be joined with an encoded separator, because makeRequestUrl appends every
     * value as it is, without encoding.
     */
    public SubVideoRequest(String cid, String vids, String scene, String sub_scene, String extend_field, String reqFrom) {
        TVCommonLog.d(TAG, "SubVideoRequest");
        this.cid = cid;
        this.vids = vids;
        this.scene = scene;
        this.sub_scene = sub_scene;
        this.extend_field = extend_field;
        this.reqFrom = reqFrom;
        setRequestMode(3);
    }

    @Override // com.tencent.qqlivetv.model.BaseRequest
    public SubVideoData parse(String response) throws JSONException {
        TVCommonLog.d(TAG, "parse SubVideoData:" + response);
        SubVideoData subVideoData = null;
        if (!TextUtils.isEmpty(response)) {
            JSONObject root = new JSONObject(response);
            JSONObject result = root.optJSONObject("result");
            if (result == null) {
                TVCommonLog.e(TAG, "result is empty");
                return null;
            } else if (result.optInt("ret") != 0) {
                TVCommonLog.e(TAG, "result ret fail:" + result.toString());
                return null;
            } else {
                // "data" is read from the root object, beside "result", not from inside it.
                JSONArray dataArray = root.optJSONArray("data");
                if (dataArray == null || dataArray.length() == 0) {
                    TVCommonLog.e(TAG, "data is empty");
                    return null;
                }
                SubVideoData parsed = new SubVideoData();
                parsed.subVideoDataItems = new ArrayList<>();
                int i = 0;
                while (i < dataArray.length()) {
                    SubVideoDataItem subVideoDataItem = new SubVideoDataItem();
                    JSONObject itemObject = dataArray.optJSONObject(i);
                    // Absent string fields become "" and absent numbers become 0 under the opt
                    // accessors, so an item with no vid matches no playlist entry that has a
                    // non-empty vid.
                    subVideoDataItem.duration = itemObject.optString("duration");
                    subVideoDataItem.vid = itemObject.optString("vid");
                    subVideoDataItem.pic_url = itemObject.optString("pic_url");
                    subVideoDataItem.record_history = itemObject.optInt("record_history");
                    subVideoDataItem.title = itemObject.optString("title");
                    JSONArray bottomTagArray = itemObject.optJSONArray("stBottomTags");
                    JSONObject extendObject = itemObject.optJSONObject("extend_field");
                    if (extendObject != null) {
                        subVideoDataItem.extend_field = new HashMap<>();
                        // The map is created whenever the item has an extend_field object, but
                        // "type" is put only when extend_field.type is an object; its intval, 0 if
                        // absent, becomes the value.
                        JSONObject typeObject = extendObject.optJSONObject("type");
                        if (typeObject != null) {
                            subVideoDataItem.extend_field.put("type", Integer.valueOf(typeObject.optInt("intval")));
                        }
                    }
                    if (bottomTagArray != null && bottomTagArray.length() > 0) {
                        subVideoDataItem.stBottomTags = new ArrayList<>();
                        int j = 0;
                        while (j < bottomTagArray.length()) {
                            JSONObject tagObject = bottomTagArray.optJSONObject(j);
                            BottomTag bottomTag = new BottomTag();
                            bottomTag.picUrl = tagObject.optString("strPicUrl");
                            bottomTag.height = tagObject.optInt("height");
                            bottomTag.width = tagObject.optInt("width");
                            subVideoDataItem.stBottomTags.add(bottomTag);
                            j++;
                        }
                    }
                    // The result object is assigned inside the loop; since the array is known to
                    // be non-empty here, a non-null SubVideoData is always returned on this path.
                    subVideoData = parsed;
                    subVideoData.subVideoDataItems.add(subVideoDataItem);
                    i++;
                }
            }
        }
        TVCommonLog.i(TAG, "parse SubVideoData end ============");
        return subVideoData;
    }

    @Override // com.tencent.qqlivetv.model.BaseRequest
    protected String makeRequestUrl() {
        // batch=1 and format=json are fixed, and the other values come from the constructor
        // unencoded. A null field would appear as the text "null" through string concatenation.
        String url = ((((((((UrlConstants.CGIPrefix.CGI_VIDEO_DETAIL + "cid=" + this.cid) + "&vids=" + this.vids) + "&batch=1") + "&format=json") + "&scene=" + this.scene) + "&sub_scene=" + this.sub_scene) + "&reqFrom=" + this.reqFrom) + "&extend_field=" + this.extend_field) + "&" + TenVideoGlobal.getCommonUrlSuffix();
        TVCommonLog.i(TAG, "makeRequestUrl url:" + url);
        return url;
    }
}
