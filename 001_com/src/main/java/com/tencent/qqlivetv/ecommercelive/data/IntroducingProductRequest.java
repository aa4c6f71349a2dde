package com.tencent.qqlivetv.ecommercelive.data;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;

import org.json.JSONException;

/**
 * The product now introduced in an e-commerce live (its cid and vid), which the product panel
 * shows; the reply is null while none is introduced.
 */
public class IntroducingProductRequest extends BaseTvRequest<ProductItem> {
    private final String cid;
    private final String vid;

    public IntroducingProductRequest(String cid, String vid) {
        this.cid = cid;
        this.vid = vid;
    }

    @Override
    public ProductItem parse(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            TVCommonLog.w("IntroducingProductRequest", "parse: received empty json string");
            return null;
        }
        return JsonParser.GSON().fromJson(jsonStr, ProductItem.class);
    }

    @Override
    public String makeRequestUrl() {
        return GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/ecommerce_live/get_introducing_product?format=json"
                + "&cid=" + (cid == null ? "" : cid)
                + "&vid=" + (vid == null ? "" : vid)
                + "&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public String getRequstName() {
        return "IntroducingProductRequest";
    }
}
