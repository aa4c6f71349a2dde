package com.tencent.qqlivetv.model.multiangle;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.baseCommObj.OttTagImage;
import com.lanvenex.video.data.jce.baseCommObj.StreamData;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlivetv.model.BaseTvRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.recommend.DialogStyleData;

/**
 * Fetches the current streams (camera angles) of a multi-angle live program by its pid, for the
 * network service that MultiAngleModule polls. Same CGI and reply as LiveMultiAngleRequest: the
 * reply's "data" holds streams_info, read here into the jce StreamData that MultiAngleData keeps.
 * The stream's pay action has no key in that reply and stays unset.
 */
public class MultiAngleRequest extends BaseTvRequest<MultiAngleData> {
    private static final String TAG = "MultiAngleRequest";

    private final String pid;

    public MultiAngleRequest(String pid) {
        this.pid = pid;
    }

    @Override
    public String makeRequestUrl() {
        return UrlConstants.CGIPrefix.LIVE_MULTI_ANGLE_URL + "pid=" + pid + "&"
                + TenVideoGlobal.getCommonUrlSuffix() + "&" + getQAS();
    }

    @Override
    public String getRequstName() {
        return "request_live_multi_angle";
    }

    @Override
    public MultiAngleData parse(String jsonString) throws JSONException {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(jsonString);
        DialogStyleData respDataHeader = parseRespDataHeader(jsonObject);
        if (respDataHeader != null && respDataHeader.getPrimaryCount() != 0) {
            mReturnCode = respDataHeader.getPrimaryCount();
            TVCommonLog.e(TAG, "parse: server error " + mReturnCode);
            return null;
        }
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return null;
        }
        MultiAngleData result = new MultiAngleData();
        JSONArray streams = data.optJSONArray("streams_info");
        if (streams != null) {
            for (int i = 0; i < streams.length(); i++) {
                JSONObject stream = streams.optJSONObject(i);
                if (stream == null) {
                    continue;
                }
                StreamData streamData = new StreamData();
                streamData.stream_id = stream.optInt("stream_id");
                streamData.view_id = stream.optString("view_id");
                streamData.pay_type = stream.optInt("pay_type");
                streamData.paid = stream.optInt("paid");
                streamData.live_status = stream.optInt("live_status");
                streamData.title = stream.optString("title");
                streamData.cover_pic = stream.optString("cover_pic");
                JSONArray tags = stream.optJSONArray("tags");
                if (tags != null) {
                    ArrayList<OttTagImage> tagImages = new ArrayList<>();
                    for (int j = 0; j < tags.length(); j++) {
                        JSONObject tag = tags.optJSONObject(j);
                        if (tag != null) {
                            OttTagImage tagImage = new OttTagImage();
                            tagImage.strPicUrl = tag.optString("strPicUrl");
                            tagImage.height = tag.optInt("height");
                            tagImage.width = tag.optInt("width");
                            tagImages.add(tagImage);
                        }
                    }
                    streamData.tags = tagImages;
                }
                result.streams.add(streamData);
            }
        }
        return result;
    }
}
