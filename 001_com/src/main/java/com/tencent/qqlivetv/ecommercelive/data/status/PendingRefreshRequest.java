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
 * The report of refreshes gathered while an e-commerce live room was shown: how many there were,
 * for the anchor now shown. Its reply gives the delay before the next report.
 */
public class PendingRefreshRequest extends BaseTvRequest<PollInterval> {
    private EcommerceItem item;
    private int count;

    public PendingRefreshRequest(EcommerceItem item, int count) {
        setPending(item, count);
    }

    public void setPending(EcommerceItem item, int count) {
        this.item = item;
        this.count = count;
    }

    @Override
    public PollInterval parse(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            TVCommonLog.w("EcommercePendingRefreshRequest", "parse: received empty json string");
            return null;
        }
        return JsonParser.GSON().fromJson(jsonStr, PollInterval.class);
    }

    @Override
    public String makeRequestUrl() {
        return GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/ecommerce_live/report_refresh?format=json"
                + "&anchor_uid=" + DetailPageUtils.nullToEmpty(item == null ? null : item.anchorUid)
                + "&room_id=" + DetailPageUtils.nullToEmpty(item == null ? null : item.roomId)
                + "&count=" + count
                + "&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public String getRequstName() {
        return "EcommercePendingRefreshRequest";
    }
}
