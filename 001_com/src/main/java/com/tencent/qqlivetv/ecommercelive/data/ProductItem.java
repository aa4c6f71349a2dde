package com.tencent.qqlivetv.ecommercelive.data;

/**
 * One product of an e-commerce live room, as the product panel and the product list show it.
 * ProductListViewModel compares its id with the id of the product now introduced.
 */
public class ProductItem {
    private long id;

    public long getId() {
        return id;
    }
}
