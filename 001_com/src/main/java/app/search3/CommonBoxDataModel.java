/*
 * Presents one search result box made of an optional title row, an optional row of tabs and a grid
 * of content items, and turns the box's episodes into a playlist. Each page arrives in
 * onLoadSuccess, which accepts only container type 2 and passes the box info to applyData.
 * applyData builds the tab row on a fresh load, replaces or extends items and episodes depending
 * on append, rebuilds the content grid and the playlist, then calls onRelease to rebuild the row
 * list and its single layout card. A tab event posts a delayed switch that loads the chosen tab's
 * first page by URL, and focus near the end of the content or playlist asks for the next page
 * through nextPage.
 */
package app.search3;

import app.rowlist.Row;
import app.data.DataGroup;
import app.data.DataMessenger;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import app.listdata.AbstractItemLayout;
import app.listdata.WidgetItemLayout;
import app.batch.LineUtils;
import app.refresh.GridUnit;
import app.refresh.ItemEventDispatcher;
import app.refresh.ItemGroup2;
import app.refresh.RefreshableItem;
import app.refresh.ReportableItem;
import app.refresh.Unit2;
import app.refresh.UnitStateHelper;
import app.refresh.ViewTypeUnit;
import app.search5.CardNodeFactory;
import app.search5.LayoutUtils;
import app.search5.SearchUtils;
import db.convertor.SafeJceCommonConvertor;
import playback.control.BasePlaylist;
import playback.control.PlaybackActions;
import playback.control.PlaybackTarget;
import playback.control.PlaylistImp;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvSearch.Container;
import com.lanvenex.video.data.jce.tvSearch.ContainerCommonBoxInfo;
import com.lanvenex.video.data.jce.tvSearch.Next;
import com.lanvenex.video.data.jce.tvSearch.Tab;
import com.lanvenex.video.data.jce.tvSearch.TabLine;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.Video;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.widget.IntValueList;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonBoxDataModel extends BaseBoxDataModel<ContainerCommonBoxInfo> implements PlaybackTarget {
    /**
     * The hash code is appended so that log lines from several boxes on screen can be told apart.
     */
    public final String logTag = "CommonBoxDataModel_" + hashCode();

    /**
     * Used both for the spacer row padding and as the height of the placeholder card shown when a
     * tab has no content.
     */
    public static final int TAB_LINE_HEIGHT = AutoDesignUtils.designpx2px(364);

    private ReportInfo reportInfo = null;
    public PlaylistImp adapter = null;
    public List<ItemInfo> items;

    private boolean hasTabs = false;
    private int containerIndex;
    private int selectedTabIndex = 0;
    /**
     * Maps tab id to tab title text; setTabLine fills it and getTabTitle reads it to word the
     * empty-content hint.
     */
    private final Map<String, String> tabTitles = new HashMap<>();

    private Tab currentTab;
    private TabLine tabLine;
    private ViewTypeUnit titleRow;
    /**
     * Paging cursor from the most recent page; loadMore follows its next_url until data_completed
     * is set.
     */
    private Next nextPage;
    private GridUnit tabsRow;

    private GridUnit contentRow;

    private List<Video> episodes;
    /**
     * Playlist source that grows across pages; refreshAdapter merges the episodes into a copy and
     * then swaps the copy in.
     */
    private ArrayList<com.lanvenex.video.data.jce.Video> videos;

    /**
     * rows and layouts are handed out directly by getItems and getCards, and onRelease clears and
     * refills these same list objects.
     */
    private List<Unit2> rows = new ArrayList<>();
    private List<AbstractItemLayout> layouts = new ArrayList<>();
    private final Drawable background;

    private ContainerCommonBoxInfo boxInfo = null;

    CommonBoxDataModel(String id, int containerIndex) {
        super(id);
        this.containerIndex = containerIndex;
        background = SearchUtils.createHorizontalGradient();
    }

    /**
     * Falls back to the plain hint when there is no current tab or its title is empty. For
     * example, a current tab whose id maps to "Films" gets box_empty_hint_with_title formatted
     * with "Films".
     */
    private String getTabTitle() {
        if (tabTitles != null && currentTab != null) {
            String title = tabTitles.get(currentTab.id);
            if (TextUtils.isEmpty(title)) {
                return ApplicationConfig.getAppContext().getString(R.string.box_empty_hint);
            } else {
                return ApplicationConfig.getAppContext().getString(R.string.box_empty_hint_with_title, title);
            }
        }
        return ApplicationConfig.getAppContext().getString(R.string.box_empty_hint);
    }

    /**
     * Returns an empty string for an empty item and when the view data cannot be converted to a
     * TitleViewInfo.
     */
    private String getItemTitle(ItemInfo info) {
        if (LineUtils.isEmptyItem(info)) {
            return "";
        }
        SafeJceCommonConvertor<TitleViewInfo> exConvertor = new SafeJceCommonConvertor<>(TitleViewInfo.class);
        TitleViewInfo viewInfo = exConvertor.convert(info.view.viewData);
        if (viewInfo != null) {
            return viewInfo.title;
        }
        return "";
    }

    /**
     * Body of the runnable posted by switchTabDelayed.
     */
    private void onDeferredSwitch(int position) {
        switchTab(position);
    }

    /**
     * Ignores a missing or empty tab line, the tab already selected and an out-of-range position.
     * With 3 tabs, positions 0 to 2 go on to load, while 3 or -1 return at the range check.
     */
    private void switchTab(int position) {
        if (tabLine == null || tabLine.tabs == null || tabLine.tabs.isEmpty()) {
            return;
        }
        if (position == selectedTabIndex) {
            return;
        }
        TVCommonLog.i(logTag, "switchTab: old: " + selectedTabIndex + ", new: " + position);
        List<Tab> tabs = tabLine.tabs;
        if (position < 0 || position > tabs.size() -1) {
            return;
        }
        // The index changes before loading starts, so a repeat request for the same position
        // returns early while the page is still loading.
        selectedTabIndex = position;
        Tab tab = tabs.get(selectedTabIndex);
        loadTab(tab);
    }

    /**
     * currentTab is set before the fetch so that the empty hint and exposure reporting refer to
     * the new tab; append is false, so applyData replaces items and episodes instead of extending
     * them.
     */
    private void loadTab(Tab tab) {
        if (tab == null) {
            TVCommonLog.i(logTag, "switchTab: is null");
            return;
        }
        currentTab = tab;
        setLoadingMore();

        String url = GlobalCompileConfig.getCGIPrefix() + tab.url;
        TVCommonLog.i(logTag, "switch url: " + url);
        loadFirstPage(url, false);
    }

    private void setReportInfo(ReportInfo reportInfo) {
        this.reportInfo = reportInfo;
    }

    /**
     * selectedTabIndex takes default_tab as given, but currentTab changes only when that index is
     * within the tab list. Null tabs get no title entry.
     */
    private void setTabLine(TabLine tabLine) {
        tabTitles.clear();
        if (tabLine != null && tabLine.tabs != null) {
            selectedTabIndex = tabLine.default_tab;
            if (selectedTabIndex >= 0 && selectedTabIndex < tabLine.tabs.size()) {
                currentTab = tabLine.tabs.get(selectedTabIndex);
            }
            for (Tab tab : tabLine.tabs) {
                if (tab == null) {
                    continue;
                }
                String itemTitle = getItemTitle(tab.title);
                tabTitles.put(tab.id, itemTitle);
            }
        }
    }

    /**
     * clone makes a shallow copy, so mergeVideos works on a new list and the list handed to the
     * previous playlist is not changed in place. The previous playlist is passed to
     * PlaylistImp.create together with the merged list.
     */
    private void refreshAdapter() {
        if (videos == null) {
            videos = new ArrayList<>();
        }
        ArrayList<com.lanvenex.video.data.jce.Video> data = (ArrayList<com.lanvenex.video.data.jce.Video>) videos.clone();
        SearchUtils.mergeVideos(data, (episodes == null) ? Collections.emptyList() : episodes);
        videos = data;
        adapter = PlaylistImp.create(adapter, this, videos);
        if (adapter.isValid()) {
            sendEvent(7);
        }
    }

    @Override
    protected void onAttach(DataGroup group) {
        super.onAttach(group);
    }

    /**
     * Drops listeners for the current rows and cancels any posted tab switch, so a switch cannot
     * start a load after the box has been detached.
     */
    @Override
    protected void onDetach(DataGroup group) {
        super.onDetach(group);
        eventLog.unregisterAll(rows);
        if (pendingSwitch != null) {
            DataMessenger.removeCallbacks(pendingSwitch);
            pendingSwitch = null;
        }
    }

    /**
     * Requests the next page once position is within five of the end of videos. With 20 videos,
     * position 16 gives 21 > 20 and calls loadMore, while position 15 does not. videos must
     * already be set, which refreshAdapter does on every applyData.
     */
    @Override
    public void setIndex(int position) {
        if ((position + 5) > videos.size()) {
            loadMore();
        }
    }

    /**
     * Moves the playlist to position and gives default selection to the matching cell of the
     * content grid when that cell exists.
     */
    @Override
    public void setPosition(int position) {
        setIndex(position);
        if (adapter != null) {
            adapter.setPosition2(position);
            sendEvent(7);

            UnitStateHelper child = contentRow == null ? null: contentRow.getViewModelAt(position);
            if (child != null) {
                child.selectDefault();
            }
        }
    }

    @Override
    public long getId() {
        return getKey().getKeyHash();
    }

    /**
     * Only container type 2 is applied. The report info is stored first because applyData merges
     * it into the new contents. notifyDataChanged runs whether or not the page was applied.
     */
    @Override
    protected void onLoadSuccess(ReportedData<Container> model, boolean fromNetwork, boolean append) {
        setLoadingMore();
        if (model != null && model.getData() != null && model.getData().type == 2) {
            setReportInfo(model.getReport());
            applyData(model.getData().common_box_info, append);
        } else {
            TVCommonLog.w(logTag, "onLoadSuccess: invalid content: ");
        }
        notifyDataChanged();
    }

    /**
     * A failed appended page leaves the current content alone. A failed fresh load, such as a tab
     * switch, empties items and episodes in place.
     */
    @Override
    protected void onLoadFailed(TVRespErrorData model, boolean append) {
        setLoadingMore();
        if (!append) {
            TVCommonLog.i(logTag, "onLoadFailure: clear content!!");
            if (items != null) {
                items.clear();
            }
            if (episodes != null) {
                episodes.clear();
            }
            notifyDataChanged();
        }
    }

    @Override
    public List<Unit2> getItems() {
        return rows;
    }

    @Override
    public List<AbstractItemLayout> getCards() {
        return layouts;
    }

    /**
     * The padding is half of TAB_LINE_HEIGHT minus 100 at top and bottom, and 820 on each side. If
     * TAB_LINE_HEIGHT came out as 364, halfGap would be (364 - 100) >> 1 = 132.
     */
    private final ViewTypeUnit spacerRow = new ViewTypeUnit(this, 1) {
        final Rect bounds = new Rect();
        @Override
        public void accept(TvViewModel viewModel) {
            int halfGap = (TAB_LINE_HEIGHT - 100) >> 1;
            bounds.set(
                    AutoDesignUtils.designpx2px(820), AutoDesignUtils.designpx2px(halfGap),
                    AutoDesignUtils.designpx2px(820), AutoDesignUtils.designpx2px(halfGap)
            );
            viewModel.setPaddingRect(bounds);
        }
    };

    /**
     * Does nothing unless getChildrenSnapshot returns true. Rows are rebuilt in this order: the
     * title row if present, the tabs row if there are tabs, and then either the content grid or a
     * placeholder card. A single layout then covers all the rows.
     */
    @Override
    protected void onRelease() {
        if (!getChildrenSnapshot()) return;
        resetLoadingMore();
        rows.clear();
        layouts.clear();
        int count = 0;
        int count1 = 0;
        if (titleRow != null) {
            count++;
            rows.add(titleRow);
        }
        if (hasTabs && tabsRow != null) {
            count1++;
            rows.add(tabsRow);
        }
        // With no items, the placeholder card replaces the grid, using the hint built from the
        // current tab title.
        boolean empty = items == null || items.isEmpty();
        if (!empty) {
            rows.add(contentRow);
        } else {
            String title = getTabTitle();
            // placeholder card shown when the current tab has no content
            rows.add(new ReportableItem(this, CardNodeFactory.buildCenteredTextCard(1740, TAB_LINE_HEIGHT, title)));
        }

        // Spacing values depend on which header rows exist. Title and tabs together give 0 then
        // 40, either one alone gives 40, and with neither no value is added. The weight is the row
        // count.
        if (!rows.isEmpty()) {
            int total = rows.size();
            IntValueList list = new IntValueList();
            if (count != 0 && count1 != 0) {
                list.addValue(0);
                list.addValue(32 + 8);
            } else if (count != 0) {
                list.addValue(32 + 8);
            } else if (count1 != 0) {
                list.addValue(32 + 8);
            }
            list.weight = total;
            list.fallbackValue = AutoDesignUtils.designpx2px(0);
            AbstractItemLayout layout = new WidgetItemLayout(false, total, Collections.singletonList(list), 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setPaddingBottom(AutoDesignUtils.designpx2px(36));
            layout.setMarginLeft(AutoDesignUtils.designpx2px(90));
            layout.setMarginRight(AutoDesignUtils.designpx2px(90));
            layout.setMarginBottom(AutoDesignUtils.designpx2px(36));
            // The top margin is 24 when there is a title, 40 when there are tabs but no title, and
            // 36 otherwise.
            int top = 36;
            if (count != 0) {
                top = 24;
            } else if (count1 != 0){
                top = 40;
            } else {
                top = 36;
            }
            layout.setMarginTop(AutoDesignUtils.designpx2px(top));
            layout.setBackground(background);
            layouts.add(layout);
        }
    }

    @Override
    public BasePlaylist getPlaylist() {
        return adapter;
    }

    @Override
    public String getVid() {
        return null;
    }

    /**
     * Fetches next_url as an appended page. It only logs when there is no cursor or the server
     * marked the data complete.
     */
    public void loadMore() {
        if (nextPage != null && (!nextPage.data_completed)) {
            String url = GlobalCompileConfig.getCGIPrefix() + nextPage.next_url;
            loadFirstPage(url, true);
        } else {
            TVCommonLog.i(logTag, "loadMore return mNext: " + nextPage);
        }
    }

    @Override
    public void applyData(ContainerCommonBoxInfo data, boolean append) {
        if (data == null) {
            return;
        }

        // The title row is built only on the first page this box ever receives.
        boolean firstLoad = boxInfo == null;
        boxInfo = data;
        if (firstLoad && !LineUtils.isEmptyItem(data.title)) {
            titleRow = new RefreshableItem(this, data.title);
        }

        // The tab row is built on a fresh load until both tabLine and tabsRow are set. A page
        // without a tab line leaves tabLine null, so a later fresh load builds the row again.
        if ((tabLine == null || tabsRow == null) && !append) {
            tabLine = data.tabLine;
            setTabLine(tabLine);

            // The old row's listener is removed before a replacement is made, so the old row does
            // not keep a listener.
            eventLog.unregister(tabsRow);
            List<Unit2> tabs = ItemGroup2.createItems(this, tabsRow, LayoutUtils.getTabTitles(tabLine), selectedTabIndex, false);
            for (Unit2 child : tabs) {
                if (child instanceof RefreshableItem) {
                    ItemInfo info = ((RefreshableItem) child).itemInfo;
                    // Gives each tab button its focus scale, text size and small button size
                    // through item extras.
                    TvVideoUtils.setFloatExtra(info, "extra_data.focus_scale", 1.08f);
                    TvVideoUtils.setIntExtra(info, "extra_data.text_size", 36);
                    TvVideoUtils.setStringExtra(info, "extra_data.button_size", "extra_data.button_size.value.small");
                }
            }
            UnitStateHelper.assignNext(tabs);
            UnitStateHelper.assignGroup(tabs);
            tabsRow = new GridUnit(this, tabs);
            tabsRow.setFadingEdge(true);
            tabsRow.setLayoutSizeWithFlag(AutoDesignUtils.designpx2px(1740), AutoDesignUtils.designpx2px(2 + 34), true);
            tabsRow.setGravity(Gravity.CENTER_VERTICAL);
            tabsRow.setHorizontalSpacing(AutoDesignUtils.designpx2px(60));
            eventLog.register(tabsRow, tabClickListener);

            // hasTabs decides whether onRelease includes the tabs row.
            hasTabs = tabLine != null && tabLine.tabs != null && !tabLine.tabs.isEmpty();
        }

        // Report info is merged into this page's contents before they are stored or appended.
        SearchUtils.mergeReportInfoToItems(data.contents, reportInfo);

        // An appended page extends the item and episode lists. A fresh load takes this page's
        // lists as they are, so a tab switch replaces the previous tab's content.
        if (append) {
            if (items == null) {
                items = new ArrayList<>();
            }
            if (episodes == null) {
                episodes = new ArrayList<>();
            }
            if (data.contents != null && !data.contents.isEmpty()) {
                items.addAll(data.contents);
            }
            if (data.episodes != null && !data.episodes.isEmpty()) {
                episodes.addAll(data.episodes);
            }
        } else {
            items = data.contents;
            episodes = data.episodes;
        }
        // Exposure is reported for the whole accumulated item list, tagged with the current tab.
        reportItemExposure(items, currentTab);

        // The grid is rebuilt only when there are items. Otherwise the old grid is kept, but
        // onRelease shows the placeholder instead.
        boolean empty = items == null || items.isEmpty();
        if (!empty) {
            eventLog.unregister(contentRow);
            boolean hasEpisodes = episodes != null && !episodes.isEmpty();
            List<Unit2> items1 = ItemGroup2.createItemsAppend(this, contentRow, items, hasEpisodes);
            // A fresh load always gets a new grid. An appended page updates the existing grid's
            // items, or creates the grid if none exists yet.
            if (!append) {
                contentRow = new GridUnit(this, items1);
            } else {
                if (contentRow == null) {
                    contentRow = new GridUnit(this, items1);
                } else {
                    contentRow.setItems(items1);
                }
            }
            contentRow.setHorizontalSpacing(AutoDesignUtils.designpx2px(36));
            contentRow.setAdvancedClip(false);
            eventLog.register(contentRow, contentClickListener);
        }

        // Replaced on every page, so a page without a next cursor stops further loadMore calls.
        this.nextPage = data.next;
        // Runs for every page. The playlist is rebuilt from episodes, which appended pages extend
        // and a fresh load, such as a tab switch, replaces.
        refreshAdapter();
        // Rebuilds rows and layouts from the state set above. This must come last so that the new
        // grid and tab row are included.
        setLoadingMore();
        onRelease();
    }

    @Override
    public Row getDataSource() {
        return null;
    }

    @Override
    public void clear() {
        PlaybackActions.reset(this);
    }

    @Override
    public void setVideoAt(int index, String cid) {
        PlaybackActions.selectVideo(this, index, cid);
    }

    /**
     * Event types 3 and 4 schedule a tab switch 500 ms later. Each new post cancels the previous
     * one, so moving quickly across tabs loads only the last tab reached.
     */
    private final ItemEventDispatcher.EventListener2 tabClickListener = (type, group, position, unit) -> {
        if (type == 3) {
            switchTabDelayed(position, 500);

            notifyDataChanged();
        } else if (type == 4) {
            switchTabDelayed(position, 500);
            notifyDataChanged();
        }
    };

    /**
     * The single outstanding tab-switch runnable, replaced by each switchTabDelayed call and
     * removed on detach.
     */
    private Runnable pendingSwitch = null;
    public void switchTabDelayed(int position, long delay) {
        TVCommonLog.isDebug();
        if (pendingSwitch != null) {
            DataMessenger.removeCallbacks(pendingSwitch);
        }
        pendingSwitch = () -> onDeferredSwitch(position);
        DataMessenger.postDelayed(pendingSwitch, delay);
    }

    /**
     * Type 8 reports exposure at the position. Type 4 loads more near the end of items; with 10
     * items, position 6 gives 11 > 10 and calls loadMore. Type 3 moves a non-empty playlist to the
     * clicked position.
     */
    private final ItemEventDispatcher.EventListener2 contentClickListener = (type, group, position, unit) -> {
        if (type == 8) {
            if (DevAssertion.must(group > -1) && position > -1) {
                SearchUtils.reportUnitExposureAt(unit, position);
            }
        } else if (type == 4) {
            if (DevAssertion.must(group > -1) && position > -1) {
                // load the next page when close to the end of the list
                if ((position + 5) > (items != null ? items.size(): 0)) {
                    loadMore();
                }
            }
        } else if (type == 3) {
            if (DevAssertion.must(group > -1) && position > -1) {
                TVCommonLog.i(logTag, "onCallbackNotified: clicked " + position);
                SearchUtils.assertUnitIndex(unit, position);
                if (adapter != null && !adapter.getVideoList().isEmpty()) {
                    adapter.setPosition2(position);
                    sendEvent(7);
                }
            }
        }
    };
}
