package com.tencent.qqlivetv.model.carousel;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the carousel channels: data.channel_list holds the channels (channel_id, channel_name)
 * in display order, each with its video_list in the app's video-list form.
 */
public class CarouselDataRequest extends BaseTvRequest<LinkedHashMap<String, CarouselDataLogic.ChannelData>> {
    private static final String TAG = "CarouselDataRequest";

    @Override
    public String makeRequestUrl() {
        return UrlConstants.CGIPrefix.CAROUSEL_DATA_URL + "&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public LinkedHashMap<String, CarouselDataLogic.ChannelData> parse(String responseString) throws JSONException {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject root = new JSONObject(responseString);
        JSONObject result = root.optJSONObject("result");
        if (result != null && result.optInt("ret") != 0) {
            mReturnCode = result.optInt("ret");
            TVCommonLog.e(TAG, "parse: server error " + mReturnCode);
            return null;
        }
        JSONObject data = root.optJSONObject("data");
        JSONArray channels = data == null ? null : data.optJSONArray("channel_list");
        if (channels == null) {
            return null;
        }
        LinkedHashMap<String, CarouselDataLogic.ChannelData> channelMap =
                new LinkedHashMap<String, CarouselDataLogic.ChannelData>();
        for (int i = 0; i < channels.length(); i++) {
            JSONObject channel = channels.optJSONObject(i);
            if (channel == null) {
                continue;
            }
            String id = channel.optString("channel_id");
            JSONArray videos = channel.optJSONArray("video_list");
            ArrayList<Video> vidList = videos == null ? null : TvVideoUtils.parserVideolistJson(videos.toString());
            if (TextUtils.isEmpty(id) || vidList == null || vidList.isEmpty()) {
                continue;
            }
            channelMap.put(id, new CarouselDataLogic.ChannelData(id, channel.optString("channel_name"), vidList));
        }
        return channelMap;
    }

    @Override
    public String getRequstName() {
        return TAG;
    }
}
