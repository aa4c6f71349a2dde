package com.tencent.qqlivetv.ecommercelive.data;

import java.util.List;

/**
 * Reply of the product list page load: the products of the asked window, the number of products
 * in the whole list and the id of the product now introduced in the live.
 */
public class ProductListResult {
    public List<ProductItem> products;
    public int total;
    public long currentProductId;
}
