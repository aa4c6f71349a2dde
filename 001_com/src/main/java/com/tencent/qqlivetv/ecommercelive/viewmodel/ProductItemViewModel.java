package com.tencent.qqlivetv.ecommercelive.viewmodel;

import com.tencent.qqlivetv.ecommercelive.data.ProductItem;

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

    /** Clears the item and its state (ProductPanelViewModel.reset). */
    public void clear() {
        item = null;
        position = 0;
        selected = false;
        current = false;
    }
}
