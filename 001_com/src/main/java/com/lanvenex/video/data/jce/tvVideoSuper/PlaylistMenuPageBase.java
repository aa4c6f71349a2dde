/*
 * Groups an item info and a star view info, both null until assigned.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;

public class PlaylistMenuPageBase {
    public ItemInfo itemInfo = null;
    public StarViewInfo starViewInfo = null;
}
