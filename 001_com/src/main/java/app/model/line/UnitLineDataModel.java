/*
 * Builds the item list and layout section for one content line from a LineInfo, either as one
 * scrolling grid unit or as a static row of separate units. The constructor picks the mode once:
 * if LineInfoUtils reports enough items it calls initAsScrollableList, otherwise initAsStaticList.
 * The scrolling path shows the given items directly, or, when the batch data has a uri and more
 * items are expected, wraps them in a ContiguousPagedList. Page changes come back through
 * pageListener, which calls bindPagedList and then updateListUnit. handleEvent passes event
 * positions to loadAround so that loading follows the user. getItems and getCards return the units
 * and sections lists, which are cleared and refilled in place.
 */
package app.model.line;

import android.text.TextUtils;

import app.batch.BatchUrlBuilder;
import app.batch.LineUtils;
import app.detail2.DoubleRowPageUtils;
import app.detail2.LineInfoUtils;
import app.listdata.AbstractItemLayout;
import app.listdata.WidgetItemLayout;
import app.paging.ContiguousPagedList;
import app.paging.PagedCallback;
import app.paging.PagedList;
import app.refresh.GridUnit;
import app.refresh.ItemGroup2;
import app.refresh.PlaceholderItem;
import app.refresh.Unit2;
import app.refresh.UnitStateHelper;
import app.search3.ContainerContent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.BatchData;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.widget.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 行数据模型：根据 LineInfo 构建可滚动（分页）列表或静态列表
 */
public class UnitLineDataModel extends BaseDataModel implements ContainerContent {
    /**
     * Adding hashCode to the tag tells apart the log lines of different instances.
     */
    public final String logTag = "UnitLineDataModel_" + hashCode();

    /**
     * Default gap between units, used by the short constructor. updateListUnit always uses it as
     * the grid unit's horizontal spacing.
     */
    private static final int unitSpacingDefault = AutoDesignUtils.designpx2px(36f);
    private static final int listUnitSpacing = AutoDesignUtils.designpx2px(24f);
    private static final int listLineSpacing = AutoDesignUtils.designpx2px(24f);
    /**
     * Used as the right padding of the scrolling section in updateListUnit.
     */
    private static final int listHeight = AutoDesignUtils.designpx2px(90f);

    /**
     * Kept for the line height, padding and default focus needed after construction.
     */
    private final LineInfo lineInfo;
    /**
     * Fixed at construction. It switches the spacing to the list values, lowers the item threshold
     * from 36 to 24, and changes the grid clip mode and the line padding.
     */
    private final boolean listMode;

    /**
     * Created lazily as one shared instance that fills every slot of the paged list that has not
     * loaded yet.
     */
    private Unit2 placeholderUnit = null;

    private Unit2 getPlaceholderUnit() {
        if (placeholderUnit == null)
            placeholderUnit = new PlaceholderItem(this, 2);
        return placeholderUnit;
    }

    /**
     * Returns the loaded unit when there is one and the shared placeholder otherwise, so the grid
     * never gets a null slot.
     */
    private static Unit2 firstNonNullUnit(Unit2 placeholder, Unit2 value, Integer index) {
        if (value != null)
            return value;
        return placeholder;
    }

    /**
     * The view being displayed and listened to. It stays null in static mode and when the line
     * cannot page.
     */
    public PagedList<Unit2> pagedList = null;
    /**
     * The GridUnit made on the first updateListUnit call. Later calls only replace its items.
     */
    private ItemGroup2 listUnit = null;
    /**
     * Holds just the grid unit in scrolling mode, and each line item as its own unit in static
     * mode.
     */
    private final List<Unit2> units = new ArrayList<>();
    /**
     * After construction it holds the one section built by whichever init path ran.
     */
    private final List<AbstractItemLayout> sections = new ArrayList<>();


    /**
     * Both spacings default to unitSpacingDefault, and list mode still replaces them with the list
     * values.
     */
    public UnitLineDataModel(String groupId, LineInfo info, boolean listMode) {
        this(groupId, info, unitSpacingDefault, unitSpacingDefault, listMode);
    }

    public UnitLineDataModel(String groupId, LineInfo info, int unitSpacing, int lineSpacing, boolean listMode) {
        super(groupId);
        this.lineInfo = info;
        this.listMode = listMode;
        // In list mode the spacing values passed in are ignored.
        if (listMode)
            unitSpacing = listUnitSpacing;
        if (listMode)
            lineSpacing = listLineSpacing;
        TVCommonLog.i(logTag, "UnitLineDataModel: group_id = " + groupId + "， is_list = " + info.isList);
        // The threshold passed in is 24 in list mode and 36 otherwise. True leads to the scrolling
        // grid and false to a static row.
        boolean hasEnoughItems = LineInfoUtils.hasEnoughItemsForMode(info, listMode, listMode ? 24 : 36);
        if (hasEnoughItems)
            initAsScrollableList(info);
        else
            initAsStaticList(info, unitSpacing, lineSpacing);
    }

    /**
     * Acts only when the index lies from 1 to size minus 1. For example, defaultFocusIdx 3 on a
     * 10-item list selects and flags item 3, while 0, a negative index or 10 and above do nothing.
     * A null entry at that index is skipped.
     */
    private void applyDefaultFocus(List<Unit2> list, LineInfo info) {
        if (list == null || list.isEmpty())
            return;
        int defaultFocusIdx = info.defaultFocusIdx;
        if (defaultFocusIdx > 0 && defaultFocusIdx < list.size()) { // offset==0 has no meaning
            Unit2 itemAtIdx = list.get(defaultFocusIdx);
            if (itemAtIdx != null) {
                itemAtIdx.getStateHelper().select(defaultFocusIdx);
                itemAtIdx.getStateHelper().setFocusedFlag(true);
            }
        }
    }

    private void initAsScrollableList(LineInfo info) {
        List<Unit2> list = new ArrayList<>();
        LineUtils.addLineItems(this, info, list);
        BatchData batchData = info.batchData;
        // Paging needs batch data with a non-empty uri. Without it the given items are shown as a
        // fixed grid.
        boolean canPaging = batchData != null && !TextUtils.isEmpty(batchData.uri);
        if (!canPaging) {
            TVCommonLog.i(logTag, "initAsScrollableList: miss batch data! no paging");
            updateListUnit(list);
            applyDefaultFocus(list, info);
            return;
        }
        int itemCount = BatchUrlBuilder.getCount(batchData);
        // A positive total already covered by the given items needs no more pages; for example, a
        // count of 12 with 12 items stops here. A count of 0 or below always goes on to paging.
        boolean hasEnoughData = itemCount > 0 && itemCount <= list.size();
        if (hasEnoughData) {
            TVCommonLog.i(logTag, "initAsScrollableList: given enough data! no paging");
            updateListUnit(list);
            applyDefaultFocus(list, info);
            return;
        }
        int pageIndex = BatchUrlBuilder.getPageIndex(batchData);
        int pageSize = BatchUrlBuilder.getPageSize(batchData);
        TVCommonLog.i(logTag, "initAsScrollableList: page_index = " + pageIndex + ", page_size = " + pageSize + ", item_count = " + itemCount + ", given_item_size = " + list.size() + ", is_page_end = " + batchData.isPageEnded);
        // The builder loads further pages through this producer, which is built from this model
        // and the batch data.
        final LineInfoLoadMoreProducer loadMoreProducer = new LineInfoLoadMoreProducer(this, batchData);
        final ContiguousPagedList.Builder<Unit2> builder = new ContiguousPagedList.Builder<>(loadMoreProducer);
        // The given items are seeded as the page at pageIndex only when the index is not negative
        // and there are items. Otherwise the list starts empty and page 0 is loaded right after
        // binding.
        boolean initialData = pageIndex >= 0 && !list.isEmpty();
        if (initialData)
            builder.setInitialData(pageIndex, list, batchData.isPageEnded);
        builder.setPageConfig(pageSize, itemCount, false);
        ContiguousPagedList<Unit2> deviceList = builder.build();

        // The view is registered for callbacks and bound before any load is started, so later page
        // results reach pageListener.
        PagedList<Unit2> partialList = deviceList.createDefaultView();
        setPagedList(partialList);
        bindPagedList(partialList);

        // no initial data: load the first page
        if (!initialData && pagedList != null)
            pagedList.loadAround(0);
        // Default focus is set only when items were seeded, because an empty start has nothing to
        // focus yet.
        if (initialData)
            applyDefaultFocus(pagedList, info);
    }

    /**
     * Each line item becomes its own unit, and the one section's item count equals units.size().
     */
    private void initAsStaticList(LineInfo info, int unitSpacing, int lineSpacing) {
        List<Unit2> list = new ArrayList<>();
        LineUtils.addLineItems(this, info, list);
        units.clear();
        units.addAll(list);

        TVCommonLog.i(logTag, "initAsStaticList: given_unit_size = " + list.size());
        UnitStateHelper.assignGroup(units);
        UnitStateHelper.assignNext(units);

        int lineHeight = LineUtils.getLineHeight(info);
        WidgetItemLayout section = new WidgetItemLayout(false, units.size(), Collections.emptyList(), lineSpacing, unitSpacing, -2, lineHeight);
        LineUtils.applyLinePadding(info, section, listMode);
        // Only a list-mode line holding a single tips row gets sort key 0; every other static line
        // gets Integer.MIN_VALUE.
        if (DoubleRowPageUtils.isSingleTipsRow(list) && listMode)
            section.setSortKey(0);
        else
            section.setSortKey(Integer.MIN_VALUE);

        sections.clear();
        sections.add(section);
        // lineInfo is the same object as info here, because the constructor assigns it before
        // calling this method.
        applyDefaultFocus(list, lineInfo);
    }

    /**
     * The first call builds the GridUnit, makes it the only unit and builds a single section with
     * a sticky header adapter around it. Every later call only swaps the grid's items, so units
     * and sections keep their contents.
     */
    private void updateListUnit(List<Unit2> list) {
        UnitStateHelper.assignGroup(list);
        if (listUnit == null) {
            GridUnit gridUnit = new GridUnit(this, list);
            gridUnit.setHeightRatio(0f);
            gridUnit.setWidthRatio(0f);
            gridUnit.setHorizontalSpacing(unitSpacingDefault);
            // Advanced clipping is turned on only in list mode.
            if (listMode) {
                gridUnit.setAdvancedClip(true);
            } else {
                gridUnit.setAdvancedClip(false);
            }
            this.listUnit = gridUnit;

            units.clear();
            units.add(this.listUnit);
            StickyHeaderAdapter adapter = new StickyHeaderAdapter();
            adapter.weight = 1;
            int lineHeight = LineUtils.getLineHeight(lineInfo);
            WidgetItemLayout section = new WidgetItemLayout(false, 1, Collections.singletonList(adapter), 0, 0, -2, lineHeight);
            LineUtils.applyLinePadding(lineInfo, section, listMode);
            gridUnit.setLayoutSize(-1, -2);
            section.setPaddingRight(listHeight);
            sections.clear();
            sections.add(section);
        } else {
            listUnit.setItems(list);
        }
        // Only a model that has a parent sends a change notice; a detached model just updates its
        // lists.
        if (hasParent())
            this.notifyDataChanged();
    }

    /**
     * Moves the listener off the old view so that only the current view triggers rebinds.
     */
    private void setPagedList(PagedList<Unit2> partialList) {
        if (pagedList != null)
            pagedList.removeCallback(pageListener);
        pagedList = partialList;
        if (pagedList != null)
            pagedList.addCallback(pageListener);
    }

    /**
     * Only endUpdates does work: each finished batch of changes rebinds the whole view. The other
     * callbacks only log.
     */
    private final PagedCallback pageListener = new PagedCallback() {
        @Override
        public void onChanged(int position, int count) {
            TVCommonLog.i(logTag, "onChanged: " + position + ", " + count);
        }

        @Override
        public void endUpdates() {
            // The rebind is skipped when pagedList is null.
            if (DevAssertion.must(pagedList != null)) {
                bindPagedList(pagedList);
            }
        }

        @Override
        public void onInserted(int position, int count) {
            TVCommonLog.i(logTag, "onInserted: " + position + ", " + count);
        }

        @Override
        public void onRemoved(int position, int count) {
            TVCommonLog.i(logTag, "onRemoved: " + position + ", " + count);
        }
    };

    /**
     * After the base handling, any event with a position inside the paged list asks it to load
     * around that position. For example, position 40 on a size-50 list triggers loadAround(40).
     * Static mode and out-of-range positions stop here.
     */
    @Override
    public void handleEvent(int eventType, int id, int position, Unit2 unit) {
        super.handleEvent(eventType, id, position, unit);
        if (pagedList == null)
            return;
        if (position < 0 || position >= pagedList.size())
            return;
        pagedList.loadAround(position);
    }

    @Override
    public void onData(String key, String value) { // ignore here

    }

    @Override
    public void onError(String errorDetail) {

    }

    /**
     * The extras reach the grid unit only when one exists; in static mode only the base class gets
     * them.
     */
    @Override
    public void onExtras(Map<String, String> extras) {
        super.onExtras(extras);
        if (listUnit != null) {
            listUnit.setExtras(extras);
        }
    }

    /**
     * Returns the field itself, whose contents the init and update methods replace.
     */
    @Override
    public List<Unit2> getItems() {
        return units;
    }

    @Override
    public List<AbstractItemLayout> getCards() {
        return sections;
    }

    /**
     * Takes a snapshot of the paged view, maps each null slot to the shared placeholder and pushes
     * the result into the grid through updateListUnit. For example, 50 slots with 20 loaded show
     * 20 units and 30 placeholders.
     */
    public void bindPagedList(PagedList<Unit2> full) {
        PagedList<Unit2> snapshot = full.snapshot();
        Unit2 placeholder = getPlaceholderUnit();
        PagedList<Unit2> mapped = snapshot.mapWithIndex((old, position) -> firstNonNullUnit(placeholder, old, position));
        List<Unit2> list = mapped;
        updateListUnit(list);
    }

}
