/*
 * Builds a CalleLorItem from the first grid of a section, and clears the stored new-user-tips key.
 */
package app.callelor;

import app.batch.LineUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayFloatingGrid;
import com.lanvenex.video.util.MmkvUtils;

import app.home.layout.TvViewJceConvert;

public class CalleLorDataUtils {

    /**
     * Returns null when the section has no first grid, the grid has no specGridView, or that view
     * does not convert to VideoPlayFloatingGrid, so every returned item has floatingGrid set.
     * firstItem and secondItem take the grid's first two items and stay null when it has fewer.
     */
    public static CalleLorItem buildItem(SectionInfo sectionInfo) {
        GridInfo gridInfo = LineUtils.getFirstGridInSection(sectionInfo);
        if (gridInfo == null || gridInfo.specGridView == null) {
            return null;
        }
        CalleLorItem item = new CalleLorItem();
        if (gridInfo.items != null) {
            if (gridInfo.items.size() > 0) {
                item.firstItem = gridInfo.items.get(0);
            }
            if (gridInfo.items.size() > 1) {
                item.secondItem = gridInfo.items.get(1);
            }
        }
        VideoPlayFloatingGrid obj = TvViewJceConvert.convertItemInfo(VideoPlayFloatingGrid.class, gridInfo.specGridView);
        if (obj == null) {
            TVCommonLog.w("CalleLorDataUtils", "tryFillFloatingIntroData: convert to floatingGrid failed");
            return null;
        }
        item.floatingGrid = obj;
        return item;
    }

    public static void clearNewUserTips() {
        MmkvUtils.remove("mmkv_key_new_user_tips_times");
    }

}
