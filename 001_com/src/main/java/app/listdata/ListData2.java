/*
 * Pairs a list of units with a list of item layouts and a style. Each layout covers as many units
 * as its view type. Static helpers treat null like EMPTY, compare contents and split the lists.
 * Instance methods filter by tag, trim and build the drawable items through each layout's per-key
 * cache. equals compares the lists with List.equals. sameContent instead requires the same element
 * instances in order.
 */
package app.listdata;

import app.detail2.DataModel;
import app.pool.ObjectsCompat;
import app.refresh.Unit2;

import com.tencent.qqlivetv.utils.TvVideoUtils;

import ui.style.LayoutInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListData2 {
    /**
     * Shared empty value. orEmpty returns it for null, and takeFirst returns it for zero or
     * negative counts.
     */
    public static final ListData2 EMPTY = new ListData2(Collections.emptyList(), Collections.emptyList());
    public final List<Unit2> units;
    public final List<AbstractItemLayout> layouts;
    public final DataModel style;

    public ListData2(List<Unit2> units, List<AbstractItemLayout> items) {
        this(units, items, DataModel.DEFAULT);
    }

    public ListData2(List<Unit2> units, List<AbstractItemLayout> items, DataModel style) {
        this.units = units;
        this.layouts = items;
        this.style = style;
    }

    /**
     * A null filter returns the stored list itself. Otherwise the result keeps untagged layouts
     * and layouts whose tag equals the filter.
     */
    private List<AbstractItemLayout> filterLayouts(Object filter) {
        if (filter == null) {
            return layouts;
        }
        List<AbstractItemLayout> result = new ArrayList<>(layouts.size());
        for (AbstractItemLayout item : layouts) {
            Object itemTag = item.getData();
            if (itemTag != null && !ObjectsCompat.objectsEqual(filter, itemTag)) {
                continue;
            }
            result.add(item);
        }
        return result;
    }

    public static int sizeOf(ListData2 cal) {
        return orEmpty(cal).size();
    }

    /**
     * True for null, for no units, or for exactly one unit of view type 10, 1, 21 or 26.
     */
    public static boolean isNullOrEnd(ListData2 data) {
        if (data == null || data.isEmpty() || data.isSingleSpecial()) {
            return true;
        }
        return false;
    }

    /**
     * Null and an empty value count as equal. Elements are compared by identity, so equal but
     * distinct units make this false.
     */
    public static boolean sameContent(ListData2 list, ListData2 other) {
        if (list == null) {
            return other == null || other.isEmpty();
        }
        if (other == null) {
            return list.isEmpty();
        }
        if (list.units.size() != other.units.size()) {
            return false;
        }
        if (list.layouts.size() != other.layouts.size()) {
            return false;
        }
        for (int i = 0; i < list.units.size(); i++) {
            if (list.units.get(i) != other.units.get(i)) {
                return false;
            }
        }
        for (int i = 0; i < list.layouts.size(); i++) {
            if (list.layouts.get(i) != other.layouts.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The units and the layouts are cut separately. Units go to the second part from the first
     * unit whose position equals type. Layouts go there from the first layout whose index equals
     * type. Example: unit positions [1,2,3] with type 2 give [1] and [2,3]. With no match, the
     * second part is empty. Type 0 returns the data unsplit.
     */
    public static List<ListData2> splitByType(ListData2 data, int type) {
        if (data == null) return Collections.emptyList();
        if (type == 0) return Collections.singletonList(data);

        boolean flag = false;
        List<Unit2> units1 = new ArrayList<>();
        List<Unit2> units2 = new ArrayList<>();
        for (Unit2 u : data.units) {
            if (u.getPosition() == type) {
                flag = true;
            }
            if (!flag) {
                units1.add(u);
            } else {
                units2.add(u);
            }
        }

        List<AbstractItemLayout> items1 = new ArrayList<>();
        List<AbstractItemLayout> items2 = new ArrayList<>();
        flag = false;
        for (AbstractItemLayout item : data.layouts) {
            if (item.getIndex() == type) {
                flag = true;
            }
            if (!flag) {
                items1.add(item);
            } else {
                items2.add(item);
            }
        }
        List<ListData2> result = new ArrayList<>();
        result.add(new ListData2(units1, items1, data.style));
        result.add(new ListData2(units2, items2, data.style));
        return result;
    }

    public static ListData2 orEmpty(ListData2 source1) {
        return source1 == null ? EMPTY : source1;
    }

    public ListData2 filter(Object key) {
        return new ListData2(filterUnits(key), filterLayouts(key), style);
    }

    /**
     * Keeps the layouts up to and including the last focusable one. If none is focusable, index
     * stays -1, so takeFirst(0) returns EMPTY.
     */
    public ListData2 trimToLastVisible() {
        if (this.isEmpty()) {
            return this;
        }
        int index = -1;
        for (int i = this.layouts.size() - 1; i >= 0; i--) {
            AbstractItemLayout item = this.layouts.get(i);
            if (item != null && item.isFocusable()) {
                index = i;
                break;
            }
        }
        return takeFirst(index + 1);
    }

    public AbstractItemLayout getLayout(int position) {
        if (position < 0 || position >= this.layouts.size()) {
            return null;
        }
        return this.layouts.get(position);
    }

    /**
     * Passing a null tag keeps every layout, tagged or not.
     */
    public List<LayoutInfo> createItems(Object key) {
        return createFilteredItems(null, key);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ListData2 that = (ListData2) o;

        if (!units.equals(that.units)) {
            return false;
        }
        return layouts.equals(that.layouts);
    }

    /**
     * With a tag, layouts with a different tag are skipped and untagged ones are kept. Each item
     * comes from the layout's cache for obj, so repeated calls with the same obj reuse the same
     * item instances.
     */
    public List<LayoutInfo> createFilteredItems(Object tag, Object obj) {
        List<LayoutInfo> result = new ArrayList<>(layouts.size());
        for (AbstractItemLayout item : layouts) {
            Object itemTag = item.getData();
            if (tag != null && itemTag != null) {
                if (!ObjectsCompat.objectsEqual(tag, itemTag)) {
                    continue;
                }
            }
            result.add(item.getItem(obj));
        }
        return result;
    }

    public int size() {
        return this.layouts.size();
    }

    @Override
    public int hashCode() {
        int result = this.units.hashCode();
        result = 31 * result + this.layouts.hashCode();
        return result;
    }

    /**
     * Example: layouts with view types [3,1,2] and n=2 keep the first two layouts and the first
     * 3+1=4 units. n at or above the layout count returns this object unchanged. The trimmed
     * result wraps both lists as unmodifiable.
     */
    public ListData2 takeFirst(int n) {
        if (this.layouts.isEmpty() || n <= 0) {
            return ListData2.EMPTY;
        }
        if (n >= this.size()) {
            return this;
        }

        List<AbstractItemLayout> items = new ArrayList<>(TvVideoUtils.takeFirst(this.layouts, n));
        // The kept layouts cover as many units as the sum of their view types.
        int size1 = 0;
        for (int i = 0; i < items.size(); i++) {
            size1 += items.get(i).getViewType();
        }
        List<Unit2> units = TvVideoUtils.takeFirst(this.units, size1);
        units = new ArrayList<>(units);
        return new ListData2(Collections.unmodifiableList(units),
                Collections.unmodifiableList(items),
                style);
    }

    /**
     * Same rule as filterLayouts, but using each unit's tag. Untagged units always pass.
     */
    public List<Unit2> filterUnits(Object filter) {
        if (filter == null) {
            return units;
        }
        List<Unit2> result = new ArrayList<>(units.size());
        for (Unit2 unit : units) {
            Object unitTag = unit.getTag();
            if (unitTag != null && !ObjectsCompat.objectsEqual(filter, unitTag)) {
                continue;
            }
            result.add(unit);
        }
        return result;
    }

    /**
     * Emptiness counts units, while size() counts layouts, so the two can disagree.
     */
    public boolean isEmpty() {
        return units.isEmpty();
    }

    public boolean isSingleTypeOne() {
        if (units.size() == 1) {
            Unit2 unit = units.get(0);
            return unit.getViewType() == 1;
        } else {
            return false;
        }
    }

    public boolean isSingleTypeTen() {
        if (units.size() == 1) {
            Unit2 unit = units.get(0);
            return unit.getViewType() == 10;
        } else {
            return false;
        }
    }

    public boolean lastLayoutFocusable() {
        // A list with no layouts counts as ending in a focusable layout.
        return this.layouts.isEmpty() ? true : this.layouts.get(this.layouts.size() - 1).isFocusable();
    }

    public boolean isSingleCard() {
        return isSingleTypeOne();
    }

    public boolean isSingleTypeTwentyOne() {
        if (units.size() == 1) {
            Unit2 unit = units.get(0);
            return unit.getViewType() == 21;
        } else {
            return false;
        }
    }

    public boolean isSingleSpecial() {
        return isSingleTypeTen() || isSingleCard() || isSingleTypeTwentyOne() || isSingleTypeTwentySix();
    }

    public boolean isSingleTypeTwentySix() {
        if (units.size() == 1) {
            Unit2 unit = units.get(0);
            return unit.getViewType() == 26;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "ListData.size" + "{"
                + "mUnitList=" + units.size()
                + ", mLayoutList=" + layouts.size()
                + '}';
    }

    public ListData2(Unit2 unit, AbstractItemLayout item, DataModel style) {
        this(Collections.singletonList(unit), Collections.singletonList(item), style);
    }

}
