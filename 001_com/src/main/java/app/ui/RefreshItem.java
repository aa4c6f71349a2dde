/*
 * Wraps either an ItemInfo or a OneRefreshViewInfo so one adapter can show both kinds, with static
 * factories for single values and for lists. The kind is fixed at construction: an entry is the
 * item kind exactly when a non-null ItemInfo was passed. View type, stable id and version
 * comparison each read whichever half matches the kind.
 */
package app.ui;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;

import app.detail2.ListUtils;
import app.pool.ObjectsCompat;
import app.viewconvert.ViewTypeCodec;

import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;

import java.util.ArrayList;
import java.util.List;

public class RefreshItem {
    private RefreshItem(ItemInfo itemInfo, OneRefreshViewInfo viewInfo) {
        this.itemInfo = itemInfo;
        this.viewInfo = viewInfo;
        // fromItem(null) therefore gives a view-kind entry with no view info, whose view type
        // falls back to the default encoding.
        this.itemFlag = this.itemInfo != null;
    }

    /**
     * Only view-kind pairs can match, and only when both carry view info whose versions pass
     * HomeDataUtils.equalsNonEmpty. Item-kind pairs and mixed pairs always compare as different.
     */
    public static boolean isSameVersion(RefreshItem old, RefreshItem _new) {
        if (old == null || _new == null) {
            return false;
        }
        if (old.isItemKind() != _new.isItemKind()) {
            return false;
        }
        if (!old.isItemKind()) {
            OneRefreshViewInfo o1 = old.getViewInfo();
            OneRefreshViewInfo o2 = _new.getViewInfo();
            if (o1 == null || o2 == null) {
                return false;
            }
            return HomeDataUtils.equalsNonEmpty(o1.version, o2.version);
        }
        return false;
    }

    private int getItemInfoType() {
        if (this.itemInfo == null || this.itemInfo.view == null) {
            // A missing ItemInfo or view falls back to encodeWithParams(0, -1, 0), the same
            // default used for view info and by the adapters.
            return ViewTypeCodec.encodeWithParams(0, -1, 0);
        }
        return ViewTypeCodec.encodeWithParams(0, this.itemInfo.view.viewType, this.itemInfo.view.subViewType);
    }

    private int getViewInfoType() {
        OneRefreshViewInfo info = getViewInfo();
        if (info == null || info.view == null) {
            return ViewTypeCodec.encodeWithParams(0, -1, 0);
        }
        return ViewTypeCodec.encodeWithParams(0, info.view.viewType, info.view.subViewType);
    }

    public static RefreshItem fromItem(ItemInfo item) {
        return new RefreshItem(item, null);
    }

    public static RefreshItem fromViewInfo(OneRefreshViewInfo viewInfo) {
        return new RefreshItem(null, viewInfo);
    }

    public static List<RefreshItem> fromItems(List<ItemInfo> data) {
        if (data == null || data.isEmpty()) {
            return new ArrayList<RefreshItem>();
        }
        List<RefreshItem> results = new ArrayList<RefreshItem>(data.size());
        for (ItemInfo item : data) {
            results.add(fromItem(item));
        }
        return results;
    }

    /**
     * Refresh items win whenever that list is non-empty; the ItemInfo list is used only as a
     * fallback.
     */
    public static List<RefreshItem> fromItemsOrRefresh(List<ItemInfo> data, List<OneRefreshItemInfo> refreshItems) {
        if (!ListUtils.isEmpty(refreshItems)) {
            return fromRefreshItems(refreshItems);
        }
        return fromItems(data);
    }

    public static List<RefreshItem> fromRefreshItems(List<OneRefreshItemInfo> data) {
        if (data == null || data.isEmpty()) {
            return new ArrayList<RefreshItem>();
        }
        List<RefreshItem> results = new ArrayList<RefreshItem>(data.size());
        for (OneRefreshItemInfo refreshItem : data) {
            OneRefreshItemInfo one = refreshItem;
            // Null entries are dropped, so the result can be shorter than the input, unlike
            // fromItems, which wraps nulls one for one.
            if (one != null) {
                results.add(fromViewInfo(one.viewInfo));
            }
        }
        return results;
    }

    public static List<RefreshItem> fromViewInfos(List<OneRefreshViewInfo> data) {
        if (data == null || data.isEmpty()) {
            return new ArrayList<RefreshItem>();
        }
        List<RefreshItem> results = new ArrayList<RefreshItem>(data.size());
        for (OneRefreshViewInfo fromViewInfo : data) {
            results.add(fromViewInfo(fromViewInfo));
        }
        return results;
    }

    public ItemInfo getItemInfo() {
        return this.itemInfo;
    }

    public OneRefreshViewInfo getViewInfo() {
        return this.viewInfo;
    }

    public long getViewId() {
        // Item-kind entries always give 0, so all of them share one stable id.
        return this.viewInfo != null ? ObjectsCompat.hashOf(this.viewInfo.viewid) : 0L;
    }

    public boolean isItemKind() {
        return this.itemFlag;
    }

    public int getViewType() {
        if (isItemKind()) {
            return getItemInfoType();
        }
        return getViewInfoType();
    }

    private final boolean itemFlag;
    private final OneRefreshViewInfo viewInfo;
    private final ItemInfo itemInfo;
}
