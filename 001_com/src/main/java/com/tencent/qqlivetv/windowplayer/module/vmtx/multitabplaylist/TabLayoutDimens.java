/*
 * Tab layout sizes, namely the tab height and the indicator width and height, converted from
 * design pixels once at class load.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist;

import com.lanvenex.video.kit.AutoDesignUtils;

final public class TabLayoutDimens {
    public static final int tabHeight = AutoDesignUtils.designpx2px(54);
    public static final int indicatorWidth = AutoDesignUtils.designpx2px(2);
    public static final int indicatorHeight = AutoDesignUtils.designpx2px(2);
}
