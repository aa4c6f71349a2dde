/*
 * Contract for the screen that hosts sticky headers. It supplies the ItemRecyclerView, scrolls to
 * positions, and receives bound updates, sticky invalidation and a listener for layout requests.
 */
package com.tencent.qqlivetv.detail.view.sticky;

import com.lanvenex.video.widget.component.ItemRecyclerView;

/**
 * 粘性标题所在的场景，提供列表并接收区域更新
 */
public interface StickyHost {
    void scrollToPosition(int position);

    void setLayoutRequestListener(LayoutRequestListener listener);

    void updateBounds(int originalX, int originalY, int width, int height);

    ItemRecyclerView getRecyclerView();

    void invalidateSticky();

    interface LayoutRequestListener {
        void onLayoutRequested();
    }
}
