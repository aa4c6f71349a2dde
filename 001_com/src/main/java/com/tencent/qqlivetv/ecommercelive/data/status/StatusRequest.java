package com.tencent.qqlivetv.ecommercelive.data.status;

import android.text.TextUtils;

import app.detail2.DetailPageUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.ecommercelive.data.model.EcommerceItem;
import com.tencent.qqlivetv.model.BaseTvRequest;

import org.json.JSONException;

/**
 * The live status poll of the anchor now shown in an e-commerce live room; its reply gives the
 * status to publish and the next poll interval.
 */
public class StatusRequest extends BaseTvRequest<PopupInfo> {
    private EcommerceItem item;

    public StatusRequest(EcommerceItem item) {
        this.item = item;
    }

    public void setItem(EcommerceItem item) {
        this.item = item;
    }

    @Override
    public PopupInfo parse(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            TVCommonLog.w("EcommerceStatusRequest", "parse: received empty json string");
            return null;
        }
        return JsonParser.GSON().fromJson(jsonStr, PopupInfo.class);
    }

    @Override
    public String makeRequestUrl() {
        return GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/ecommerce_live/get_live_status?format=json"
                + "&anchor_uid=" + DetailPageUtils.nullToEmpty(item == null ? null : item.anchorUid)
                + "&room_id=" + DetailPageUtils.nullToEmpty(item == null ? null : item.roomId)
                + "&pid=" + DetailPageUtils.nullToEmpty(item == null ? null : item.pid)
                + "&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public String getRequstName() {
        return "EcommerceStatusRequest";
    }
}
