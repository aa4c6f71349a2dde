package com.tencent.qqlivetv.modules.ottglideservice;

import android.view.View;

/**
 * size provider for a view.<br>
 * <p>
 * 尺寸提供者.
 *
 * @param <T> type of view
 */
public interface ViewSizeResolver<T extends View> {
    /**
     * get the width for the View
     */
    int getViewWidth(T view);

    /**
     * get the height for the View
     */
    int getViewHeight(T view);
}
