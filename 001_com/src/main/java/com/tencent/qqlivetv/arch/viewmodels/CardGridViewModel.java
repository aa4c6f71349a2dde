/*
 * Feeds HistoryMultiTabViewModel's layout hooks fixed constant values, so the base class lays out
 * this card grid with these numbers.
 */
package com.tencent.qqlivetv.arch.viewmodels;

public class CardGridViewModel extends HistoryMultiTabViewModel {

    @Override
    protected int getTitleMargin() {
        return 314;
    }

    @Override
    protected int getSpacing() {
        return 448;
    }

    @Override
    protected int getItemOffset(int position) {
        // Position 1 gives 4, position 2 gives 3, and every other position, including 0, gives 5.
        if (position == 1) {
            return 4;
        } else if (position == 2) {
            return 3;
        }
        return 5;
    }

    @Override
    protected int getItemSpacing() {
        return 274;
    }

    @Override
    protected int getPosterPadding() {
        return 116;
    }

    @Override
    protected int getCardHeight() {
        return 76;
    }

    @Override
    protected int getCardWidth() {
        return 408;
    }

}
