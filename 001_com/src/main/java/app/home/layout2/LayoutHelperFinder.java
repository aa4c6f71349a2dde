/*
 * Maps flat item positions onto the LayoutInfo helper that owns them. appendHelpers gives each
 * helper a start position and an index, and fills layoutIndexes so that layoutIndexes[position] is
 * the owning helper's index; getComponent then needs one array read. For helpers with 3 and 2
 * items, positions 0-2 map to helper 0 and 3-4 to helper 1, starts are 0 and 3, and totalCount
 * becomes 5.
 */
package app.home.layout2;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.widget.component.ComponentProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ui.style.LayoutInfo;

public class LayoutHelperFinder extends ComponentProvider {
    private final ArrayList<LayoutInfo> layoutHelpers;
    private int totalCount;
    /**
     * Slot i holds the helper index for item position i; only the first totalCount slots are
     * meaningful.
     */
    private int[] layoutIndexes = new int[1000];

    public LayoutHelperFinder() {
        layoutHelpers = new ArrayList<>();
    }

    private void ensureCapacity(int minCapacity) {
        if (totalCount + minCapacity > layoutIndexes.length) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("LayoutHelperFinder", "ensureCapacityInternal" + totalCount + " " + minCapacity + " " + layoutIndexes.length);
            }
            // Grows by at least 400 slots. With length 1000, totalCount 900 and 150 new items,
            // 1050 exceeds 1000 and the array becomes 1400 long.
            layoutIndexes = Arrays.copyOf(layoutIndexes, layoutIndexes.length + Math.max(minCapacity, 400));
        }
    }

    @Override
    public LayoutInfo getComponent(int position) {
        if (position < totalCount && position >= 0) {
            return getHelper(layoutIndexes[position]);
        }
        return null;
    }

    @Override
    protected List<LayoutInfo> getVisibleComponents() {
        return layoutHelpers;
    }

    @Override
    protected List<LayoutInfo> getHiddenComponents() {
        // Reversing a copy leaves layoutHelpers in its original order.
        List<LayoutInfo> layoutInfos = new ArrayList<>(layoutHelpers);
        Collections.reverse(layoutInfos);
        return layoutInfos;
    }

    public void appendHelpers(List<LayoutInfo> helpers) {
        if (helpers == null) return;
        // Indexes continue after the helpers already present, so appending keeps earlier positions
        // valid. Each element must be non-null, and a helper with zero items still takes an index
        // but owns no position.
        int index = layoutHelpers.size();

        for (int i =0, size = helpers.size(); i < size; i++) {
            LayoutInfo helper = helpers.get(i);
            int itemCount = helper.getItemCount();
            helper.setStartPosition(totalCount);
            helper.setIndex(index);
            ensureCapacity(itemCount);
            Arrays.fill(layoutIndexes, totalCount, totalCount + itemCount, index);
            totalCount += itemCount;
            layoutHelpers.add(helper);
            index++;
        }
    }

    public void clear() {
        // An array of the initial size is zeroed in place; a grown one is replaced, which shrinks
        // it back to 1000 slots.
        if (layoutIndexes.length == 1000) {
            Arrays.fill(layoutIndexes, 0);
        } else {
            layoutIndexes = new int[1000];
        }
        layoutHelpers.clear();
        totalCount = 0;
    }

    public LayoutInfo getHelper(int position) {
        if (position < layoutHelpers.size() && position >= 0) {
            return layoutHelpers.get(position);
        }
        return null;
    }

    public int getHelperCount() {
        return layoutHelpers.size();
    }

    public int getItemCount() {
        return totalCount;
    }

    public void setHelpers(List<LayoutInfo> helpers) {
        clear();
        appendHelpers(helpers);
    }
}
