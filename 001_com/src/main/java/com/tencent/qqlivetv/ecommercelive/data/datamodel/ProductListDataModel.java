package com.tencent.qqlivetv.ecommercelive.data.datamodel;

import com.tencent.qqlivetv.ecommercelive.data.ProductItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of the product list of an e-commerce live room: the loaded window of products (its offset
 * in the whole list and its items), whether more lies before or after it, the id of the product
 * now introduced and the list's title (ProductListFragment builds it from the live's cid, vid,
 * report info and title). ProductListViewModel mirrors it into its LiveData fields.
 * The page loads are not here yet: they need the goods list request, whose format the project
 * lacks.
 */
public class ProductListDataModel {
    private final List<ProductItem> items = new ArrayList<>();
    private int offset;
    private boolean hasPrevious;
    private boolean hasMore;
    private long currentProductId;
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

    /** Absolute index of the first loaded item. */
    public int getOffset() {
        return offset;
    }

    public List<ProductItem> getItems() {
        return items;
    }

    public boolean hasPrevious() {
        return hasPrevious;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public long getCurrentProductId() {
        return currentProductId;
    }

    public String getTitle() {
        return title;
    }

    /** Drops the loaded window; the next load starts afresh. */
    public void reset() {
        items.clear();
        offset = 0;
        hasPrevious = false;
        hasMore = false;
    }
}
