/*
 * Card width for common nodes, converted once from design pixels.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.node.common;

import com.lanvenex.video.kit.AutoDesignUtils;

final public class CommonNodeDimens {
    public static final int cardWidth = AutoDesignUtils.designpx2px(300);
}
