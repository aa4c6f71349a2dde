/*
 * Draws the player menu's tab row as a horizontal scroll view that holds a focusable linear
 * layout, with one child per tab. Binding a view model subscribes to its tab list and its selected
 * index. A new list updates or rebuilds the child at each index, trims surplus children and then
 * reapplies the selected index, which highlights that tab and moves the container's focus to it.
 * tabViews mirrors the container's children by index and must be changed together with them. Focus
 * on a tab and clicks on a logo tab are sent back to the bound view model.
 */
package app.util4;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.tab.MenuTabListViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuTab2;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.ObservableHelper;
import com.tencent.qqlivetv.windowplayer.module.vmtx.widget.VMTXHorizontalScrollView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.widget.VMTXLinearLayout;

import java.util.ArrayList;
import java.util.List;

import node.NodeHolder;
import ui.nodemodel.LogoTextNodeModel;
import ui.nodemodel.MenuTabNodeModel;

public class MenuTabListView extends VMTXBaseView<MenuTabListViewModel> {
    private static final String TAG = "MenuTabListView";

    /**
     * Set on bind and cleared on unbind; the focus, click and selection paths check it, so they do
     * nothing while unbound.
     */
    private @Nullable MenuTabListViewModel viewModel = null;

    /**
     * Holds the subscriptions made in onBindViewModel so that onUnbindViewModel can drop them all
     * at once.
     */
    private final ObservableHelper observableHelper = new ObservableHelper();

    // 容器
    VMTXLinearLayout tabContainer;
    // 子view
    private final List<NodeHolder<?, ?>> tabViews = new ArrayList<>();

    /**
     * Last highlighted tab, kept so its highlight can be cleared when another index is selected.
     */
    private @Nullable MenuTabNodeModel selectedTabView = null;

    @Override
    protected View createView(LayoutInflater inflater) {
        VMTXHorizontalScrollView container = new VMTXHorizontalScrollView(inflater.getContext());
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setClipChildren(false);
        container.setClipToPadding(false);
        // The scroll view is not focusable and lets focus pass to its descendants, so focus lands
        // on the inner layout and its tabs.
        container.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        container.setFocusable(false);
        container.setFocusableInTouchMode(false);
        container.setFillViewport(true);
        container.setHorizontalScrollBarEnabled(false);
        container.setLeftFocusPadding(AutoDesignUtils.designpx2px(110.0F));
        container.setRightFocusPadding(AutoDesignUtils.designpx2px(110.0F));

        this.tabContainer = new VMTXLinearLayout(inflater.getContext());
        this.tabContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.tabContainer.setClipChildren(false);
        this.tabContainer.setClipToPadding(false);
        this.tabContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        this.tabContainer.setFocusable(true);
        this.tabContainer.setFocusableInTouchMode(true);
        this.tabContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        this.tabContainer.setMinimumHeight(AutoDesignUtils.designpx2px(149.0F));
        this.tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.tabContainer.setPadding(AutoDesignUtils.designpx2px(30.0F), 0, AutoDesignUtils.designpx2px(30.0F), 0);
        this.tabContainer.setFocusAddStrategy(1);
        this.tabContainer.setFocusLockDirection(8);
        this.tabContainer.setFocusSearchStrategy(5);

        container.addView(this.tabContainer);
        return container;
    }

    @Override
    protected void onBindViewModel(@NonNull MenuTabListViewModel viewModel) {
        // Tab list changes go to updateTabs and selected index changes go to
        // updateSelectedPosition; viewModel is assigned after subscribing.
        observableHelper.observeField(viewModel.getTabs(), this::updateTabs);
        observableHelper.observeInt(viewModel.getSelectedIndex(), this::updateSelectedPosition);
        this.viewModel = viewModel;
    }

    @Override
    protected void onUnbindViewModel() {
        observableHelper.removeAll();
        this.viewModel = null;
    }

    /**
     * 更新Tab
     *
     * @param menuList 要更新的数据
     */
    private void updateTabs(List<MenuTab2> menuList) {
        // A null or empty list is reported as a failed assertion, and the existing tabs are left
        // as they are.
        if (menuList == null || menuList.isEmpty()) {
            PlayerAssertLog.failAssertWithMessage(TAG, "onMenuTabListChanged: menuTabList is empty");
            return;
        }

        if (this.tabContainer == null) {
            return;
        }

        // 复用
        final int maxSize = menuList.size();
        // Null entries are skipped, so no view is made at that index, and tabViews and the
        // container's children can stop lining up with menuList.
        for (int i = 0; i < maxSize; ++i) {
            MenuTab2 info = menuList.get(i);
            if (info != null) {
                bindTabView(i, info);
            }
        }

        // 删除多余的view。由于数据可能变多，也可能变少，所以有可能childCount比maxSize大
        while (this.tabContainer.getChildCount() > maxSize) {
            // The holder and the view at the same tail index are removed together; for example,
            // five children and three tabs remove index 4, then index 3.
            tabViews.remove(this.tabContainer.getChildCount() - 1);
            this.tabContainer.removeViewAt(this.tabContainer.getChildCount() - 1);
        }

        // Reapplies the selection because the views at the selected index may have just been
        // replaced or moved.
        if (this.viewModel != null) {
            // 配置焦点在Tab列表中
            updateSelectedPosition(this.viewModel.getSelectedIndex().get());
        }
    }

    /**
     * The index is checked against tabViews, which holds one holder per child of the container.
     */
    private void updateSelectedPosition(int indexedNumber) {
        // Rejects indexes outside the current tabs; for example, index 3 with three tabs is logged
        // and ignored, and the old highlight stays.
        if (indexedNumber < 0 || indexedNumber >= tabViews.size()) {
            TVCommonLog.e(TAG, "updateSelectedPosition: position out of range");
            return;
        }
        TVCommonLog.i(TAG, "updateSelectedPosition: " + indexedNumber);
        NodeHolder<?, ?> holder = tabViews.get(indexedNumber);
        MenuTabNodeModel last = selectedTabView;
        selectedTabView = TvVideoUtils.castIfInstance(holder, MenuTabNodeModel.class);
        // The previous tab loses its highlight only when a different tab is chosen, so selecting
        // the same index again keeps it lit.
        if (selectedTabView != last && last != null) {
            last.setHighlighted(false);
        }
        // Guarded because the cast may give null; in that case the old highlight is cleared and no
        // new one is set.
        if (selectedTabView != null) {
            selectedTabView.setHighlighted(true);
        }

        // Focus is moved only when it is not already at the index, which avoids a redundant call
        // on every update.
        if (this.tabContainer.getFocusPosition() != indexedNumber) {
            this.tabContainer.setFocusPosition(indexedNumber);
        }
    }

    private void bindTabView(int index, MenuTab2 menuInfo) {
        // 复用；viewType 12 为Logo类型，13 为普通Tab类型
        if (this.tabContainer.getChildCount() > index) {
            // The tag holds the holder that was set when the view was added, so its type tells
            // whether the view can be reused.
            Object tag = this.tabContainer.getChildAt(index).getTag();
            if (menuInfo.viewType == 12 && tag instanceof LogoTextNodeModel) {
                LogoTextNodeModel logoTextView = ((LogoTextNodeModel) tag);
                logoTextView.updateData(menuInfo.item);
                return;
            } else if (menuInfo.viewType == 13 && tag instanceof MenuTabNodeModel) {
                MenuTabNodeModel menuTabView = (MenuTabNodeModel) tag;
                menuTabView.updateData(menuInfo);
                // The focus listener is reattached so focus reports the new MenuTab2, not the one
                // captured when the view was created.
                menuTabView.getView().setOnFocusChangeListener((v, hasFocus) -> onBoundTabFocusChanged(menuInfo, v, hasFocus));
                return;
            } else {
                // A view whose holder type does not fit the new viewType, or whose viewType is
                // neither 12 nor 13, is removed along with its holder and rebuilt below at the
                // same index.
                this.tabContainer.removeViewAt(index);
                tabViews.remove(index);
            }
        }

        NodeHolder<?, ?> holder = null;
        // Every viewType other than 12 builds a normal tab.
        if (menuInfo.viewType == 12) {
            holder = createLogoTabView(menuInfo, this.tabContainer);
        } else {
            holder = createTabView(menuInfo, this.tabContainer);
        }

        // A logo tab without LogoTextViewInfo data gives null, so no view is added and later tabs
        // sit one index lower than their list entries.
        if (holder != null && holder.getView() != null) {
            holder.getView().setTag(holder);
            // Clamped so insertion stays valid when earlier entries made no view; for example,
            // index 4 with two children inserts at 2, and tabViews gets the same position.
            int position = Math.min(index, this.tabContainer.getChildCount());
            tabViews.add(position, holder);
            this.tabContainer.addView(holder.getView(), position);
        }
    }

    private MenuTabNodeModel createTabView(MenuTab2 menuInfo, LinearLayout parentView) {
        MenuTabNodeModel menuNodeModel = new MenuTabNodeModel();
        menuNodeModel.bindItem(parentView, menuInfo);
        // The listener captures this menuInfo, which is why a reused tab gets a new listener in
        // bindTabView.
        menuNodeModel.getView().setOnFocusChangeListener((v, hasFocus) -> onCreatedTabFocusChanged(menuInfo, v, hasFocus));
        return menuNodeModel;
    }

    @Nullable
    private LogoTextNodeModel createLogoTabView(@NonNull MenuTab2 menuInfo, LinearLayout parentView) {
        if (menuInfo.item == null || menuInfo.item.view == null || !(menuInfo.item.view.mData instanceof LogoTextViewInfo)) {
            return null;
        }

        LogoTextNodeModel nodeModel = new LogoTextNodeModel();
        nodeModel.bindItem(parentView, menuInfo.item);
        // Clicks on a logo tab pass their Action to the view model, if one is bound.
        nodeModel.setOnClickListener(action -> dispatchAction(action));
        return nodeModel;
    }

    /**
     * Both focus handlers, for reused and for newly created tabs, lead to onTabFocused.
     */
    private void onBoundTabFocusChanged(MenuTab2 menuTabInfo, View view, boolean hasFocus) {
        onTabFocused(hasFocus, menuTabInfo);
    }

    private void onCreatedTabFocusChanged(final MenuTab2 menuTabInfo, View view, boolean hasFocus) {
        onTabFocused(hasFocus, menuTabInfo);
    }

    private void dispatchAction(Action action) {
        if (viewModel != null) {
            viewModel.dispatchClick(action);
        }
    }

    /**
     * 如果Tab获得焦点，则通知ViewModel
     *
     * @param hasFocus {@code true}表示Tab获得焦点；否则为{@code false}
     * @param menuTabInfo Tab对应的数据
     */
    private void onTabFocused(boolean hasFocus, MenuTab2 menuTabInfo) {
        // Only a gain of focus is reported; losing focus sends nothing.
        if (!hasFocus) {
            return;
        }

        if (viewModel != null) {
            viewModel.dispatchTabFocused(menuTabInfo);
        }
    }
}
