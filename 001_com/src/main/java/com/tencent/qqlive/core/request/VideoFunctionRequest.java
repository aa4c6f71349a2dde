/*
 * Requests the function list for one cid, vid and mode, then lets each returned item parse its own
 * details against the reply's vid. Pairs given to setExtraInfo are merged into a map and written
 * into the URL, so they must be set before makeRequestUrl runs.
 */
package com.tencent.qqlive.core.request;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;

import cgi.urls.CgiUrls;

import feature.video.FuncItem;
import feature.video.VideoFuncList;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class VideoFunctionRequest extends BaseTvRequest<VideoFuncList> {

    private final String mCid;
    private final String mVid;
    private final int mMode;
    /**
     * Repeated setExtraInfo calls add keys and overwrite duplicates, and their order in the URL
     * follows HashMap iteration.
     */
    private Map<String, String> mExtraInfo = new HashMap<>();

    public VideoFunctionRequest(String cid, String vid, int mode) {
        mCid = cid;
        mVid = vid;
        mMode = mode;
    }

    @Override
    public String getRequstName() {
        return "request_video_function";
    }

    @Override
    public String makeRequestUrl() {
        StringBuffer url = new StringBuffer(CgiUrls.playFuncInfoUrl);
        url.append("&cid=").append(mCid);
        url.append("&vid=").append(mVid);
        url.append("&mode=").append(mMode);
        for (Map.Entry<String, String> entry : mExtraInfo.entrySet()) {
            url.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        url.append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        String urlstr = url.toString();
        TVCommonLog.i("VideoFunctionRequest", "makeRequestUrl url:" + urlstr);
        return urlstr;
    }

    public void setExtraInfo(Map<String, String> map) {
        if (map != null && !map.isEmpty()) {
            mExtraInfo.putAll(map);
        }
    }

    @Override
    public VideoFuncList parse(String response) throws JSONException {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        // Null is returned for an empty response, a failed parse or an empty function list.
        VideoFuncList data = (VideoFuncList) JsonParser.parseData(response, VideoFuncList.class);
        if (data == null || data.isEmpty()) {
            return null;
        }
        for (FuncItem item : data.funcItems) {
            // Each item receives the vid from the reply, not the requested mVid.
            item.parseFuncDetail(data.vid);
        }
        return data;
    }
}
