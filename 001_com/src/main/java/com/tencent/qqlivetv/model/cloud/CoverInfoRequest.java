/*
 * Asks the cover-info service for a slice of cover ids and turns the JSON reply into CoverInfo
 * objects. makeRequestUrl joins the selected ids and requested field names into comma-separated
 * query parameters. parse checks the response header, walks the data array and hands each element
 * to parseCoverInfo. parseCoverInfo reads base_info values directly as plain JSON. It reads
 * other_info values as wrapped value objects through the static parse helpers. Each helper falls
 * back to a default of "", null, 0 or false instead of throwing.
 */
package com.tencent.qqlivetv.model.cloud;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueList;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.model.jce.Database.OttTagImage;
import com.tencent.qqlivetv.model.jce.Database.SquareTag;
import com.tencent.qqlivetv.utils.CommonUtils2;

import app.detail2.DetailPageUtils;
import app.recommend.DialogStyleData;
import cgi.urls.CgiUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoverInfoRequest extends BaseTvRequest<List<CoverInfo>> {

    private final List<String> cidList;
    /**
     * startIndex and count choose the window of cidList sent in one request; makeRequestUrl clamps
     * the end of that window to the list size.
     */
    private final int startIndex;
    private final int count;
    private final List<String> fieldList;

    @Override
    public String getRequstName() {
        return "request_cover_infos";
    }

    public CoverInfoRequest(List<String> cidList, int startIndex, int count, List<String> fieldList) {
        this.cidList = cidList;
        this.startIndex = startIndex;
        this.count = count;
        this.fieldList = fieldList;
        setRequestMode(3);
    }

    /**
     * Uses the array-aware parser and keeps only the first element. A missing key, a non-array
     * value, an empty array or a non-string first item all give "". This never returns null,
     * unlike parseStringField.
     */
    private static String parseFirstString(JSONObject jsonObject, String key) {
        JSONObject jb = jsonObject.optJSONObject(key);
        if (jb == null) {
            return "";
        }
        ActionValue value = CommonUtils2.parseActionValueWithArray(jb);
        if (value.getValueType() == ActionValue.ValueType.VT_ARRAY.ordinal()) {
            ActionValueList list = value.getArrVal();
            if (list != null && list.size() > 0) {
                ActionValue avString = list.get(0);
                if (avString != null && avString.getValueType() == ActionValue.ValueType.VT_STRING.ordinal()) {
                    return DetailPageUtils.nullToEmpty(avString.getStrVal());
                }
            }
        }
        return "";
    }

    /**
     * A missing key and a value that is not a boolean both give false, so absent and false cannot
     * be told apart.
     */
    private static boolean parseBoolField(JSONObject jsonObject, String key) {
        JSONObject jb = jsonObject.optJSONObject(key);
        if (jb == null) {
            return false;
        }
        ActionValue value = CommonUtils2.parseActionValue(jb);
        if (value.getValueType() == ActionValue.ValueType.VT_BOOL.ordinal()) {
            return value.isBooVal();
        }
        return false;
    }

    /**
     * Returns null when base_info is missing, and parse then drops that entry. optString and
     * optInt give "" and 0 for missing base keys.
     */
    private CoverInfo parseCoverInfo(JSONObject jsonObject) {
        JSONObject baseObj = jsonObject.optJSONObject("base_info");
        if (baseObj == null) {
            TVCommonLog.e("CoverInfoRequest", "parseCoverInfo base_obj is null");
            return null;
        }

        CoverInfo coverInfo = new CoverInfo();

        coverInfo.coverId = baseObj.optString("cover_id");
        coverInfo.title = baseObj.optString("title");
        coverInfo.type = baseObj.optInt("type");
        coverInfo.desc = baseObj.optString("desc");
        coverInfo.score = baseObj.optInt("score");

        JSONArray optArray = baseObj.optJSONArray("ott_tags");
        // A missing or empty array leaves the list null rather than empty. Each element goes to
        // parseOttTag as the object at that index.
        if (optArray != null && optArray.length() > 0) {
            coverInfo.ottTags = new ArrayList<>();
            for (int i = 0; i < optArray.length(); i++) {
                coverInfo.ottTags.add(parseOttTag(optArray.optJSONObject(i)));
            }
        }
        JSONArray squareTagsArray = baseObj.optJSONArray("square_tags");
        if (squareTagsArray != null && squareTagsArray.length() > 0) {
            coverInfo.squareTags = new ArrayList<>();
            for (int i = 0; i < squareTagsArray.length(); i++) {
                coverInfo.squareTags.add(parseSquareTag(squareTagsArray.optJSONObject(i)));
            }
        }

        JSONObject expobj = jsonObject.optJSONObject("other_info");
        // Without other_info the cover is still returned, filled only from base_info.
        if (expobj == null) {
            return coverInfo;
        }

        // This status id and animeUpdateStatusId arrive as arrays; parseFirstString keeps only
        // their first string.
        coverInfo.onlineStatusId = parseFirstString(expobj, "ip_online_status_id");
        coverInfo.episodeUpdated = parseStringField(expobj, "episode_updated");
        coverInfo.newPicVt = parseStringField(expobj, "new_pic_vt");
        coverInfo.newPicHz = parseStringField(expobj, "new_pic_hz");
        coverInfo.publishDate = parseStringField(expobj, "publish_date");
        coverInfo.secondTitle = parseStringField(expobj, "second_title");
        coverInfo.ottCidPicColorHz = parseStringField(expobj, "ott_cid_pic_color_hz");
        coverInfo.isOnline = parseBoolField(expobj, "is_online");
        // Passed through DetailPageUtils.nullToEmpty, unlike the neighbouring string fields, which
        // parseStringField leaves null when absent.
        coverInfo.goingToPubtimeText = DetailPageUtils.nullToEmpty(parseStringField(expobj, "going_to_pubtime_text"));
        coverInfo.goingToPubtime = parseLongField(expobj, "going_to_pubtime");
        coverInfo.picW1920H1080 = parseStringField(expobj, "pic_w1920_h1080");
        coverInfo.pidSite = parseStringField(expobj, "pid_site");

        // Read as a long and narrowed to int. A missing or non-integer value gives 0.
        coverInfo.contentType = (int) parseLongField(expobj, "content_type");
        coverInfo.animeUpdateStatusId = parseFirstString(expobj, "anime_update_status_id");
        coverInfo.lastPositiveVid = parseStringField(expobj, "last_positive_vid");
        coverInfo.ottCidPicColorVt = parseStringField(expobj, "ott_cid_pic_color_vt");
        coverInfo.historyFilterTag = parseStringField(expobj, "history_filter_tag");
        return coverInfo;
    }

    /**
     * Returns 0 for a missing key or a value whose type is not VT_INT, so 0 is ambiguous.
     */
    private static long parseLongField(JSONObject jsonObject, String key) {
        JSONObject jb = jsonObject.optJSONObject(key);
        if (jb == null) {
            return 0;
        }
        ActionValue value = CommonUtils2.parseActionValue(jb);
        if (value.getValueType() == ActionValue.ValueType.VT_INT.ordinal()) {
            return value.getIntVal();
        }
        return 0;
    }

    /**
     * Sets only the keys present, so absent ones keep OttTagImage's defaults. The JSON key tagPos
     * is stored in tagImageTyp.
     */
    private static OttTagImage parseOttTag(JSONObject jso) {
        OttTagImage tagImage = new OttTagImage();
        if (jso.has("picUrl")) {
            tagImage.strPicUrl = jso.optString("picUrl");
        }
        if (jso.has("tagPos")) {
            tagImage.tagImageTyp = jso.optInt("tagPos");
        }

        if (jso.has("height")) {
            tagImage.height = jso.optInt("height");
        }

        if (jso.has("width")) {
            tagImage.width = jso.optInt("width");
        }

        return tagImage;
    }

    /**
     * Same as parseOttTag but with no position field: only picUrl, height and width are copied.
     */
    private static SquareTag parseSquareTag(JSONObject jso) {
        SquareTag tagImage = new SquareTag();
        if (jso.has("picUrl")) {
            tagImage.strPicUrl = jso.optString("picUrl");
        }

        if (jso.has("height")) {
            tagImage.height = jso.optInt("height");
        }

        if (jso.has("width")) {
            tagImage.width = jso.optInt("width");
        }

        return tagImage;
    }

    /**
     * Returns null, not "", for a missing key or a non-string value.
     */
    private static String parseStringField(JSONObject jsonObject, String key) {
        JSONObject jb = jsonObject.optJSONObject(key);
        if (jb == null) {
            return null;
        }
        ActionValue value = CommonUtils2.parseActionValue(jb);
        if (value.getValueType() == ActionValue.ValueType.VT_STRING.ordinal()) {
            return value.getStrVal();
        }
        return null;
    }

    @Override
    public List<CoverInfo> parse(String jsonData) throws JSONException {
        if (!TextUtils.isEmpty(jsonData)) {
            TVCommonLog.isDebug();
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                DialogStyleData styleData = parseRespDataHeader(jsonObject);
                if (styleData == null) {
                    return null;
                }
                // Stored before the non-zero check, so the code is kept even when parsing stops
                // here.
                mReturnCode = styleData.getPrimaryCount();
                if (styleData.getPrimaryCount() != 0) {
                    return null;
                }

                ArrayList<CoverInfo> coverInfos = new ArrayList<CoverInfo>();
                // getJSONArray throws if data is missing, and the catch below turns that into a
                // null result. A non-object element aborts the whole list the same way.
                JSONArray dataArray = jsonObject.getJSONArray("data");
                if (dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject coverObj = dataArray.getJSONObject(i);
                        // Entries without base_info are skipped, so the result can be shorter than
                        // the data array.
                        CoverInfo coverInfo = parseCoverInfo(coverObj);
                        if (coverInfo != null) {
                            coverInfos.add(coverInfo);
                        }
                    }
                }

                return coverInfos;
            } catch (JSONException e) {
                TVCommonLog.i("CoverInfoRequest", "parse.JSONException e=" + e);
            }
        }
        return null;
    }

    @Override
    public String makeRequestUrl() {
        final StringBuilder sbFullUrl = new StringBuilder(CgiUrls.coverInfosUrl);

        sbFullUrl.append("&cid_list=");
        if (cidList != null) {
            // Clamps the end to the list size. For example, startIndex 20, count 10 and a list of
            // 25 give endIndex 25, so ids 20 to 24 are sent. A startIndex past the end leaves
            // cid_list empty.
            int endIndex = Math.min(startIndex + count, cidList.size());

            for (int i = startIndex; i < endIndex; i++) {
                sbFullUrl.append(cidList.get(i));
                // Commas go only between items, so no trailing comma is written.
                if (i < endIndex - 1) {
                    sbFullUrl.append(",");
                }
            }
        }

        sbFullUrl.append("&field_list=");
        // A null fieldList leaves the field_list parameter present but empty.
        if (fieldList != null) {
            for (int i = 0; i < fieldList.size(); i++) {
                sbFullUrl.append(fieldList.get(i));
                if (i < fieldList.size() - 1) {
                    sbFullUrl.append(",");
                }
            }
        }

        // The shared common parameters are always appended last.
        sbFullUrl.append("&").append(TenVideoGlobal.getCommonUrlSuffix());

        return sbFullUrl.toString();
    }
}
