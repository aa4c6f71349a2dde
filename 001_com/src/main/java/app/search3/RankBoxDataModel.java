/*
 * Backs a search rank box: a text header with the box title above a horizontal grid of ranked
 * items, loading further pages as focus nears the end of the grid. onLoadSuccess accepts only
 * type-5 containers and passes their rank box to applyData. applyData sets or appends the items,
 * creates the grid once, refreshes its units and calls onRelease to rebuild the published item and
 * card lists. Failed loads leave the box untouched.
 */
package app.search3;

import android.graphics.drawable.Drawable;
import android.view.Gravity;

import app.data.DataGroup;
import app.listdata.AbstractItemLayout;
import app.refresh.GridUnit;
import app.refresh.ItemEventDispatcher;
import app.refresh.ItemGroup2;
import app.refresh.TextUnit;
import app.refresh.Unit2;
import app.refresh.ViewTypeUnit;
import app.search5.LayoutUtils;
import app.search5.SearchUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvSearch.Container;
import com.lanvenex.video.data.jce.tvSearch.ContainerRankBoxInfo;
import com.lanvenex.video.data.jce.tvSearch.Next;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RankBoxDataModel extends BaseBoxDataModel<ContainerRankBoxInfo> {
    private ViewTypeUnit headerItem;
    private GridUnit listView;

    public List<ItemInfo> items;
    private Next nextPage;
    private int containerType;
    private final Drawable background;

    public RankBoxDataModel(String left, Container container) {
        super(left);

        containerType = container.type;
        background = SearchUtils.createVerticalGradient();
    }

    @Override
    protected void onAttach(DataGroup parent) {
        super.onAttach(parent);
    }

    /**
     * Only the header and grid registrations are removed.
     */
    @Override
    protected void onDetach(DataGroup parent) {
        super.onDetach(parent);
        eventLog.unregister(headerItem);
        eventLog.unregister(listView);
    }

    @Override
    protected void onLoadSuccess(ReportedData<Container> data, boolean refresh, boolean loadMore) {
        setLoadingMore();
        // Other container types are logged and dropped, but listeners are still notified.
        if (data == null || data.getData() == null || data.getData().type != 5) {
            TVCommonLog.w("RankBoxDataModel", "refreshContent: invalid content: ");
        } else {
            applyData(data.getData().rank_box_info, loadMore);
        }
        notifyChanged();
    }

    private List<Unit2> itemModels = new ArrayList<>();
    private List<AbstractItemLayout> cardModels = new ArrayList<>();

    @Override
    public List<Unit2> getItems() {
        return itemModels;
    }

    @Override
    public List<AbstractItemLayout> getCards() {
        return cardModels;
    }

    /**
     * Runs only when getChildrenSnapshot returns true. The card layout is configured with the
     * child count, which is 0 to 2 depending on whether the header and grid exist.
     */
    @Override
    protected void onRelease() {
        if (!getChildrenSnapshot()) {
            return;
        }
        resetLoadingMore();

        final List<Unit2> children = new ArrayList<>();
        if (headerItem != null) {
            children.add(headerItem);
        }
        if (listView != null) {
            children.add(listView);
        }
        itemModels.clear();
        itemModels.addAll(children);

        cardModels.clear();
        AbstractItemLayout layout = LayoutUtils.createConfig(containerType, false, itemModels.size(), 0);
        layout.setPaddingBottom(AutoDesignUtils.designpx2px(36.0F));
        layout.setBackground(background);
        cardModels.add(layout);
    }

    /**
     * Event 4 loads the next page when the anchor is within 5 of the item count. With 12 items,
     * anchor 8 or more triggers (8 + 5 > 12); with no items, any anchor from 0 triggers.
     */
    private final ItemEventDispatcher.EventListener2 itemListener = new ItemEventDispatcher.EventListener2() {
        @Override
        public void onEvent(int event, int position, int anchor, Unit2 unit) {
            if (event == 4) {
                if (DevAssertion.must(position > -1) && anchor > -1) {
                    int size = items != null ? items.size() : 0;
                    boolean shouldLoad = anchor + 5 > size;
                    if (shouldLoad) {
                        loadMore();
                    }
                }
            }
        }
    };

    /**
     * Requests the next page URL with the CGI prefix as a load-more; with no next page, or once
     * data is complete, it only logs.
     */
    public void loadMore() {
        if (nextPage != null && !nextPage.data_completed) {
            String url = GlobalCompileConfig.getCGIPrefix() + nextPage.next_url;
            loadFirstPage(url, true);
        } else {
            TVCommonLog.i("RankBoxDataModel", "loadMore return mNext: " + nextPage);
        }
    }

    @Override
    public void applyData(ContainerRankBoxInfo rankBox, boolean loadMore) {
        if (rankBox == null) {
            return;
        }
        // The header is created once, from the title of the first fresh load; later loads keep it.
        if (headerItem == null && !loadMore) {
            headerItem = new TextUnit(RankBoxDataModel.this, rankBox.title);
        }
        // A load-more appends to items, creating the list if needed; a fresh load takes the
        // response list as is, which may be null.
        if (loadMore) {
            if (items == null) {
                items = new ArrayList<>();
            }
            if (rankBox.contents != null && !rankBox.contents.isEmpty()) {
                items.addAll(rankBox.contents);
            }
        } else {
            items = rankBox.contents;
        }

        reportItemExposure(items, null);

        // The grid is created once at 1686 by 310 design pixels with vertically centred items.
        // Later calls only refresh its units from the full items list.
        if (listView == null) {
            listView = new GridUnit(this, ItemGroup2.buildItemsNoPosition(this, Collections.emptyList(), items, false));

            listView.setLayoutSizeWithFlag(AutoDesignUtils.designpx2px(1686.0F),
                    AutoDesignUtils.designpx2px(310.0F),
                    true);
            listView.setHorizontalSpacing(AutoDesignUtils.designpx2px(36.0F));
            listView.setPadding(0, 0,
                    AutoDesignUtils.designpx2px(90.0F),
                    0);
            listView.setGravity(Gravity.CENTER_VERTICAL);

            eventLog.register(listView, itemListener);
        }
        if (listView != null) {
            listView.setItems(ItemGroup2.createItemsAppend(this, listView, items, false));
        }
        // The next-page state is replaced only after the grid is refreshed, and a later loadMore
        // reads it.
        nextPage = rankBox.next;
        setLoadingMore();
        onRelease();
    }

    @Override
    protected void onLoadFailed(TVRespErrorData errorData, boolean loadMore) {}
}
