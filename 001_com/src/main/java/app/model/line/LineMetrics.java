/*
 * Holds the measures of one line of items split into consecutive groups: line width, spacing, each
 * item's size and each group's item count. Group boundaries and lengths are derived from these
 * measures. Group g covers the items that follow the counts of groups 0 to g-1, so every group
 * lookup walks groupSizes from the start. Instances come either from Builder, whose build() checks
 * the fields through validate(), or from the shared empty instance.
 */
package app.model.line;

import com.lanvenex.video.util.DevAssertion;

import java.util.Collections;
import java.util.List;

/**
 * 描述线性布局各项度数值的类
 * <p/>
 * 线性布局（行或列），包含若干的元素，这些元素可以成组分堆的排列，如同词句分成若干段
 * <p/>
 * 为了方便叙述，用以下的词汇（缩写）表示各种概念
 * <p/>
 * <ul>
 *     <li>LineWidth 行（或列）的总宽度</li>
 *     <li>ItemSize 元素宽度</li>
 *     <li>Spacing 元素间距（或列元素间距）</li>
 *     <li>GroupSize 元素数量</li>
 * </ul>
 * <p/>
 * 用以下字母（缩写）描述变量
 * <ul>
 *     <li>i item</li>
 *     <li>g group</li>
 *     <li>s start</li>
 *     <li>e end</li>
 * </ul>
 */
public class LineMetrics {

    /**
     * 行（或列）的总长度
     */
    public int lineWidth;

    /**
     * 元素间距
     */
    public int spacing;

    /**
     * 虚拟元素的分组，用数量表示
     */
    public List<Integer> groupSizes = Collections.emptyList();

    /**
     * 元素宽度
     */
    public List<Integer> itemSizes = Collections.emptyList();

    /**
     * Shared instance made by the private constructor with empty lists; it never passes through
     * validate().
     */
    private static final LineMetrics instance = new LineMetrics();

    /**
     * element count 元素数量
     */
    public int getItemCount() {
        return itemSizes.size();
    }

    /**
     * 间距
     */
    public int getSpacing() {
        return spacing;
    }

    /**
     * get element size 元素宽度
     */
    public int getItemSize(int i) {
        // An out-of-range index returns -1 rather than throwing, and the range and group methods
        // below rely on that sentinel.
        if (i < 0 || i >= itemSizes.size()) {
            return -1;
        }

        return itemSizes.get(i);
    }

    public int getGroupCount() {
        return groupSizes.size();
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public int getGroupStart(int g) {
        if (g < 0 || g >= groupSizes.size()) {
            return -1;
        }

        // Sums the counts of the groups before g; with groupSizes [2, 3, 1], group 2 starts at
        // item 5.
        int i = 0;
        for (int j = 0; j < g; j++) {
            i += groupSizes.get(j);
        }
        return i;
    }

    public int getGroupIndexAt(int i) {
        if (i < 0 || i >= itemSizes.size()) {
            return -1;
        }

        int i1 = 0;
        int i2 = 0;
        // Stops at the first group whose running end passes i; with [2, 3, 1] and i = 4 the sums
        // are 2 and then 5, so the result is group 1.
        for (; i1 < groupSizes.size(); ++i1) {
            i2 += groupSizes.get(i1);
            if (i2 > i) {
                break;
            }
        }
        // The loop ran past every group, which happens when itemSizes holds more items than the
        // group counts cover.
        if (i1 == groupSizes.size()) {
            return -1;
        }
        return i1;
    }

    /**
     * group end 某组的结束元素
     */
    public int getGroupEnd(int g) {
        int i = getGroupStart(g);
        if (i < 0) {
            return -1;
        }

        // Start plus count minus one, so group 1 of [2, 3, 1] ends at item 4.
        return i + groupSizes.get(g) - 1;
    }

    /**
     * range length 一组元素的宽度，包括元素间隔
     */
    public int getRangeLength(int gs, int ge) {
        // Despite their names, gs and ge are item indices, checked against the item count.
        if (gs < 0 || gs > ge || ge >= getItemCount()) {
            return -1;
        }

        int gsg = getGroupIndexAt(gs);
        int geg = getGroupIndexAt(ge);

        int i = 0;
        // Adds size plus spacing for items gs up to ge - 1; the size of item ge itself is not
        // added.
        while (gs < ge) {
            i += getItemSize(gs) + getSpacing();
            gs++;
        }

        // Each group boundary between the two items adds lineWidth minus spacing. Example: sizes
        // of 10, spacing 5, lineWidth 100, groups [2, 1] and range 1..2. The loop gives 15 and the
        // one boundary adds 95, so the result is 110.
        return i +
                (geg - gsg) * (getLineWidth() - getSpacing());
    }

    /**
     * group length 某组的宽度，包括组内元素间隔
     */
    public int getGroupLength(int g) {
        int length = 0;
        int groupStart = getGroupStart(g);
        int groupEnd = getGroupEnd(g);
        if (groupStart < 0 || groupEnd < 0) {
            return -1;
        }

        while (groupStart <= groupEnd) {
            length += getItemSize(groupStart) + getSpacing();
            groupStart++;
        }

        // Every item added one trailing spacing, so the last one is taken back: three items of 10
        // with spacing 5 give 45 - 5 = 40.
        return length - spacing;
    }

    private int countGroupedItems() {
        int i = 0;
        for (int g = 0; g < groupSizes.size(); g++) {
            i += groupSizes.get(g);
        }
        return i;
    }

    public static LineMetrics getInstance() {
        return instance;
    }

    public static class Builder {
        private final LineMetrics model = new LineMetrics();

        public LineMetrics build() {
            model.validate();
            return model;
        }

        public Builder setSpacing(int spacing) {
            model.spacing = spacing;
            return this;
        }

        public Builder setItemSizes(List<Integer> itemSizes) {
            // unmodifiableList is a read-only view of the caller's list, so later changes the
            // caller makes to that list still show here.
            model.itemSizes = Collections.unmodifiableList(itemSizes);
            return this;
        }

        public Builder setLineWidth(int lineWidth) {
            model.lineWidth = lineWidth;
            return this;
        }

        public Builder setGroupSizes(List<Integer> groupSizes) {
            model.groupSizes = Collections.unmodifiableList(groupSizes);
            return this;
        }
    }

    public void validate() {
        // The short-circuit order matters: an empty item list is caught before Collections.min,
        // which throws on an empty collection. The group counts must also add up to exactly the
        // item count.
        boolean broken = spacing < 0
                || lineWidth < 0
                || getItemCount() <= 0
                || getItemCount() != countGroupedItems()
                || Collections.min(itemSizes) < 0;

        DevAssertion.mustNot(broken);
    }

    private LineMetrics() {

    }
}
