/*
 * Node width for playlist nodes, converted once from design pixels.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node;

import com.lanvenex.video.kit.AutoDesignUtils;

final public class PlaylistNodeDimens {
    public static final int nodeWidth = AutoDesignUtils.designpx2px(90);
}
