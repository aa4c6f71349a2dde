/*
 * Converts item, view and line descriptions into packed integer view types through ViewTypeCodec.
 * Missing data always yields the same fallback encoding, with view type -1 and sub type 0.
 */
package app.detail2;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.LineFillInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;

import app.viewconvert.ViewTypeCodec;

public class ViewTypeUtils {

    /**
     * 获取当前item的ViewType
     */
    public static int getItemViewType(ItemInfo item) {
        if (item != null && item.view != null) {
            View view = item.view;
            return ViewTypeCodec.encodeWithParams(0, view.viewType, view.subViewType);
        }
        return ViewTypeCodec.encodeWithParams(0, -1, 0);
    }

    public static int getViewType(OneRefreshViewInfo view) {
        if (view != null && view.view != null) {
            return ViewTypeCodec.encodeWithParams(0, view.view.viewType, view.view.subViewType);
        }
        return ViewTypeCodec.encodeWithParams(0, -1, 0);
    }

    /**
     * Tries the line type first, then the fill info's client list type, and treats a zero encoding
     * as no match. For example, when encodeThird yields 0 and lineFillInfo is null, the fallback
     * encoding is returned.
     */
    public static int getLineViewType(LineInfo lineInfo) {
        if (lineInfo != null) {
            int viewType = ViewTypeCodec.encodeThird(lineInfo.lineType);
            if (viewType != 0) {
                return viewType;
            }

            LineFillInfo lineFillInfo = lineInfo.lineFillInfo;
            if (lineFillInfo != null) {
                viewType = ViewTypeCodec.encodeAlt(lineFillInfo.clientListType);
                if (viewType != 0) {
                    return viewType;
                }
            }
        }
        return ViewTypeCodec.encodeWithParams(0, -1, 0);
    }
}
