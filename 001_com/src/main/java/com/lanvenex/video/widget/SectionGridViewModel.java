/*
 * Presents sectioned data as a flat list of rows for a poster grid: each section gives an optional
 * header row followed by its items wrapped into rows of its column count. notifyDataChanged
 * rebuilds sectionCounts, the rows per section, from the DataProvider, and the row queries from
 * the base adapter (child count, binding, view type, height, margins) go through locate to turn a
 * flat row and column back into a section, header flag and item offset. The provider must be set
 * before notifyDataChanged or any such query, since both read it without a null check. Selection
 * events reach the ItemListener in both flat and section terms.
 */
package com.lanvenex.video.widget;

import android.graphics.Rect;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.PosterPresenterAdapter;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;

import java.util.ArrayList;
import java.util.List;

import app.viewconvert.ViewTypeCodec;

public class SectionGridViewModel extends PosterPresenterAdapter {
    /**
     * A cell in flat terms: the row index across all sections and the column within that row.
     */
    public static class Position {
        public int flatIndex;
        public int column;
    }

    /**
     * A cell in section terms; offset is the item's index inside its section and stays zero for a
     * header row.
     */
    public static class Location2 {
        public int sectionIndex;
        public boolean isHeader = false;
        public int offset;
    }

    /**
     * Supplies each section's shape and content; every method is keyed by section index and, for
     * items, by the offset inside that section.
     */
    public interface DataProvider {
        int getHeaderSpan(int sectionIndex);

        int getSectionCount();

        int getItemsInSection(int sectionIndex);

        int getViewType(int sectionIndex, int offset);

        int getRowCount(int sectionIndex);

        int getColumnCount(int sectionIndex);

        boolean isHeaderSection(int sectionIndex);

        Object getItemData(int sectionIndex, int offset);

        TitleViewInfo getHeaderInfo(int sectionInfo);

        void applyItemOffsets(Rect outRect, Location2 location2);

        Action getAction(int sectionIndex, int offset);

        DTReportInfo getReportInfo(int sectionIndex, int offset);
    }

    /**
     * onItemClick receives section terms, while onItemBind and onItemFocus receive the flat row
     * and column.
     */
    public interface ItemListener {
        void onItemClick(int sectionIndex, int offset);

        void onItemBind(ComponentViewHolder holder, int flatIndex, int column);

        void onItemFocus(int flatIndex, int column);
    }

    /**
     * Number of flat rows per section, rebuilt on every notifyDataChanged. getTotalCount and locate
     * read only this list.
     */
    private final List<Integer> sectionCounts = new ArrayList<>();

    private DataProvider dataProvider;
    /**
     * Public and also settable through setListener; each callback checks it for null, so it may be
     * left unset.
     */
    public ItemListener listener;


    public SectionGridViewModel(TVLifecycleOwner lifecycleOwner, ModelRecycledPool modelRecycledPool) {
        super(modelRecycledPool);
        setLifecycleRef(lifecycleOwner.getTVLifecycleOwnerRef());
        // Selecting a cell first reports focus with the flat position, then, for item cells only,
        // reports onItemClick with section and offset, so moving the selection onto an item also
        // fires its click callback.
        setSelectListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder childVh, int index,
                                        int child) {
                //选中具体的子条目
                if (index < 0) {
                    // A negative index means no child is selected, so nothing is reported.
                    return;
                }
                if (listener != null) {
                    listener.onItemFocus(index, child);
                }

                Position targetPosition = new Position();
                targetPosition.flatIndex = index;
                targetPosition.column = child;
                Location2 targetSection = locate(targetPosition);
                if (!targetSection.isHeader && listener != null) {
                    listener.onItemClick(targetSection.sectionIndex, targetSection.offset);
                }
            }
        });
    }

    /**
     * Must be called before notifyDataChanged; setting a provider does not rebuild sectionCounts
     * by itself.
     */
    public void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * Rows per section are ceil(items / columns) plus one for a header: 9 items in 4 columns with
     * a header give 3 + 1 = 4 rows, and 0 items with a header give only the header row.
     */
    private void rebuildSectionCounts() {
        clearSectionCounts();
        int count = dataProvider.getSectionCount();
        for (int i = 0; i < count; i++) {
            int correction = dataProvider.isHeaderSection(i) ? 1 : 0;
            int itemCount = dataProvider.getItemsInSection(i);
            int gridCount = dataProvider.getColumnCount(i);
            // A section with zero columns adds an entry of zero rows, which also avoids dividing by zero.
            if (gridCount == 0) {
                // A header section with zero columns therefore gets no header row either.
                sectionCounts.add(0);
                continue;
            }
            int rowCount = itemCount % gridCount == 0 ? itemCount / gridCount : itemCount / gridCount + 1;
            rowCount += correction;
            sectionCounts.add(rowCount);
        }
    }

    private void clearSectionCounts() {
        sectionCounts.clear();
    }

    @Override
    public final void notifyDataChanged() {
        // The counts must be rebuilt before super runs, because the base class queries
        // getTotalCount and the layout during its refresh.
        rebuildSectionCounts();
        super.notifyDataChanged();
    }

    @Override
    public int getTotalCount() {
        // Zero when there are no sections or notifyDataChanged has not run yet.
        int total = 0;
        for (Integer integer : sectionCounts) {
            total += integer;
        }
        return total;
    }

    @Override
    public int getChildCountAt(int index) {
        Position targetPosition = new Position();
        targetPosition.flatIndex = index;
        targetPosition.column = 0;
        Location2 targetSection = locate(targetPosition);
        //如果是section Title
        if (targetSection.isHeader) {
            // A header row is a single cell spanning the row.
            return 1;
        }
        // Each item row holds a full set of columns except the last, which holds what is left:
        // with 9 items in 4 columns the last row starts at offset 8 and holds min(1, 4) = 1 cell.
        int gridCount = dataProvider.getColumnCount(targetSection.sectionIndex);
        int expectedCount = gridCount;
        int queryResult = dataProvider.getItemsInSection(targetSection.sectionIndex);
        queryResult = queryResult - targetSection.offset;
        return Math.min(queryResult, expectedCount);
    }

    @Override
    public void updateItemHolder(ComponentViewHolder holder, int flatIndex, int column) {
        Position targetPosition = new Position();
        targetPosition.flatIndex = flatIndex;
        targetPosition.column = column;
        Location2 targetSection = locate(targetPosition);
        if (targetSection.isHeader) {
            holder.getViewModel().updateViewData(dataProvider.getHeaderInfo(targetSection.sectionIndex));
        } else {
            // Items get a fresh ItemInfo carrying the provider's action and report info, set on
            // the view model before its data is updated.
            ItemInfo itemInfo = new ItemInfo();
            itemInfo.action =
                    dataProvider.getAction(targetSection.sectionIndex, targetSection.offset);
            itemInfo.dtReportInfo =
                    dataProvider.getReportInfo(targetSection.sectionIndex, targetSection.offset);

            holder.getViewModel().setItemInfo(itemInfo);
            holder.getViewModel()
                    .updateViewData(dataProvider.getItemData(targetSection.sectionIndex, targetSection.offset));
        }
        //强制设置一下uiType
        holder.getViewModel().setStyle("", UiType.UI_NORMAL, "", "");
        // The listener sees the holder only after the header or item data and the style are
        // applied.
        if (listener != null) {
            listener.onItemBind(holder, flatIndex, column);
        }
    }

    @Override
    public void onItemBound(ComponentViewHolder holder) {

    }

    @Override
    public int getCardType(int index) {
        // Every row reports the same card type, whatever its section or kind.
        return 502;
    }

    @Override
    public int getFixedHeight(int index) {
        Position targetPosition = new Position();
        targetPosition.flatIndex = index;
        targetPosition.column = 0;
        Location2 targetSection = locate(targetPosition);
        if (targetSection.isHeader) {
            return dataProvider.getHeaderSpan(targetSection.sectionIndex);
        }
        // An item row's fixed height comes from getRowCount and a header row's from getHeaderSpan,
        // as the provider returns them.
        return dataProvider.getRowCount(targetSection.sectionIndex);
    }

    @Override
    public List<IntValueList> getLayoutInfoList(int row) {

        return new ArrayList<>();
    }

    @Override
    public void fillMarginRect(Rect outRect, int flatIndex) {
        Location2 targetSection;
        // Defaults for every row; a header row keeps the same top and bottom values, and the
        // provider may then change any side.
        outRect.right = 90;
        outRect.left = 44;
        outRect.top = 0;
        outRect.bottom = 36;
        Position targetPosition = new Position();
        targetPosition.flatIndex = flatIndex;
        targetPosition.column = 0;
        targetSection = locate(targetPosition);
        if (targetSection.isHeader) {
            outRect.top = 0;
            outRect.bottom = 36;
        }
        // The provider receives the location of the row's first column, so for item rows offset is
        // the index of the first item in that row.
        if (dataProvider != null) {
            dataProvider.applyItemOffsets(outRect, targetSection);
        }
    }

    @Override
    public int getItemViewTypeAt(int flatIndex, int column) {
        Position targetPosition = new Position();
        targetPosition.flatIndex = flatIndex;
        targetPosition.column = column;
        Location2 targetSection = locate(targetPosition);
        if (targetSection.isHeader) {
            // Header rows use one fixed encoded view kind; item cells take their type from the
            // provider per item.
            return ViewTypeCodec.encodeKind(113);
        }
        return dataProvider.getViewType(targetSection.sectionIndex, targetSection.offset);
    }

    /**
     * Walks the running row total until it first reaches flatIndex + 1, so flatIndex must be below
     * getTotalCount; otherwise i ends equal to the list size and the get below has no entry to
     * read. With sectionCounts [4, 2], flatIndex 5 stops at section 1 with a total of 6.
     */
    public Location2 locate(Position targetPosition) {
        Location2 targetSection = new Location2();
        int totalCount = 0;
        int i = 0;
        for (; i < sectionCounts.size(); i++) {
            totalCount += sectionCounts.get(i);
            if (targetPosition.flatIndex + 1 <= totalCount) {
                break;
            }
        }
        targetSection.sectionIndex = i;
        // 1-based row within the section
        int correction = targetPosition.flatIndex + 1 - totalCount;
        // Continuing the example, flatIndex 5 gives 5 + 1 - 6 + 2 = 2, the second row of section
        // 1.
        correction += sectionCounts.get(i);
        if (dataProvider.isHeaderSection(targetSection.sectionIndex)) {
            // In a header section row 1 is the header and items start at row 2, hence correction -
            // 2: with 4 columns, row 3 column 1 is offset (3 - 2) * 4 + 1 = 5.
            if (correction == 1) {
                targetSection.isHeader = true;
            } else {
                targetSection.offset =
                        (correction - 2) * dataProvider.getColumnCount(targetSection.sectionIndex)
                                + targetPosition.column;
            }
        } else {
            // Without a header row 1 already holds items: row 2 column 1 of a 3-column section is
            // offset (2 - 1) * 3 + 1 = 4.
            targetSection.offset =
                    (correction - 1) * dataProvider.getColumnCount(targetSection.sectionIndex)
                            + targetPosition.column;
        }
        return targetSection;
    }
}
