/*
 * Value holder that pairs a floating grid with a primary and a secondary button item, exposed
 * through read-only getters.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.floatinginfo;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayFloatingGrid;

public class VideoPlayFloatingGridInfo {
    private VideoPlayFloatingGrid grid;
    private ItemInfo button;
    private ItemInfo secondaryButton;

    public VideoPlayFloatingGrid getGrid() {
        return grid;
    }

    public ItemInfo getButton() {
        return button;
    }

    public ItemInfo getSecondaryButton() {
        return secondaryButton;
    }
}
