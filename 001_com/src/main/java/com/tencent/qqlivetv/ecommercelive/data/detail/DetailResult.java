package com.tencent.qqlivetv.ecommercelive.data.detail;

import com.tencent.qqlivetv.ecommercelive.data.datamodel.EcommerceLiveDataModel;
import com.tencent.qqlivetv.ecommercelive.data.model.EcommerceItem;

/**
 * Reply of the e-commerce live detail load. EcommerceLiveDataModel publishes it through its detail
 * LiveData and tags it with the action (detailAct) that led to it.
 */
public class DetailResult {
    public DetailInfo detailInfo;
    public EcommerceLiveDataModel.EcommerceLiveDetailAct detailAct;

    /** The anchor item now shown, or null while the reply holds none. */
    public EcommerceItem getCurrentItem() {
        return detailInfo != null ? detailInfo.currentItem : null;
    }

    /** A result can be applied only when it names a current item (applyDetail reads its ids). */
    public boolean isValid() {
        return getCurrentItem() != null;
    }

    /**
     * Whether the reply names the live content the product panel loads its products for (the
     * current item with a cid or vid).
     */
    public boolean hasProductInfo() {
        EcommerceItem item = getCurrentItem();
        return item != null && !(isEmpty(item.cid) && isEmpty(item.vid));
    }

    /** Whether the reply says the anchor has other anchors (cps) to list. */
    public boolean hasCpList() {
        return detailInfo != null && detailInfo.hasCpList;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** True while the current anchor is live. */
    public boolean isLiving() {
        EcommerceItem item = getCurrentItem();
        return item != null && item.live;
    }
}
