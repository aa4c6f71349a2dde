/*
 * Builds a search request URL for a keyword and turns the JSON reply into a flat list of
 * AndroidSearchData items. makeRequestUrl supplies the URL to BaseRequest, and parse walks
 * data.search_data.vecGroupData, flattening the group_data cells of every group into one list in
 * reply order. Cells without a jump_path are skipped. For the rest, the helpers below choose the
 * image URL, strip <hl> tags from titles and build a subtitle from the first desc when sub_title
 * is empty.
 */
package com.tencent.qqlivetv.android.search;

import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlivetv.model.BaseRequest;
import com.tencent.qqlivetv.android.search.model.AndroidSearchData;
import com.tencent.qqlivetv.android.search.model.AndroidSearchDataDesc;
import com.tencent.qqlivetv.model.sports.bean.ResponseDataHeader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidSearchRequest extends BaseRequest<List<AndroidSearchData>> {
    private static final String TAG = "AndroidTV";
    private static final String IMAGE_URL_MARK_175 = "/175";
    private static final String IMAGE_URL_MARK_450 = "/450";

    /**
     * Set once by the constructor and inserted into the query string by makeRequestUrl.
     */
    private String mKeyWord;

    public AndroidSearchRequest(String keyWord) {
        mKeyWord = keyWord;
    }

    @Override
    public List<AndroidSearchData> parse(String result) throws JSONException {
        // Stays null when the result is empty or has no "data" key, so callers get null there but
        // an empty list when "data" exists without usable groups.
        List<AndroidSearchData> datas = null;
        if (!TextUtils.isEmpty(result)) {
            JSONObject root = new JSONObject(result);
            if (root.has("data")) {
                ResponseDataHeader header = parseRespDataHeader(root);
                // A non-zero code is only logged; parsing still goes on with whatever the reply
                // holds.
                if (header != null && header.getCode() != 0) {
                    TVCommonLog.e(TAG, "return code is not success");
                }
                datas = new ArrayList<>();
                // optJSONObject returns null on a missing key, so a "data" without "search_data"
                // yields an empty list.
                JSONObject data = root.optJSONObject("data").optJSONObject("search_data");
                JSONArray groups = data == null ? null : data.optJSONArray("vecGroupData");
                int groupSize = groups == null ? 0 : groups.length();
                if (groupSize > 0) {
                    for (int ii = 0; ii < groupSize; ii++) {
                        JSONObject o = (JSONObject) groups.get(ii);
                        JSONArray datasArray = o.optJSONArray("group_data");
                        int dataSize = datasArray.length();
                        if (dataSize > 0) {
                            for (int jj = 0; jj < dataSize; jj++) {
                                JSONObject cellDataObj = (JSONObject) datasArray.get(jj);
                                String jumpPath = cellDataObj.optString("jump_path");
                                // optString gives "" for a missing key, so cells lacking jump_path
                                // are dropped instead of being added with no target.
                                if (TextUtils.isEmpty(jumpPath)) {
                                    continue;
                                }
                                AndroidSearchData cellData = new AndroidSearchData();
                                cellData.uri = jumpPath;
                                JSONObject cellinfo = cellDataObj.optJSONObject("cell_info");
                                cellData.id = cellinfo.optString("id");
                                // A non-empty hz_image_url is used as is; otherwise image_url is
                                // used, rewritten only when it ends with "/175".
                                cellData.imageUrl =
                                        fixImageUrl(cellinfo.optString("image_url"), cellinfo.optString("hz_image_url"));
                                cellData.title = fixTitle(cellinfo.optString("title"));
                                // Desc
                                JSONArray descArray = cellinfo.optJSONArray("descs");
                                // optJSONArray returns null when "descs" is absent, so a cell
                                // without descs gets no descList.
                                int descSize = descArray == null ? 0 : descArray.length();
                                if (descSize > 0) {
                                    List<AndroidSearchDataDesc> descs = new ArrayList<>();
                                    for (int kk = 0; kk < descSize; kk++) {
                                        JSONObject descObj = (JSONObject) descArray.get(kk);
                                        AndroidSearchDataDesc desc = new AndroidSearchDataDesc();
                                        desc.prefix = descObj.optString("prefix");
                                        desc.content = descObj.optString("content");
                                        descs.add(desc);
                                    }
                                    cellData.descList = descs;
                                }
                                // SubTitle
                                String subTitle = cellinfo.optString("sub_title");
                                // Example: with sub_title missing and a first desc of prefix
                                // "Type" and content "<hl>Drama</hl>", the subtitle becomes
                                // "Type:Drama".
                                if (TextUtils.isEmpty(subTitle)) {
                                    subTitle = getVideoDescription(cellData.descList);
                                }
                                cellData.subTitle = subTitle;
                                TVCommonLog.d(TAG, cellData.toString());
                                datas.add(cellData);
                            }
                        }
                    }
                }
            }
        }
        return datas;
    }

    /**
     * Only the first desc is used; later ones never affect the subtitle.
     */
    private String getVideoDescription(List<AndroidSearchDataDesc> descList) {
        if (descList == null || descList.isEmpty()) {
            return null;
        }
        Iterator<AndroidSearchDataDesc> itr = descList.iterator();
        if (itr.hasNext()) {

            AndroidSearchDataDesc desc = itr.next();
            // With an empty prefix the content is returned without stripping <hl> tags; only the
            // prefixed form passes through the tag-stripping helper.
            if (TextUtils.isEmpty(desc.prefix)) {
                return desc.content;
            } else {
                return (desc.prefix + ":" + fixTitle(desc.content));
            }
        }

        return null;
    }

    private String fixImageUrl(String image_url, String hz_image_url) {
        if (!TextUtils.isEmpty(hz_image_url)) {
            return hz_image_url;
        }
        if (!TextUtils.isEmpty(image_url)) {
            // String.replace swaps every "/175" in the URL, not only the trailing one; for example
            // ".../img/175" becomes ".../img/450". URLs ending any other way come back unchanged.
            if (image_url.endsWith(IMAGE_URL_MARK_175)) {
                return image_url.replace(IMAGE_URL_MARK_175, IMAGE_URL_MARK_450);
            }
        }
        return image_url;
    }

    /**
     * Neither pattern holds a regex metacharacter, so replaceAll matches them literally; for
     * example "<hl>Big</hl> City" becomes "Big City". Null or empty titles are returned untouched.
     */
    private String fixTitle(String title) {
        try {
            if (!TextUtils.isEmpty(title)) {
                title = title.replaceAll("<hl>", "");
                title = title.replaceAll("</hl>", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

    @Override
    protected String makeRequestUrl() {
        StringBuffer url = new StringBuffer(UrlConstants.CGIPrefix.ANDROID_TV_SEARCH_URL);
        // The keyword goes in exactly as passed, and the fixed parameters below always ask for the
        // first page of 20 results.
        url.append("&key=").append(mKeyWord);
        url.append("&page_size=20&page_num=0&tabid=0&format=json");
        url.append("&is_filter_video=1&is_support_star=1");
        url.append("&Q-UA=").append(TvBaseHelper.getTvAppQUA(true));
        // The logged URL includes the keyword and the Q-UA value.
        TVCommonLog.i(TAG, url.toString());
        return url.toString();
    }

    @Override
    public String getRequstName() {
        return "request_android_tv_search";
    }
}
