/*
 * Holds one entry for the data model: the first two items of a section's first grid, its floating
 * grid, and a link to the following entry.
 */
package app.callelor;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayFloatingGrid;

public class CalleLorItem {

    /**
     * 标识：下一个数据
     */
    public CalleLorItem next;

    /**
     * 标识：第一个 ItemInfo
     */
    public ItemInfo firstItem;

    /**
     * 标识：第二个 ItemInfo
     */
    public ItemInfo secondItem;

    public VideoPlayFloatingGrid floatingGrid;
}
