/*
 * Wraps one entry of a home page line as a tagged record whose type decides which payload fields
 * (item info, grid info, line info, line context or refresh info) carry meaning. Each static
 * factory fills the fields for its type and then computes layoutType once, so the view type is
 * fixed at creation and later field changes do not update it. The adapter later calls applyTo or
 * measure, which switch on the same type to push the matching payload into a view model, using the
 * same refresh-info condition that chose the layout.
 */
package com.tencent.qqlivetv.arch.home.dataserver;

import app.scene.ClientSceneProxy;

import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.tencent.qqlivetv.arch.asyncmodel.model.LocalViewTypeProvider;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.arch.viewmodels.AsyncLineMenuViewModel;

import java.util.List;

import feeds.HomeFeedsCardViewModel;

import app.batch.LineUtils;

import app.viewconvert.ViewTypeCodec;

import home.channel.LineItemContext;

public class Item {
    /**
     * Selects which of the following fields are filled; fields unused by a type stay null or zero.
     */
    public Type type;
    public String title;
    @Deprecated
    public ItemInfo itemInfo;
    public GridInfo gridInfo;
    /**
     * Set only through setIndex after creation and forwarded as the section index to feed card
     * view models.
     */
    public int index;
    public List<Item> items;
    public LineItemContext lineData;
    /**
     * Encoded view type computed by computeLayoutType; zero when no branch could derive one.
     */
    public int layoutType;
    public LineInfo lineInfo;
    public int position;
    public OneRefreshViewInfo refreshInfo;
    public int extraFlag = 0;
    /**
     * The layer the line adapter puts the item (and its sub items) on.
     */
    public int layer;

    /**
     * Private so that every instance comes from a factory and therefore has its type set before
     * computeLayoutType runs.
     */
    private Item() {
    }

    /**
     * The title branch of computeLayoutType reads itemInfo.view.viewType directly unless the title
     * is special, so itemInfo and its view must be non-null here.
     */
    public static Item createTitle(String title, ItemInfo itemInfo, int position, LineItemContext lineItemContext) {
        Item item = new Item();
        item.type = Type.title;
        item.title = title;
        item.itemInfo = itemInfo;
        item.position = position;
        item.lineData = lineItemContext;
        item.computeLayoutType();
        return item;
    }

    /**
     * The layout type of a list is a fixed constant and does not depend on the child items.
     */
    public static Item createList(List<Item> items, LineItemContext lineData) {
        Item item = new Item();
        item.type = Type.list;
        item.items = items;
        item.lineData = lineData;
        item.computeLayoutType();
        return item;
    }

    /**
     * gridInfo must be non-null, because computeLayoutType reads its gridMode; lineData is stored
     * but takes no part in the layout type.
     */
    public static Item createGrid(String title, GridInfo gridInfo, LineItemContext lineData) {
        Item item = new Item();
        item.type = Type.grid;
        item.title = title;
        item.gridInfo = gridInfo;
        item.lineData = lineData;
        item.computeLayoutType();
        return item;
    }

    /**
     * Uses a fixed kind with sub type zero, so gridInfo matters only later, in applyTo and
     * measure.
     */
    public static Item createDoubleGrid(String title, GridInfo gridInfo) {
        Item item = new Item();
        item.type = Type.doubleGrid;
        item.title = title;
        item.gridInfo = gridInfo;
        item.computeLayoutType();
        return item;
    }

    public static Item createAsyncLineInfo(String title, ItemInfo itemInfo, LineInfo lineInfo, LineItemContext lineItemContext, int indexOfLines) {
        Item item = new Item();
        item.type = Type.asyncLineInfo;
        // itemInfo is kept only for client list types 4, 5, 6 and 8; for others it stays null, so
        // applyTo and measure skip the item info update.
        if (lineInfo.lineFillInfo.clientListType == 4
                || lineInfo.lineFillInfo.clientListType == 6
                || lineInfo.lineFillInfo.clientListType == 8
                || lineInfo.lineFillInfo.clientListType == 5)
            item.itemInfo = itemInfo;
        item.lineInfo = lineInfo;
        item.position = indexOfLines;
        item.title = title;
        item.lineData = lineItemContext;
        item.computeLayoutType();
        return item;
    }

    /**
     * Unlike createAsyncLineInfo, itemInfo is stored whatever the list type, and lineData drives
     * the layout type.
     */
    public static Item createAsyncLineData(String title, ItemInfo itemInfo, LineInfo lineInfo, LineItemContext lineItemContext, int indexOfLines) {
        Item item = new Item();
        item.type = Type.asyncLineData;
        item.itemInfo = itemInfo;
        item.lineData = lineItemContext;
        item.lineInfo = lineInfo;
        item.position = indexOfLines;
        item.title = title;
        item.computeLayoutType();
        return item;
    }


    /**
     * viewInfo may be null; the item then falls back to itemInfo for both layout and binding.
     */
    public static Item createSingleItem(String title, final OneRefreshViewInfo viewInfo, final ItemInfo itemInfo, final LineItemContext lineItemContext) {
        Item item = new Item();
        item.type = Type.singleItem;
        item.title = title;
        item.refreshInfo = viewInfo;
        item.itemInfo = itemInfo;
        item.lineData = lineItemContext;
        item.computeLayoutType();
        return item;
    }

    private void computeLayoutType() {
        // Stays zero when no branch assigns, for example a grid in mode 0 whose items list is null
        // or empty.
        int layoutType = 0;
        switch (type) {
            case title:
                //kind + type
                if (isSpecialTitle(itemInfo)) {
                    layoutType = ViewTypeCodec.encodeWithParams(0, itemInfo.view.viewType, itemInfo.view.subViewType);
                } else {
                    layoutType = ViewTypeCodec.encodeKind(itemInfo.view.viewType);
                }
                break;
            case list:
                //list offset
                layoutType = ViewTypeCodec.offsetTypeBy1000(503);
                break;
            case grid:
                //kind + subtype
                int gridType = gridInfo.gridMode;
                // Mode 0 takes its view type from the first grid item, so a grid of mixed items is
                // laid out as its first entry.
                if (gridType == 0) {
                    // take the view type of the first item, if any
                    if (gridInfo.items != null && gridInfo.items.size() >= 1) {
                        layoutType = resolveViewType(gridInfo.items.get(0));
                    }
                } else {
                    int specViewType = LineUtils.getSpecViewType(gridInfo);
                    layoutType = ViewTypeCodec.encodeKindWithSub(gridType, specViewType);
                }
                break;
            case doubleGrid:
                layoutType = ViewTypeCodec.encodeKindWithSub(6, 0);
                break;
            case singleItem:
                //kind + type
                if (ClientSceneProxy.isOneRefreshOpt() && refreshInfo != null) {
                    layoutType = resolveRefreshViewType(refreshInfo);
                } else {
                    layoutType = resolveViewType(itemInfo);
                }
                break;
            case asyncLineData:
                //1.local virtual viewtype + virtual resp id
                //2. kind + subtype
                //3. otherwise the line info's type
                if (lineData.virtualControl != null && lineData.virtualControl.resp_type != 0) {
                    layoutType = ViewTypeCodec.encodeVirtual(lineData.gridSpan, lineData.virtualControl.resp_type);
                } else if (HomeDataUtils.isSimpleSectionType(lineData.gridSpan)
                        || HomeDataUtils.isListSectionType(lineData.gridSpan)
                        || HomeDataUtils.isType23(lineData.gridSpan)) {
                    layoutType = ViewTypeCodec.offsetTypeBy6000(lineData.gridSpan);
                } else if (HomeDataUtils.isType102(lineData.gridSpan)) {
                    layoutType = ViewTypeCodec.offsetTypeBy6000(lineData.gridSpan);
                } else {
                    layoutType = ViewTypeCodec.encodeAlt(lineInfo.lineFillInfo.clientListType);
                    // Zero from encodeAlt means the client list type had no mapping, so the line
                    // type is tried instead.
                    if (layoutType == 0) {
                        layoutType = ViewTypeCodec.encodeThird(lineInfo.lineType);
                    }
                }
                break;
            case asyncLineInfo:
                // No lineData checks are made here, so only lineInfo decides the layout of this
                // type.
                layoutType = ViewTypeCodec.encodeAlt(lineInfo.lineFillInfo.clientListType);
                if (layoutType == 0) {
                    layoutType = ViewTypeCodec.encodeThird(lineInfo.lineType);
                }
                break;
        }
        this.layoutType = layoutType;
    }

    /**
     * Null-safe: a missing itemInfo or view yields false rather than an exception.
     */
    private static boolean isSpecialTitle(ItemInfo itemInfo) {
        return itemInfo != null
                && itemInfo.view != null
                && itemInfo.view.viewType == 113
                && itemInfo.view.subViewType == 19;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Binds the stored payload into an already created view model; the list type has no case, so
     * only the section index is applied for it.
     */
    public void applyTo(TvViewModel viewModel) {
        if (viewModel instanceof HomeFeedsCardViewModel) {
            ((HomeFeedsCardViewModel) viewModel).setSectionIdx(index);
        }
        switch (type) {
            case title:
            case singleItem:
                if (ClientSceneProxy.isOneRefreshOpt() && refreshInfo != null)
                    viewModel.updateViewInfo(refreshInfo);
                else
                    viewModel.updateItemInfo(itemInfo);

                break;
            case grid:
            case doubleGrid:
                viewModel.setGridInfo(gridInfo);
                break;
            case asyncLineData:
                // itemInfo can be null here when the line was built for a list type other than 4,
                // 5, 6 or 8.
                if (itemInfo != null)
                    viewModel.updateItemInfo(itemInfo);
                viewModel.setData(lineData);
                // Only the async line menu view model receives the line's position.
                if (viewModel instanceof AsyncLineMenuViewModel) {
                    ((AsyncLineMenuViewModel) viewModel).setPosition(position);
                }
                break;
            case asyncLineInfo:
                if (itemInfo != null)
                    viewModel.updateItemInfo(itemInfo);
                viewModel.setData(lineInfo);
                break;
        }
    }

    /**
     * Returns the size reported by the view model's updateData for the payload, or zero for the
     * list type, which has no case.
     */
    public int measure(ItemViewModel viewModel) {
        if (viewModel instanceof HomeFeedsCardViewModel) {
            ((HomeFeedsCardViewModel) viewModel).setSectionIdx(index);
        }
        int size = 0;
        switch (type) {
            case title:
            case singleItem:
                if (ClientSceneProxy.isOneRefreshOpt() && refreshInfo != null)
                    size = viewModel.updateData(refreshInfo);
                else
                    size = viewModel.updateData(itemInfo);
                break;
            case grid:
            case doubleGrid:
                size = viewModel.updateData(gridInfo);
                break;
            case asyncLineData:
                size = viewModel.updateData(lineData);
                break;
            case asyncLineInfo:
                // The result of the item info update is discarded; the returned size comes from
                // the line info.
                if (itemInfo != null)
                    viewModel.updateData(itemInfo);
                size = viewModel.updateData(lineInfo);
                break;
        }
        return size;
    }

    /**
     * A local view type supplied by the view data takes precedence over the encoded server view
     * type; a missing itemInfo or view yields zero.
     */
    private static int resolveViewType(ItemInfo itemInfo) {
        if (itemInfo != null && itemInfo.view != null) {
            if (itemInfo.view.mData instanceof LocalViewTypeProvider) {
                return ((LocalViewTypeProvider) itemInfo.view.mData).getLocalViewType();
            }
            return ViewTypeCodec.encodeWithParams(
                    0,
                    itemInfo.view.viewType,
                    itemInfo.view.subViewType);
        }
        return 0;
    }

    /**
     * Mirrors resolveViewType for refresh info, with the same local-provider precedence and zero
     * fallback.
     */
    private static int resolveRefreshViewType(OneRefreshViewInfo oneRefreshViewInfo) {
        if (oneRefreshViewInfo != null && oneRefreshViewInfo.view != null) {
            if (oneRefreshViewInfo.view.mData instanceof LocalViewTypeProvider) {
                return ((LocalViewTypeProvider) oneRefreshViewInfo.view.mData).getLocalViewType();
            }
            return ViewTypeCodec.encodeWithParams(
                    0,
                    oneRefreshViewInfo.view.viewType,
                    oneRefreshViewInfo.view.subViewType);
        }
        return 0;
    }

    /**
     * Each constant matches one factory and one case in computeLayoutType, applyTo and measure.
     */
    public enum Type {

        title,
        list,
        grid,
        doubleGrid,
        asyncLineData,
        asyncLineInfo,
        singleItem,
    }
}
