/*
 * Builds the authentication URL for a match's camera positions and parses the JSON reply into
 * MatchAuthCameras. The URL goes to the match detail CGI with the competition and match ids, an
 * optional cate_id and the multi_cameras_auth=1 flag, followed by the common suffix and getQAS.
 * parse reads the header with inherited helpers and stores ret in mReturnCode. It builds an object
 * only when ret is zero and a data field exists, and otherwise returns null, which
 * MatchMultiCameraAuther reports as an auth failure.
 */
package com.tencent.qqlivetv.model.sports.request;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlivetv.model.BaseRequest;
import com.tencent.qqlivetv.model.sports.bean.MatchAuthCameras;
import com.tencent.qqlivetv.model.sports.bean.ResponseDataHeader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赛事多机位鉴权
 */
public class MatchAuthCamerasRequest extends BaseRequest<MatchAuthCameras> {
    private static final String TAG = "MatchAuthCamerasRequest";
    private final String mCompetitionId;
    private final String mMatchId;
    private final String mCateId;

    public MatchAuthCamerasRequest(String mCompetitionId, String mMatchId, String cateId) {
        this.mCompetitionId = mCompetitionId;
        this.mMatchId = mMatchId;
        mCateId = cateId;
    }

    @Override
    protected String makeRequestUrl() {
        final StringBuilder builder = new StringBuilder();
        builder.append(UrlConstants.CGIPrefix.CGI_MATCHDETAIL);
        builder.append("competition_id=");
        builder.append(mCompetitionId);
        builder.append("&match_id=");
        builder.append(mMatchId);

        //拼接cate_id字段
        if (!TextUtils.isEmpty(mCateId)) {
            builder.append("&");
            builder.append("cate_id=");
            builder.append(mCateId);
        }
        //多机位鉴权
        builder.append("&");
        builder.append("multi_cameras_auth=1");

        //公共
        builder.append("&");
        builder.append(TenVideoGlobal.getCommonUrlSuffix());
        builder.append("&");
        builder.append(getQAS());

        final String xxUrl = builder.toString();
        TVCommonLog.i(TAG, "xxx-url=" + xxUrl);
        return xxUrl;
    }

    @Override
    public MatchAuthCameras parse(String raw) throws JSONException {
        TVCommonLog.i(TAG, "Response String = " + raw);

        MatchAuthCameras ret = null;
        // A null or empty body returns null without reading a header or changing mReturnCode.
        if (!TextUtils.isEmpty(raw)) {
            final JSONObject dataObj = new JSONObject(raw);
            //头部
            ResponseDataHeader header = parseRespDataHeader(dataObj);
            if (header != null) {
                mReturnCode = header.getRet();
                // A nonzero code is only logged; whether data is parsed depends on ret, which was
                // stored in mReturnCode above.
                if (header.getCode() != 0) {
                    TVCommonLog.e(TAG, "return code is not success");
                }
            }
            //自身内容
            if (dataObj.has("data") && mReturnCode == 0) {
                JSONObject obj = dataObj.getJSONObject("data");
                ret = createObjByJson(obj);
            }
        }
        return ret;
    }

    /**
     * 根据json对象解析成目标对象
     *
     * @param json 被解析的json对象
     * @return 目标对象
     */
    private MatchAuthCameras createObjByJson(JSONObject json) throws JSONException {
        MatchAuthCameras obj = new MatchAuthCameras();
        //多机位数组解析
        JSONArray authCameras = json.optJSONArray("multi_cameras");
        ArrayList<MatchAuthCameras.MatchAuthCamera> cameraArrayList = new ArrayList<>();
        // A missing array still yields an empty, non-null list; the auther treats that as a failed
        // authorization.
        if (null != authCameras) {
            for (int i = 0; i < authCameras.length(); i++) {
                // getJSONObject throws JSONException if an element is not an object, so a single
                // bad element fails the whole parse.
                cameraArrayList.add(createAuthCameraByJson(authCameras.getJSONObject(i)));
            }
        }
        obj.multi_cameras = cameraArrayList;
        return obj;
    }

    /**
     * 根据json解析多机位鉴权对象
     *
     * @param json 被解析的json对象
     * @return 目标对象
     */
    private MatchAuthCameras.MatchAuthCamera createAuthCameraByJson(JSONObject json) {
        MatchAuthCameras.MatchAuthCamera authCamera = new MatchAuthCameras.MatchAuthCamera();
        //是否可以播放，默认0
        authCamera.can_play = json.optInt("can_play", 0);
        // 机位标识
        authCamera.position = json.optString("position");
        //多机位的流id
        authCamera.stream_id = json.optString("stream_id");
        return authCamera;
    }

    @Override
    public String getRequstName() {
        // Returns the same request name as MatchDetailRequest.
        return "request_video_detail";
    }
}
