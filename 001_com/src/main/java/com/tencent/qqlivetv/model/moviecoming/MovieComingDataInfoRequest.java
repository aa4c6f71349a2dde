/*
 * Builds the request URL for the movie-coming sidebar and turns the JSON reply into a
 * MovieComingSidebarDataInfo. parse first records the response header's code in mReturnCode. If a
 * data object exists, parse fills the sidebar fields and hands elem_list to praseElemList. That
 * method calls praseBottomTag (through findTag) and praseVideoList for each element. Absent fields
 * fall back to the org.json opt defaults, an empty string or 0.
 */
package com.tencent.qqlivetv.model.moviecoming;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlive.core.model.BottomTag;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.BaseTvRequest;
import app.recommend.DialogStyleData;
import com.tencent.qqlivetv.utils.CornerDecorator;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieComingDataInfoRequest extends BaseTvRequest<MovieComingSidebarDataInfo> {

    private static final String TAG = "MovieComingDataInfoRequest";

    /**
     * Action parameters for the query; may be null, in which case the base URL is not rewritten
     * before the suffix is added.
     */
    private ActionValueMap mData;

    public MovieComingDataInfoRequest(ActionValueMap data) {
        mData = data;
    }

    @Override
    public String makeRequestUrl() {
        // Order matters: the action parameters are merged into the base URL first, then the common
        // suffix and getQAS() are appended, each after an '&'.
        String url = UrlConstants.CGIPrefix.URL_MOVIE_COMING_URL;
        if (mData != null) {
            url = TvVideoUtils.makeRequestUrl(url, mData);
        }
        url += "&" + TenVideoGlobal.getCommonUrlSuffix() + "&" + getQAS();

        TVCommonLog.d(TAG, "makeRequestUrl=" + url);

        return url;
    }


    @Override
    public MovieComingSidebarDataInfo parse(String json) throws JSONException {

        if (TextUtils.isEmpty(json)) {
            return null;
        }


        JSONObject jsonObj = new JSONObject(json);

        MovieComingSidebarDataInfo movieComingSidebarDataInfo = null;

        DialogStyleData reponseHead = parseRespDataHeader(jsonObj);
        if (reponseHead != null) {
            // mReturnCode comes from the header's getSecondaryCount. A non-zero value is only
            // logged and parsing continues, so a filled result can come back alongside a non-zero
            // code.
            mReturnCode = reponseHead.getSecondaryCount();
            if (reponseHead.getSecondaryCount() != 0) {
                TVCommonLog.e(TAG, "return code is not success");
            }
        }


        if (jsonObj.has("data")) {
            movieComingSidebarDataInfo = new MovieComingSidebarDataInfo();

            JSONObject sdataJSONObj = jsonObj.getJSONObject("data");

            movieComingSidebarDataInfo.setBack_picture(sdataJSONObj.optString("back_picture"));
            movieComingSidebarDataInfo.setMd5sum(sdataJSONObj.optString("md5sum"));
            movieComingSidebarDataInfo.setStart_index(sdataJSONObj.optInt("start_index"));
            movieComingSidebarDataInfo.setWx_tips_url(sdataJSONObj.optString("wx_tips_url"));
            movieComingSidebarDataInfo.setTitle(sdataJSONObj.optString("title"));

            // A missing or non-array elem_list yields an empty list, never null.
            List<MovieComingElemInfo> elem_list  = praseElemList(sdataJSONObj.optJSONArray("elem_list"));

            movieComingSidebarDataInfo.setElem_list(elem_list);

            movieComingSidebarDataInfo.setTitle_url(sdataJSONObj.optString("title_url"));
        }




        return movieComingSidebarDataInfo;
    }


    /**
     * Builds one MovieComingElemInfo per array entry, in order, and returns an empty list for a
     * null array. An entry that is not a JSON object throws and aborts the whole parse.
     */
    List<MovieComingElemInfo> praseElemList(JSONArray elem_listJSONArray)  throws JSONException {
        List<MovieComingElemInfo> elemInfoList = new ArrayList<MovieComingElemInfo>();

        if (elem_listJSONArray != null) {
            for (int i = 0; i < elem_listJSONArray.length(); i++) {
                JSONObject elemobj = elem_listJSONArray.getJSONObject(i);

                MovieComingElemInfo elemInfo = new MovieComingElemInfo();

                elemInfo.setActors(elemobj.optString("actors"));
                elemInfo.setCid(elemobj.optString("cid"));
                elemInfo.setArea(elemobj.optString("area"));
                elemInfo.setComing_time(elemobj.optString("coming_time"));
                elemInfo.setFetch_num(elemobj.optInt("fetch_num"));
                elemInfo.setGenre(elemobj.optString("genre"));
                elemInfo.setPic_url_h(elemobj.optString("pic_url_h"));
                elemInfo.setPic_url_v(elemobj.optString("pic_url_v"));
                elemInfo.setPlay_times(elemobj.optString("play_times"));
                elemInfo.setScore(elemobj.optString("score"));
                elemInfo.setSubtitle(elemobj.optString("subtitle"));
                // 底标
                String ottTagJsonStr = elemobj.optString("ott_imgtag");
                // ott_imgtag is read as text (a nested object comes back as its JSON text) and
                // parsed again in praseBottomTag; when absent it is the empty string and is
                // ignored.
                praseBottomTag(ottTagJsonStr, elemInfo);

                elemInfo.setTitle(elemobj.optString("title"));
                elemInfo.setYear(elemobj.optString("year"));

                List<MovieComingVideoInfo> vid_list = praseVideoList(elemobj.optJSONArray("vid_list"));

                elemInfo.setVid_list(vid_list);

                elemInfoList.add(elemInfo);
            }

        }

        return elemInfoList;

    }


    /**
     * Appends tag_1 to tag_4 in that order, skipping any tag findTag rejects. Text that is not
     * valid JSON is logged and adds no tags, and the rest of the element still parses.
     */
    private void praseBottomTag(String ottTagJsonStr, MovieComingElemInfo elemInfo) {
        if (!TextUtils.isEmpty(ottTagJsonStr)) {
            try {
                JSONObject ottTagJSONObj = new JSONObject(ottTagJsonStr);
                // 底标1
                BottomTag tag1 = findTag("tag_1", ottTagJSONObj);
                if (tag1 != null) {
                    elemInfo.bottomTagList.add(tag1);
                }
                // 底标2
                BottomTag tag2 = findTag("tag_2", ottTagJSONObj);
                if (tag2 != null) {
                    elemInfo.bottomTagList.add(tag2);
                }
                // 底标3
                BottomTag tag3 = findTag("tag_3", ottTagJSONObj);
                if (tag3 != null) {
                    elemInfo.bottomTagList.add(tag3);
                }
                // 底标4
                BottomTag tag4 = findTag("tag_4", ottTagJSONObj);
                if (tag4 != null) {
                    elemInfo.bottomTagList.add(tag4);
                }

            } catch (JSONException e) {
                TVCommonLog.e(TAG, "praseBottomTag error:" + e.toString());
            }
        }
    }

    /**
     * Returns null when the tag object is absent or its id is exactly -1; a missing id reads as 0,
     * so that tag is kept. The param URL is rewritten by CornerDecorator.getSizedCornerUrl, and a
     * missing height or width reads as 0.
     */
    private BottomTag findTag(String tagName, JSONObject ottTagJSONObj) {
        BottomTag tag = null;

        if (ottTagJSONObj != null) {
            JSONObject tagObj = ottTagJSONObj.optJSONObject(tagName);
            if (tagObj != null && tagObj.optInt("id") != -1) {
                tag = new BottomTag();
                tag.strPicUrl = tagObj.optString("param");
                tag.strPicUrl = CornerDecorator.getSizedCornerUrl(tag.strPicUrl, 90);
                tag.height = tagObj.optInt("height");
                tag.width = tagObj.optInt("width");
            }
        }

        return tag;
    }


    /**
     * Follows the same pattern as praseElemList: an empty list for a null array and a
     * JSONException for a non-object entry. duration is read as a long.
     */
    List<MovieComingVideoInfo> praseVideoList(JSONArray videoList_listJSONArray)  throws JSONException {
        List<MovieComingVideoInfo> videoInfoList = new ArrayList<MovieComingVideoInfo>();

        if (videoList_listJSONArray != null) {
            for (int i = 0; i < videoList_listJSONArray.length(); i++) {
                JSONObject videoInfoobj = videoList_listJSONArray.getJSONObject(i);

                MovieComingVideoInfo videoInfo = new MovieComingVideoInfo();

                videoInfo.setDrm(videoInfoobj.optInt("drm"));
                videoInfo.setDuration(videoInfoobj.optLong("duration"));
                videoInfo.setPic1(videoInfoobj.optString("pic1"));
                videoInfo.setPic2(videoInfoobj.optString("pic2"));
                videoInfo.setPic3(videoInfoobj.optString("pic3"));
                videoInfo.setSecond_title(videoInfoobj.optString("second_title"));
                videoInfo.setTitle(videoInfoobj.optString("title"));
                videoInfo.setUhd_flag(videoInfoobj.optInt("uhd_flag"));
                videoInfo.setVid(videoInfoobj.optString("vid"));
                videoInfo.setType(videoInfoobj.optInt("type"));

                videoInfoList.add(videoInfo);
            }

        }

        return videoInfoList;

    }


    @Override
    public String getRequstName() {
        return TAG;
    }
}
