/*
 * Builds the URL for a recommendation list from a cover id and a video id and parses the JSON
 * reply into a RecommendationData. The reply's data type picks the item parser: type 3 goes to the
 * picture parser. For other types, the menu playlist flag chooses between plain Video objects and
 * RecommendationVideo entries. The item parsers may also rewrite the data type held by the
 * RecommendationData they are given.
 */
package com.tencent.qqlivetv.model.recommendationview;

import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.model.BaseRequest;
import com.tencent.qqlivetv.model.sports.bean.ResponseDataHeader;

import java.util.ArrayList;

import app.tagimage.ImageTagUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendationRequest extends BaseRequest<RecommendationData> {
    private String cid ;
    private String vid ;
    /**
     * Set only by the three-argument constructor; makes parse build playlist Video objects.
     */
    private boolean mIsForMenuPlayList = false;
    /**
     * Sent as req_num, the number of items asked for.
     */
    private static final String REQ_SIZE = "25";
    private static String TAG = "RecommendationRequest";

    public RecommendationRequest(String cid, String vid){
        this.cid = cid;
        this.vid = vid;
    }

    public RecommendationRequest(String cid, String vid, boolean isForMenuPlayList){
        this.cid = cid;
        this.vid = vid;
        this.mIsForMenuPlayList = isForMenuPlayList;
    }

    @Override
    protected String makeRequestUrl(){
        String url = "";
        // Both ids missing gives an empty URL; one id is enough to go on.
        if((cid == null || cid.isEmpty()) && (vid == null || vid.isEmpty())){
            TVCommonLog.e(TAG, "cid and vid is null or empty.");
            return url;
        }
        url = UrlConstants.CGIPrefix.CGI_RECOMMENDTAION;
        //组参数
        url += "cid=" + cid + "&vid=" + vid + "&req_num=" + REQ_SIZE;
        url += "&guid=" + TvBaseHelper.getGUID();
        url += "&Q-UA=" + TvBaseHelper.getTvAppQUA(true);

       TVCommonLog.d(TAG, url);

        return url;
    }

    @Override
    public RecommendationData parse(String content) throws JSONException {
        // Null or empty content gives null, as does a reply without a data key.
        if(TextUtils.isEmpty(content)){
            return null;
        }
        JSONObject obj = new JSONObject(content);
        RecommendationData recomData = null;
        if(obj.has("data")){
            ResponseDataHeader header = parseRespDataHeader(obj);
            if(header != null) {
                // A nonzero code is only logged; the data block is still parsed.
                if(header.getCode() != 0){
                    TVCommonLog.e(TAG, "return code is not success");
                }
            }
            JSONObject objData = obj.getJSONObject("data");
            recomData = new RecommendationData();
            // Missing fields fall back to the optInt, optLong and optString defaults: 0 and an
            // empty string.
            recomData.setDataType(objData.optInt("type"));
            recomData.setStartTime(objData.optLong("startTime"));
            recomData.setEndTime(objData.optLong("endTime"));
            recomData.setItemSize(objData.optInt("size"));
            recomData.setTips(objData.optString("tip"));
            if(recomData.getDataType() == 3) {
                recomData.setVideos(parseRespAdPic(recomData, objData));
            }else if (mIsForMenuPlayList){
                recomData.setVideosForPlaylist(parseRespVideosForPlaylist(recomData, objData));
            }else{
                recomData.setVideos(parseRespVideos(recomData, objData));
            }
        }
        return recomData;
    }

    /**
     * Only item_type 2 entries become Video objects; length is stored as text, so a missing length
     * gives "0".
     */
    private ArrayList<Video> parseRespVideosForPlaylist(RecommendationData recomData, JSONObject objData){
        ArrayList<Video> videos = new ArrayList<Video>();
        JSONArray arrayItems = objData.optJSONArray("items");
        if(arrayItems == null)
            return videos;
        for(int i = 0; i<arrayItems.length(); i++){
            JSONObject obj =  arrayItems.optJSONObject(i);
            Video item = new Video();
            int type = obj.optInt("item_type");
            switch (type){
                case 1://整包
                    // continue skips the data-type rewrite below for this item.
                    continue;
                case 2://单个视频
                    item.coverId = obj.optString("cid");
                    item.totalTime = String.valueOf(obj.optLong("length"));
                    item.vid = obj.optString("vid");
                    item.setVid(item.vid); // getVid and equals read videoId (as SelectAndSeeActivity)
                    // genre holds the picture on the player's Video (CommonUtils2.toVideo copies picUrl there).
                    item.genre = obj.optString("picUrl");
                    item.title = obj.optString("title");
                    videos.add(item);
                    break;
                case 4://话题
                    continue;
            }
            // Any item not skipped turns data type 4 into 1. Example: items of type 1 then type 2
            // under data type 4: the first is skipped by continue, and the second is added and
            // sets type 1.
            if(recomData.getDataType() == 4){
                recomData.setDataType(1);
            }
        }
        return videos;
    }

    /**
     * Builds a RecommendationVideo for each entry, filling its fields by item_type 1, 2 or 4;
     * entries of other types are not added.
     */
    private ArrayList<RecommendationVideo> parseRespVideos(RecommendationData recomData, JSONObject objData) throws JSONException{
        ArrayList<RecommendationVideo> videos = new ArrayList<RecommendationVideo>();
        JSONArray arrayItems = objData.optJSONArray("items");
        if(arrayItems == null)
            return videos;
        for(int i = 0; i<arrayItems.length(); i++){
            JSONObject obj =  arrayItems.optJSONObject(i);
            RecommendationVideo item = new RecommendationVideo();
            // Tags are read before the type switch, so they are parsed for every entry; a
            // non-array value makes getJSONArray throw, which ends parse.
            if(RecommendationTagUtils.containsJObjStr(obj, "ott_imgtag")) {
                item.setOttTags(ImageTagUtils.parseTagInfos(obj.getJSONArray("ott_imgtag"),1));
            }
            if(RecommendationTagUtils.containsJObjStr(obj,"square_imgtag")) {
                item.setSquareTags(ImageTagUtils.parseTagInfos(obj.getJSONArray("square_imgtag"), 1));
            }
            item.setType(obj.optInt("item_type"));
            switch (item.getType()){
                case 1://整包
                    item.setCid(obj.optString("cid"));
                    item.setPicUrl(obj.optString("picUrl"));
                    item.setTitle(obj.optString("title"));
                    videos.add(item);
                    // An item_type 1 entry sets the result's data type to 1.
                    recomData.setDataType(1);
                    break;
                case 2://单个视频
                    item.setCid(obj.optString("cid"));
                    item.setLength(obj.optLong("length"));
                    item.setVid(obj.optString("vid"));
                    item.setPicUrl(obj.optString("picUrl"));
                    item.setTitle(obj.optString("title"));
                    videos.add(item);
                    break;
                case 4://话题
                    item.setTid(obj.optString("tid"));
                    item.setPicUrl(obj.optString("picUrl"));
                    item.setTitle(obj.optString("title"));
                    videos.add(item);
                    break;
            }

            // After any entry, data type 4 becomes 1, so 4 survives only when items is empty.
            if(recomData.getDataType() == 4){
                recomData.setDataType(1);
            }
        }
        return videos;
    }

    /**
     * Used for data type 3: every entry is kept whatever its item_type, with the time string
     * stored through setMD5.
     */
    private ArrayList<RecommendationVideo> parseRespAdPic(RecommendationData recomData, JSONObject obj){
        ArrayList<RecommendationVideo> videos = new ArrayList<RecommendationVideo>();
        JSONArray arrayItems = obj.optJSONArray("items");
        if(arrayItems == null)
            return videos;
        for(int i = 0; i<arrayItems.length(); i++){
            JSONObject objItem =  arrayItems.optJSONObject(i);
            RecommendationVideo item = new RecommendationVideo();
            item.setPicUrl(objItem.optString("picUrl"));
            item.setTitle(objItem.optString("title"));
            item.setMD5(objItem.optString("time"));
            videos.add(item);
        }
        return videos;
    }

    /**
     * Reads items the same way as parseRespAdPic, taking the picture, title and time of every
     * entry.
     */
    private ArrayList<RecommendationVideo> parseVideo(RecommendationData recomData, JSONObject obj){
        ArrayList<RecommendationVideo> videos = new ArrayList<RecommendationVideo>();
        JSONArray arrayItems = obj.optJSONArray("items");
        if(arrayItems == null)
            return videos;
        for(int i = 0; i<arrayItems.length(); i++){
            JSONObject objItem =  arrayItems.optJSONObject(i);
            RecommendationVideo item = new RecommendationVideo();

            item.setPicUrl(objItem.optString("picUrl"));
            item.setTitle(objItem.optString("title"));
            item.setMD5(objItem.optString("time"));
            videos.add(item);
        }
        return videos;

    }

    @Override
    public String getRequstName() {
        return "request_video_recommendation";
    }
}
