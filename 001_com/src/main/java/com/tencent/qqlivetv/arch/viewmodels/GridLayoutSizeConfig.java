/*
 * Fixed layout numbers that this subclass hands to HistoryMultiTabViewModel in place of its own
 * sizes, spacings and paddings.
 */
package com.tencent.qqlivetv.arch.viewmodels;

public class GridLayoutSizeConfig extends HistoryMultiTabViewModel {
    @Override
    protected int getTitleMargin() {
        return 290;
    }

    @Override
    protected int getSpacing() {
        return 416;
    }

    /**
     * Item view type 1 gives an offset of 7, type 2 gives 8, and every other type gives 6.
     */
    @Override
    protected int getItemOffset(int itemViewType) {
        if (itemViewType == 1) {
            return 7;
        } else if (itemViewType == 2) {
            return 8;
        } else {
            return 6;
        }
    }

    @Override
    protected int getItemSpacing() {
        return 250;
    }

    @Override
    protected int getPosterPadding() {
        return 123;
    }

    @Override
    protected int getCardHeight() {
        return 83;
    }

    @Override
    protected int getCardWidth() {
        return 376;
    }
}
