/*
 * Callback contract for menu secondary items, receiving click and focus events with view, position
 * and item info.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.view.View;

public interface OnMenuItemListener {
    void onItemClick(View itemView, int position, MenuSecondaryItemInfo itemInfo);

    void onItemFocus(View itemView, boolean gainFocus, int position, MenuSecondaryItemInfo itemInfo);
}
