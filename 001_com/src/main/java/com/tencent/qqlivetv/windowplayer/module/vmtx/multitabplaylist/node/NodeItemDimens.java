/*
 * Item width for playlist nodes, converted once from design pixels.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node;

import com.lanvenex.video.kit.AutoDesignUtils;

final public class NodeItemDimens {
    public static final int itemWidth = AutoDesignUtils.designpx2px(90);
}
