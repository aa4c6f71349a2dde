/*
 * Turns a list of search containers into one row of display units. Each container's non-empty main
 * item becomes a unit, each unit gets an event listener, and a single card layout wraps them all.
 * The constructor runs updateContainers once, which must be on the data thread. getItems and
 * getCards then read the fields it set. The card's bottom padding depends on the layout type fixed
 * at construction.
 */
package app.search3;

import android.view.ViewGroup;

import app.batch.LineUtils;
import app.data.DataNode;
import app.listdata.AbstractItemLayout;
import app.listdata.WidgetItemLayout;
import app.refresh.ItemEventDispatcher;
import app.refresh.ItemGroup2;
import app.refresh.Unit2;
import app.search5.SearchUtils;

import com.lanvenex.video.data.jce.tvSearch.ContainerCommonSingleInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DevAssertion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContainerListModel extends DataNode implements ContainerContent {
    private WidgetItemLayout layout = null;
    /**
     * Starts as an empty list, so the first buildItemsNoPosition call gets a non-null previous
     * list. It also means getCards returns no card until units exist.
     */
    private List<Unit2> items = Collections.emptyList();
    private final int layoutType;

    ContainerListModel(String left, List<ContainerCommonSingleInfo> containers, int layoutType) {
        super(left);
        this.layoutType = layoutType;
        updateContainers(containers);
    }


    void updateContainers(List<ContainerCommonSingleInfo> containers) {
        DevAssertion.assertDataThread();

        List<ItemInfo> heads = new ArrayList<>();
        // Null containers are skipped, and so are those whose main item is null or empty, so heads
        // can be shorter than containers. For example, three containers with one null give at most
        // two units.
        for (ContainerCommonSingleInfo container : containers) {
            if (container != null) {
                ItemInfo main = container.main;
                if (main != null && !LineUtils.isEmptyItem(main)) {
                    heads.add(main);
                }
            }
        }
        // The current items are passed in with the new heads, and the result replaces them.
        items = ItemGroup2.buildItemsNoPosition(this, items, heads, false);

        for (int i = 0; i < items.size(); i++) {
            Unit2 item = items.get(i);
            // Only events 3 and 8 are acted on, and each only when the position is not negative;
            // other events are ignored.
            eventLog.register(item, new ItemEventDispatcher.EventListener2() {
                @Override
                public void onEvent(int event, int position, int anchor, Unit2 unit) {
                    if (event == 3) {
                        if (DevAssertion.must(position > -1)) {
                            SearchUtils.assertUnitNotHeader(unit);
                        }
                    } else if (event == 8) {
                        if (DevAssertion.must(position > -1)) {
                            SearchUtils.reportUnitExposure(unit);
                        }
                    }
                }
            });
        }

        // The same design-pixel gap is used for both spacing arguments and for the default bottom
        // padding.
        int viewGap = AutoDesignUtils.designpx2px(36.0F);
        layout = new WidgetItemLayout(false, items.size(), Collections.emptyList(),
                viewGap, viewGap, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setPaddingLeft(AutoDesignUtils.designpx2px(90.0F));
        // Types 1 to 3 pull the card up with a negative bottom padding of 4, 60 or 24 design
        // pixels; any other type adds 36.
        switch (layoutType) {
            case 1:
                layout.setPaddingBottom(AutoDesignUtils.designpx2px(-4.0F));
                break;
            case 2:
                layout.setPaddingBottom(AutoDesignUtils.designpx2px(-60.0F));
                break;
            case 3:
                layout.setPaddingBottom(AutoDesignUtils.designpx2px(-24.0F));
                break;
            default:
                layout.setPaddingBottom(AutoDesignUtils.designpx2px(36.0F));
                break;
        }
    }

    @Override
    public List<Unit2> getItems() {
        return items;
    }

    @Override
    public List<AbstractItemLayout> getCards() {
        // An empty row returns no card, so containers with no usable main items show nothing;
        // otherwise the single layout built in updateContainers is returned.
        return items.isEmpty() ? Collections.emptyList() : Collections.singletonList(layout);
    }
}
