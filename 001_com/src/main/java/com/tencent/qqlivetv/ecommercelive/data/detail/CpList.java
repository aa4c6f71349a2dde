package com.tencent.qqlivetv.ecommercelive.data.detail;

import com.tencent.qqlivetv.ecommercelive.data.model.EcommerceItem;

import java.util.ArrayList;

/**
 * The other anchors (cps) fetched by the goods load; EcommerceLiveDataModel.getCpList puts the
 * current anchor ahead of them.
 */
public class CpList {
    public ArrayList<EcommerceItem> items;
}
