/*
 * Drives a row made of a tab menu, a content grid and a detail panel. onShow requests the tab list
 * once per attach. onNavigationListLoaded keeps the tabs whose menu data converts, caches any
 * content lists that came with them and selects the default or current tab. selectNavigation then
 * shows the cached content for a tab, or shows loading and requests that tab's content;
 * requestingMap stops repeated automatic requests, and NavigationRequestCallback sends each result
 * back here. Menu focus moves the selection and posts a delayed focus report, and content clicks
 * copy report data onto the clicked item before opening it.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.hp_async_list.HpAsyncListInfo;
import com.lanvenex.video.data.jce.hp_async_list.NavigationContentList;
import com.lanvenex.video.data.jce.hp_async_list.NavigationItem;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TextMenuViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.adapter.ViewHolderListenerBinder;
import app.adapter.IdListAdapter;
import app.adapter.RecyclerItemEventListener;
import app.adapter.SelectableStateTracker;
import app.adapter.SingleSelectionTracker;
import app.adapter.ViewHolderTracker;
import app.databinding.ButtonBinding;
import app.databinding.PlayerErrorBinding;
import app.request.HpAsyncListRequest;
import app.ui.BindingView;
import app.ui.RefreshItem;
import app.ui.RefreshItemAdapter;
import app.ui.WeakCallbackResponse;
import app.viewmodel2.TitleViewModel;

import db.convertor.SafeJceCommonConvertor;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import collection.ParamMap;

public class FollowVarietyLineViewModel extends LineDataViewModel<LineInfo> {
    //<editor-fold desc="Adapters">
    /**
     * Item菜单Adapter 动效，事件绑定等
     */
    private final class MenuAdapter extends IdListAdapter<String, BindingView<ButtonBinding>> {
        /**
         * Both selection trackers below are built over this tracker, and the constructor adds it
         * as a delegate.
         */
        private final ViewHolderTracker<BindingView<ButtonBinding>> holderTracker = new ViewHolderTracker<>();
        /**
         * Created on first use in getSelectionHelper. setFocusedState stores in it whether the
         * menu as a whole holds focus, not which item is chosen.
         */
        protected SelectableStateTracker<BindingView<ButtonBinding>> selectableTracker = null;
        /**
         * Created on first use in getSelector. It holds the single chosen menu position.
         */
        protected SingleSelectionTracker<BindingView<ButtonBinding>> selectionTracker = null;

        private MenuAdapter() {
            addDelegate(holderTracker);
            // Sends hover, focus and click events of every menu holder to the outer
            // menuItemListener.
            addDelegate(new ViewHolderListenerBinder<>(menuItemListener));
        }

        protected long getStableId(String s) {
            // Ids come from the label's hashCode, so two identical labels share an id. A null
            // label maps to -1.
            return s == null ? -1 : s.hashCode();
        }

        public int getSelectedPosition() {
            return getSelector().getSelectedPosition();
        }

        public SingleSelectionTracker<BindingView<ButtonBinding>> getSelector() {
            // On a position change, the newly selected holder is restyled. The tracker's
            // shouldFocus flag is passed as the selected argument, along with the current
            // menu-focus flag.
            if (selectionTracker == null) selectionTracker = new SingleSelectionTracker<BindingView<ButtonBinding>>(this, holderTracker) {
                @Override
                protected void onSelectionChanged(BindingView<ButtonBinding> newSelection, boolean shouldFocus) {
                    updateMenuItemStyle(newSelection, shouldFocus, getSelectionHelper().isSelected());
                }
            };
            return selectionTracker;
        }

        public SelectableStateTracker<BindingView<ButtonBinding>> getSelectionHelper() {
            // When the menu-focus flag changes, the holder is restyled and counts as selected only
            // if it sits at the chosen position.
            if (selectableTracker == null) selectableTracker = new SelectableStateTracker<BindingView<ButtonBinding>>(holderTracker) {
                @Override
                protected void onSelectionChanged(BindingView<ButtonBinding> newSelection, boolean isSelected) {
                    updateMenuItemStyle(newSelection,
                            getSelector().getSelectedPosition() == newSelection.getAdapterPosition(),
                            getSelectionHelper().isSelected());
                }
            };
            return selectableTracker;
        }

        @Override
        public void onBindViewHolder(BindingView<ButtonBinding> holder, int viewType,
                                     List<Object> payLoads) {
            super.onBindViewHolder(holder, viewType, payLoads);
            // The second argument is used as the item index here: it picks the label and is
            // compared with the selected position.
            holder.binding.button.setText(getItem(viewType));
            updateMenuItemStyle(holder,
                    getSelector().getSelectedPosition() == viewType,
                    getSelectionHelper().isSelected());
        }

        @Override
        public BindingView<ButtonBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final ButtonBinding binding = DataBindingUtil.inflate(inflater, R.layout.menuButton, parent, false);
            return new BindingView<>(binding);
        }

        public void setFocusedState(boolean isFocused) {
            // Only records whether the menu holds focus. Restyling happens in the helper's
            // onSelectionChanged.
            getSelectionHelper().setSelected(isFocused);
        }

        public boolean selectItem(int position) {
            // Returns what the tracker reports. selectMenuItem passes this on, and the focus
            // listener switches tabs only when it is true.
            return getSelector().setSelectedPosition(position);
        }

        /**
         * Picks one of four styles in priority order. The item that holds focus gets white text, a
         * selected root and no overlay. The chosen but unfocused item shows the overlay in the
         * selected colour. Other items get white text while the menu has focus, and the normal
         * colour otherwise. For example, an item that is neither focused nor chosen, while the
         * menu holds focus, takes the third branch: white text and no overlay.
         */
        public void updateMenuItemStyle(BindingView<ButtonBinding> holder, boolean selected, boolean hasSelectionFocused) {
            final Resources res = holder.itemView.getContext().getResources();
            if (holder.binding.getRoot().hasFocus()) {
                holder.binding.overlay.setVisibility(View.INVISIBLE);
                holder.binding.button.setTextColor(Color.WHITE);
                holder.binding.getRoot().setSelected(true);
            } else if (selected) {
                holder.binding.overlay.setVisibility(View.VISIBLE);
                holder.binding.button.setTextColor(res.getColor(ResourceIds.menuTextSelected));
                holder.binding.getRoot().setSelected(false);
            } else if (hasSelectionFocused) {
                holder.binding.overlay.setVisibility(View.INVISIBLE);
                holder.binding.button.setTextColor(Color.WHITE);
                holder.binding.getRoot().setSelected(false);
            } else {
                holder.binding.overlay.setVisibility(View.INVISIBLE);
                holder.binding.button.setTextColor(res.getColor(ResourceIds.menuTextNormal));
                holder.binding.getRoot().setSelected(false);
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="Hive Data Binding">
    public PlayerErrorBinding binding;

    @Override
    public void onCreateView(ViewGroup parentView) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parentView.getContext()), R.layout.followVarietyLine, parentView, false);
        onViewCreated(binding.getRoot());
        binding.setSelectedIndex(maxHeight);
        // The content grid keeps 90 design px of extra layout space, converted to screen pixels by
        // AutoDesignUtils.
        binding.scrollGrid.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90f));
        // Item animators are turned off on both grids, so swapping content lists does not animate.
        binding.scrollGrid.setItemAnimator(null);
        binding.gridView.setItemAnimator(null);
    }

    //</editor-fold>

    private class StatReportRunnable implements Runnable {

        @Override
        public void run() {
            reportMenuFocus();
        }
    }

    private final class MenuItemListener extends RecyclerItemEventListener {

        @Override
        public boolean onItemHover(RecyclerView.ViewHolder holder, MotionEvent event) {
            // Hovering moves focus to the item. It returns true if the item already had focus or
            // if focus was granted.
            return holder != null && (holder.itemView.hasFocus()|| holder.itemView.requestFocus());
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean gainFocus) {
            if (gainFocus && holder != null) {
                final int pos = holder.getAdapterPosition();
                // Focusing a menu item selects it. Only a real change of selection switches the
                // tab content and moves the content grid back to its first item.
                if (selectMenuItem(pos)) {
                    TVCommonLog.isDebug();
                    selectNavigation(pos, true);
                    if (binding.scrollGrid.getVisibility() == View.VISIBLE && contentAdapter != null && contentAdapter.getItemCount() > 0) {
                        binding.scrollGrid.setSelectedPosition(0);
                    }
                }
                // Any pending report is cancelled before a new one is posted, so quick moves
                // across tabs produce one report, 500 ms after the last move.
                MainThreadUtils.removeCallbacks(statReportRunnable);
                MainThreadUtils.postDelayed(statReportRunnable, 500);
                // Marks the menu as focused, which restyles holders through the selection helper.
                getMenuAdapter().setFocusedState(true);
            } else if (!gainFocus && holder != null) {
                getMenuAdapter().setFocusedState(false);
            }
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            if (holder == null) return;
            final int pos = holder.getAdapterPosition();
            // A position outside navigations sets no item info, but focus may still jump to the
            // content grid below.
            if (pos > -1 && pos < navigations.size()) {
                setItemInfo(navigations.get(pos).navigation);
            }
            // Clicking a tab moves focus to the first content item when the grid is showing and
            // has content.
            if (binding.scrollGrid.getVisibility() == View.VISIBLE && contentAdapter != null && contentAdapter.getItemCount() > 0) {
                binding.scrollGrid.setSelectedPosition(0);
                binding.scrollGrid.requestFocus();
            }
        }
    }

    private final class ContentItemListener extends RecyclerItemEventListener {

        @Override
        public boolean onItemHover(RecyclerView.ViewHolder holder, MotionEvent event) {
            return super.onItemHover(holder, event);
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean gainFocus) {
            super.onItemFocusChange(holder, gainFocus);
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            // menuAdapter is cleared on lifecycle detach, so a click that arrives after that is
            // dropped.
            if (menuAdapter == null || holder == null) {
                return;
            }
            // The tab comes from the menu selection, not from the holder. The holder position must
            // fall inside that tab's cached list.
            int menuPos = menuAdapter.getSelectedPosition();
            int contentPos = holder.getAdapterPosition();
            if (menuPos <= -1 || menuPos >= navigations.size()) {
                return;
            }
            String navigationId = navigations.get(menuPos).navigation_id;
            if (contentListMap.get(navigationId) == null) {
                return;
            }
            if (contentPos <= -1 || contentPos >= contentListMap.get(navigationId).size()) {
                return;
            }
            // Only holders whose view model is a PosterFollowViewModel supply the ItemInfo that
            // gets opened.
            if (!(holder instanceof ComponentViewHolder)) {
                return;
            }
            TvViewModel viewModel = ((ComponentViewHolder) holder).getViewModel();
            if (!(viewModel instanceof PosterFollowViewModel)) {
                return;
            }
            ItemInfo info = ((PosterFollowViewModel) viewModel).getItemInfo();
            // Copies the focused item's report data onto the clicked item before it becomes the
            // line's item info and the click is passed on.
            mergeReportData(info);
            setItemInfo(info);
            onClick(holder.itemView);
        }
    }

    /**
     * Serves both the tab-list request (isSubRequest false, no navigationId) and per-tab content
     * requests. The handlers may receive a null view model, and each of them returns at once when
     * that happens.
     */
    private static final class NavigationRequestCallback
            extends WeakCallbackResponse<FollowVarietyLineViewModel, HpAsyncListInfo> {
        private final boolean isSubRequest;
        /**
         * Stays null for the tab-list callback, so isCurrentNavigation returns false for it and
         * requestingMap is never touched.
         */
        private String navigationId;

        private NavigationRequestCallback(FollowVarietyLineViewModel refObject, boolean subRequest) {
            super(refObject);
            this.isSubRequest = subRequest;
        }

        public NavigationRequestCallback(FollowVarietyLineViewModel viewModel,
                                          boolean subRequest, String navigationId) {
            super(viewModel);
            this.isSubRequest = subRequest;
            this.navigationId = navigationId;
        }

        /**
         * 判断是否当前tab
         */
        private boolean isCurrentNavigation(FollowVarietyLineViewModel viewModel) {
            if (viewModel == null) {
                return false;
            }
            if (TextUtils.isEmpty(navigationId)) {
                return false; //请求不带navigationId的都不认为是当前的
            }
            // getCurrentNavigationId may itself select index 0 when the menu has no valid
            // selection.
            String currentId = viewModel.getCurrentNavigationId();

            return TextUtils.equals(currentId, navigationId);
        }

        @Override
        protected void handleSuccess(FollowVarietyLineViewModel viewModel, HpAsyncListInfo rsp,
                                 boolean isChanged) {
            if (viewModel == null) {
                return;
            }
            // A non-null response goes to the content or list handler. A null response shows an
            // error only for a content request whose tab is on screen, and only when isChanged is
            // false.
            if (rsp != null) {
                if(isSubRequest) {
                    viewModel.onNavigationContentLoaded(rsp);
                } else {
                    viewModel.onNavigationListLoaded(rsp);
                }
            } else if (!isChanged && isSubRequest && isCurrentNavigation(viewModel)) {
                viewModel.showError(null);
            }
            // The in-flight mark is cleared on every outcome, so a later automatic
            // selectNavigation can request this tab again.
            if (!TextUtils.isEmpty(navigationId)) {
                viewModel.requestingMap.remove(navigationId);
            }
        }

        @Override
        protected void handleFailure(FollowVarietyLineViewModel viewModel, TVRespErrorData errData) {
            if (viewModel == null) {
                return;
            }
            // Failures of the tab-list request, or of a tab that is not on screen, are not shown.
            if (isSubRequest && isCurrentNavigation(viewModel)) {
                viewModel.showError(errData);
            }
            if (!TextUtils.isEmpty(navigationId)) {
                viewModel.requestingMap.remove(navigationId);
            }
        }
    }

    private static final String TAG = "FollowVarietylLineViewModel";

    private LineInfo lineInfo;

    /**
     * Holds only the tabs that received a menu entry, so index i here matches menu position i.
     */
    public final ArrayList<NavigationItem> navigations = new ArrayList<>(); //tab数据集
    /**
     * Content lists keyed by navigation_id. Both loaders store only non-empty lists, so a missing
     * key means the tab's content is not loaded yet.
     */
    public final ParamMap<String, ArrayList<ItemInfo>> contentListMap =
            new ParamMap<String, ArrayList<ItemInfo>>();
    /**
     * Maps a navigation_id to true while its content request is in flight. The callback removes
     * the entry.
     */
    public ParamMap<String, Boolean> requestingMap = new ParamMap<String, Boolean>();

    public MenuAdapter menuAdapter = null;

    public RefreshItemAdapter contentAdapter = null;
    /**
     * Set as soon as the list request is sent, so onShow asks only once per attach.
     * onDetachLifecycle resets it.
     */
    private boolean requested = false;

    /**
     * One callback is reused for every tab-list request.
     */
    private final FollowVarietyLineViewModel.NavigationRequestCallback listCallback =
            new FollowVarietyLineViewModel.NavigationRequestCallback(this, false);

    public final MenuItemListener menuItemListener = new MenuItemListener();
    private final ContentItemListener contentItemListener = new ContentItemListener();
    /**
     * The first item of the bound line, or an empty ItemInfo. Its report data is merged into tabs,
     * content items and focus reports.
     */
    private ItemInfo focusedItem;
    private ObservableInt maxHeight = new ObservableInt(420);
    private TitleViewModel detailViewModel;

    public StatReportRunnable statReportRunnable = new StatReportRunnable();

    protected boolean isSelfManaged() {
        return true;
    }

    /**
     * Called on every non-empty list load. Adapters are attached only if none is set, and the menu
     * grid's position is synced to the adapter's selection.
     */
    private void showContentViews() {
        binding.hiveView.setVisibility(View.VISIBLE);

        binding.gridView.setVisibility(View.VISIBLE);
        binding.scrollGrid.setVisibility(View.VISIBLE);
        // The content grid takes the row's shared recycled view pool.
        binding.scrollGrid.setRecycledViewPool(getRecycleModel());
        if (binding.gridView.getAdapter() == null) {
            binding.gridView.setAdapter(getMenuAdapter());
        }
        if (binding.gridView.getSelectedPosition() != getMenuAdapter().getSelectedPosition()) {
            binding.gridView.setSelectedPosition(getMenuAdapter().getSelectedPosition());
        }
        if (binding.scrollGrid.getAdapter() == null) {
            binding.scrollGrid.setAdapter(getContentAdapter());
        }
    }

    private RefreshItemAdapter getContentAdapter() {
        // Built on first use, and built again after a detach has cleared contentAdapter.
        if (contentAdapter == null) {
            contentAdapter = new RefreshItemAdapter();
            contentAdapter.addListener(contentItemListener);
            addEventListener(contentAdapter);
        }
        return contentAdapter;
    }

    /**
     * An out-of-range selection is reset to index 0. With an empty menu, selectMenuItem(0) fails,
     * so the old invalid position (for example -1) is returned unchanged.
     */
    private int getSelectedMenuIndex() {
        final MenuAdapter menu = getMenuAdapter();
        final int prevPos = menu.getSelectedPosition();
        int selectedPos = prevPos;
        if (selectedPos < 0 || selectedPos >= menu.getItemCount()) {
            selectedPos = 0;
            selectMenuItem(selectedPos);
        }
        return menu.getSelectedPosition();
    }

    private ItemInfo getFocusedItem() {
        return focusedItem;
    }

    /**
     * Copies each entry of focusedItem's report data whose key is not empty into the given
     * properties.
     */
    private void putReportData(Properties properties) {
        final ItemInfo info = getFocusedItem();
        if (properties != null && info != null && info.reportInfo != null
                && info.reportInfo.reportData != null) {
            Set<String> keys = info.reportInfo.reportData.keySet();
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    properties.put(key, info.reportInfo.reportData.get(key));
                }
            }
        }
    }

    private void requestNavigationList() {
        InterfaceTools.netWorkService().get(new HpAsyncListRequest(null, lineInfo), listCallback);
        // Marked before any response arrives, so repeated onShow calls do not send the request
        // again.
        requested = true;
    }

    /**
     * Ignores out-of-range indexes and rows that are not showing. It skips a tab already in flight
     * unless isManual, in which case it sends again anyway.
     */
    private void requestNavigationContent(int index, boolean isManual) {
        if (index < 0 || index >= navigations.size()) {
            return;
        }
        if (!isShowing()) {
            return;
        }
        NavigationItem item = navigations.get(index);
        if (item == null) {
            return;
        }
        // containsKey is checked first, so get is unboxed only for a key that is present.
        if (!isManual && requestingMap.containsKey(item.navigation_id)
                && requestingMap.get(item.navigation_id)) {
            TVCommonLog.e(TAG,
                    "requestSpecificList already request index=" + index + " navigation_id="
                            + item.navigation_id);
            return;
        }
        requestingMap.put(item.navigation_id, true);
        final NavigationRequestCallback contentCallback = new NavigationRequestCallback(this,
                true, item.navigation_id);
        final BaseJceRequest request = new HpAsyncListRequest(item, lineInfo);
        request.setRequestMode(3);
        InterfaceTools.netWorkService().get(request, contentCallback);
    }

    /**
     * Takes the first item of the first grid of the first component. If any of those levels is
     * empty, focusedItem becomes an empty ItemInfo and no item info is set.
     */
    private void selectFirstItem(LineInfo lineInfo) {
        if (lineInfo != null && lineInfo.components != null && lineInfo.components.size() > 0
                && lineInfo.components.get(0) != null && lineInfo.components.get(0).grids.size() > 0
                && lineInfo.components.get(0).grids.get(0) != null && lineInfo.components.get(0).grids.get(0).items.size() > 0) {
            focusedItem = lineInfo.components.get(0).grids.get(0).items.get(0);
            setItemInfo(focusedItem);
        } else {
            focusedItem = new ItemInfo();
        }
    }

    private void showDetail(ItemInfo info) {
        // The TitleViewModel is built over hiveView on the first call and added as a child only
        // then. Later calls only update its item.
        boolean hasModel = detailViewModel != null;
        if (detailViewModel == null) {
            detailViewModel = new TitleViewModel();
            detailViewModel.setFocusScaleEnabled(false);
            detailViewModel.initView(binding.hiveView);
        }
        detailViewModel.updateItemInfo(info);
        if (!hasModel) {
            addChild(detailViewModel);
        }
    }

    private void setContentList(ArrayList<ItemInfo> itemList) {
        binding.scrollGrid.setVisibility(View.VISIBLE);
        // While the grid is computing layout, the items are not replaced and the old list stays
        // visible. selectNavigation passes null while a tab is loading.
        if (!binding.scrollGrid.isComputingLayout()) {
            getContentAdapter().setItems(RefreshItem.fromItems(itemList));
        }
    }

    //<editor-fold desc="Callbacks">
    public void onNavigationListLoaded(HpAsyncListInfo rsp) {
        if (rsp == null) {
            return;
        }
        TVCommonLog.isDebug();
        // Each list response replaces all tabs and all cached content.
        navigations.clear();
        contentListMap.clear();
        String defaultId = "";
        if (!TextUtils.isEmpty(rsp.default_navigation_id)) {
            defaultId = rsp.default_navigation_id;
        }
        int viewIndex = 0;
        // flatDefaultIndex counts only kept tabs, so it is a menu position. With tabs A (type
        // 102), B (another type) and C (type 102, the default), C gets index 1.
        int flatDefaultIndex = 0;
        ArrayList<String> data = new ArrayList<String>();
        if (rsp.navigation_list != null && rsp.navigation_list.navigations != null) {
            for (NavigationItem item : rsp.navigation_list.navigations) {
                if (item == null) {
                    continue;
                }
                // Report data is merged before the view-type filter, so tabs that are skipped
                // still get it.
                mergeReportData(item.navigation);
                // Only tabs of view type 102 get a menu entry, and a tab whose view data fails to
                // convert gets none; only tabs with a menu entry are kept in navigations.
                if (item.navigation.view.viewType == 102) {
                    TextMenuViewInfo menuViewInfo = new SafeJceCommonConvertor<TextMenuViewInfo>(TextMenuViewInfo.class).fromBytes(item.navigation.view.viewData);
                    if (menuViewInfo == null) {
                        continue;
                    }
                    navigations.add(item);
                    data.add(menuViewInfo.menuText);
                    if (!TextUtils.isEmpty(defaultId) &&
                            TextUtils.equals(item.navigation_id, defaultId)) {
                        flatDefaultIndex = viewIndex;
                    }
                    viewIndex++;
                }
            }
        }
        // Content lists that arrive with the tab list are cached with report data merged in. Null
        // or empty lists are dropped.
        if (rsp.navigation_content_lists != null) {
            for (NavigationContentList content : rsp.navigation_content_lists) {
                if(content == null) {
                    continue;
                }
                if (content.content_list != null && content.content_list.size() > 0) {
                    for (int i = 0; i < content.content_list.size(); i++) {
                        mergeReportData(content.content_list.get(i));
                    }
                    contentListMap.put(content.navigation_id, content.content_list);
                }
            }
        }
        // do/while(false) lets an empty tab list skip the view setup through break.
        do {
            if (navigations.isEmpty()) break;
            showContentViews();
            // The id is read from the menu's selection before the new labels are set. The default
            // tab is applied below only when that selection gives no tab id.
            final String navigationId = getCurrentNavigationId();
            TVCommonLog.isDebug();
            MenuAdapter adapter = getMenuAdapter();
            // If the menu grid is computing layout, the labels are not set and the menu keeps its
            // old items.
            if (!binding.gridView.isComputingLayout()) {
                adapter.setItems(data);
            } else {
                TVCommonLog.e(TAG, "hgvMenu isComputingLayout");
            }

            if (TextUtils.isEmpty(navigationId) && adapter.getItemCount() > flatDefaultIndex) {
                adapter.selectItem(flatDefaultIndex);
                binding.gridView.setSelectedPosition(flatDefaultIndex);
            }
            if (adapter.getItemCount() > 0) {
                // Shows the selected tab's content or starts loading it. getSelectedMenuIndex
                // falls back to 0 when the selection is out of range.
                selectNavigation(getSelectedMenuIndex(), false);
            }
        } while (false);
    }

    public void showError(TVRespErrorData errData) {
        // Hides loading and content and shows the error view. The menu grid stays visible, so
        // another tab can still be chosen.
        binding.loadingView.setVisibility(View.INVISIBLE);
        binding.scrollGrid.setVisibility(View.INVISIBLE);
        binding.errorView.setVisibility(View.VISIBLE);
        binding.errorView.reset();
        binding.errorView.clearBackground();
        final TVErrorUtil.TVErrorData errorData = TVErrorUtil.getCgiErrorData(2330, errData);
        PlayerUtil.showPlayerErrorView(binding.gridView.getContext(), binding.errorView,
                errorData.errType, errorData.errCode, true);
    }

    public void onNavigationContentLoaded(HpAsyncListInfo rsp) {
        // With no valid selected tab the content is only cached.
        final int selectedIndex = getSelectedMenuIndex();
        final boolean validIndex = selectedIndex >= 0 && selectedIndex < navigations.size();
        final String navigationId = validIndex ? navigations.get(selectedIndex).navigation_id : null;
        // needSelect is worked out before caching, so the selected tab is redrawn only if it had
        // no content before this response. When the response brings that tab's list,
        // selectNavigation swaps the loading view for it. Otherwise selectNavigation finds the tab
        // still missing and may request it again.
        final boolean needSelect = validIndex && !contentListMap.containsKey(navigationId);

        if(rsp != null && rsp.navigation_content_lists != null) {
            for(NavigationContentList content : rsp.navigation_content_lists) {
                if(content == null) {
                    continue;
                }
                if(content.content_list != null && content.content_list.size() > 0) {
                    contentListMap.put(content.navigation_id, content.content_list);
                }
            }
        }

        if(needSelect) {
            selectNavigation(selectedIndex, false); //更新第一页定位
        }
    }

    public MenuAdapter getMenuAdapter() {
        // Built on first use, and built again after a detach has cleared menuAdapter.
        if (menuAdapter == null) {
            menuAdapter = new MenuAdapter();
        }
        return menuAdapter;
    }

    /**
     * Can select tab 0 as a side effect when the selection is out of range. It returns an empty
     * string when no tab matches.
     */
    public String getCurrentNavigationId() {
        int index = getSelectedMenuIndex();
        if (navigations != null && index >= 0 && index < navigations.size()) {
            NavigationItem item = navigations.get(index);
            if (item != null) {
                return item.navigation_id;
            }
        }
        return "";
    }
    //</editor-fold>
    //<editor-fold desc="ActionReporting">
    public void mergeReportData(ItemInfo item) {
        final ItemInfo focus = getFocusedItem();
        if (item != null && item.reportInfo != null && item.reportInfo.reportData != null
                && focus != null && focus.reportInfo != null
                && focus.reportInfo.reportData != null) {
            item.reportInfo.reportData.putAll(focus.reportInfo.reportData);
        }
    }

    public void reportMenuFocus() {
        // Does nothing after detach, since menuAdapter is null. With an out-of-range selection it
        // still reports, just without the tab properties.
        if (menuAdapter != null) {
            int selectedPosition = menuAdapter.getSelectedPosition();
            NullableProperties properties = new NullableProperties();
            if (selectedPosition >= 0 && selectedPosition < navigations.size() && navigations
                    .get(selectedPosition) != null) {
                putReportData(properties);
                properties.put("tab_idx", "" + selectedPosition);
                properties.put("tab_id", navigations.get(selectedPosition).navigation_id);
            }
            UniformStatData data = StatUtil.getInitedStatData();
            data.setElementData("HOMEPAGE", "", "", "", "", "",
                    "follow_variety_list_tab_focus");
            StatUtil.setUniformStatData(data, properties,
                    PathRecorder.getInstance().getRecentPathsJson(), "getFocus", null);
            StatUtil.reportUAStream(data);
        }
    }
    //</editor-fold>

    @Override
    public void onBindLineInfo(LineInfo lineInfo) {
        super.onBindLineInfo(lineInfo);
        // Kept for the tab-list and content requests, both of which send it.
        this.lineInfo = lineInfo;
        // Sets focusedItem, whose report data later merges into tabs, content and reports.
        selectFirstItem(lineInfo);
    }

    @Override
    public void onShow() {
        super.onShow();
        if (!requested) {
            requestNavigationList();
        }
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
        // Binds the shared pool again, since onDetachLifecycle clears it.
        binding.scrollGrid.setRecycledViewPool(getRecycleModel());
    }

    @Override
    public void updateItemInfo(ItemInfo itemInfo) {
        super.updateItemInfo(itemInfo);
        if (itemInfo == null) {
            return;
        }
        // Each non-null item info also updates the detail panel.
        showDetail(itemInfo);
    }

    public boolean selectMenuItem(int index) {
        final MenuAdapter adapter = getMenuAdapter();
        // An out-of-range index returns false without any change. The menu grid is moved only when
        // it does not hold focus, so focus-driven moves are left to the grid itself.
        if (index >= 0 && index < adapter.getItemCount()) {
            boolean modified = adapter.selectItem(index);
            if (!binding.gridView.hasFocus() && binding.gridView.getSelectedPosition() != index) {
                binding.gridView.setSelectedPosition(index);
            }
            return modified;
        }
        return false;
    }

    @SuppressLint({"NetworkClearLack", "ViewModelSetCallbackLack"})
    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        // Stops a pending focus report from firing after detach.
        MainThreadUtils.removeCallbacks(statReportRunnable);
        getMenuAdapter().selectItem(-1);
        getContentAdapter().canHandleRefresh(-1);
        // With the adapters nulled, they are rebuilt on next use, and listeners that check
        // menuAdapter for null stop acting.
        menuAdapter = null;
        contentAdapter = null;
        binding.gridView.setAdapter(null); //解除引用
        binding.scrollGrid.setAdapter(null);
        binding.scrollGrid.setRecycledViewPool(null);

        super.onDetachLifecycle(lifecycleOwner);
        // Reset after super, so the next onShow fetches the tab list again.
        requested = false;
    }

    public void selectNavigation(int selectedIndex, boolean isManual) {
        // Out-of-range indexes are ignored without hiding the error view. Cached content is shown
        // at once; otherwise the grid is cleared, loading is shown and the tab is requested.
        if (selectedIndex < 0 || selectedIndex >= navigations.size()) {
            return;
        }
        binding.errorView.setVisibility(View.GONE);
        NavigationItem item = navigations.get(selectedIndex);
        ArrayList<ItemInfo> list = contentListMap.get(item.navigation_id);
        if (list != null) {
            binding.loadingView.setVisibility(View.INVISIBLE);
            setContentList(list);
        } else {
            setContentList(null);
            binding.loadingView.setVisibility(View.VISIBLE);
            requestNavigationContent(selectedIndex, isManual);
        }
    }
}
