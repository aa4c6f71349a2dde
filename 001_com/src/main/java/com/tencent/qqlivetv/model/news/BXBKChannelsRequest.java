/*
 * Loads the channel list: makeRequestUrl sends bxbk_id and channel_id, and parse turns the data
 * object into a new BXBKInfo. That object carries the page header fields and one BXBKChannelInfo
 * for each channel_list entry. Each channel gets only its id, title, total and individual flag;
 * its video list is what BXBKChannelVideosRequest fills in. The header return code is recorded but
 * does not stop parsing.
 */
package com.tencent.qqlivetv.model.news;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlivetv.model.BaseRequest;
import com.tencent.qqlivetv.model.news.bean.BXBKChannelInfo;
import com.tencent.qqlivetv.model.news.bean.BXBKInfo;
import com.tencent.qqlivetv.model.sports.bean.ResponseDataHeader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BXBKChannelsRequest extends BaseRequest<BXBKInfo> {

    private static final String TAG = "NewsChanelsRequest";
    private String mBxbkId;
    private String mChannelId;

    public BXBKChannelsRequest(String bxbkId, String channelId) {
        mBxbkId = bxbkId;
        mChannelId = channelId;
        setRequestMode(3);
    }

    @Override
    protected String makeRequestUrl() {
        StringBuilder sb = new StringBuilder();
        // With an empty bxbk_id only "&" and the QAS string are returned, so the prefix and both
        // ids are absent from the URL.
        if(!TextUtils.isEmpty(mBxbkId)){
            sb.append(UrlConstants.CGIPrefix.URL_SELECT_AND_SEE_CHANNELS);
            sb.append("bxbk_id=").append(mBxbkId);
            sb.append("&channel_id=").append(mChannelId);
            sb.append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        }else{
            TVCommonLog.e(TAG, "bxbk_id is null!");
        }
        sb.append("&").append(this.getQAS());
        TVCommonLog.d(TAG, "makeRequestUrl=" + sb.toString());
        return sb.toString();
    }

    @Override
    public BXBKInfo parse(String responseDataString) throws JSONException {
        BXBKInfo result = null;
        if (!TextUtils.isEmpty(responseDataString)) {
            TVCommonLog.d(TAG, "Response String = " + responseDataString);
            JSONObject json = new JSONObject(responseDataString);
            ResponseDataHeader header = parseRespDataHeader(json);
            if (header != null) {
                // Stored for callers; a non-zero code is only logged, and data is still parsed.
                mReturnCode = header.getCode();
                if(header.getCode() == 0){
                }else{
                    TVCommonLog.e(TAG, "return code is not success");
                }
            }
            if(json.has("data")){
                result = new BXBKInfo();
                // Unlike the opt calls, getJSONObject throws a JSONException if data is not an
                // object, and that exception propagates out of parse.
                JSONObject jsonObject = json.getJSONObject("data");
                result.setBgPic(jsonObject.optString("back_picture"));
                // date_time arrives in seconds and is multiplied to milliseconds for the
                // formatter; a missing value gives 0, which formats as the epoch date. The pattern
                // gives year, month, day and the weekday name in the default locale.
                long time = jsonObject.optLong("date_time")*1000;
                String dateStr = new SimpleDateFormat("yyyy年MM月dd日 E").format(time);
                result.setDateTime(dateStr);
                int layoutType = jsonObject.optInt("layout_type");
                // A zero, negative or missing layout_type falls back to 1.
                result.setLayoutType(layoutType>0?layoutType:1);
                result.setMd5Sum(jsonObject.optString("md5sum"));
                // start_index is kept as the raw string.
                result.setStartIndex(jsonObject.optString("start_index"));
                result.setTitleText(jsonObject.optString("title"));
                result.setTitlePic(jsonObject.optString("title_picture"));
                result.setSecond_title(jsonObject.optString("second_title"));
                result.setLogo_pic(jsonObject.optString("logo_pic"));
                result.setChanelInfos(parseChanelList(jsonObject.optJSONArray("channel_list")));
            }
        }
        return result;
    }

    private List<BXBKChannelInfo> parseChanelList(JSONArray jsonArray) throws JSONException {
        List<BXBKChannelInfo> chanelInfos = new ArrayList<BXBKChannelInfo>();
        if(jsonArray!=null){
            for(int i=0;i<jsonArray.length();i++){
                // getJSONObject throws on a non-object entry, which aborts the whole list and the
                // parse.
                JSONObject json = jsonArray.getJSONObject(i);
                BXBKChannelInfo chanelInfo = new BXBKChannelInfo();
                chanelInfo.setChanelId(json.optString("channel_id"));
                String titleStr = json.optString("channel_title");
                // An empty or missing title is stored as an empty string.
                if(TextUtils.isEmpty(titleStr)){
                    chanelInfo.setChannelTitle("");
                }else{
                    chanelInfo.setChannelTitle(titleStr);
                }

                chanelInfo.setTotalNum(json.optInt("total_num"));
                // Any positive isIndividual counts as true; BXBKChannelVideosRequest uses this
                // flag to turn on its local caching.
                chanelInfo.setIsIndividual(json.optInt("isIndividual")>0);
                chanelInfos.add(chanelInfo);
            }
        }
        return chanelInfos;
    }

    @Override
    public String getRequstName() {
        return "request_bxbk_chanels";
    }
}
