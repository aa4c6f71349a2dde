package com.tencent.qqlivetv.model.multiangle;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlive.core.model.BottomTag;
import com.tencent.qqlivetv.model.BaseRequest;
import com.tencent.qqlivetv.model.sports.bean.ResponseDataHeader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the current streams (camera angles) of a multi-angle live program by its pid. The reply's
 * "data" holds streams_info, each stream in the form MultiAngleHelper.parseStreamDataAndAddVideos
 * reads (stream_id, view_id, pay_type, paid, live_status, title, cover_pic, tags).
 */
public class LiveMultiAngleRequest extends BaseRequest<LiveMultiAngleData> {
    private static final String TAG = "LiveMultiAngleRequest";

    private final String pid;

    public LiveMultiAngleRequest(String pid) {
        this.pid = pid;
    }

    @Override
    protected String makeRequestUrl() {
        return UrlConstants.CGIPrefix.LIVE_MULTI_ANGLE_URL + "pid=" + pid + "&"
                + TenVideoGlobal.getCommonUrlSuffix() + "&" + getQAS();
    }

    @Override
    public LiveMultiAngleData parse(String jsonString) throws JSONException {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(jsonString);
        ResponseDataHeader respDataHeader = parseRespDataHeader(jsonObject);
        if (respDataHeader != null && respDataHeader.getRet() != 0) {
            mReturnCode = respDataHeader.getRet();
            TVCommonLog.e(TAG, "parse: server error " + mReturnCode);
            return null;
        }
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return null;
        }
        LiveMultiAngleData result = new LiveMultiAngleData();
        JSONArray streams = data.optJSONArray("streams_info");
        if (streams != null) {
            for (int i = 0; i < streams.length(); i++) {
                JSONObject stream = streams.optJSONObject(i);
                if (stream == null) {
                    continue;
                }
                LiveMultiAngleData.StreamData streamData = new LiveMultiAngleData.StreamData();
                streamData.stream_id = stream.optString("stream_id");
                streamData.view_id = stream.optString("view_id");
                streamData.pay_type = stream.optInt("pay_type");
                streamData.paid = stream.optInt("paid");
                streamData.live_status = stream.optInt("live_status");
                streamData.title = stream.optString("title");
                streamData.cover_pic = stream.optString("cover_pic");
                JSONArray tags = stream.optJSONArray("tags");
                if (tags != null) {
                    ArrayList<BottomTag> bottomTags = new ArrayList<>();
                    for (int j = 0; j < tags.length(); j++) {
                        JSONObject tag = tags.optJSONObject(j);
                        if (tag != null) {
                            BottomTag bottomTag = new BottomTag();
                            bottomTag.strPicUrl = tag.optString("strPicUrl");
                            bottomTag.height = tag.optInt("height");
                            bottomTag.width = tag.optInt("width");
                            bottomTags.add(bottomTag);
                        }
                    }
                    streamData.mBottomTags = bottomTags;
                }
                result.streams_info.add(streamData);
            }
        }
        return result;
    }

    @Override
    public String getRequstName() {
        return "request_live_multi_angle";
    }
}
