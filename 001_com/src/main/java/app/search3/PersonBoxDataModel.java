/*
 * Backs a search person box: a header unit from the main item, an optional tab row, and a grid of
 * content items whose episodes also feed a playlist for playback. Data arrives through
 * onLoadSuccess, which hands the person box of a type-3 container to applyData. applyData builds
 * the header and tabs on a fresh load, replaces or appends contents and episodes, rebuilds the
 * playlist, then calls onRelease to rebuild the published item and card lists. Selecting a tab
 * clears the lists and loads that tab's first page. Focus or playback nearing the end loads the
 * next page.
 */
package app.search3;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import app.batch.LineUtils;
import app.data.DataGroup;
import app.listdata.AbstractItemLayout;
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

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvSearch.Container;
import com.lanvenex.video.data.jce.tvSearch.ContainerPersonBoxInfo;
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
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import db.convertor.SafeJceCommonConvertor;

import playback.control.BasePlaylist;
import playback.control.PlaybackActions;
import playback.control.PlaybackTarget;
import playback.control.PlaylistImp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonBoxDataModel extends BaseBoxDataModel<ContainerPersonBoxInfo> implements PlaybackTarget {
    /**
     * True only after applyData has seen a tab line with at least one tab; it picks the grid
     * height and the height of the empty-result text card.
     */
    private boolean hasTabs = false;
    private ViewTypeUnit headerItem;
    private GridUnit tabsList;
    private GridUnit contentList;

    private ItemInfo mainItem;
    private TabLine tabLine;
    /**
     * Content items from every loaded page. A fresh load replaces it, a load-more appends to it,
     * and selecting a tab clears it in place.
     */
    public List<ItemInfo> contents;
    private List<Video> episodes;
    /**
     * Accumulated playlist videos. refreshPager merges episodes into a clone and swaps the clone
     * in, so the list passed to the previous PlaylistImp.create call is left unchanged.
     */
    private ArrayList<com.lanvenex.video.data.jce.Video> videoList;
    /**
     * Paging state from the latest response; loadMore only logs once it is null or marked
     * data_completed.
     */
    private Next nextPage;
    public PlaylistImp pager = null;

    /**
     * Index of the selected tab, first taken from the tab line's default_tab; selectTabIndex
     * ignores a request for this same index.
     */
    private int selectedTab = 0;
    private Tab currentTab;
    private int containerPosition;
    private ReportInfo reportInfo = null;
    /**
     * Set while a tab's first page is pending and cleared on success, failure or cancel; load-more
     * requests do not set it.
     */
    private boolean loading = false;
    private int containerType;
    private final Drawable background;

    /**
     * Placeholder unit shown while a tab's first page loads; each time a view model is bound it
     * gets 717 design pixels of horizontal and 173 of vertical padding on each side.
     */
    private final ViewTypeUnit emptyHolder = new ViewTypeUnit(this, 1) {
        final Rect rect = new Rect();

        @Override
        public void accept(TvViewModel model) {
            rect.set(AutoDesignUtils.designpx2px(717.0F),
                    AutoDesignUtils.designpx2px(173.0F),
                    AutoDesignUtils.designpx2px(717.0F),
                    AutoDesignUtils.designpx2px(173.0F));
            model.setPaddingRect(rect);
        }
    };

    public PersonBoxDataModel(String left, int containerPosition, Container container) {
        super(left);
        this.containerPosition = containerPosition;
        containerType = container.type;

        background = SearchUtils.createHorizontalGradient();
    }

    /**
     * Builds the empty-result message. When a non-empty title is stored for the current tab's id
     * it uses the tab-aware string with that title; otherwise it uses the plain string.
     */
    private String getTabTitle() {
        String title = null;
        if (tabTitles != null && currentTab != null) {
            title = tabTitles.get(currentTab.id);
            if (TextUtils.isEmpty(title)) {
                return ApplicationConfig.getAppContext().getString(R.string.empty_result_tip);
            } else {
                return ApplicationConfig.getAppContext().getString(R.string.empty_result_tip_with_tab, title);
            }
        } else {
            return ApplicationConfig.getAppContext().getString(R.string.empty_result_tip);
        }
    }

    /**
     * Maps tab id to the title decoded from that tab's title item; setTabLine rebuilds it, and a
     * repeated id keeps the last title.
     */
    private Map<String, String> tabTitles = new HashMap<>();

    /**
     * Decodes the item's view data as a TitleViewInfo and returns its title. An empty item, or a
     * decode that yields null, gives an empty string.
     */
    private String getItemTitle(ItemInfo itemInfo) {
        if (LineUtils.isEmptyItem(itemInfo)) {
            return "";
        }
        SafeJceCommonConvertor<TitleViewInfo> convertor = new SafeJceCommonConvertor<>(TitleViewInfo.class);
        TitleViewInfo title = convertor.fromBytes(itemInfo.view.viewData);
        if (title != null) {
            return title.title;
        }
        return "";
    }

    /**
     * Clears contents and episodes in place rather than replacing them. It then starts a fresh,
     * non-load-more request for the tab URL with the CGI prefix, and sets loading so onRelease
     * shows the placeholder.
     */
    private void selectTab(Tab tab) {
        if (tab == null) {
            return;
        }
        currentTab = tab;
        if (contents != null) {
            contents.clear();
        }
        if (episodes != null) {
            episodes.clear();
        }
        setLoadingMore();
        String url = GlobalCompileConfig.getCGIPrefix() + tab.url;
        loadFirstPage(url, false);
        loading = true;
    }

    @Override
    public long getId() {
        return getKey().getKeyHash();
    }

    private void setReportInfo(ReportInfo report) {
        reportInfo = report;
    }

    /**
     * Null tab entries are skipped. The default index becomes currentTab only if it lies inside
     * the tab list; an out-of-range default still sets selectedTab but leaves currentTab as it
     * was.
     */
    private void setTabLine(TabLine tabLine) {
        tabTitles.clear();
        if (tabLine == null || tabLine.tabs == null) {
            return;
        }
        selectedTab = tabLine.default_tab;
        if (selectedTab >= 0 && selectedTab < tabLine.tabs.size()) {
            currentTab = tabLine.tabs.get(selectedTab);
        }


        for (Tab tab : tabLine.tabs) {
            if (tab == null) {
                continue;
            }
            String id = tab.id;
            tabTitles.put(id, getItemTitle(tab.title));
        }
    }

    /**
     * Copies videoList, merges the current episodes into the copy, stores it and rebuilds the
     * playlist from it. Event 7 is sent only when the new playlist is valid.
     */
    private void refreshPager() {
        if (videoList == null) {
            videoList = new ArrayList<>();
        }
        ArrayList<com.lanvenex.video.data.jce.Video> list = (ArrayList<com.lanvenex.video.data.jce.Video>) videoList.clone();
        List<Video> tmpList = episodes;
        if (tmpList == null) {
            tmpList = Collections.emptyList();
        }
        SearchUtils.mergeVideos(list, tmpList);
        videoList = list;
        pager = PlaylistImp.create(pager, this, list);
        if (pager.isValid()) {
            sendEvent(7);
        }
    }

    @Override
    public void setIndex(int index) {
        // Requests the next page once the index comes within 5 of the end of videoList. With 20
        // videos, index 16 or higher triggers loadMore, since 16 + 5 > 20.
        if (index + 5 > videoList.size()) {
            loadMore();
        }
    }

    /**
     * Moves the playlist to the position and, when the grid has a view model there, selects it so
     * the grid follows playback.
     */
    @Override
    public void setPosition(int position) {
        setIndex(position);
        if (pager != null) {
            pager.setPosition2(position);
            sendEvent(7);
            UnitStateHelper unitState = contentList == null ? null : contentList.getViewModelAt(position);
            if (unitState != null) {
                unitState.selectDefault();
            }
        }
    }

    @Override
    public void clear() {
        PlaybackActions.reset(this);
    }

    @Override
    public void setVideoAt(int position, String videoId) {
        PlaybackActions.selectVideo(this, position, videoId);
    }

    @Override
    public String getVid() {
        return null;
    }

    @Override
    protected void onAttach(DataGroup parent) {
        super.onAttach(parent);
    }

    /**
     * Removes the listeners for the units currently published in itemModels.
     */
    @Override
    protected void onDetach(DataGroup parent) {
        super.onDetach(parent);
        eventLog.unregisterAll(itemModels);
    }

    /**
     * A failed load-more changes nothing visible; only a failed first load notifies listeners,
     * after loading has been cleared.
     */
    @Override
    protected void onLoadFailed(TVRespErrorData errorData, boolean loadMore) {
        loading = false;
        setLoadingMore();
        if (!loadMore) {
            notifyChanged();
        }
    }

    /**
     * Containers that are null or not type 3 are logged and ignored, but listeners are still
     * notified. The report info is stored before applyData so it can be merged into the new items.
     */
    @Override
    protected void onLoadSuccess(ReportedData<Container> data, boolean refresh, boolean loadMore) {
        loading = false;
        setLoadingMore();

        if (data == null || data.getData() == null || data.getData().type != 3) {
            TVCommonLog.w("PersonBoxDataModel", "onLoadSuccess: invalid content: ");
        } else {
            setReportInfo(data.getReport());
            applyData(data.getData().person_box_info, loadMore);
        }
        notifyChanged();
    }

    @Override
    protected void cancelRequest() {
        super.cancelRequest();
        loading = false;
    }

    private final List<Unit2> itemModels = new ArrayList<>();
    private final List<AbstractItemLayout> cardModels = new ArrayList<>();

    @Override
    public List<Unit2> getItems() {
        return itemModels;
    }

    @Override
    public List<AbstractItemLayout> getCards() {
        return cardModels;
    }

    /**
     * Runs only when getChildrenSnapshot returns true. Children are the header, then the tab row
     * if any, then either the content grid or, when contents are empty, the placeholder while
     * loading or otherwise a centred text card. Each run rebuilds one card layout with 36 design
     * pixels of bottom padding and the gradient background.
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

        if (hasTabs && tabsList != null) {
            children.add(tabsList);
        }

        boolean innerMode = contents == null || contents.isEmpty();
        if (innerMode) {
            if (loading) {
                children.add(emptyHolder);
            } else {
                // The text card height matches the content grid: 446 with tabs, 556 without.
                int textSize = 446;
                if (!hasTabs) {
                    textSize = 556;
                }
                children.add(new ReportableItem(this, CardNodeFactory.buildCenteredTextCard(1534,
                        textSize,
                        getTabTitle())));
            }
        } else {
            children.add(contentList);
        }
        itemModels.clear();
        itemModels.addAll(children);

        cardModels.clear();
        AbstractItemLayout layout = LayoutUtils.createDefaultConfig(containerType, hasTabs, 0);
        layout.setPaddingBottom(AutoDesignUtils.designpx2px(36.0F));
        layout.setBackground(background);
        cardModels.add(layout);
    }

    /**
     * Events 3 and 4 from the tab row both select the tab at the anchor index and then notify
     * listeners.
     */
    private ItemEventDispatcher.EventListener2 tabListener = new ItemEventDispatcher.EventListener2() {
        @Override
        public void onEvent(int event, int position, int anchor, Unit2 unit) {
            if (event == 3) {
                selectTabIndex(anchor);
                notifyChanged();
            } else if (event == 4) {
                selectTabIndex(anchor);
                notifyChanged();
            }
        }
    };

    @Override
    public BasePlaylist getPlaylist() {
        return pager;
    }

    /**
     * Requests the next page URL with the CGI prefix as a load-more; when there is no next page,
     * or data is complete, it only logs.
     */
    public void loadMore() {
        if (nextPage != null && !nextPage.data_completed) {
            String url = GlobalCompileConfig.getCGIPrefix() + nextPage.next_url;
            loadFirstPage(url, true);
        } else {
            TVCommonLog.i("PersonBoxDataModel", "loadMore return mNext: " + nextPage);
        }
    }


    /**
     * Event 4 loads the next page near the end of contents: with 20 items, anchor 16 or more
     * triggers, and an empty list never does. Event 3 moves a non-empty playlist to the anchor.
     * Event 8 reports exposure of the unit at that anchor.
     */
    private ItemEventDispatcher.EventListener2 itemListener = new ItemEventDispatcher.EventListener2() {
        @Override
        public void onEvent(int event, int position, int anchor, Unit2 unit) {
            if (event == 4) {
                if (DevAssertion.must(position > -1) && anchor > -1) {
                    int size = contents != null ? contents.size() : 0;
                    boolean shouldLoad = size > 0 && anchor + 5 > size;
                    if (shouldLoad) {
                        loadMore();
                    }
                }
            } else if (event == 3) {
                if (DevAssertion.must(position > -1) && anchor > -1) {
                    SearchUtils.assertUnitIndex(unit, anchor);
                    PlaylistImp pager = PersonBoxDataModel.this.pager;
                    if (pager != null && !pager.getVideoList().isEmpty()) {
                        PersonBoxDataModel.this.pager.setPosition2(anchor);
                        sendEvent(7);
                    }
                }
            } else if (event == 8) {
                if (DevAssertion.must(position > -1) && anchor > -1) {
                    SearchUtils.reportUnitExposureAt(unit, anchor);
                }
            }
        }
    };

    /**
     * Header unit listener: it checks event 3 units with assertUnitNotHeader and reports event 8
     * exposure, each only for a non-negative position.
     */
    private static void onItemEvent(int event, int position, int anchor, Unit2 item) {
        if (event == 3) {
            if (DevAssertion.must(position > -1)) {
                SearchUtils.assertUnitNotHeader(item);
            }
        } else if (event == 8) {
            if (DevAssertion.must(position > -1)) {
                SearchUtils.reportUnitExposure(item);
            }
        }
    }

    /**
     * The header and tab row are built only on a fresh load and only while missing, so load-more
     * pages never replace them.
     */
    @Override
    public void applyData(ContainerPersonBoxInfo personBox, boolean loadMore) {
        if (personBox == null) {
            return;
        }
        if ((mainItem == null || headerItem == null) && !loadMore) {
            mainItem = personBox.main;
            SearchUtils.mergeReportInfo(mainItem, reportInfo);

            // The old header's listener is dropped before the new unit is registered, and the same
            // is done for the tab row below.
            eventLog.unregister(headerItem);
            headerItem = new RefreshableItem(PersonBoxDataModel.this, mainItem);
            eventLog.register((RefreshableItem) headerItem,
                    PersonBoxDataModel::onItemEvent);

        }
        if ((tabLine == null || tabsList == null) && !loadMore) {
            tabLine = personBox.tab_line;
            setTabLine(tabLine);

            eventLog.unregister(tabsList);
            List<Unit2> list = ItemGroup2.createItems(this, tabsList, LayoutUtils.getTabTitles(tabLine),
                    selectedTab,
                    false);
            // Each tab unit gets a 1.08 focus scale, text size 32 and the small button size
            // through its item extras before the units are linked and grouped into the row.
            for (Unit2 item : list) {
                if (item instanceof RefreshableItem) {
                    ItemInfo itemInfo = ((RefreshableItem) item).itemInfo;
                    TvVideoUtils.setFloatExtra(itemInfo, "extra_data.focus_scale", 1.08F);
                    TvVideoUtils.setIntExtra(itemInfo, "extra_data.text_size", 32);
                    TvVideoUtils.setStringExtra(itemInfo, "extra_data.button_size",
                            "extra_data.button_size.value.small");
                }
            }

            UnitStateHelper.assignNext(list);
            UnitStateHelper.assignGroup(list);
            tabsList = new GridUnit(this, list);
            tabsList.setLayoutSize(AutoDesignUtils.designpx2px(1534.0F),
                    AutoDesignUtils.designpx2px(102.0F));
            tabsList.setPadding(0, AutoDesignUtils.designpx2px(36.0F),
                    AutoDesignUtils.designpx2px(90.0F), 0);
            tabsList.setHorizontalSpacing(AutoDesignUtils.designpx2px(60.0F));
            eventLog.register(tabsList, tabListener);
            hasTabs = tabLine != null && tabLine.tabs != null && !tabLine.tabs.isEmpty();
        }

        // Report info is merged into the incoming page before that page is stored or appended.
        SearchUtils.mergeReportInfoToItems(personBox.contents, this.reportInfo);
        // A load-more appends to the existing lists, creating them if needed. A fresh load takes
        // the response lists as they are, which may be null.
        if (loadMore) {
            if (contents == null) {
                contents = new ArrayList<>();
            }
            if (episodes == null) {
                episodes = new ArrayList<>();
            }
            if (personBox.contents != null && !personBox.contents.isEmpty()) {
                contents.addAll(personBox.contents);
            }
            if (personBox.episodes != null && !personBox.episodes.isEmpty()) {
                episodes.addAll(personBox.episodes);
            }
        } else {
            contents = personBox.contents;
            episodes = personBox.episodes;
        }
        nextPage = personBox.next;

        reportItemExposure(contents, currentTab);
        refreshPager();
        // The grid is created only once: 1534 wide, 446 tall with tabs or 556 without, top-aligned
        // with tabs and vertically centred without. Later calls only refresh its units.
        if (contentList == null) {
            boolean hasEpisode = episodes != null && !episodes.isEmpty();
            contentList = new GridUnit(this,
                    ItemGroup2.buildItemsNoPosition(this, Collections.emptyList(), contents, hasEpisode));

            int gridHeight = hasTabs ? 446 : 556;
            contentList.setLayoutSizeWithFlag(AutoDesignUtils.designpx2px(1534.0F),
                    AutoDesignUtils.designpx2px(gridHeight),
                    true);
            contentList.setHorizontalSpacing(AutoDesignUtils.designpx2px(36.0F));
            contentList.setPadding(0, 0, AutoDesignUtils.designpx2px(90.0F),
                    0);
            if (hasTabs) {
                contentList.setGravity(Gravity.TOP | Gravity.START);
            } else {
                contentList.setGravity(Gravity.CENTER_VERTICAL);
            }

            eventLog.register(contentList, itemListener);
        }
        // The whole contents list, covering every page loaded so far, is passed with the current
        // grid each time.
        if (contentList != null) {
            boolean hasEpisode = episodes != null && !episodes.isEmpty();
            contentList.setItems(ItemGroup2.createItemsAppend(this, contentList, contents, hasEpisode));
        }
        // onRelease is called directly so the published lists hold the new data before
        // onLoadSuccess notifies listeners.
        setLoadingMore();
        onRelease();
    }

    /**
     * Ignored when there are no tabs, when the index is already selected, or when it is out of
     * range; otherwise it starts loading that tab.
     */
    public void selectTabIndex(int position) {
        if (tabLine == null || tabLine.tabs == null || tabLine.tabs.isEmpty()) {
            return;
        }
        if (position == selectedTab) {
            return;
        }
        List<Tab> tabs = tabLine.tabs;
        if (position >= 0 && position <= tabs.size() - 1) {
            selectedTab = position;
            Tab tab = tabs.get(position);
            selectTab(tab);
        }
    }
}
