/*
 * Fetches one page of a channel's program list and merges it into the BXBKChannelInfo given to the
 * constructor, which parse fills in place and returns. makeRequestUrl builds the query and, for
 * individual channels, sets the cache key that parse and the save helpers later use. parse records
 * the header return code. When the server sets not_flush to 1 it rebuilds the channel from the raw
 * response cached under that key; otherwise it reads the fresh data and, for individual channels,
 * caches the response and its date_time. Both paths go through parseChanelVideos, which appends
 * only videos whose vid is not already listed.
 */
package com.tencent.qqlivetv.model.news;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlivetv.model.BaseRequest;
import com.tencent.qqlivetv.model.localcache.LocalCache;
import com.tencent.qqlivetv.model.news.bean.BXBKChannelInfo;
import com.tencent.qqlivetv.model.news.bean.BXBKVideoInfo;
import com.tencent.qqlivetv.model.sports.bean.ResponseDataHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves one page of one channel; the page number and size given here go into the
 * URL, the cache key and every video added.
 */
public class BXBKChannelVideosRequest extends BaseRequest<BXBKChannelInfo> {

    private static final String TAG = "BXBKChanelVideosRequest";
    /**
     * Target of parse: its counters are overwritten and its video list extended in place, and the
     * same object is returned as the result.
     */
    private BXBKChannelInfo channelInfo;
    /**
     * Sent as page_num, used as the cache key suffix when above 0, and stamped as pageIndex on
     * every video this request adds.
     */
    private int pageNum;
    private int pageSize;
    private String mCid;
    private String mVid;
    private String mBxbkId;
    /**
     * Stays empty for non-individual channels; parse only reads or writes the cache when the
     * channel is individual.
     */
    private String mCacheKey="";
    
    public BXBKChannelVideosRequest(BXBKChannelInfo channelInfo, String cid, String vid, int pageNum, int pageSize, String bxbkId) {
        this.channelInfo = channelInfo;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.mCid = cid;
        this.mVid = vid;
        this.mBxbkId = bxbkId;
        setRequestMode(3);
    }

    @Override
    protected String makeRequestUrl() {
        // When channelInfo is null the URL is only "&" plus the QAS string, with no CGI prefix or
        // channel parameters.
        StringBuilder sb = new StringBuilder();
        if(channelInfo!=null){
            sb.append(UrlConstants.CGIPrefix.URL_SELECT_AND_SEE_PROGRAMS);
            sb.append("channel_id=").append(channelInfo.getChanelId());
            sb.append("&page_num=").append(pageNum);
            sb.append("&page_size=").append(pageSize);
            sb.append("&cid=").append(mCid);
            // Individual channels send the date_time saved with the last cached response of this
            // page, 0 if none, so the server can answer with not_flush. Page 0 keeps the key
            // without a page suffix. mCacheKey is set only here, so parse must run after this
            // method on the same instance.
            if(channelInfo.isIndividual()) {
                mCacheKey = mBxbkId + "_" + channelInfo.getChanelId() + (pageNum > 0 ? "_" + pageNum : "");
                sb.append("&date_time=").append(LocalCache.getItem(mCacheKey + "_date_time", 0));
            }
            if(!TextUtils.isEmpty(mBxbkId))
                sb.append("&bxbk_id=").append(mBxbkId);
            sb.append("&vid=").append(mVid);
            sb.append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        }else{
            TVCommonLog.e(TAG, "channelInfo is null!");
        }
        sb.append("&").append(this.getQAS());
        TVCommonLog.d(TAG, "makeRequestUrl=" + sb.toString());
        return sb.toString();
    }

    @Override
    public BXBKChannelInfo parse(String responseDataString) throws JSONException {
        BXBKChannelInfo result = null;
        if (!TextUtils.isEmpty(responseDataString)) {
            TVCommonLog.d(TAG, "Response String = " + responseDataString);
            JSONObject json = new JSONObject(responseDataString);
            ResponseDataHeader header = parseRespDataHeader(json);
            if (header != null) {
                // The return code is stored even when it is non-zero; a failing code is only
                // logged, and the data block, if present, is still parsed.
                mReturnCode = header.getCode();
                if (header.getCode() == 0) {
                } else {
                    TVCommonLog.e(TAG, "return code is not success");
                }
            }
            if (json.has("data")) {
                JSONObject jsonObject = json.optJSONObject("data");
                // Short-circuit order matters: parseLocalChannelInfo mutates channelInfo and runs
                // only for individual channels with not_flush equal to 1. If nothing is cached it
                // returns false and the fresh data in the else branch is parsed instead.
                if (channelInfo.isIndividual() && jsonObject.optInt("not_flush") == 1 && parseLocalChannelInfo(channelInfo)) {
                    TVCommonLog.i(TAG, "use local cache!");
                    result = channelInfo;
                } else {
                    channelInfo.setMd5Sum(jsonObject.optString("md5sum"));
                    // start_index is only logged here and is not stored on the channel.
                    TVCommonLog.i(TAG,"video start index int-->"+jsonObject.optInt("start_index")+"string-->"+jsonObject.optString("start_index"));
                    channelInfo.setArrayIndex(jsonObject.optInt("array_index"));
                    channelInfo.setPage_num(jsonObject.optInt("page_num"));
                    channelInfo.setPage_size(jsonObject.optInt("page_size"));
                    // The total is set before the videos are parsed because parseChanelVideos
                    // copies it onto each new video.
                    channelInfo.setTotalNum(jsonObject.optInt("total_num"));
                    parseChanelVideos(channelInfo, jsonObject.optJSONArray("program_list"));
                    if (channelInfo.isIndividual()) {
                        // The whole raw response, header included, is cached;
                        // parseLocalChannelInfo later reads its data object back out.
                        saveLocalChannelInfo(responseDataString);
                        // This value is what the next makeRequestUrl for the same page sends as
                        // date_time.
                        saveLocalChannelInfoUpdateTime(jsonObject.optInt("date_time"));
                    }
                    result = channelInfo;
                }
            }
        }
        return result;
    }
    
    /**
     * Returns true whenever a non-empty cache entry exists, even if it has no data object, in
     * which case channelInfo is left as it was. Malformed cached JSON throws a JSONException out
     * of parse.
     */
    private boolean parseLocalChannelInfo(BXBKChannelInfo channelInfo) throws JSONException {
        TVCommonLog.i(TAG, "parseLocalChannelInfo mCacheKey=" + mCacheKey);
        String json = LocalCache.getItem(mCacheKey);
        if(TextUtils.isEmpty(json))
            return false;
        JSONObject jsonObject= new JSONObject(json);
        jsonObject= jsonObject.optJSONObject("data");
        if(jsonObject!=null){
            channelInfo.setMd5Sum(jsonObject.optString("md5sum"));
            TVCommonLog.i(TAG,"video start index int-->"+jsonObject.optInt("start_index")+"string-->"+jsonObject.optString("start_index"));
            channelInfo.setArrayIndex(jsonObject.optInt("array_index"));
            channelInfo.setPage_num(jsonObject.optInt("page_num"));
            channelInfo.setPage_size(jsonObject.optInt("page_size"));
            channelInfo.setTotalNum(jsonObject.optInt("total_num"));
            parseChanelVideos(channelInfo, jsonObject.optJSONArray("program_list"));
        }
        return true;
    }

    private void saveLocalChannelInfo(String json) {
        TVCommonLog.i(TAG, "saveLocalChannelInfo mCacheKey=" + mCacheKey);
        LocalCache.setItem(mCacheKey, json);
    }
    
    private void saveLocalChannelInfoUpdateTime(int time) {
        TVCommonLog.i(TAG, "saveLocalChannelInfoUpdateTime mCacheKey=" + mCacheKey);
        LocalCache.setItem(mCacheKey + "_date_time", time);
    }

    /**
     * Appends to the channel's existing list rather than replacing it, so pages loaded in turn
     * build one list. A null array returns before setVideoInfos. Duplicate vids are skipped,
     * whether already loaded or repeated within this array, because each new video joins the list
     * being checked.
     */
    private void parseChanelVideos(BXBKChannelInfo channelInfo, JSONArray jsonArray) {
        if (jsonArray == null)
            return;
        List<BXBKVideoInfo> videoInfos = channelInfo.getVideoInfos();
        if(videoInfos==null){
            videoInfos= new ArrayList<BXBKVideoInfo>();
        }
        for(int i=0;i<jsonArray.length();i++){
            JSONObject json = jsonArray.optJSONObject(i);
            String vid = json.optString("vid");
            if(!isExistInList(vid, videoInfos)){
                BXBKVideoInfo videoInfo = new BXBKVideoInfo();
                videoInfo.setVid(vid);
                videoInfo.setCid(json.optString("cid"));
                videoInfo.setDrm(json.optInt("drm"));
                videoInfo.setDuration(json.optLong("duration"));
                videoInfo.setPic1(json.optString("pic1"));
                videoInfo.setPic2(json.optString("pic2"));
                videoInfo.setPic3(json.optString("pic3"));
                videoInfo.setSecondTitle(json.optString("second_title"));
                videoInfo.setTitle(toDoubleByte(json.optString("title")));
                videoInfo.setUhd_flag(json.optInt("uhd_flag"));
                videoInfo.setJump_btntext(json.optString("jump_btntext"));
                videoInfo.setJump_cid(json.optString("jump_cid"));
                videoInfo.setView_count(json.optString("view_count"));
                videoInfo.setTop_url(json.optString("top_url"));
                videoInfo.setTop_content(json.optString("top_content"));
                videoInfo.setScores(json.optString("scores"));
                videoInfo.setSong_name(json.optString("song_name"));
                videoInfo.setSinger_name(json.optString("singer_name"));
                //video report info
                JSONObject recObject= json.optJSONObject("rec_report");
                if(recObject!=null){
                    Map<String, String> rec_report= new HashMap<String, String>();
                    Iterator<String> iterators = recObject.keys();  
                    String key;  
                    while(iterators.hasNext()){  
                        key = iterators.next();  
                        rec_report.put(key, recObject.optString(key)); 
                    }
                    videoInfo.setRec_report(rec_report);
                }
                // Each new video records the page number and size this request asked for, not the
                // page_num the server echoed.
                videoInfo.pageIndex = pageNum;
                videoInfo.pageSize = pageSize;
                videoInfo.total = channelInfo.getTotalNum();
                videoInfos.add(videoInfo);
            }
        }
        channelInfo.setVideoInfos(videoInfos);
    }

    @Override
    public String getRequstName() {
        return "request_bxbk_chanel_videos";
    }
    
    /**
     * Linear scan, so merging n videos into a list of m costs about n times m string comparisons.
     */
    private boolean isExistInList(String vid, List<BXBKVideoInfo> videoInfos) {
        for(BXBKVideoInfo videoInfo : videoInfos){
            if(vid.equals(videoInfo.getVid())){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Adds 65248 (0xFEE0) to printable ASCII from 33 to 126, except A-Z and a-z, which moves those
     * characters to the Unicode fullwidth forms. Space and non-ASCII characters pass through
     * unchanged. Example: "Top 10!" keeps "Top" and the space, and '1' (49) becomes 65297, the
     * fullwidth one, as do '0' and '!'. A null input returns null.
     */
    public static String toDoubleByte(final String s) {
        if(s == null)
            return null;
        
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= 33 && chars[i] <= 126) {
                if (!(chars[i] >= 65 && chars[i] <= 90)
                        && !(chars[i] >= 97 && chars[i] <= 122))
                    chars[i] = (char) (chars[i] + 65248);
            }
        }
        return new String(chars);
    }
}
