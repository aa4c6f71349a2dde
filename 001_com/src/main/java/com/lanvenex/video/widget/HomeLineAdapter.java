/*
 * Turns the items of a HomeDataSource into view holders, one adapter position per LineItemContext,
 * which is either a group title or a line. A plain line is split into one child per grid, and
 * getChildCountAt, getItemViewTypeAt and bindLine must walk the components the same way to agree
 * on which grid a child shows. bindItemHolder fills a holder with updateData and stores the result
 * as its view position. updateItemHolder reads that value and, unless it is 1, refreshes the data
 * in place and reapplies the style. Margins, fixed heights, spacings and card types are derived
 * from the same item's flags and line info, and styleId, isVip and the group's style_id drive
 * onSetupView.
 */
package com.lanvenex.video.widget;

import android.graphics.Rect;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.homePageLocal.LineIndex;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.arch.home.dataserver.LineBackupChecker;
import com.tencent.qqlivetv.arch.viewmodels.AsyncLineMenuViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.PosterPresenterAdapter;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.FocusAware;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

import app.batch.LineUtils;
import app.ui.LineLayoutUtils;
import app.viewconvert.LineSpacingHelper;
import app.viewconvert.ViewTypeCodec;

import feeds.HomeFeedsCardViewModel;

import home.channel.HomeDataSource;
import home.channel.LineItemContext;

import java.util.ArrayList;
import java.util.List;

public class HomeLineAdapter extends PosterPresenterAdapter {
    /**
     * Every callback looks up its item here by adapter position; a null item makes binding return
     * early and sizing return its default.
     */
    private final HomeDataSource dataSource;
    /**
     * Focus flag and index, set together by setFocusState and pushed to FocusAware view models
     * only while the flag is true.
     */
    private boolean focusEnabled = false;
    private int focusIndex = 0;
    /**
     * Horizontal margins used by fillMarginRect, 90 on each side until setItemPadding changes
     * them.
     */
    private int paddingLeft = 90;
    private int paddingRight = 90;
    private String styleId;
    /**
     * When true, onSetupView gets UI_VIP instead of the UiType looked up from styleId.
     */
    private boolean isVip;

    public HomeLineAdapter(TVLifecycleOwner owner, HomeDataSource source, String styleId, ModelRecycledPool pool) {
        super(pool);
        // A null owner is accepted; no lifecycle reference is set then.
        if (owner != null) {
            setLifecycleRef(owner.getTVLifecycleOwnerRef());
        }
        dataSource = source;
        this.styleId = styleId;
    }

    /**
     * Returns the view model's updateData result for the grid at gridIndex, or type unchanged when
     * the line info is null. A plain line is walked component by component, each one using up as
     * many positions as it has grids. With components of 2 and 3 grids and gridIndex 3, the first
     * is skipped (3 - 2 = 1) and grid 1 of the second is bound. If the index runs past every
     * component, updateData receives null.
     */
    private int bindLine(ComponentViewHolder componentHolder, int gridIndex, int type, LineItemContext itemContext) {
        LineInfo lineInfo = itemContext.lineInfo;
        if (lineInfo != null) {
            int clientListType = lineInfo.lineFillInfo.clientListType;
            // Lines with a client list type or a nonzero encodeThird code are bound as a whole,
            // matching the single child getChildCountAt gives them.
            if (clientListType != 0 || ViewTypeCodec.encodeThird(lineInfo.lineType) != 0) {
                return bindLineWithTitle(componentHolder, itemContext, lineInfo);
            }
            if (componentHolder.getViewModel() instanceof HomeFeedsCardViewModel) {
                ((HomeFeedsCardViewModel) componentHolder.getViewModel()).setSectionIdx(dataSource.indexOfChannel(itemContext.lineIndex.sectionId));
            }
            GridInfo gridInfo = null;
            // In list or special lines a two-grid component takes only one position, the same
            // count getChildCountAt and getGridViewType use.
            if (LineBackupChecker.isListOrSpecialLine(lineInfo)) {
                for (ComponentInfo componentInfo : lineInfo.components) {
                    if (!LineLayoutUtils.isTwoGridComponent(componentInfo) && componentInfo.grids.size() > gridIndex) {
                        gridInfo = componentInfo.grids.get(gridIndex);
                        break;
                    }
                    // a two-grid component is shown as one grid holding the first item of each of its grids
                    if (LineLayoutUtils.isTwoGridComponent(componentInfo) && 1 > gridIndex) {
                        // This reads grids 0 and 1 directly, so a two-grid component must hold at
                        // least two grids; an empty grid just contributes no item.
                        gridInfo = new GridInfo();
                        gridInfo.items = new ArrayList<>();
                        if (componentInfo.grids.get(0).items.size() > 0) {
                            ItemInfo itemInfo = componentInfo.grids.get(0).items.get(0);
                            gridInfo.items.add(itemInfo);
                        }
                        if (componentInfo.grids.get(1).items.size() > 0) {
                            ItemInfo itemInfo = componentInfo.grids.get(1).items.get(0);
                            gridInfo.items.add(itemInfo);
                        }
                        break;
                    }
                    if (LineLayoutUtils.isTwoGridComponent(componentInfo)) {
                        gridIndex--;
                    } else {
                        gridIndex -= componentInfo.grids.size();
                    }
                }
            } else {
                for (ComponentInfo componentInfo : lineInfo.components) {
                    if (componentInfo.grids.size() > gridIndex) {
                        gridInfo = componentInfo.grids.get(gridIndex);
                        break;
                    }
                    gridIndex -= componentInfo.getGrids().size();
                }
            }
            return componentHolder.getViewModel().updateData(gridInfo);
        }
        return type;
    }

    private int bindLineWithTitle(ComponentViewHolder componentHolder, LineItemContext itemContext, LineInfo lineInfo) {
        int lineType = lineInfo.lineFillInfo.clientListType;
        // For client list types 4, 5, 6 and 8, the group's title item is pushed first and the
        // group info is dereferenced without a check, so it must exist. Only the second updateData
        // result is returned.
        if (lineType == 4 || lineType == 6 || lineType == 8 || lineType == 5) {
            int index = dataSource.indexOfChannel(itemContext.lineIndex.sectionId);
            GroupInfo groupInfo = dataSource.getGroupInfo(index);
            componentHolder.getViewModel().updateData(groupInfo.titleItem);
        }
        return componentHolder.getViewModel().updateData(lineInfo);
    }

    /**
     * The adapter position is written into the item's extraData as an int Value (valueType 1)
     * under "line_index". The ItemInfo is changed in place, so each bind replaces the previous
     * position.
     */
    private int bindGroupTitle(ComponentViewHolder viewHolder, int position, LineItemContext itemContext) {
        ItemInfo itemInfo = itemContext.itemInfo;
        Value value = new Value();
        value.valueType = 1;
        value.intVal = position;
        itemInfo.extraData.put("line_index", value);
        return viewHolder.getViewModel().updateData(itemInfo);
    }

    /**
     * Gives the view type of a child of a list or special line, walking the components as bindLine
     * does. A two-grid component at index 0 gets the fixed kind 6 code, and when no grid matches
     * the incoming type is returned.
     */
    private int getGridViewType(int type, LineInfo lineInfo, int gridIndex) {
        for (ComponentInfo componentInfo : lineInfo.components) {
            if (!LineLayoutUtils.isTwoGridComponent(componentInfo)) {
                if (componentInfo.grids.size() > gridIndex) {
                    GridInfo gridInfo = componentInfo.grids.get(gridIndex);
                    // Grid mode 0 takes its type from the first item's view, so such a grid needs
                    // at least one item.
                    if (gridInfo.gridMode == 0) {
                        View view = gridInfo.items.get(0).view;
                        type = ViewTypeCodec.encodeWithParams(0, view.viewType, view.subViewType);
                    } else {
                        int viewType = LineUtils.getSpecViewType(gridInfo);
                        type = ViewTypeCodec.encodeKindWithSub(gridInfo.gridMode, viewType);
                    }
                    break;
                }
                gridIndex -= componentInfo.grids.size();
            } else if (gridIndex < 1) {
                type = ViewTypeCodec.encodeKindWithSub(6, 0);
                break;
            } else {
                // a two-grid component takes a single position
                gridIndex--;
            }
        }
        return type;
    }

    @Override
    public void updateItemHolder(ComponentViewHolder holder, int position, int viewPosition) {
        // A stored value of 1 means bindItemHolder already ran onSetupView, so such holders are
        // skipped and only the super call runs. Others are refreshed through updateItemInfo,
        // onDataSet or setGridInfo rather than updateData.
        if (holder.getViewPosition() != 1) {
            LineItemContext item = dataSource.getItem(position);
            if (item == null) {
                return;
            }
            LineIndex lineIndex = item.lineIndex;
            // Group titles get their position written into "line_index" exactly as bindGroupTitle
            // does.
            if (lineIndex.isGroupTitle) {
                ItemInfo itemInfo = item.itemInfo;
                Value value = new Value();
                value.valueType = 1;
                value.intVal = position;
                itemInfo.extraData.put("line_index", value);
                holder.getViewModel().updateItemInfo(itemInfo);
            } else {
                LineInfo lineInfo = item.lineInfo;
                // A line with gridSpan 1 gets its group's title item and then the whole context;
                // the group info must exist here.
                if (lineInfo != null && item.gridSpan == 1) {
                    int index = dataSource.indexOfChannel(lineIndex.sectionId);
                    GroupInfo groupInfo = dataSource.getGroupInfo(index);
                    holder.getViewModel().updateItemInfo(groupInfo.titleItem);
                    holder.getViewModel().onDataSet(item);
                } else if (HomeDataUtils.isSimpleSectionType(item.gridSpan)) {
                    holder.getViewModel().onDataSet(item);
                    final BaseViewModel viewModel = holder.getViewModel();
                    // Only AsyncLineMenuViewModel also receives the adapter position.
                    if (viewModel instanceof AsyncLineMenuViewModel) {
                        ((AsyncLineMenuViewModel) viewModel).setPosition(position);
                    }
                } else if (HomeDataUtils.isListSectionType(item.gridSpan) || HomeDataUtils.isType23(item.gridSpan)) {
                    holder.getViewModel().onDataSet(item);
                } else if (lineInfo != null) {
                    GridInfo gridInfo = null;
                    int clientListType = lineInfo.lineFillInfo.clientListType;
                    if (clientListType != 0 || ViewTypeCodec.encodeThird(lineInfo.lineType) != 0) {
                        if (clientListType == 4 || clientListType == 6 || clientListType == 8 || clientListType == 5) {
                            int idx = dataSource.indexOfChannel(item.lineIndex.sectionId);
                            GroupInfo groupInfo = dataSource.getGroupInfo(idx);
                            holder.getViewModel().updateItemInfo(groupInfo.titleItem);
                        }
                        holder.getViewModel().onDataSet(lineInfo);
                    } else {
                        if (holder.getViewModel() instanceof HomeFeedsCardViewModel) {
                            // This passes the channel index here, as bindLine does to
                            // setSectionIdx.
                            int index = dataSource.indexOfChannel(item.lineIndex.sectionId);
                            ((HomeFeedsCardViewModel) holder.getViewModel()).setSectionIdx(index);
                        }
                        if (LineBackupChecker.isListOrSpecialLine(lineInfo)) {
                            for (ComponentInfo componentInfo : lineInfo.components) {
                                if (!LineLayoutUtils.isTwoGridComponent(componentInfo) && componentInfo.grids.size() > viewPosition) {
                                    gridInfo = componentInfo.grids.get(viewPosition);
                                    break;
                                }
                                if (LineLayoutUtils.isTwoGridComponent(componentInfo) && 1 > viewPosition) {
                                    gridInfo = new GridInfo();
                                    gridInfo.items = new ArrayList<>();
                                    if (componentInfo.grids.get(0).items.size() > 0) {
                                        ItemInfo itemInfo = componentInfo.grids.get(0).items.get(0);
                                        gridInfo.items.add(itemInfo);
                                    }
                                    if (componentInfo.grids.get(1).items.size() > 0) {
                                        ItemInfo itemInfo = componentInfo.grids.get(1).items.get(0);
                                        gridInfo.items.add(itemInfo);
                                    }
                                    break;
                                }
                                if (LineLayoutUtils.isTwoGridComponent(componentInfo)) {
                                    viewPosition--;
                                } else {
                                    viewPosition -= componentInfo.grids.size();
                                }
                            }
                        } else {
                            for (ComponentInfo componentInfo : lineInfo.components) {
                                if (componentInfo.grids.size() > viewPosition) {
                                    gridInfo = componentInfo.grids.get(viewPosition);
                                    break;
                                }
                                viewPosition -= componentInfo.getGrids().size();
                            }
                        }
                        if (gridInfo != null) {
                            holder.getViewModel().setGridInfo(gridInfo);
                        }
                    }
                }
            }
            // Style is reapplied for every refreshed item; a missing group gives a null page
            // style.
            int index = dataSource.indexOfChannel(item.lineIndex.sectionId);
            GroupInfo info = dataSource.getGroupInfo(index);
            holder.getViewModel().onSetupView(styleId, isVip ? UiType.UI_VIP : UiType.fromKey(styleId), info == null ? null : info.style_id, null);
        }
        super.updateItemHolder(holder, position, viewPosition);
    }

    @Override
    public int getFixedHeight(int position) {
        // -1 is returned for a missing item, a group title, the section span types, null line info
        // or a nonzero client list type. Only a plain line gets the getLineWidth value.
        LineItemContext itemContext = dataSource.getItem(position);
        if (itemContext == null) {
            return -1;
        }
        if (itemContext.lineIndex.isGroupTitle) {
            return -1;
        }
        if (HomeDataUtils.isSimpleSectionType(itemContext.gridSpan) || HomeDataUtils.isListSectionType(itemContext.gridSpan) || HomeDataUtils.isType23(itemContext.gridSpan)) {
            return -1;
        }
        LineInfo line = itemContext.lineInfo;
        if (line == null) {
            TVCommonLog.e("HomeFragmentAdapter", "getRowHeight lineInfo is null");
            return -1;
        }
        int listType = line.lineFillInfo.clientListType;
        if (listType != 0) {
            return -1;
        }
        return LineLayoutUtils.getLineWidth(line, null);
    }

    @Override
    public List<IntValueList> getLayoutInfoList(int position) {
        LineItemContext itemContext = dataSource.getItem(position);
        // Missing items and group titles get an empty list rather than null.
        if (itemContext == null || itemContext.lineIndex.isGroupTitle) {
            return new ArrayList<>();
        }
        return LineSpacingHelper.buildSpacings(itemContext.lineInfo);
    }

    @Override
    public void fillMarginRect(Rect outRect, int position) {
        LineItemContext itemContext = dataSource.getItem(position);
        if (itemContext == null) {
            return;
        }
        LineIndex lineIndex = itemContext.lineIndex;
        // Only titles, section span types and lines with client list type 0 or 11 get margins;
        // other lines leave outRect untouched. Line info is read only when the earlier checks
        // fail, so such items must carry it.
        if (lineIndex.isGroupTitle || HomeDataUtils.isSimpleSectionType(itemContext.gridSpan) || HomeDataUtils.isListSectionType(itemContext.gridSpan) || HomeDataUtils.isType23(itemContext.gridSpan)
                || itemContext.lineInfo.lineFillInfo.clientListType == 0 || itemContext.lineInfo.lineFillInfo.clientListType == 11) {
            outRect.right = paddingRight;
            outRect.left = paddingLeft;
            outRect.top = 0;
            outRect.bottom = 36;
            // Titles and simple or list sections start with top 0 and bottom 36, and after the
            // first position their top becomes 20.
            if (lineIndex.isGroupTitle || (HomeDataUtils.isSimpleSectionType(itemContext.gridSpan) || HomeDataUtils.isListSectionType(itemContext.gridSpan))) {
                if (position > 0) {
                    outRect.top = 20;
                    outRect.bottom = 36;
                }
            } else {
                LineInfo lineInfo = itemContext.lineInfo;
                // The checks run in order, so the shrink level wins. A line with shrink level 2
                // and lineType 99 gets bottom -53 and keeps the padding. A negative bottom lets
                // the following row overlap this one.
                if (lineInfo.lineHeightShrinkLevel == 1) {
                    outRect.top = 0;
                    outRect.bottom = -4;
                } else if (lineInfo.lineHeightShrinkLevel == 2) {
                    outRect.top = 0;
                    outRect.bottom = -53;
                } else if (lineInfo.lineType == 99) {
                    outRect.left = 100;
                    outRect.right = 100;
                } else if (lineInfo.lineType == 43) {
                    outRect.top = 0;
                    outRect.bottom = 0;
                }
            }

            // Applied last, so gridSpan type 11 zeroes the horizontal margins whatever was set
            // above.
            if ((HomeDataUtils.isType11(itemContext.gridSpan))) {
                outRect.right = 0;
                outRect.left = 0;
            }
        }
    }

    @Override
    public int getCardType(int position) {
        LineItemContext itemContext = dataSource.getItem(position);
        if (itemContext == null) {
            return 502;
        }
        // Missing items fall back to 502, the same value as non-compact ones.
        return itemContext.isCompact ? 501 : 502;
    }

    @Override
    public void bindItemHolder(ComponentViewHolder holder, int position, int viewPosition) {
        // The super hook runs before the null check, so it runs even for positions with no item.
        super.onItemBound(holder, position, viewPosition);
        LineItemContext itemContext = dataSource.getItem(position);
        if (itemContext == null) {
            return;
        }
        // Turning focus off sends nothing, because the state is pushed only while focusEnabled is
        // true.
        if (focusEnabled) {
            if (holder.getViewModel() instanceof FocusAware) {
                ((FocusAware) holder.getViewModel()).onStateChanged(focusEnabled, focusIndex);
            }
        }
        // state starts at 0, so a line without line info stores 0. Titles store the updateData
        // result of bindGroupTitle, and lines store the result of bindLine.
        int state = 0;
        if (itemContext.lineIndex.isGroupTitle) {
            state = bindGroupTitle(holder, position, itemContext);
        } else {
            state = bindLine(holder, viewPosition, state, itemContext);
        }
        // For result 1 the style is applied here and pending data bindings run at once, so the
        // view shows the bound values without waiting for the next frame.
        if (state == 1) {
            int index = dataSource.indexOfChannel(itemContext.lineIndex.sectionId);
            GroupInfo info = dataSource.getGroupInfo(index);
            final BaseViewModel viewModel = holder.getViewModel();
            viewModel.onSetupView(styleId, isVip ? UiType.UI_VIP : UiType.fromKey(styleId), info == null ? null : info.style_id, null);
            ViewDataBinding binding = DataBindingUtil.getBinding(viewModel.getRootView());
            if (binding != null) {
                binding.executePendingBindings();
            }
        }
        // The stored position is read back by updateItemHolder and reset to 0 in onItemBound(holder), run when the holder is recycled.
        holder.setViewPosition(state);
    }

    /**
     * viewType is used as the child's grid index within the line. Titles are coded from their own
     * view type, and a missing item gives 0.
     */
    @Override
    public int getItemViewTypeAt(int adapterPosition, int viewType) {
        int type = 0;
        LineItemContext itemContext = dataSource.getItem(adapterPosition);
        if (itemContext == null || itemContext.lineIndex.isGroupTitle) {
            if (itemContext != null) {
                ItemInfo itemInfo = itemContext.itemInfo;
                if (itemInfo != null) {
                    return ViewTypeCodec.encodeKind(itemInfo.view.viewType);
                }
            }
            return 0;
        }
        LineInfo line = itemContext.lineInfo;
        // gridSpan 1 tries the virtual response type first, then the client list type. If both
        // give 0 it falls through to the same line checks as a plain line, and section spans
        // likewise fall through when their offset type is 0.
        if (itemContext.gridSpan == 1) {
            int virtualViewType = itemContext.virtualControl.resp_type;
            if (virtualViewType != 0) {
                return ViewTypeCodec.encodeVirtual(itemContext.gridSpan, virtualViewType);
            }
            type = ViewTypeCodec.encodeAlt(line.lineFillInfo.clientListType);
            if (type != 0) {
                return type;
            }
        } else if (HomeDataUtils.isSimpleSectionType(itemContext.gridSpan) || HomeDataUtils.isListSectionType(itemContext.gridSpan)) {
            type = ViewTypeCodec.offsetTypeBy6000(itemContext.gridSpan);
            if (type != 0) {
                return type;
            }
        } else if (HomeDataUtils.isType23(itemContext.gridSpan)) {
            type = ViewTypeCodec.offsetTypeBy6000(itemContext.gridSpan);
            if (type != 0) {
                return type;
            }
        }

        // Whole-line codes are checked before any per-grid type, in the same order bindLine uses
        // to decide on binding the whole line.
        type = ViewTypeCodec.encodeThird(line.lineType);
        if (type != 0) {
            return type;
        }
        type = ViewTypeCodec.encodeAlt(line.lineFillInfo.clientListType);
        if (type != 0) {
            return type;
        }

        if (!LineBackupChecker.isListOrSpecialLine(line)) {
            for (ComponentInfo componentInfo : line.components) {
                if (componentInfo.grids.size() > viewType) {
                    GridInfo gridInfo = componentInfo.grids.get(viewType);
                    if (gridInfo.gridMode == 0) {
                        // As in getGridViewType, grid mode 0 reads the first item's view, so the
                        // grid must not be empty.
                        View view = gridInfo.items.get(0).view;
                        type = ViewTypeCodec.encodeWithParams(0, view.viewType, view.subViewType);
                    } else {
                        int viewTypeSubBy800 = LineUtils.getSpecViewType(gridInfo);
                        type = ViewTypeCodec.encodeKindWithSub(gridInfo.gridMode, viewTypeSubBy800);
                    }
                    break;
                }
                viewType -= componentInfo.getGrids().size();
            }
        } else {
            type = getGridViewType(type, line, viewType);
        }
        return type;
    }

    @Override
    public void onItemBound(ComponentViewHolder holder) {
        // With the stored value back at 0, updateItemHolder will refresh this holder until
        // bindItemHolder stores a new result.
        holder.setViewPosition(0);
    }

    @Override
    public int getTotalCount() {
        return dataSource.getCount();
    }

    /**
     * Existing holders keep their old style until they are bound or refreshed again.
     */
    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    @Override
    public int getChildCountAt(int index) {
        // A negative index or an empty source gives 0 children.
        if (index < 0 || dataSource.getCount() == 0) {
            return 0;
        }
        int count = 0;
        LineItemContext itemContext = dataSource.getItem(index);
        if (itemContext == null) {
            return 0;
        }
        // Titles, the section span types and whole-line types (client list type or encodeThird
        // code) each form one child.
        if (itemContext.lineIndex.isGroupTitle) {
            return 1;
        }
        if (HomeDataUtils.isSimpleSectionType(itemContext.gridSpan) || HomeDataUtils.isListSectionType(itemContext.gridSpan)) {
            return 1;
        }
        if (HomeDataUtils.isType23(itemContext.gridSpan)) {
            return 1;
        }
        LineInfo lineInfo = itemContext.lineInfo;
        if (lineInfo == null) {
            return 0;
        }
        if (lineInfo.lineFillInfo.clientListType != 0 || ViewTypeCodec.encodeThird(lineInfo.lineType) != 0) {
            return 1;
        }
        int size;
        // Plain lines count one child per grid, with a two-grid component counting as 1 in list or
        // special lines. Components of 3 grids and a two-grid component give 3 + 1 = 4 there and 3
        // + 2 = 5 otherwise.
        for (ComponentInfo componentInfo : lineInfo.components) {
            if (LineBackupChecker.isListOrSpecialLine(lineInfo)) {
                if (LineLayoutUtils.isTwoGridComponent(componentInfo)) {
                    size = 1;
                } else {
                    size = componentInfo.grids.size();
                }
            } else {
                size = componentInfo.grids.size();
            }
            count += size;
        }
        return count;
    }

    /**
     * Values take effect the next time fillMarginRect runs for a position.
     */
    public void setItemPadding(int paddingLeft, int paddingRight) {
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    public void setFocusState(boolean hasFocus, int index) {
        this.focusEnabled = hasFocus;
        this.focusIndex = index;
    }

    /**
     * Used only when onSetupView runs, so already styled holders change on their next bind or
     * refresh.
     */
    public void setVip(boolean vip) {
        isVip = vip;
    }

}
