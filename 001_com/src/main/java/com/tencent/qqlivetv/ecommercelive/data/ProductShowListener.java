package com.tencent.qqlivetv.ecommercelive.data;

import com.tencent.qqlivetv.ecommercelive.data.detail.DetailResult;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

/**
 * Told by EcommerceLiveDataModel how the live detail load ended, and by ProductPanelViewModel
 * when the product panel has content to show.
 */
public interface ProductShowListener {
    void onLiveDetailSuccess(DetailResult result);

    void onFailure(TVRespErrorData errorData);

    void onShowProduct();
}
