/*
 * Holds one detail-page section and shows its title line and, on asynchronously loaded pages, its
 * default group content below it. Attaching registers it on the event bus, reads the async page id
 * from ancestor extras and runs consumeSectionInfo. That method builds the title line and then
 * either an AsyncGroupDataModel from cached data or a loading placeholder. Event-bus callbacks are
 * re-posted through DataMessenger, and each handler acts only when the event's group key matches
 * this page, section and cached navigation path. For a ceiling section, collectDataNodes folds the
 * children's lines under the title line.
 */
package app.detail.model;

import android.graphics.Rect;
import android.text.TextUtils;

import app.refresh.ClippedItem;
import app.refresh.RefreshItemHolder;
import app.refresh.Unit2;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.drama.model.cover.CoverDetailRootModel;
import com.tencent.qqlivetv.infmgr.InterfaceTools;

import app.search3.ContainerContent;

import app.detail2.ListUtils;

import app.config2.PlayerUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.data.DataGroup;
import app.data.DataMessenger;
import app.data.DataNode;
import datamodel.KeyedDataModelGroup;

import app.rowlist.FrameRow;
import app.rowlist.Row;

import app.home.data.AsyncDataManager;
import app.home.data.AsyncDataUtils;

import home.channel.LineItemContext;

import app.follow.event.ConfigHolder;
import app.follow.event.GroupRequest;
import app.follow.event.ItemHolder;
import app.follow.event.MultiTabSwitchEvent;
import app.follow.event.ToggleState;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.listdata.AbstractItemLayout;
import app.listdata.WidgetItemLayout;

/**
 * SectionList 数据，新版异步加载条目更新
 *
 */
public class MultiSectionDataModel extends KeyedDataModelGroup implements ContainerContent {

    private final String tag12 = "DetailMultiSectionCompatDataModel@" + PlayerUtils.identityHex(this);
    /**
     * Section being shown; replaced by updateSectionInfo and consumed again on every attach.
     */
    private SectionInfo sectionInfo;
    /**
     * Title line built by consumeSectionInfo; empty when no title line could be made. Its first
     * entry is the one used as the ceiling line.
     */
    private List<Unit2> dataBlocks = Collections.emptyList();
    /**
     * Title-row layout, built on the first successful consume and kept across later updates.
     */
    private List<AbstractItemLayout> decorations = Collections.emptyList();
    /**
     * Child holding the current section pages; set only by showSectionData, and it may since have
     * been removed from the children.
     */
    private AsyncGroupDataModel sectionDataModel = null;
    /**
     * Loading placeholder, created lazily by getLoadingModel and then reused.
     */
    private LoadingDataModel loadingModel = null;
    /**
     * Async page id from ancestor extras; null while detached, and then no first page is required.
     */
    private String pageId = null;
    /**
     * Whether the title line acts as a sticky header that child lines are merged under; reset on
     * attach and detach.
     */
    private boolean ceiling = false;
    /**
     * Row returned by getDataSource; consumeSectionInfo sets it to null.
     */
    private FrameRow navigator;

    public MultiSectionDataModel(String itemLineId, SectionInfo item) {
        super(itemLineId);
        sectionInfo = item;
    }

    /**
     * Type-7 sections always count as ceiling. Otherwise a section needs its ceiling flag, at
     * least two non-null groups and type 3; e.g. groups [g1, null] count 1 and fail, while [null,
     * g1, g2] count 2 and pass when the type is 3.
     */
    private static boolean isCeilingSection(SectionInfo info) {
        if (HomeDataUtils.isType7(info.sectionType)) {
            return true;
        }

        if (!info.isCeiling) {
            return false;
        }

        // 实际至少有两个 tab
        if (info.groups == null) {
            return false;
        }

        // Counting stops at two, since only "at least two" matters.
        int count = 0;
        for (GroupInfo group : info.groups) {
            if (group == null) {
                continue;
            }

            if (++count >= 2) {
                break;
            }
        }

        if (count < 2) {
            return false;
        }

        return info.sectionType == 3 || HomeDataUtils.isType7(info.sectionType);
    }

    /**
     * The first page of the section's default group is shown (or waited for) only on a page that
     * loads its sections asynchronously, known by its async page id.
     */
    private boolean isFirstPageRequired() {
        return !TextUtils.isEmpty(pageId) && sectionInfo != null;
    }

    private boolean isUsingCache() {
        // An absent extra and a false one both mean no cache.
        Boolean usingCache = findExtraUp("shared_data.using_cache", null, Boolean.class);
        return usingCache != null && usingCache;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAsyncDataEnd(ItemHolder event) {
        // Only the arrival of the event matters: the first line is refreshed later through
        // DataMessenger.
        DataMessenger.post(this::refreshFirstLineModel);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAsyncDataUpdate(ToggleState state) {
        if (state == null) {
            return;
        }

        // Bus handlers run on the posting thread (ThreadMode.POSTING); as in each handler here,
        // the real work is queued through DataMessenger.
        DataMessenger.post(() -> handleAsyncDataUpdate(state));
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAsyncFocusSwitchEvent(GroupRequest event) {
        if (event == null) {
            TVCommonLog.e(tag12, "onAsyncFocusSwitchEvent: null");
            return;
        }

        // Only focus switches that need the first page requested go on to show the loading
        // placeholder.
        if (!event.needsRefresh) {
            TVCommonLog.i(tag12, "onAsyncFocusSwitchEvent: not needRequestFirstPage");
            return;
        }

        DataMessenger.post(() -> handleAsyncFocusSwitch(event));
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMultiTabSwitch(MultiTabSwitchEvent event) {
        if (event == null) {
            return;
        }

        ToggleState state = event.toggleState;
        if (state == null) {
            return;
        }

        DataMessenger.post(() -> handleMultiTabSwitch(state, event));
    }

    private void handleAsyncDataUpdate(ToggleState state) {
        TVCommonLog.i(tag12, "onAsyncDataUpdate: switchTab=" + state.isSwitchTab() + ", loadMore=" + state.isLoadMore() + ", key=" + state.groupKey);
        String navigationPath = AsyncDataManager.getInstance().getSectionCache(pageId, sectionInfo.sectionId);
        // A match on either the ancestor or the group key re-posts the state as a ConfigHolder for
        // other listeners; this model's children are left as they are.
        if (state.groupKey.matchesAncestor(pageId, sectionInfo.sectionId, navigationPath)
                || state.groupKey.matchesGroupKey(pageId, sectionInfo.sectionId, navigationPath)) {
            InterfaceTools.getEventBus().post(new ConfigHolder(state));
        } else {
            TVCommonLog.i(tag12, "onAsyncDataUpdate: checking! not match " + state.groupKey);
        }
    }

    private void handleMultiTabSwitch(ToggleState toggleState, MultiTabSwitchEvent event) {
        TVCommonLog.i(tag12, "onMultiTabSwitch: switchTab=" + toggleState.isSwitchTab() + ", loadMore=" + toggleState.isLoadMore() + ", key=" + toggleState.groupKey);
        String navigationPath = AsyncDataManager.getInstance().getSectionCache(pageId, sectionInfo.sectionId);
        if (!toggleState.groupKey.matchesAncestor(pageId, sectionInfo.sectionId, navigationPath)
                && !toggleState.groupKey.matchesGroupKey(pageId, sectionInfo.sectionId, navigationPath)) {
            return;
        }

        SectionInfo target = event.section;
        // Sections to show for the target, computed before the switch and load-more cases are told
        // apart.
        ArrayList<SectionInfo> sections = AsyncDataManager.getInstance().getSectionInfosForMulti(pageId, target, sectionInfo);
        // A tab switch always replaces the content after dropping the loading placeholder; a state
        // that is neither switch nor load-more changes nothing.
        if (toggleState.isSwitchTab()) {
            removeLoadingModels();
            showSectionData(target, sections);
        } else if (toggleState.isLoadMore()) {
            // Load-more extends the attached section model; without one, the sections are shown
            // as a fresh model. sectionDataModel is set only by showSectionData.
            if (sectionDataModel != null && containsDataModel(sectionDataModel.name)) {
                sectionDataModel.updateSections(sections);
            } else {
                removeLoadingModels();
                showSectionData(target, sections);
            }
        }
    }

    private void handleAsyncFocusSwitch(GroupRequest event) {
        showLoadingForFocusSwitch(event.group);
    }

    /**
     * Returns false, adding nothing, when this section is not ceiling or has no title line, so the
     * caller falls back to normal collection.
     */
    private boolean appendSharedModels(Collection<ContainerContent> content) {
        Unit2 ceilingLineModel = getCeilingLineModel();
        if (ceilingLineModel == null) {
            return false;
        }

        ArrayList<ContainerContent> children = new ArrayList<>();
        // The base implementation is called directly, bypassing this class's override, to get the
        // children's own contents.
        super.collectDataNodes(children, ContainerContent.class);

        ArrayList<Unit2> lineModels = new ArrayList<>();
        ArrayList<AbstractItemLayout> decorations = new ArrayList<>();
        for (ContainerContent child : children) {
            lineModels.addAll(child.getItems());
            decorations.addAll(child.getCards());
        }

        // Each child line becomes a child of the title line at position 1, and each layout takes
        // index 1, so all merged content sits in the slot after the title.
        for (Unit2 line : lineModels) {
            line.setParent(ceilingLineModel);
            line.setPosition(1);
        }

        for (AbstractItemLayout decoration : decorations) {
            decoration.setIndex(1);
        }

        content.add(new ContainerContent() {
            @Override
            public List<Unit2> getItems() {
                return lineModels;
            }

            @Override
            public List<AbstractItemLayout> getCards() {
                return decorations;
            }
        });
        return true;
    }

    private void removeLoadingModels() {
        // Returns early when no placeholder was ever made, so one is not created just to be
        // removed.
        if (loadingModel == null) {
            return;
        }

        DataNode loadingModel = getLoadingModel();
        if (containsDataModel(loadingModel.name)) {
            TVCommonLog.i(tag12, "removeLoadingDataModels: removed loading");
            removeDataModel(loadingModel);
        }
    }

    private boolean showSectionData(SectionInfo first, List<SectionInfo> sectionInfos) {
        // Existing children, a loading placeholder included, are cleared even when there is
        // nothing to show; the false result lets consumeSectionInfo fall back to loading.
        removeAllDataModels();
        if (ListUtils.isEmpty(sectionInfos)) {
            return false;
        }

        sectionDataModel = new AsyncGroupDataModel(name, sectionInfos, sectionInfo, first);
        // The new child is told whether the page uses cached data, as read from ancestor extras at
        // this moment.
        sectionDataModel.putExtra("shared_data.using_cache", isUsingCache());
        addDataModel(sectionDataModel);
        return true;
    }

    private void showLoadingModels() {
        // Clears any section content so the placeholder becomes the only child.
        removeAllDataModels();
        DataNode loadingModel = getLoadingModel();
        if (!containsDataModel(loadingModel.name)) {
            TVCommonLog.i(tag12, "showLoadingDataModels: add loading ");
            addDataModel(loadingModel);
        }
    }

    /**
     * 消费 sectionInfo，生成显示用的 DataModel
     */
    private void consumeSectionInfo(SectionInfo sectionInfo) {
        // Requires a parent, since the page id, root type and extras come from ancestors; onAttach
        // calls this again after attaching.
        if (!hasParent()) {
            return;
        }

        // Stored even when the root is not a cover detail root, in which case nothing else
        // happens.
        HomeDataUtils.storeSection(pageId, sectionInfo);

        // 如果数据根节点为 CoverDetailRootModel: 显示标题 DataModel
        if (getRoot() instanceof CoverDetailRootModel) {
            // 拼接标题数据
            // sectionInfo 转换后的 LineInfo
            navigator = null;
            LineItemContext lineData = HomeDataUtils.createTitleLine(sectionInfo);
            if (lineData == null) {
                // 清空旧数据
                this.dataBlocks = Collections.emptyList();
                this.decorations = Collections.emptyList();

                TVCommonLog.e(tag12, "consumeSectionInfo: lineData is null (new arch)");
                return;
            }

            lineData.pageName = pageId;
            // The ceiling result is both kept for collectDataNodes and used as the title line's
            // selected state.
            lineData.isSelected = ceiling = isCeilingSection(sectionInfo);

            this.dataBlocks = Collections.singletonList(new RefreshItemHolder<>(this, lineData, HomeDataUtils.getSectionLayoutType(sectionInfo)));
            // margins & special padding for first title
            if (decorations.isEmpty()) {
                AbstractItemLayout layout = new WidgetItemLayout(false, 1, Collections.emptyList(), 0, 0, -1, -2);
                layout.setPadding(
                        AutoDesignUtils.designpx2px(90.0F),
                        AutoDesignUtils.designpx2px(0.0F),
                        AutoDesignUtils.designpx2px(90.0F),
                        AutoDesignUtils.designpx2px(11.0F));
                layout.setMargins(0, 0, 0, 0);
                layout.setSelected(true);
                this.decorations = Collections.singletonList(layout);
            }

            // Without an async page id only the title line is shown.
            if (isFirstPageRequired()) {
                SectionInfo selected = AsyncDataUtils.selectDefaultLeafSection(pageId, this.sectionInfo);
                // Cached sections for the default leaf are shown at once; if no leaf is selected
                // or nothing is cached, the loading placeholder stays until a matching tab-switch
                // or load-more event replaces it.
                if (showSectionData(selected, selected == null ? Collections.emptyList() : AsyncDataManager.getInstance().getSectionInfosForMulti(pageId, selected, this.sectionInfo))) {
                    TVCommonLog.w(tag12, "consumeSectionInfo: show first page data");
                } else {
                    TVCommonLog.w(tag12, "consumeSectionInfo: not contain first page data");
                    showLoadingModels();
                }
            }
        }
    }

    private Unit2 getFirstLineModel() {
        return dataBlocks.isEmpty() ? null : dataBlocks.get(0);
    }

    private Unit2 getCeilingLineModel() {
        // Non-ceiling sections give null here, which makes appendSharedModels skip merging.
        if (!ceiling) {
            return null;
        }

        return getFirstLineModel();
    }

    private DataNode getLoadingModel() {
        // Created on first use under the name "loading"; the same instance is used for every later
        // show and remove.
        if (loadingModel == null) {
            loadingModel = new LoadingDataModel("loading");
        }

        return loadingModel;
    }

    private void refreshFirstLineModel() {
        Unit2 lineModel = getFirstLineModel();
        if (lineModel != null) {
            lineModel.notifyItemChanged(9, -1);
        }
    }

    public void updateSectionInfo(SectionInfo sectionInfo) {
        // Stored before the parent check, so a detached model consumes the new info on its next
        // attach.
        this.sectionInfo = sectionInfo;
        if (!hasParent()) {
            return;
        }

        // Cached async data for this section id is dropped before the info is consumed again.
        AsyncDataManager.getInstance().removeAsyncData(pageId, this.sectionInfo.sectionId);
        consumeSectionInfo(sectionInfo);
    }

    private void showLoadingForFocusSwitch(AsyncDataManager.GroupKey group) {
        TVCommonLog.i(tag12, "handleAsyncFocusSwitchAndLoadFirstPage: group_key=" + group);
        String navigationPath = AsyncDataManager.getInstance().getSectionCache(pageId, sectionInfo.sectionId);
        if (!group.matchesAncestor(pageId, sectionInfo.sectionId, navigationPath)
                && !group.matchesGroupKey(pageId, sectionInfo.sectionId, navigationPath)) {
            TVCommonLog.i(tag12, "handleAsyncFocusSwitchAndLoadFirstPage: key not matched ");
            return;
        }

        TVCommonLog.i(tag12, "handleAsyncFocusSwitchAndLoadFirstPage: show loading ");
        showLoadingModels();
    }

    @Override
    public Row getDataSource() {
        return navigator;
    }

    @Override
    protected void onAttach(DataGroup newParent) {
        super.onAttach(newParent);
        // Guarded so that repeated attaches register only once.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }

        // Read before consumeSectionInfo, which needs it to decide whether a first page is
        // required.
        pageId = findExtraUp("shared_data.async_data_page_id", null, String.class);
        ceiling = false;

        TVCommonLog.i(tag12, "onClaimed: pageId = " + pageId);
        consumeSectionInfo(sectionInfo);
    }

    @Override
    protected void onDetach(DataGroup oldParent) {
        super.onDetach(oldParent);
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }

        // Cached data for this page and section is dropped and the page id cleared, so a detached
        // model requires no first page.
        AsyncDataManager.getInstance().removeAsyncData(pageId, sectionInfo.sectionId);
        pageId = null;
        ceiling = false;
        TVCommonLog.i(tag12, "onReleased: cleared");
    }

    @Override
    public List<Unit2> getItems() {
        return dataBlocks;
    }

    @Override
    public List<AbstractItemLayout> getCards() {
        return decorations;
    }

    /**
     * 返回当前的 sectionInfo
     *
     * @return sectionInfo
     */
    public SectionInfo getSectionInfo() {
        return sectionInfo;
    }

    @Override
    public <T> void collectDataNodes(Collection<T> children, Class<T> type) {
        // Ceiling merging applies only when collecting ContainerContent and a title line exists;
        // otherwise children are collected normally.
        if (type == ContainerContent.class && !dataBlocks.isEmpty()) {
            // The raw cast holds because type equals ContainerContent.class, so T is
            // ContainerContent here.
            if (appendSharedModels((Collection) children)) {
                return;
            }
        }

        super.collectDataNodes(children, type);
    }

    /**
     * Placeholder shown while a section's first page is awaited: one clipped line with fixed
     * design-pixel insets and one layout with 32 px side padding.
     */
    private static class LoadingDataModel extends DataNode implements ContainerContent {

        private final List<Unit2> lineModels;
        private final List<AbstractItemLayout> decorations;

        @Override
        public List<Unit2> getItems() {
            return lineModels;
        }

        @Override
        public List<AbstractItemLayout> getCards() {
            return decorations;
        }

        private LoadingDataModel(String name) {
            super(name);
            Rect rect = new Rect(
                    AutoDesignUtils.designpx2px(364.0F),
                    AutoDesignUtils.designpx2px(113.0F),
                    AutoDesignUtils.designpx2px(364.0F),
                    AutoDesignUtils.designpx2px(113.0F));
            lineModels = Collections.singletonList(new ClippedItem(this, rect));
            AbstractItemLayout layout = new WidgetItemLayout(false, 1, Collections.emptyList(), 0, 0, -1, -2);
            layout.setPaddingLeft(AutoDesignUtils.designpx2px(32.0F));
            layout.setPaddingRight(AutoDesignUtils.designpx2px(32.0F));
            decorations = Collections.singletonList(layout);
        }
    }
}
