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
 * The goods (cp list) load of an e-commerce live room: one page of the other anchors (cps) shown
 * next to the current one, for the current anchor.
 */
public class GoodsRequest extends BaseTvRequest<CpListResult> {
    private int page;
    private int pageSize;
    private String anchorUid;

    public GoodsRequest(int page, int pageSize, String anchorUid) {
        setPage(page, pageSize, anchorUid);
    }

    public void setPage(int page, int pageSize, String anchorUid) {
        this.page = page;
        this.pageSize = pageSize;
        this.anchorUid = anchorUid;
    }

    @Override
    public CpListResult parse(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            TVCommonLog.w("EcommerceGoodsRequest", "parse: received empty json string");
            return null;
        }
        return JsonParser.GSON().fromJson(jsonStr, CpListResult.class);
    }

    @Override
    public String makeRequestUrl() {
        return GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/ecommerce_live/get_cp_list?format=json"
                + "&page=" + page
                + "&page_size=" + pageSize
                + "&anchor_uid=" + DetailPageUtils.nullToEmpty(anchorUid)
                + "&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public String getRequstName() {
        return "EcommerceGoodsRequest";
    }
}
