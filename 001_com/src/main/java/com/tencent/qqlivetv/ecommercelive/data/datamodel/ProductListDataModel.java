package com.tencent.qqlivetv.ecommercelive.data.datamodel;

import com.tencent.qqlivetv.ecommercelive.data.ProductItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of the product list of an e-commerce live room: the loaded window of products and the
 * list's title (ProductListFragment builds it from the live's cid, vid, report info and title).
 * ProductListViewModel mirrors it into its LiveData fields.
 * The page loads are not here yet: they need the goods list request, whose format the project
 * lacks; the window's offset, whether more lies before or after it and the id of the product now
 * introduced come with them.
 */
public class ProductListDataModel {
    private final List<ProductItem> items = new ArrayList<>();
    private final String title;
    /** The live's cid and vid and its report info, which the page loads send. */
    private final String cid;
    private final String vid;
    private final String dtReportInfo;

    public ProductListDataModel(String cid, String vid, String dtReportInfo, String title) {
        this.cid = cid;
        this.vid = vid;
        this.dtReportInfo = dtReportInfo;
        this.title = title;
    }

    public List<ProductItem> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    /** Drops the loaded window; the next load starts afresh. */
    public void reset() {
        items.clear();
    }
}
