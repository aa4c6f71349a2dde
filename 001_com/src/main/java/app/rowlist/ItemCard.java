/*
 * Pairs a view type with any payload and an optional ItemInfo, and bind pushes that payload into a
 * TvViewModel according to its runtime type. Factories either take the view type directly or
 * derive it from an ItemInfo or a LineInfo through ViewTypeUtils. Only withItemInfo fills the
 * separate itemInfo, which getReportInfo then uses.
 */
package app.rowlist;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.tencent.qqlivetv.arch.viewmodels.GenericDataViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import app.detail2.ListUtils;
import app.detail2.ViewTypeUtils;

public class ItemCard<ViewData> extends RowItem {
    public final ViewData data;
    /**
     * Null unless the card was built with withItemInfo.
     */
    public final ItemInfo itemInfo;

    private ItemCard(int viewType, ViewData data, ItemInfo itemInfo) {
        super(viewType);
        this.data = data;
        this.itemInfo = itemInfo;
    }

    public static <T> ItemCard<T> of(int viewType, T data) {
        return new ItemCard<>(viewType, data, null);
    }

    public static <T> ItemCard<T> withItemInfo(int viewType, T data, ItemInfo itemInfo) {
        return new ItemCard<>(viewType, data, itemInfo);
    }

    /**
     * The ItemInfo becomes data, not itemInfo, so getReportInfo for such a card falls back to the
     * base implementation.
     */
    public static ItemCard<ItemInfo> ofItem(ItemInfo itemInfo) {
        return new ItemCard<>(ViewTypeUtils.getItemViewType(itemInfo), itemInfo, null);
    }

    public static <T> ItemCard<T> ofLine(LineInfo lineInfo, T data) {
        return new ItemCard<>(ViewTypeUtils.getLineViewType(lineInfo), data, null);
    }

    @Override
    public DTReportInfo getReportInfo() {
        if (itemInfo == null) {
            return super.getReportInfo();
        }
        return itemInfo.dtReportInfo;
    }

    @Override
    public void bind(TvViewModel model) {
        // The first matching type wins, so a payload is handled by exactly one branch.
        if (data instanceof OneRefreshViewInfo) {
            model.updateViewInfo((OneRefreshViewInfo) data);
        } else if (data instanceof OneRefreshItemInfo) {
            model.updateViewInfo(((OneRefreshItemInfo) data).viewInfo);
        } else if (data instanceof ItemInfo) {
            model.updateItemInfo((ItemInfo) data);
        } else if (data instanceof GridInfo) {
            // With gridMode 0 only one entry is shown. The model gets the first one-refresh item's
            // view info when that list is non-empty, else the first plain item, else null view
            // info. If the first one-refresh item or its viewInfo is null, the model is left
            // unchanged; for example, oneRefreshItems=[null] with items=[x] does not fall back to
            // x. Any other gridMode passes the whole GridInfo.
            if (((GridInfo) data).gridMode == 0) {
                if (!ListUtils.isEmpty(((GridInfo) data).oneRefreshItems)) {
                    OneRefreshItemInfo oneRefreshItemInfo = ((GridInfo) data).oneRefreshItems.get(0);
                    if (oneRefreshItemInfo != null) {
                        OneRefreshViewInfo oneRefreshViewInfo = oneRefreshItemInfo.viewInfo;
                        if (oneRefreshViewInfo != null) {
                            model.setViewInfo(oneRefreshViewInfo);
                        }
                    }
                } else if (!ListUtils.isEmpty(((GridInfo) data).items)) {
                    model.updateItemInfo(((GridInfo) data).items.get(0));
                } else {
                    model.setViewInfo(null);
                }
            } else {
                model.setGridInfo((GridInfo) data);
            }
        } else if (data != null) {
            if (itemInfo != null) {
                model.updateItemInfo(itemInfo);
            }
            if (model instanceof GenericDataViewModel) {
                model.updateData(data);
            } else {
                model.updateData(data);
            }
        }
    }
}
