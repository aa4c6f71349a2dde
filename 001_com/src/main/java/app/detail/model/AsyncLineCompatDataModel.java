/*
 * Wraps one section as a line container. On attach it registers on the event bus, reads the page
 * id, builds a title line and decoration when the tree root is a UnitListPresenter, and adds an
 * AsyncGroupDataModel holding the section's cached sub-sections. ToggleState events are re-posted
 * through DataMessenger. They rebuild the group model on a tab switch or append sections on
 * load-more, but only when the event's group key matches this page, section and cached group. For
 * a ceiling section, collectDataNodes merges every child container's items and cards into one
 * block parented to the title line. Detach unregisters, drops the manager's async data for the
 * section and resets page id and ceiling state.
 */
package app.detail.model;

import app.config2.PlayerUtils;
import app.data.DataGroup;
import app.data.DataMessenger;
import app.data.DataNode;
import app.follow.event.ItemHolder;
import app.follow.event.ToggleState;
import app.home.data.AsyncDataManager;
import app.listdata.AbstractItemLayout;
import app.listdata.WidgetItemLayout;
import app.refresh.RefreshItemHolder;
import app.refresh.Unit2;
import app.refresh.UnitListPresenter;
import app.rowlist.FrameRow;
import app.rowlist.Row;
import app.search3.ContainerContent;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import datamodel.KeyedDataModelGroup;
import home.channel.LineItemContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AsyncLineCompatDataModel extends KeyedDataModelGroup implements ContainerContent {
    /**
     * The identity hex tells instances apart in the logs.
     */
    private final String logTag = "HomeAsyncLineCompatDataModel@" + PlayerUtils.identityHex(this);

    /**
     * Both lists stay empty until consumeSectionInfo builds a title line. getItems and getCards
     * return them as they are.
     */
    private List<Unit2> lineData = Collections.emptyList();
    private List<AbstractItemLayout> decorations = Collections.emptyList();
    private AsyncGroupDataModel groupModel = null;

    private FrameRow dataProvider;

    private String pageId = null;

    private boolean isCeiling = false;

    private SectionInfo section;

    public AsyncLineCompatDataModel(String id, SectionInfo sectionInfo) {
        super(id);
        section = sectionInfo;
    }

    private boolean isLineArch(DataNode root) {
        return root instanceof UnitListPresenter;
    }

    private void consumeSectionInfo(SectionInfo sectionInfo) {
        // The page id comes from ancestors, so a model with no parent does nothing.
        if (!hasParent()) {
            return;
        }
        HomeDataUtils.storeSection(pageId, sectionInfo);
        DataNode root = getRoot();
        if (isLineArch(root)) {
            dataProvider = null;
            LineItemContext context = HomeDataUtils.createTitleLine(sectionInfo);

            // With no title context, the line and decorations are emptied and the method returns
            // before a group model is added, so no groups are shown either.
            if (context == null) {
                lineData = Collections.emptyList();
                decorations = Collections.emptyList();
                TVCommonLog.e("HomeAsyncLineCompatDataModel", "consumeSectionInfo: lineData is null (new arch)");
                return;
            }

            context.pageName = pageId;

            // The ceiling result both marks the title as selected and decides whether ceilingLine
            // returns the line.
            context.isSelected = isCeiling = isCeilingSection(sectionInfo);
            int itemType = HomeDataUtils.getSectionLayoutType(sectionInfo);
            lineData = Collections.singletonList(new RefreshItemHolder<>(this, context, itemType));

            // The decoration is built once and kept across later calls.
            if (decorations.isEmpty()) {
                WidgetItemLayout decor = new WidgetItemLayout(false, 1, Collections.emptyList(), 0, 0, -1, -2);
                decor.setPadding(AutoDesignUtils.designpx2px(90.0F),
                        AutoDesignUtils.designpx2px(16.0F),
                        AutoDesignUtils.designpx2px(90.0F),
                        AutoDesignUtils.designpx2px(28.0F));
                decor.setMargins(0, 0, 0, 0);
                decor.setSelected(true);
                decorations = Collections.singletonList(decor);
            }
        }

        // Sub-sections come from the manager's cache for this page and section. In a root that is
        // not a UnitListPresenter, the title is skipped but the groups are still added.
        List<SectionInfo> sectionInfos = AsyncDataManager.getInstance().getSectionInfos(pageId, section);
        if (sectionInfos == null || sectionInfos.isEmpty()) {
            return;
        }

        // An existing group model is reused across reattach. The section is passed as its parent,
        // so that model's own section stays null and this section is the one it uses for preload.
        if (groupModel == null) {
            groupModel = new AsyncGroupDataModel(name, sectionInfos, sectionInfo);
        }

        addDataModel(groupModel);
    }

    private Unit2 firstLine() {
        return lineData.isEmpty() ? null : lineData.get(0);
    }

    private Unit2 ceilingLine() {
        return isCeiling ? firstLine() : null;
    }

    /**
     * Returns true only when the section is flagged ceiling, has at least two non-null groups and
     * has sectionType 3. Example: groups [g1, null] give a count of 1, so the result is false.
     */
    private static boolean isCeilingSection(SectionInfo section) {
        if (!section.isCeiling) {
            return false;
        }
        ArrayList<GroupInfo> groups = section.groups;
        if (groups == null) {
            return false;
        }
        // count non-null groups, stopping at two
        int groupCount = 0;
        for (GroupInfo groupInfo : groups) {
            groupCount += groupInfo == null ? 0 : 1;
            if (groupCount >= 2) {
                break;
            }
        }
        if (groupCount < 2) {
            return false;
        }
        return section.sectionType == 3;
    }

    @Override
    public FrameRow getDataSource() {
        return dataProvider;
    }

    @Override
    protected void onAttach(DataGroup parent) {
        super.onAttach(parent);
        // The check avoids a second registration when the model is attached again.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        pageId = findExtraUp("shared_data.async_data_page_id", null, String.class);
        // The flag is reset so that consumeSectionInfo recomputes it for this attach.
        isCeiling = false;
        TVCommonLog.i("HomeAsyncLineCompatDataModel", "onClaimed: pageId = " + pageId);
        consumeSectionInfo(section);
    }

    @Override
    protected void onDetach(DataGroup parent) {
        super.onDetach(parent);
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        // Runs while pageId is still set, because the manager keys the data by page and section.
        AsyncDataManager.getInstance().removeAsyncData(pageId, section.sectionId);
        pageId = null;
        isCeiling = false;
        TVCommonLog.i("HomeAsyncLineCompatDataModel", "onReleased: cleared");
    }

    @Override
    public List<Unit2> getItems() {
        return lineData;
    }

    @Override
    public List<AbstractItemLayout> getCards() {
        return decorations;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAsyncDataEnd(ItemHolder holder) {
        Unit2 line = firstLine();
        if (line != null) {
            line.notifyItemChanged(9, -1);
        }
    }

    private void applyAsyncData(ToggleState ready) {
        TVCommonLog.i(logTag, "onAsyncDataUpdate: switchTab=" + ready.isSwitchTab() + ", loadMore=" + ready.isLoadMore() + ", key=" + ready.groupKey);

        // Events for another page, section or a group other than the cached one are ignored.
        String groupId = AsyncDataManager.getInstance().getSectionCache(pageId, section.sectionId);
        String sectionId = section.sectionId;
        boolean isMatch = ready.groupKey.matchesGroupKey(pageId, sectionId, groupId);
        if (!isMatch) {
            return;
        }
        List<SectionInfo> newSectionInfos = AsyncDataManager.getInstance().getSectionInfos(pageId, section);
        // A tab switch replaces the group model. Load-more appends only the sections beyond the
        // current model count.
        if (ready.isSwitchTab()) {
            if (groupModel != null && containsDataModel(groupModel.name)) {
                removeDataModel(groupModel);
            }
            if (newSectionInfos != null && !newSectionInfos.isEmpty()) {
                groupModel = new AsyncGroupDataModel(name, newSectionInfos, getSectionInfo());
                addDataModel(groupModel);
            }
        } else if (ready.isLoadMore()) {
            groupModel.updateSections(newSectionInfos);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAsyncDataUpdate(ToggleState ready) {
        if (ready == null) {
            return;
        }
        // The event arrives on the main thread, and the work is handed to DataMessenger so that
        // the models change on its thread.
        DataMessenger.post(() -> applyAsyncData(ready));
    }

    public SectionInfo getSectionInfo() {
        return section;
    }

    @Override
    public <T> void collectDataNodes(Collection<T> into, Class<T> includeTypes) {
        // Normal collection is used unless ContainerContent is requested, a title line exists and
        // the merge succeeds.
        if (includeTypes != ContainerContent.class || lineData.isEmpty() || !mergeChildLines((Collection<ContainerContent>) into)) {
            super.collectDataNodes(into, includeTypes);
        }
    }

    /**
     * Returns false when this is not a ceiling section. Otherwise it gathers child containers
     * through the base collection, joins their items and cards in order, re-parents the items and
     * adds one combined block.
     */
    private boolean mergeChildLines(Collection<ContainerContent> into) {
        Unit2 line = ceilingLine();
        if (line == null) {
            return false;
        }
        ArrayList<ContainerContent> childBlocks = new ArrayList<>();
        super.collectDataNodes(childBlocks, ContainerContent.class);
        ArrayList<Unit2> allPresenters = new ArrayList<>();
        ArrayList<AbstractItemLayout> allDecorations = new ArrayList<>();
        for (ContainerContent block : childBlocks) {
            allPresenters.addAll(block.getItems());
            allDecorations.addAll(block.getCards());
        }
        // re-parent the merged child items onto the ceiling line
        for (Unit2 presenter : allPresenters) {
            presenter.setParent(line);
        }
        ContainerContent block = new ContainerContent() {
            @Override
            public List<Unit2> getItems() {
                return allPresenters;
            }

            @Override
            public List<AbstractItemLayout> getCards() {
                return allDecorations;
            }
        };
        into.add(block);
        return true;
    }

    /**
     * Because section is replaced first, the async data removed is the data keyed by the new
     * section's id. The existing group model is reused by consumeSectionInfo rather than rebuilt.
     */
    public void setSectionInfo(SectionInfo sectionInfo) {
        section = sectionInfo;
        if (hasParent()) {
            AsyncDataManager.getInstance().removeAsyncData(pageId, section.sectionId);
            consumeSectionInfo(sectionInfo);
        }
    }
}
