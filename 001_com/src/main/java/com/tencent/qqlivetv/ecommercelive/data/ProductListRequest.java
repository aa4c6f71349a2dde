package com.tencent.qqlivetv.ecommercelive.data;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;

import org.json.JSONException;

/**
 * One page of the products of an e-commerce live (its cid and vid): count products from the
 * absolute index start.
 */
public class ProductListRequest extends BaseTvRequest<ProductListResult> {
    private final String cid;
    private final String vid;
    private final int start;
    private final int count;

    public ProductListRequest(String cid, String vid, int start, int count) {
        this.cid = cid;
        this.vid = vid;
        this.start = start;
        this.count = count;
    }

    public int getStart() {
        return start;
    }

    @Override
    public ProductListResult parse(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            TVCommonLog.w("ProductListRequest", "parse: received empty json string");
            return null;
        }
        return JsonParser.GSON().fromJson(jsonStr, ProductListResult.class);
    }

    @Override
    public String makeRequestUrl() {
        return GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/ecommerce_live/get_product_list?format=json"
                + "&cid=" + (cid == null ? "" : cid)
                + "&vid=" + (vid == null ? "" : vid)
                + "&start=" + start
                + "&count=" + count
                + "&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public String getRequstName() {
        return "ProductListRequest";
    }
}
