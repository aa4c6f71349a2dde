package com.tencent.qqlivetv.ecommercelive.view;

/**
 * The page that hosts the product panel and list: the product view models ask it to show a
 * product's QR code full screen and to slide in the product list.
 */
public interface ProductView {
    void showFullScreenQRCode(String qrUrl);

    void showProductList(String cid, String vid, String dtReportInfo, String titleStr);
}
