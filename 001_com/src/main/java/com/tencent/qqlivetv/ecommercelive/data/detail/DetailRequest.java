package com.tencent.qqlivetv.ecommercelive.data.detail;

import android.text.TextUtils;

import app.detail2.DetailPageUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;

import org.json.JSONException;

/**
 * The e-commerce live room's detail load: the live of one anchor (anchor uid, room id, vcuid).
 * EcommerceLiveDataModel builds it once and swaps in the current anchor before each send.
 */
public class DetailRequest extends BaseTvRequest<DetailResult> {
    private String anchorUid;
    private String roomId;
    private String vcUid;

    public DetailRequest(String anchorUid, String roomId, String vcUid) {
        setAnchor(anchorUid, roomId, vcUid);
    }

    public void setAnchor(String anchorUid, String roomId, String vcUid) {
        this.anchorUid = anchorUid;
        this.roomId = roomId;
        this.vcUid = vcUid;
    }

    @Override
    public DetailResult parse(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            TVCommonLog.w("EcommerceDetailRequest", "parse: received empty json string");
            return null;
        }
        return JsonParser.GSON().fromJson(jsonStr, DetailResult.class);
    }

    @Override
    public String makeRequestUrl() {
        return GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/ecommerce_live/get_live_detail?format=json"
                + "&anchor_uid=" + DetailPageUtils.nullToEmpty(anchorUid)
                + "&room_id=" + DetailPageUtils.nullToEmpty(roomId)
                + "&vcuid=" + DetailPageUtils.nullToEmpty(vcUid)
                + "&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public String getRequstName() {
        return "EcommerceDetailRequest";
    }
}
