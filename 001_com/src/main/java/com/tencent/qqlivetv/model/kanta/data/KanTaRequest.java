/*
 * Builds the request URL for one vid and turns the JSON response into a LookHimVid tree. parse
 * checks the top-level code and takes the first vidsResult element, then passes it through
 * createObjByJson, createItem and the star, alias, picture and footage helpers. Every helper
 * returns null for null input, and those that read a required array log and return null when that
 * array is missing instead of throwing. Only a body that is not a JSON object makes parse throw
 * JSONException. The vid passed to the constructor is the only state, and both the URL and the
 * request name use it.
 */
package com.tencent.qqlivetv.model.kanta.data;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlivetv.model.BaseRequest;
import com.tencent.qqlivetv.model.kanta.KanTaUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KanTaRequest extends BaseRequest<LookHimVid> {
    private static final String TAG = "KanTaRequest";

    /**
     * Vid to look up; set once at construction and read by makeRequestUrl and getRequstName.
     */
    private String mVid;

    public KanTaRequest(String vid) {
        mVid = vid;
    }

    @Override
    protected String makeRequestUrl() {
        // A null vid becomes an empty vid parameter rather than the text "null"; the common suffix
        // follows after its own separating ampersand.
        StringBuilder sb = new StringBuilder(UrlConstants.CGIPrefix.URL_GET_LOOKHIM).append("&vid=").append(mVid == null ? "" : mVid).append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        final String url = sb.toString();

        TVCommonLog.i(TAG, "xxx-url=" + url);
        return url;
    }

    @Override
    public LookHimVid parse(String sJSON) throws JSONException {
        TVCommonLog.d(TAG, "Response String = " + sJSON);

        // Stays null for a null or empty body and for any non-zero code, so callers get null
        // rather than an exception in those cases.
        LookHimVid response = null;
        if (!TextUtils.isEmpty(sJSON)) {
            JSONObject rootObj = new JSONObject(sJSON);
            // A missing code defaults to -1 and is treated as a failure.
            final int code = rootObj.optInt("code", -1);
            if (code != 0) {
                TVCommonLog.e(TAG, "return code is not success");
            }
            // mReturnCode is set before the success check, so it holds the server code whether or
            // not parsing continues.
            mReturnCode = code;

            if (mReturnCode == 0) {
                // A missing vidsResult gives null here, which createLookHimVidByJson turns into a
                // null result.
                JSONArray vidsResult = rootObj.optJSONArray("vidsResult");
                response = createLookHimVidByJson(vidsResult);
            }
        }
        return response;
    }


    /**
     * Only the first element of vidsResult is read; any further elements are ignored.
     */
    private LookHimVid createLookHimVidByJson(JSONArray result) {

        LookHimVid lookHimVid = null;
        if (result != null) {
            JSONObject item = null;
            // getJSONObject(0) throws for an empty array or a non-object first element; the catch
            // turns that into a null result instead of failing parse.
            try {
                item = result.getJSONObject(0);
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "createLookHimVidByJson:e=" + e.getMessage());
                return lookHimVid;
            }
            lookHimVid = createObjByJson(item);
        }
        return lookHimVid;
    }

    private LookHimVid createObjByJson(JSONObject jsonItem) {
        LookHimVid lookHimVid = null;
        if (jsonItem != null) {
            lookHimVid = new LookHimVid();

            // A missing status defaults to -1, which matches neither LookHimVid.STATUS_ENABLE nor
            // STATUS_DISABLE.
            int status = jsonItem.optInt("status", -1);
            lookHimVid.setStatus(status);

            String vid = jsonItem.optString("vid");
            lookHimVid.setVid(vid);

            JSONArray items = jsonItem.optJSONArray("items");
            // Left null, not empty, when items is absent, so consumers must handle a null list.
            List<LookHimItem> lookHimItems = null;
            if (items != null) {
                lookHimItems = new ArrayList<>(items.length());
                for (int i = 0; i < items.length(); i++) {
                    final JSONObject photoItem;
                    // An element that is not a JSON object is logged and skipped, so the list can
                    // be shorter than the array; e.g. [obj, 5, obj] yields two items.
                    try {
                        photoItem = items.getJSONObject(i);
                        lookHimItems.add(createItem(photoItem));
                    } catch (JSONException e) {
                        TVCommonLog.e(TAG, "createObjByJson:E=" + e.getMessage());
                    }
                }
            }

            lookHimVid.setItems(lookHimItems);
        }
        return lookHimVid;
    }

    private LookHimItem createItem(JSONObject itemJson) {
        LookHimItem item = null;
        if (itemJson != null) {
            item = new LookHimItem();
            // Missing numeric fields default to 0, so a missing type reads as
            // LookHimItem.TYPE_UNKNOWN.
            item.setType(itemJson.optInt("type"));
            item.setTitle(itemJson.optString("title"));
            item.setVideoLengthText(itemJson.optString("videoLengthText"));
            item.setStarsPic(createStarsPic(itemJson));
            item.setStars(createStars(itemJson));
            item.setVidFootageLenSum(itemJson.optInt("vidFootageLenSum"));

            List<LookHimItem.VideoFootage> videoFootages = createVidFootages(itemJson);
            item.setVidFootages(videoFootages);
        }
        return item;
    }

    /**
     * Returns null, not an empty list, when starsPic is missing or any read throws, because the
     * exception discards the partly built list.
     */
    private List<String> createStarsPic(JSONObject json) {
        List<String> starPics = null;
        if (json != null) {
            try {
                List<String> pics = new ArrayList<>();
                JSONArray jsonArray = json.getJSONArray("starsPic");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        pics.add(jsonArray.getString(i));
                    }
                }
                starPics = pics;
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "createStarsPic:E=" + e.getMessage());
            }
        }
        return starPics;
    }

    /**
     * Builds the star list in array order and passes it to KanTaUtils.normalizeStars before
     * returning it; a missing stars array gives null.
     */
    private List<LookHimItem.Star> createStars(JSONObject json) {
        List<LookHimItem.Star> stars = null;
        if (json != null) {
            try {
                List<LookHimItem.Star> starList = new ArrayList<>();
                JSONArray jsonArray = json.getJSONArray("stars");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        starList.add(createStar(jsonArray.optJSONObject(i)));
                    }
                }
                KanTaUtils.normalizeStars(starList);
                stars = starList;
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "createStars:E=" + e.getMessage());
            }
        }
        return stars;
    }

    /**
     * id defaults to 0 when absent, and alias is null when the alias array is missing.
     */
    private LookHimItem.Star createStar(JSONObject json) {
        LookHimItem.Star star = null;
        if (json != null) {
            star = new LookHimItem.Star();
            star.id = json.optInt("id");
            star.name = json.optString("name");
            star.alias = createStarAlias(json);
        }
        return star;
    }

    private List<String> createStarAlias(JSONObject json) {
        List<String> alias = null;
        if (json != null) {
            try {
                List<String> aliasList = new ArrayList<>();
                JSONArray jsonArray = json.getJSONArray("alias");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        aliasList.add(jsonArray.getString(i));
                    }
                }
                alias = aliasList;
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "createStarAlias:E=" + e.getMessage());
            }
        }
        return alias;
    }

    /**
     * Entries that are not objects or that fail VideoFootage.isValid are left out before the list
     * goes to KanTaUtils.normalizeFootAges; a missing vidFootages array gives null.
     */
    private List<LookHimItem.VideoFootage> createVidFootages(JSONObject itemJson) {
        List<LookHimItem.VideoFootage> footages = null;
        if (itemJson != null) {
            try {
                List<LookHimItem.VideoFootage> footageList = new ArrayList<>();
                JSONArray jsonArray = itemJson.getJSONArray("vidFootages");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        LookHimItem.VideoFootage footage = createFootage(jsonArray.optJSONObject(i));
                        if (footage != null) {
                            footageList.add(footage);
                        }
                    }
                }
                KanTaUtils.normalizeFootAges(footageList);
                footages = footageList;
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "createVidFootages:E=" + e.getMessage());
            }
        }
        return footages;
    }

    private LookHimItem.VideoFootage createFootage(JSONObject json) {
        LookHimItem.VideoFootage footage = null;
        if (json != null) {
            LookHimItem.VideoFootage temp = new LookHimItem.VideoFootage();
            // Both bounds default to -1, so a missing startTime fails startTime >= 0 and a missing
            // endTime fails endTime > 0; e.g. {startTime: 180000} is rejected while {startTime: 0,
            // endTime: 5000} is kept.
            temp.startTime = json.optInt("startTime", -1);
            temp.endTime = json.optInt("endTime", -1);
            if (temp.isValid()) {
                footage = temp;
            }
        }
        return footage;
    }

    @Override
    public String getRequstName() {
        // String concatenation turns a null vid into "KanTaRequest_null", whereas makeRequestUrl
        // sends an empty vid.
        return "KanTaRequest_" + mVid;
    }
}
