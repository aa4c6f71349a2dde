/*
 * History line variant with 32 design-px item spacing and poster type 158.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import com.lanvenex.video.kit.AutoDesignUtils;

public class GridPaddingViewModel extends ChildHistoryLineViewModel {
    @Override
    protected int getItemSpacing() {
        return AutoDesignUtils.designpx2px(32.0F);
    }

    @Override
    protected int getPosterType() {
        return 158;
    }
}
