package com.tencent.qqlivetv.ecommercelive.viewmodel;

import com.tencent.qqlivetv.ecommercelive.data.ProductItem;

import java.util.Map;

/**
 * State of one product card: the product it shows, its absolute position in the product list,
 * and whether it is selected and whether it is the product now introduced. EcommerceLiveActivity
 * builds one for the product panel; ProductListViewModel binds and updates the list's items.
 */
public class ProductItemViewModel {
    private ProductItem item;
    private int position;
    private boolean selected;
    private boolean current;
    /** Whether the card plays its focus animation (ProductListViewModel.updateItemState). */
    private boolean animated;
    /** Who shows the card (e.g. "ProductPanelViewModel"), for its reports and logs. */
    private String source;
    /** Report params of the card (ProductPanelDataModel.c()). */
    private Map<String, String> reportParams;

    public void setItem(ProductItem item) {
        this.item = item;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    /** The product the card shows; its a() is the QR code content. */
    public ProductItem H() {
        return item;
    }

    /** True while the card shows no product; its selection is then left alone. */
    public boolean i() {
        return item == null;
    }

    public void c(boolean animated) {
        this.animated = animated;
    }

    public void b(String source) {
        this.source = source;
    }

    public void b(Map<String, String> reportParams) {
        this.reportParams = reportParams;
    }

    /** Clears the item and its state (ProductPanelViewModel.reset). */
    public void clear() {
        item = null;
        position = 0;
        selected = false;
        current = false;
        animated = false;
        source = null;
        reportParams = null;
    }
}
