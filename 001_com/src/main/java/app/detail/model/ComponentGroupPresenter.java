/*
 * Supplies a group's units and a single grid layout to a container. The units are a leading unit
 * from the title item, an empty placeholder that follows it, and a trailing unit from the sponsor
 * ad item. Both lists are built together on the first getItems or getCards call and cleared
 * whenever the title or the ad changes, so the two calls see matching contents. Event 8 triggers a
 * sponsor ad request, and hidden groups are left out when ContainerContent nodes are collected.
 */
package app.detail.model;

import app.batch.LineUtils;
import app.data.DataNode;
import app.listdata.AbstractItemLayout;
import app.listdata.GridItemLayout;
import app.refresh.RefreshableItem;
import app.refresh.StringUnit;
import app.refresh.Unit2;
import app.refresh.UnitStateHelper;
import app.refresh.ViewTypeUnit;
import app.refresh.ItemGroup2;
import app.search3.ContainerContent;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.drama.model.cover.CoverDetailRootModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ComponentGroupPresenter extends GroupDataModel implements ContainerContent {
    /**
     * Filled only by buildPresenters. Being non-empty marks the lists as already built.
     */
    private final List<Unit2> presenters = new ArrayList<>();
    private final List<AbstractItemLayout> sections = new ArrayList<>();
    /**
     * Empty-text unit that is added only directly after a leading unit.
     */
    private final ViewTypeUnit placeholderPresenter;
    private Unit2 leadingPresenter = null;
    private Unit2 trailingPresenter = null;
    private boolean isDramaCover = false;
    private boolean isFullWidth = false;

    ComponentGroupPresenter(String title) {
        super(title);
        placeholderPresenter = new StringUnit(this, "");
    }

    @Override
    public void handleEvent(int event, int index, int offset, Unit2 sender) {
        super.handleEvent(event, index, offset, sender);
        if (8 == event) {
            requestSponsorAd();
        }
    }

    /**
     * Records each unit's index, using -1 when a unit is absent. With both units present the
     * indices are leading 0, placeholder 1 and trailing 2. With only an ad present, the trailing
     * unit is at 0 and the other two indices are -1.
     */
    private void buildPresenters() {
        if (!presenters.isEmpty()) {
            return;
        }
        final List<Unit2> added = new ArrayList<>();
        int firstPos = -1;
        if (leadingPresenter != null) {
            firstPos = presenters.size();
            presenters.add(leadingPresenter);
            // An ItemGroup2 leading unit contributes its inner items to group assignment instead
            // of itself.
            if (leadingPresenter instanceof ItemGroup2) {
                added.addAll(((ItemGroup2) leadingPresenter).getItems());
            } else {
                added.add(leadingPresenter);
            }
        }
        int placePos = -1;
        if (leadingPresenter != null) {
            placePos = presenters.size();
            presenters.add(placeholderPresenter);
            added.add(placeholderPresenter);
        }
        int lastPos = -1;
        if (trailingPresenter != null) {
            lastPos = presenters.size();
            presenters.add(trailingPresenter);
            added.add(trailingPresenter);
        }
        sections.clear();
        if (!presenters.isEmpty()) {
            if (!added.isEmpty()) {
                // Assigns group state across every unit gathered in added.
                UnitStateHelper.assignGroup(added);
            }
            // One section covers all units. The current isDramaCoverShowing result and isFullWidth
            // are captured only at build time.
            GridItemLayout section = new GridItemLayout(presenters.size(), firstPos, -1, placePos, lastPos, isDramaCoverShowing());
            section.setInitialIndex(AutoDesignUtils.designpx2px(56f));
            LineUtils.applyFooterLayout(section, isFullWidth);
            sections.add(section);
        }
    }

    private boolean isDramaCoverShowing() {
        DataNode node = getRoot();
        // A null root fails the assertion and is treated as not showing.
        if (DevAssertion.mustNot(node == null)) {
            return false;
        }
        return node instanceof CoverDetailRootModel && ((CoverDetailRootModel) node).isLeftRightLayout();
    }

    private void clearPresenters() {
        sections.clear();
        presenters.clear();
    }


    @Override
    public List<Unit2> getItems() {
        buildPresenters();
        return presenters;
    }

    @Override
    public List<AbstractItemLayout> getCards() {
        buildPresenters();
        return sections;
    }


    @Override
    protected void updateSponsorAd(ItemInfo info) {
        clearPresenters();
        // A null ad removes the trailing unit. The cleared lists are rebuilt on the next read.
        trailingPresenter = null == info ? null : new RefreshableItem(this, info);
        notifyDataChanged();
    }

    @Override
    public void setData(GroupInfo groupInfo, boolean isRefresh, boolean isAppend) {
        super.setData(groupInfo, isRefresh, isAppend);
        // setData does not clear the built lists, so a new isFullWidth value takes effect only at
        // the next rebuild.
        isDramaCover = isGroupHidden();
        isFullWidth = isAppend;
    }

    @Override
    public <T> void collectDataNodes(Collection<T> sink, Class<T> type) {
        // Hidden groups report no ContainerContent nodes at all.
        if (isDramaCover && ContainerContent.class.isAssignableFrom(type)) {
            return;
        }
        super.collectDataNodes(sink, type);
    }

    @Override
    protected void updateTitle(ItemInfo title) {
        clearPresenters();
        // A null title removes both the leading unit and its placeholder at the next build.
        leadingPresenter = null == title ? null : new RefreshableItem(this, title);
        notifyDataChanged();
    }
}
