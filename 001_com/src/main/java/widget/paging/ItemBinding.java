/*
 * Holds a mutable pairing of an ItemInfo and a name string, set and read through plain accessors
 * with no checks or defaults.
 */
package widget.paging;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;

public class ItemBinding {
    private ItemInfo itemInfo;
    private String name;

    public ItemInfo getItemInfo() {
        return itemInfo;
    }

    public String getName() {
        return name;
    }

    public void setItemInfo(ItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }

    public void setName(String name) {
        this.name = name;
    }
}
