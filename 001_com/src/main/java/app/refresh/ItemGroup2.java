/*
 * Abstract unit that owns an ordered, read-only list of child units plus the layout settings for
 * the container that shows them. The list is set on the data thread, as DevAssertion checks, and
 * mirrored into a VersionedLiveData. Main-thread callers read the last posted snapshot through
 * getViewModelSafely, while data-thread code reads the field directly. The static builders turn a
 * fresh list of ItemInfo into units and reuse an old RefreshableItem whenever its ItemInfo equals
 * a new one. applyLayout pushes the stored size, padding and ratio values onto real views.
 */
package app.refresh;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.data.DataNode;
import app.pool.ObjectsCompat;
import app.search5.SearchUtils;
import jq.ColorParser;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.detail.vm.VersionedLiveData;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class ItemGroup2 extends Unit2 {
    private String name;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private List<Unit2> items;
    /**
     * Updated with postValue, so main-thread readers can still see the previous list for a while
     * after setItems.
     */
    private final VersionedLiveData<List<Unit2>> itemsLiveData = new VersionedLiveData<>();

    /**
     * By default the container fills its parent's width and wraps its height until setLayoutSize
     * changes them.
     */
    protected int layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    protected int layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected boolean applyPaddingToContainer = false;

    /**
     * Null means unset. applyLayout hands each ratio to ColorParser.setFloatAttr as it is, null
     * included. Only the width and height ratios have setters here.
     */
    private Float startRatio = null;
    private Float heightRatio = null;
    private Float endRatio = null;
    private Float widthRatio = null;

    private boolean enabled = true;

    private Map<String, String> extras = null;
    private boolean loading = false;

    public ItemGroup2(DataNode owner, List<Unit2> items) {
        super(owner);
        // The field is an unmodifiable view, so later changes to the caller's list still show
        // through it.
        UnitStateHelper.selectBest(this.items = Collections.unmodifiableList(items));
        itemsLiveData.postValue(items);
    }

    /**
     * 构造Item列表的辅助函数
     * <p>
     * 函数构造一个全新ItemList返回.
     * <p>
     * 借助新数据源的ItemInfo 构建 List<RefreshableItem>.
     * 在构建过程中，如果遇到ItemInfo和prevGroup里的RefreshableItem相等，则直接复用该RefreshableItem.
     *
     * @param node       新创建的RefreshableItem的父节点
     * @param prevGroup  用于遍历复用的旧ItemGroup
     * @param itemInfos  新数据源的ItemInfo
     * @param startIndex 新焦点在itemInfos里的索引
     * @return 复用或新建的RefreshableItem列表
     * @see #buildItems(DataNode, List, List, int, boolean)
     */
    public static List<Unit2> createItems(DataNode node, ItemGroup2 prevGroup, List<ItemInfo> itemInfos, int startIndex,
                                                 boolean removeIcon) {
        DevAssertion.assertDataThread();

        // A null previous group leaves nothing to reuse, so every unit is built fresh.
        List<Unit2> oldUnits = prevGroup == null ? Collections.emptyList() : prevGroup.items;
        return buildItems(node, oldUnits, itemInfos, startIndex, removeIcon);
    }

    public static List<Unit2> createItemsAppend(DataNode node, ItemGroup2 prevGroup, List<ItemInfo> newItemInfoList, boolean removeIcon) {
        return createItems(node, prevGroup, newItemInfoList, -1, removeIcon);
    }

    public static List<Unit2> buildItems(DataNode node, List<Unit2> oldItems, List<ItemInfo> itemInfos, int startIndex,
                                                boolean excludeLabel) {
        // A negative startIndex, such as the -1 the append and no-position variants pass, means no
        // unit gets the focus flag.
        boolean hasStartIndex = startIndex >= 0;
        // Null or empty input gives an immutable empty list even when old units exist, so none of
        // them are carried over.
        if (itemInfos == null || itemInfos.isEmpty()) {
            return Collections.emptyList();
        }

        // This LinkedList copy is consumed as matches are found. The old list stays untouched, and
        // the iterator can remove entries cheaply.
        List<Unit2> freeUnits = new LinkedList<>(oldItems == null ? Collections.emptyList() : oldItems);
        List<Unit2> freshUnits = new ArrayList<>(itemInfos.size());

        for (int index = 0; index < itemInfos.size(); index++) {
            ItemInfo itemInfo = itemInfos.get(index);
            // The action id is cleared before matching, so equality with old ItemInfo objects is
            // judged on the stripped value.
            if (excludeLabel) {
                stripActionIds(itemInfo);
            }

            Unit2 unit = null;
            if (!freeUnits.isEmpty()) {
                Iterator<Unit2> it = freeUnits.iterator();
                while (it.hasNext()) {
                    Unit2 current = it.next();
                    // Only RefreshableItem units carry an ItemInfo to compare, so other old units
                    // are never reused.
                    if (!(current instanceof RefreshableItem)) continue;
                    RefreshableItem currentItem = (RefreshableItem) current;
                    if (!ObjectsCompat.objectsEqual(currentItem.itemInfo, itemInfo)) continue;

                    unit = current;
                    // Removing the match means each old unit is reused at most once. Example: old
                    // units A(x) and B(y) with new infos y, x, z give B, A, and a new unit for z.
                    it.remove();
                    break;
                }
            }

            if (unit == null) {
                unit = new RefreshableItem(node, itemInfo);
            }

            int oldIndex = freeUnits.indexOf(unit);
            if (oldIndex >= 0 && oldIndex < freeUnits.size()) {
                unit = freeUnits.remove(oldIndex);
            }

            // Highlighting is applied to every info, including reused ones whose constructor does
            // not run again.
            SearchUtils.setItemHighlight(itemInfo, true);
            // This only sets the flag on the unit at startIndex. Flags already set on other reused
            // units stay as they were.
            if (hasStartIndex && startIndex == index) {
                unit.getStateHelper().setFocusedFlag(true);
            }
            freshUnits.add(unit);
        }
        return freshUnits;
    }

    public static List<Unit2> buildItemsNoPosition(DataNode owner, List<Unit2> nodes, List<ItemInfo> src,
                                                          boolean excludeLabel) {
        return buildItems(owner, nodes, src, -1, excludeLabel);
    }

    /**
     * 清除actionId为7或8的点击动作
     *
     * @param itemInfo
     */
    private static void stripActionIds(ItemInfo itemInfo) {
        if (itemInfo == null) {
            return;
        }
        Action action = itemInfo.action;
        if (action != null) {
            int id = action.actionId;
            if (id == 7 || id == 8) {
                // The change is made on the ItemInfo object itself, so every holder of that
                // instance sees the cleared id.
                action.actionId = 0;
            }
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null both when no extras map was set and when the key is absent.
     */
    public String getExtra(String key) {
        return extras != null && extras.containsKey(key) ? extras.get(key) : null;
    }

    public VersionedLiveData<List<Unit2>> getItemsLiveData() {
        return itemsLiveData;
    }

    public List<Unit2> getItems() {
        DevAssertion.assertDataThread();
        return this.items;
    }

    public UnitStateHelper getViewModelAt(int index) {
        DevAssertion.assertDataThread();
        if (index < 0 || index >= items.size()) {
            return null;
        }

        return items.get(index).getStateHelper();
    }

    /**
     * Off the main thread this goes through getViewModelAt, which asserts the data thread. On the
     * main thread it reads the live data snapshot instead, which can lag behind items until the
     * posted value arrives.
     */
    public UnitStateHelper getViewModelSafely(int index) {
        if (!MainThreadChecker.isMainThread()) {
            return getViewModelAt(index);
        }

        List<Unit2> nodes = itemsLiveData.getValue();
        if (nodes == null || index < 0 || index >= nodes.size()) {
            return null;
        }

        Unit2 unit = nodes.get(index);
        if (unit != null) {
            return unit.getStateHelper();
        }

        return null;
    }

    public Unit2 getItemAt(int index) {
        DevAssertion.assertDataThread();
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    /**
     * Unlike getItems, this does no thread assertion.
     */
    public List<Unit2> getRawItems() {
        return items;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The display mode goes to the child's state helper only when one is found, but the event is
     * sent to the owner either way, with this group as sender.
     */
    public void dispatchItemEvent(int mode, int val, int index) {
        UnitStateHelper vm = getViewModelSafely(index);
        if (vm != null) {
            vm.applyDisplayMode(mode);
        }
        owner.sendEventWithData(mode, val, index, this);
    }

    public void setItems(List<Unit2> items) {
        DevAssertion.assertDataThread();
        UnitStateHelper.selectBest(this.items = Collections.unmodifiableList(items));
        // Children are prepared here only when the owner already has a parent.
        if (owner.hasParent()) {
            prepare();
        }
        itemsLiveData.postValue(items);
    }

    public void setName(String name) {
        setNameIfAbsent(name, false);
    }

    /**
     * The name is replaced only when the current one is null or empty, or when force is set.
     * setName passes false, so setName("A") followed by setName("B") keeps "A".
     */
    public void setNameIfAbsent(String name, boolean force) {
        if (TextUtils.isEmpty(this.name) || force) {
            this.name = name;
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setWidthRatio(Float ratio) {
        this.widthRatio = ratio;
    }

    public void setHeightRatio(Float ratio) {
        this.heightRatio = ratio;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLayoutSize(int width, int height) {
        setLayoutSizeWithFlag(width, height, false);
    }

    /**
     * Size and the padding flag are only stored here; nothing reaches a view until applyLayout.
     */
    public void setLayoutSizeWithFlag(int width, int height, boolean applyPaddingToContainer) {
        this.layoutWidth = width;
        this.layoutHeight = height;
        this.applyPaddingToContainer = applyPaddingToContainer;
    }

    /**
     * The container always gets the stored size and, when non-null, the padding. The contents view
     * gets the same size and padding only when applyPaddingToContainer is set.
     */
    public void applyLayout(View container, RecyclerView contents) {
        ViewUtils.setLayoutWidth(container, layoutWidth);
        ViewUtils.setLayoutHeight(container, layoutHeight);
        if (applyPaddingToContainer) {
            ViewUtils.setLayoutWidth(contents, layoutWidth);
            ViewUtils.setLayoutHeight(contents, layoutHeight);
            if (contents != null) {
                contents.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }
        if (container != null) {
            container.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            ColorParser.setFloatAttr(container, com.lanvenex.video.R.id.start_ratio, startRatio);
            ColorParser.setFloatAttr(container, com.lanvenex.video.R.id.height_ratio, heightRatio);
            ColorParser.setFloatAttr(container, com.lanvenex.video.R.id.end_ratio, endRatio);
            ColorParser.setFloatAttr(container, com.lanvenex.video.R.id.width_ratio, widthRatio);
        }
    }

    @Override
    public List<ReportInfo> getReportList(int pos) {
        // An out-of-range position gives an empty list. Otherwise the same position is passed on
        // to the child at that index.
        if (pos < 0 || pos >= items.size()) {
            return Collections.emptyList();
        }

        Unit2 unit = items.get(pos);
        if (unit != null) {
            return unit.getReportList(pos);
        }
        return Collections.emptyList();
    }

    /**
     * The group's own preparation runs first, then each child's, in list order.
     */
    @Override
    public void prepare() {
        super.prepare();
        for (Unit2 unit : items) {
            unit.prepare();
        }
    }
}
