package com.tencent.qqlivetv.model.rotateplayer;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.BaseTvRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the programme list of one rotate channel around what is playing. The answer is tagged
 * with the channel id it was asked for, so a late answer for another channel can be told apart.
 * The programme at start_index is the current one and the one selected.
 */
public class VideoListRequest extends BaseTvRequest<RotateDataLogic.NextVideoData> {
    private static final String TAG = "RotateVideoListRequest";
    private final String mRequestUrl;
    private final String mChannelId;

    public VideoListRequest(String requestUrl, String channelId) {
        mRequestUrl = requestUrl;
        mChannelId = channelId;
    }

    @Override
    public String makeRequestUrl() {
        return mRequestUrl;
    }

    @Override
    public RotateDataLogic.NextVideoData parse(String responseString) throws JSONException {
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
        JSONArray programs = root.optJSONArray("program_list");
        List<RotatePlayerVideoInfo> videos = new ArrayList<RotatePlayerVideoInfo>();
        if (programs != null) {
            for (int i = 0; i < programs.length(); i++) {
                JSONObject program = programs.optJSONObject(i);
                if (program != null) {
                    videos.add(parseVideo(program));
                }
            }
        }
        RotateDataLogic.NextVideoData data = new RotateDataLogic.NextVideoData();
        data.setChannelId(mChannelId);
        data.setRotateId(root.optString("round_play_id"));
        data.setPlayOption(root.optInt("play_option"));
        data.setMd5sum(root.optString("md5sum"));
        data.setPlayTime(root.optLong("play_time"));
        int startIndex = root.optInt("start_index");
        if (startIndex < 0 || startIndex >= videos.size()) {
            startIndex = 0;
        }
        data.setVideos(videos);
        data.setTotalCount(root.optInt("total_num", videos.size()));
        data.setSelectedIndex(startIndex);
        data.setPosition(startIndex);
        data.setCurrentVideo(videos.isEmpty() ? null : videos.get(startIndex));
        return data;
    }

    private static RotatePlayerVideoInfo parseVideo(JSONObject program) {
        RotatePlayerVideoInfo video = new RotatePlayerVideoInfo();
        video.setSvid(program.optString("vid"));
        video.setCid(program.optString("cid"));
        video.setType(program.optInt("type"));
        video.setTitle(program.optString("title"));
        video.setSecondTitle(program.optString("second_title"));
        video.setPic_228_128(program.optString("pic_228_128"));
        video.setPic_640_360(program.optString("pic_640_360"));
        video.setDrm(program.optInt("drm"));
        video.setTimeOffset(program.optLong("time_offset"));
        video.setUhd_flag(program.optInt("uhd_flag"));
        video.setPlayTime(program.optLong("play_time"));
        video.setDuration(program.optLong("duration"));
        video.setPlayStatus(program.optInt("play_status"));
        video.setStartPlayTime(program.optString("start_play_time"));
        return video;
    }

    @Override
    public String getRequstName() {
        return TAG;
    }
}
