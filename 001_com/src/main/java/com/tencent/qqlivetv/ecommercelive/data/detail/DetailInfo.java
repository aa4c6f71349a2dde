package com.tencent.qqlivetv.ecommercelive.data.detail;

import com.tencent.qqlivetv.ecommercelive.data.model.EcommerceItem;

/**
 * The live room part of a detail reply: the anchor item now shown. EcommerceLiveDataModel reads it
 * and swaps it in place on changeAnchor.
 */
public class DetailInfo {
    public EcommerceItem currentItem;
    /** Whether the anchor has other anchors (cps); the goods load fetches them. */
    public boolean hasCpList;
}
