package com.tencent.qqlivetv.ecommercelive.data;

/**
 * One product of an e-commerce live room, as the product panel and the product list show it.
 * ProductListViewModel compares its id with the id of the product now introduced.
 */
public class ProductItem {
    private long id;
    /** What the product's QR code holds (the full-screen QR code shows it). */
    private String qrCode;

    public long getId() {
        return id;
    }

    /** The product's QR code content; ProductListViewModel shows it full screen. */
    public String a() {
        return qrCode;
    }
}
