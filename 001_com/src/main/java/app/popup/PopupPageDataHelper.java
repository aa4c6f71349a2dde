/*
 * Digs a popup's background image out of page data. fromPageData takes the first section, and
 * fromSection follows the first group, line, component, grid and item down to one view. For the
 * two handled view types it reads the image URL from the view's data and has the view converter
 * fill the item size. The result is a BackgroundInfo or null, which the preloader uses to choose
 * the image to wait for and the URL to skip during warm-up.
 */
package app.popup;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.comm_page.PageContent;
import com.lanvenex.video.data.jce.comm_page.PageData;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PicNoFocusViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;

import java.util.ArrayList;

import app.viewconvert.ViewTypeConverter;

class PopupPageDataHelper {

    /**
     * Returns null unless the page has content with at least one section; only the first section
     * is examined.
     */
    static BackgroundInfo fromPageData(PageData pageData) {
        if (pageData != null && pageData.pageContent != null && pageData.pageContent.sections != null && !pageData.pageContent.sections.isEmpty()) {
            return fromSection(pageData.pageContent.sections.get(0));
        }
        return null;
    }

    /**
     * Result holder: the image URL plus the width and height filled by the view converter, which
     * the preloader still converts from design pixels.
     */
    static class BackgroundInfo {
        final String imageUrl;
        final int width;
        final int height;

        BackgroundInfo(String imageUrl, int width, int height) {
            this.imageUrl = imageUrl;
            this.width = width;
            this.height = height;
        }
    }

    public static BackgroundInfo fromSection(SectionInfo section) {
        if (section == null || section.groups == null || section.groups.isEmpty()) return null;
        GroupInfo groupInfo = section.groups.get(0);
        // Every level must be non-null and non-empty, and only index 0 is followed, so any later
        // grid or item is ignored.
        if (groupInfo == null || groupInfo.lines == null
                || groupInfo.lines.isEmpty() || groupInfo.lines.get(0) == null
                || groupInfo.lines.get(0).components == null ||
                groupInfo.lines.get(0).components.isEmpty()
                || groupInfo.lines.get(0).components.get(0) == null
                || groupInfo.lines.get(0).components.get(0).grids == null ||
                groupInfo.lines.get(0).components.get(0).grids.isEmpty()
                || groupInfo.lines.get(0).components.get(0).grids.get(0) == null ||
                groupInfo.lines.get(0).components.get(0).grids.get(0).items == null ||
                groupInfo.lines.get(0).components.get(0).grids.get(0).items.isEmpty())
            return null;
        ItemInfo itemInfo = groupInfo.lines.get(0).components.get(0).grids.get(0).items.get(0);
        if (itemInfo == null || itemInfo.view == null) return null;
        String url = null;
        // Only slots 0 and 1, width and height, are read afterward.
        int[] sizeInfo = new int[3];
        switch (itemInfo.view.viewType) {
            case 169:
                PicNoFocusViewInfo picInfo = (PicNoFocusViewInfo) itemInfo.view.mData;
                if (picInfo != null) url = picInfo.picUrl;
                ViewTypeConverter.fillItemSize(itemInfo.view.viewType, itemInfo.view.subViewType, sizeInfo);
                break;
            case 1:
                PosterViewInfo posterInfo = (PosterViewInfo) itemInfo.view.mData;
                if (posterInfo != null) url = posterInfo.backgroundPic;
                ViewTypeConverter.fillItemSize(itemInfo.view.viewType, itemInfo.view.subViewType, sizeInfo);
                break;
            // Unknown view types are logged and return null; when debug logging is on they throw
            // IllegalArgumentException instead.
            default:
                TVCommonLog.e("PopupPageDataHelper", "Unhandled view type: " + itemInfo.view.viewType);
                if (TVCommonLog.isDebug()) {
                    throw new IllegalArgumentException("Unhandled view type in popup page. " + itemInfo.view.viewType);
                }
                return null;
        }

        // A view whose data is null or has no URL yields null rather than a size-only result.
        if (TextUtils.isEmpty(url)) return null;
        return new BackgroundInfo(url, sizeInfo[0], sizeInfo[1]);
    }
}
