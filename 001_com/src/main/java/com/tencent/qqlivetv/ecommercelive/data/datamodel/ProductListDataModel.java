package com.tencent.qqlivetv.ecommercelive.data.datamodel;

import com.tencent.qqlivetv.ecommercelive.data.ProductItem;
import com.tencent.qqlivetv.ecommercelive.data.ProductListRequest;
import com.tencent.qqlivetv.ecommercelive.data.ProductListResult;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of the product list of an e-commerce live room: the loaded window of products and the
 * list's title (ProductListFragment builds it from the live's cid, vid, report info and title).
 * ProductListViewModel mirrors it into its LiveData fields.
 * The page loads (ProductListRequest) fill the window: its offset (the absolute index of its first
 * product), whether more lies before or after it and the id of the product now introduced come
 * with them.
 */
public class ProductListDataModel {
    private final List<ProductItem> items = new ArrayList<>();
    private final String title;
    /** The live's cid and vid and its report info, which the page loads send. */
    private final String cid;
    private final String vid;
    private final String dtReportInfo;
    /** Absolute index of the window's first product. */
    private int offset;
    private boolean hasMore;
    private long currentProductId;
    /** Bumped by reset, so the reply of a load sent before it is dropped. */
    private int generation;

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
        offset = 0;
        hasMore = false;
        generation++;
    }

    public int getOffset() {
        return offset;
    }

    /** Whether products lie before the window. */
    public boolean hasPrevious() {
        return offset > 0;
    }

    /** Whether products lie after the window. */
    public boolean hasMore() {
        return hasMore;
    }

    /** Id of the product now introduced in the live, as the last page load gave it. */
    public long getCurrentProductId() {
        return currentProductId;
    }

    /**
     * Loads count products from the absolute index start (below 0: from 0) as the new window.
     */
    public void a(int start, int count, ITVResponse<List<ProductItem>> callback) {
        load(Math.max(0, start), count, 0, callback);
    }

    /**
     * Loads the count products before the window (previous) or after it and adds them to it.
     * False when there is nothing to load on that side.
     */
    public boolean a(int count, boolean previous, ITVResponse<List<ProductItem>> callback) {
        if (previous) {
            if (offset <= 0) {
                return false;
            }
            int start = Math.max(0, offset - count);
            load(start, offset - start, -1, callback);
        } else {
            if (!hasMore) {
                return false;
            }
            load(offset + items.size(), count, 1, callback);
        }
        return true;
    }

    /**
     * side 0 replaces the window, -1 puts the page before it, 1 after it; the callback gets the
     * whole window.
     */
    private void load(int start, int count, final int side, final ITVResponse<List<ProductItem>> callback) {
        final int loadGeneration = generation;
        ProductListRequest request = new ProductListRequest(cid, vid, start, count);
        request.setRequestMode(3);
        InterfaceTools.netWorkService().getOnSubThread(request, new ITVResponse<ProductListResult>() {
            @Override
            public void onSuccess(ProductListResult result, boolean fromCache) {
                if (loadGeneration != generation) {
                    return;
                }
                List<ProductItem> page = result == null || result.products == null
                        ? new ArrayList<>() : result.products;
                if (side == 0) {
                    items.clear();
                    items.addAll(page);
                    offset = start;
                } else if (side < 0) {
                    items.addAll(0, page);
                    offset = start;
                } else {
                    items.addAll(page);
                }
                if (result != null) {
                    hasMore = offset + items.size() < result.total;
                    currentProductId = result.currentProductId;
                } else {
                    hasMore = false;
                }
                if (callback != null) {
                    callback.onSuccess(items, fromCache);
                }
            }

            @Override
            public void onFailure(TVRespErrorData error) {
                if (loadGeneration == generation && callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }
}
