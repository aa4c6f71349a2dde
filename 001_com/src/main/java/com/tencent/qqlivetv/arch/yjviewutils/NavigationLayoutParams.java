/*
 * Holds navigation layout sizes, with the field initialisers as defaults, and builds them from a
 * GridLayout and a container size. fromGridLayout takes the item width, item height and paddings
 * from the layout, using defaults for non-positive values. It derives the grid, content and
 * focused sizes from the container.
 */
package com.tencent.qqlivetv.arch.yjviewutils;

import com.lanvenex.video.data.jce.tvVideoComm.GridLayout;

public class NavigationLayoutParams {

    /**
     * These defaults are returned unchanged by fromGridLayout when gridLayout is null.
     */
    int gridWidth = 1296, gridHeight = 480;

    int contentWidth = 852, contentHeight = 480;

    // 默认状态 item 宽度
    int itemWidth = 442;

    // 聚焦态 item 宽高
    int focusedWidth = 442, focusedHeight = 480;

    int itemHeight = 120;

    int leftPadding = 24, rightPadding = 24;

    int primaryTextSize = 22, secondaryTextSize = 22;

    public static NavigationLayoutParams fromGridLayout(int containerWidth, int containerHeight, GridLayout gridLayout) {
        NavigationLayoutParams params = new NavigationLayoutParams();
        if (gridLayout == null) {
            return params;
        }

        // A zero or negative field falls back to the default: navigationItemWidth 0 gives 442,
        // while 300 stays 300.
        int itemW = orDefault(gridLayout.navigationItemWidth, 442);
        int itemH = orDefault(gridLayout.navigationItemHeight, 120);
        int leftPadding = orDefault(gridLayout.navigationItemLeftPadding, 24);
        int rightPadding = orDefault(gridLayout.navigationItemRightPadding, 24);

        // The grid is the container width plus one item: a container 900 wide with items 300 wide
        // gives 1200. The focused item is as tall as the container.
        params.gridWidth = sumOf(containerWidth, itemW);
        params.gridHeight = containerHeight;

        params.contentWidth = containerWidth;
        params.contentHeight = containerHeight;

        params.itemWidth = itemW;
        params.focusedWidth = itemW;
        params.focusedHeight = containerHeight;

        params.itemHeight = itemH;

        params.leftPadding = leftPadding;
        params.rightPadding = rightPadding;

        // item 高度为默认值 120 时用 22 号字, 否则用 16 号字
        params.primaryTextSize = itemH == 120 ? 22 : 16;
        // Both text sizes follow the same test, so they are always equal: 22 for an item height of
        // 120, and 16 otherwise.
        params.secondaryTextSize = itemH != 120 ? 16 : 22;

        return params;
    }

    private static int orDefault(int a, int b) {
        if (a <= 0) return b;
        return a;
    }

    private static int sumOf(int a, int b) {
        return a + b;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getSecondaryTextSize() {
        return secondaryTextSize;
    }

    public int getLeftPadding() {
        return leftPadding;
    }

    public int getRightPadding() {
        return rightPadding;
    }

    public int getPrimaryTextSize() {
        return primaryTextSize;
    }

    public int getFocusedWidth() {
        return focusedWidth;
    }

    public int getFocusedHeight() {
        return focusedHeight;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public int getGridHeight() {
        return gridHeight;
    }

    public int getGridWidth() {
        return gridWidth;
    }
}
