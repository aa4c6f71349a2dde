package com.tencent.qqlivetv.model.news;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlivetv.model.BaseRequest;
import com.tencent.qqlivetv.model.news.data.TimeLineInfo;
import com.tencent.qqlivetv.model.sports.bean.ResponseDataHeader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for the time line of one topic, identified by topic_id and the CMS name it came from.
 */
public class TimeLineInfoRequest extends BaseRequest<TimeLineInfo> {

    private static final String TAG = "TimeLineInfoRequest";
    private String mTopicId;
    private String mCmsName;

    public TimeLineInfoRequest(String topicId, String cmsName) {
        mTopicId = topicId;
        mCmsName = cmsName;
    }

    @Override
    protected String makeRequestUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConstants.CGIPrefix.CGI_URL_TIMELINE);
        sb.append("topic_id=").append(mTopicId);
        if (!TextUtils.isEmpty(mCmsName)) {
            sb.append("&cms_name=").append(mCmsName);
        }
        sb.append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        sb.append("&").append(this.getQAS());
        TVCommonLog.d(TAG, "makeRequestUrl=" + sb.toString());
        return sb.toString();
    }

    /**
     * Reads the reply header. The layout of the "data" part of get_timeline_info is not known in
     * the project, so no TimeLineInfo is built from it yet (the caller reports a data error).
     */
    @Override
    public TimeLineInfo parse(String responseDataString) throws JSONException {
        TimeLineInfo result = null;
        if (!TextUtils.isEmpty(responseDataString)) {
            TVCommonLog.d(TAG, "Response String = " + responseDataString);
            JSONObject json = new JSONObject(responseDataString);
            ResponseDataHeader header = parseRespDataHeader(json);
            if (header != null) {
                mReturnCode = header.getCode();
                if (header.getCode() != 0) {
                    TVCommonLog.e(TAG, "return code is not success");
                }
            }
        }
        return result;
    }

    @Override
    public String getRequstName() {
        return "request_timeline_info";
    }
}
