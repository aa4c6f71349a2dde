package app.cursor;

import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.qq.taf.jce.JceStruct;

import app.viewconvert.ViewTypeCodec;

public class CursorItem {
    public int index;
    public boolean valid;
    public JceStruct struct;
    public ItemInfo itemInfo;
    public GridInfo gridInfo; // 网格item
    /**
     * True for a group's title (header) row, the row whose CursorState the data models fill with
     * the flag true.
     */
    public boolean isTitle;

    /**
     * Precedence is gridInfo, then struct, then itemInfo. The result is null only when all three
     * are null.
     */
    public JceStruct getStruct() {
        if (gridInfo != null) {
            return gridInfo;
        } else if (struct != null) {
            return struct;
        } else {
            return itemInfo;
        }
    }

    /**
     * Returns 0 when itemInfo or its view is null. Otherwise the view type and sub-view type are
     * packed into one code.
     */
    public int getViewType() {
        if (itemInfo != null) {
            View view = itemInfo.view;
            if (view != null) {
                return ViewTypeCodec.encodeWithParams(0, view.viewType, view.subViewType);
            }
        }
        return 0;
    }
}
