/*
 * Shows an episode list as a vertical grid of cards beside a menu panel, kept in step with the
 * current player model. show() installs the immersive play controller and adds the fragment once,
 * by tag. initViews builds the header, the grid with its async paging helper, and the menu, then
 * observes the model's item list and playing index. Each change refreshes the menu's item and
 * moves the grid selection to the playing index. The loader's first data callback sets
 * `initialized`; only then do the play-state observers attach and the menu appear, and from then
 * on the header shows only while the first card sits low enough. Selecting a card writes its
 * position back to the model, and pressing up or down at either end of the list shows a toast.
 */
package com.tencent.qqlivetv.drama.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerCardViewInfo;
import com.lanvenex.video.databinding.FragmentDramaListBinding;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.ViewUtils;
import com.lanvenex.video.widget.multi.BoundaryHelper;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.datasource.ListDataLoader;
import com.tencent.qqlivetv.arch.datasource.converter.ItemInfoConverter;
import com.tencent.qqlivetv.arch.datasource.model.ChannelLayoutInfo;
import com.tencent.qqlivetv.arch.header.HeaderViewModel;
import home.channel.AsyncDataWorker;
import com.tencent.qqlivetv.arch.util.AsyncListHelper;
import com.tencent.qqlivetv.arch.viewmodels.MenuViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TopicViewHolder;
import com.tencent.qqlivetv.drama.model.DramaBaseModel;
import com.tencent.qqlivetv.drama.model.DramaPlayerModel;
import com.tencent.qqlivetv.uikit.lifecycle.LifecycleOwnerWrapper;
import com.tencent.qqlivetv.utils.ActionValueUtils;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.gridview.ChildViewHolderSelectedCallback;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;
import com.tencent.qqlivetv.widget.toast.ToastHelper;
import com.tencent.qqlivetv.windowplayer.base.PlayState;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import app.adapter.RecyclerItemEventListener;
import app.home.layout.TvViewJceConvert;

/**
 * 分集列表页面
 */
public class DramaListFragment extends DramaBaseFragment implements BoundaryHelper.BoundaryListener {
    private static final String TAG = "DramaListFragment";
    /**
     * The smallest top offset, in px, the first attached card must have for the header to show.
     */
    private static final int HEADER_VISIBLE_MIN_TOP = 150;

    /**
     * Shows the drama list over the activity's content, with the immersive controller that plays
     * the list's covers in the player of the given type; a list already shown is kept.
     */
    public static void show(FragmentActivity activity, PlayerType playerType) {
        // The controller is injected on every call, even when the list is already shown.
        ImmersePlayController.injectPlayController(activity, playerType);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The tag lookup keeps a single instance. commitAllowingStateLoss lets the add go through
        // after the activity saved its state, though it is then not kept if that state is
        // restored.
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            fragmentManager.beginTransaction()
                    .add(android.R.id.content, new DramaListFragment(), TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected DramaBaseModel getModel() {
        return getDramaModel();
    }

    private FragmentDramaListBinding binding;
    private HeaderViewModel headerComponent;
    private MenuViewModel menuComponent;
    /**
     * Filled lazily by getDramaModel and reused afterwards.
     */
    private DramaPlayerModel playerModel = null;
    /**
     * Set once, by the first loader callback. It gates onCardListDataChanged, header visibility
     * and grid repositioning in syncSelectionToPlayingPosition.
     */
    private boolean initialized = false;
    private final DramaCardAdapter adapter = new DramaCardAdapter();
    /**
     * Starts as an empty immutable list, so getCardCount returns 0 until the model delivers items.
     */
    private List<ItemInfo> itemInfoList = Collections.emptyList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDramaListBinding.inflate(inflater);
        // Boundary events from the content layout come back to onBoundaryReached.
        binding.contentLayout.setBoundaryListener(this);
        View rootView = binding.getRoot();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    @Override
    protected int getCardCount() {
        return this.itemInfoList.size();
    }

    @Override
    protected void initViews() {
        setupCardList();
        setupMenuComponent();

        DramaPlayerModel model = getDramaModel();
        // Both views are built before these observers are registered because their callbacks use
        // the adapter and menuComponent.
        model.getItemInfoList().observe(this, this::setItemInfoList);
        model.getIndexLiveData().observe(this, this::onPlayingPositionChanged);
    }

    private void setItemInfoList(List<ItemInfo> list) {
        // A null list is treated as empty.
        if (list == null) {
            TVCommonLog.i(TAG, "setItemInfoList: empty!");
            this.itemInfoList = Collections.emptyList();
        } else {
            TVCommonLog.i(TAG, "setItemInfoList: " + list.size());
            this.itemInfoList = list;
        }

        // The adapter gets its own copy of the list. itemInfoList keeps the model's list for
        // updateMenuItem.
        List infoList = new ArrayList<>(this.itemInfoList);
        int validCount = 0;
        // This loop only counts items that convert to a card with detail info; its result feeds
        // the warning below.
        for (ItemInfo item : this.itemInfoList) {
            PlayerCardViewInfo viewInfo = TvViewJceConvert.convertItemInfo(PlayerCardViewInfo.class, item);
            if (viewInfo != null && viewInfo.detailInfo != null) {
                validCount++;
            }
        }

        // Items that fail to parse are kept, so adapter positions match itemInfoList positions.
        if (this.itemInfoList.size() != validCount) {
            TVCommonLog.w(TAG, "setItemInfoList: feed card count = " + validCount);
        }

        adapter.setData(infoList);
        // Both calls read the model's current index, so a new list immediately shows the playing
        // item in the menu and selects it in the grid.
        updateMenuItem();
        syncSelectionToPlayingPosition();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the async helper that was bound to this grid and adapter in setupCardList.
        AsyncListHelper.Builder.release(binding.cardList, adapter);
    }

    private void setupMenuComponent() {
        menuComponent = new MenuViewModel();
        menuComponent.initView(binding.contentLayout);
        // The menu starts in the playing state until the play-state observers attach in
        // onCardListDataChanged.
        menuComponent.showPlayingState();
        menuComponent.setOnClickListener(new CardClickListener());
        getViewModelGroup().addViewModel(menuComponent);

        View menuComponentView = menuComponent.getRootView();
        if (menuComponentView instanceof AutoConstraintLayout) {
            ((AutoConstraintLayout) menuComponentView).setFocusAddStrategy(0);
        }
        // The menu stays hidden until onCardListDataChanged first runs.
        menuComponentView.setVisibility(View.INVISIBLE);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 makes the menu the first child of the content layout, so it is drawn beneath the
        // later children.
        binding.contentLayout.addView(menuComponentView, 0, layoutParams);
    }

    private void setupCardList() {
        headerComponent = new HeaderViewModel();
        headerComponent.initView((View) binding.headerLayout);
        getViewModelGroup().addViewModel(headerComponent);
        // The header is hidden here; updateHeaderVisibility decides later whether to show it.
        headerComponent.getRootView().setVisibility(View.INVISIBLE);
        headerComponent.updateViewData(getDramaModel().getHeaderInfo());

        adapter.setOnItemClickListener(new ItemClickListener());
        adapter.setHost(this);
        adapter.setRequestManager(GlideServiceHelper.getGlideService().with(this));

        VerticalGridView gridView = binding.cardList;
        gridView.setRecycledViewPool(ModelRecycleUtils.getPool(this));
        // With no item animator, changes to the items are applied without animation.
        gridView.setItemAnimator(null);
        gridView.setAdapter(adapter);
        gridView.setOnChildViewHolderSelectedListener(new ChildSelectedListener());
        gridView.addOnScrollListener(new ScrollListener());
        // Unhandled keys only trigger the edge toasts. Returning false leaves the key unhandled
        // for other handlers.
        gridView.setOnUnhandledKeyListener(event -> onUnhandledKey(gridView, event));
        gridView.setVerticalSpacing(AutoDesignUtils.designpx2px(36f));

        // Loads five items per page after a 300 ms delay, with no prefetch in either direction,
        // and converts items on the AsyncDataWorker looper. Its callback acts only once, because
        // of the `initialized` guard.
        new AsyncListHelper.Builder<>(gridView, adapter)
                .setPrefetchRange(0, 0)
                .setLoadDelay(300)
                .setUpwardPrefetchRange(0, 0)
                .setLifecycle(new LifecycleOwnerWrapper(this, getLifecycle()))
                .setPageSize(5).setLooper(AsyncDataWorker.getHandler().getLooper())
                .setConverter(new ItemInfoConverter())
                .setCallback((ListDataLoader.OnDataChangedCallback<Object>) (list, layoutInfo, fromNet, extras) ->
                        onCardListDataChanged((List<ItemInfo>) (List) list, layoutInfo, fromNet, extras))
                .build();
    }

    private boolean onUnhandledKey(VerticalGridView gridView, KeyEvent event) {
        onKeyScroll(event, gridView);
        return false;
    }

    /**
     * Assumes the lifecycle manager's current player model is a DramaPlayerModel; the cast throws
     * otherwise. The first result is cached for the fragment's life.
     */
    protected DramaPlayerModel getDramaModel() {
        if (playerModel == null) {
            playerModel = (DramaPlayerModel) MediaPlayerLifecycleManager.getInstance().getCurrentPlayerModel();
        }
        return playerModel;
    }

    public void onDramaCardClick(int position) {
        TVCommonLog.i(TAG, "onDramaCardListClick: " + position);
        // Switches the player to full screen before selecting the clicked card, passing false as
        // selectCard's second argument.
        MediaPlayerLifecycleManager.getInstance().setFullScreen();
        selectCard(position, false);
    }

    /**
     * Returns -1 when no child has focus. With an empty adapter, -1 equals getItemCount() - 1, so
     * a down press then shows the no-next toast.
     */
    private int getFocusedPosition(RecyclerView gridView) {
        View focusedChild = gridView.getLayoutManager().getFocusedChild();
        if (focusedChild == null) {
            return -1;
        }

        return gridView.getChildAdapterPosition(focusedChild);
    }

    private void onCardListDataChanged(List<ItemInfo> itemInfos, ChannelLayoutInfo layoutInfo,
                                       boolean fromNet,
                                       Object extras) {
        // Only the first callback does work; later pages reach the adapter through the helper but
        // return here.
        if (initialized) {
            return;
        }

        TVCommonLog.i(TAG, "onCardListDataChangedCallback: init");
        initialized = true;

        DramaPlayerModel model = getDramaModel();
        // The play observers attach here rather than in initViews, so the play controls follow the
        // model only after the first data load.
        model.getPlayableData().observe(this, this::onPlayingChanged);
        model.getPlayStateLiveData().observe(this, this::onPlayStateChanged);

        menuComponent.getRootView().setVisibility(View.VISIBLE);
        menuComponent.setFocusScaleEnabled(false);
        menuComponent.setClickEnabled(true);

        // Rechecked now that `initialized` is true, since the header stayed hidden before.
        updateHeaderVisibility();

        int position = model.getCurrentIndex();
        if (position >= 0) {
            // Unlike syncSelectionToPlayingPosition, this moves the grid to the playing index even
            // when the adapter reports no change.
            adapter.updateSelection(position);
            binding.cardList.setSelectedPosition(position);
        }
    }

    private void onPlayStateChanged(PlayState playState) {
        // A play-state change is combined with the model's latest playable value.
        updatePlayControls(playState == PlayState.playing, getDramaModel().getPlayableData().getValue());
    }

    private void onPlayingChanged(Boolean isPlaying) {
        updatePlayControls(getDramaModel().isPlaying(), isPlaying);
    }

    /**
     * With playable true, the controls show, in the playing state if the first flag is set and
     * paused otherwise. With playable null or false, the controls hide and the paused state shows.
     */
    private void updatePlayControls(boolean isLiveOrPlayingDrama, Boolean isPlaying) {
        if (isPlaying != null && isPlaying) {
            menuComponent.showPlayControls();
            if (isLiveOrPlayingDrama) {
                menuComponent.showPlayingState();
            } else {
                menuComponent.showPausedState(true);
            }
        } else {
            menuComponent.hidePlayControls();
            menuComponent.showPausedState(true);
        }
    }

    private void onPlayingPositionChanged(Integer position) {
        TVCommonLog.i(TAG, "setPlayingPosition: " + position);
        updateMenuItem();
        syncSelectionToPlayingPosition();
    }

    private void syncSelectionToPlayingPosition() {
        // 同步播放位置到列表选中状态
        int position = getDramaModel().getCurrentIndex();
        if (position < 0) {
            return;
        }

        boolean hasChange = false;
        if (position < adapter.getItemCount()) {
            hasChange = adapter.updateSelection(position);
        }

        // The grid moves only when the adapter reports a new selection, and only after the first
        // load has set up the list.
        if (hasChange && initialized) {
            binding.cardList.setSelectedPosition(position);
        }
    }

    /**
     * Ignores a negative index or one past the current list. The menu is rebound only when the
     * item at that index is a different object from the one it holds.
     */
    private void updateMenuItem() {
        int position = getDramaModel().getCurrentIndex();
        if (position < 0) {
            return;
        }

        if (position < itemInfoList.size()) {
            ItemInfo item = itemInfoList.get(position);
            if (menuComponent.getItemInfo() != item) {
                menuComponent.updateViewData(item);
            }
        }
    }

    /**
     * The header shows only after initialization, with at least one child, and while the first
     * attached child's top is at least 150. For example, a top of 149 hides the header and 150
     * shows it.
     */
    public void updateHeaderVisibility() {
        VerticalGridView gridView = binding.cardList;
        View headerView = headerComponent.getRootView();
        if (!initialized || gridView.getChildCount() == 0) {
            headerView.setVisibility(View.INVISIBLE);
            return;
        }

        View child = gridView.getLayoutManager().getChildAt(0);
        if (child == null) {
            headerView.setVisibility(View.INVISIBLE);
        } else {
            if (child.getTop() < HEADER_VISIBLE_MIN_TOP) {
                headerView.setVisibility(View.INVISIBLE);
            } else {
                headerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onBoundaryReached(View rootView, int direction) {
        if (menuComponent != null && ViewUtils.isMyChild(menuComponent.getRootView(), rootView)) {
            if (direction == View.FOCUS_UP) {
                if (onBoundaryUp(true)) {
                    return true;
                }
            } else if (direction == View.FOCUS_DOWN) {
                if (onBoundaryDown(true)) {
                    return true;
                }
            }
        }

        return false;
    }

    private void onKeyScroll(KeyEvent event, RecyclerView gridView) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Only key-down events are considered; key-up events are ignored.
        if (action != KeyEvent.ACTION_DOWN) {
            return;
        }

        if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN && keyCode != KeyEvent.KEYCODE_DPAD_UP) {
            return;
        }

        int focusIndex = getFocusedPosition(gridView);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "onScroll: keyCode=" + event + ", focusIndex=" + focusIndex);
        }
        // Shows a toast on up at the first card or down at the last card; the key itself still
        // goes unhandled.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && focusIndex == 0) {
            showNoPreviousToast();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && focusIndex == adapter.getItemCount() - 1) {
            showNoNextToast();
        }
    }

    private void showNoPreviousToast() {
        ToastHelper.getInstance().showToast(R.string.first_menu_no_previous);
    }

    private void showNoNextToast() {
        ToastHelper.getInstance().showToast(R.string.first_menu_no_next);
    }

    private final class ChildSelectedListener extends ChildViewHolderSelectedCallback {
        @Override
        public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subPosition) {
            // Keeps the header, the model's selected position and the selected card in step.
            // selectCard's flag is whether the grid has focus.
            updateHeaderVisibility();
            getDramaModel().setSelectedPosition(position);
            DramaListFragment.this.selectCard(position, parent != null && parent.hasFocus());
        }

        @Override
        public void onChildViewHolderSelectedAndPositioned(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subPosition) {
            updateHeaderVisibility();
            getDramaModel().setSelectedPosition(position);
            // Only the positioned callback also reports that the selection has finished
            // positioning.
            DramaListFragment.this.notifySelectionPositioned(true);
            DramaListFragment.this.selectCard(position, parent != null && parent.hasFocus());
        }
    }

    private final class ItemClickListener extends RecyclerItemEventListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            if (holder != null) {
                // The adapter position may be RecyclerView.NO_POSITION (-1), which is passed on
                // unchanged.
                onDramaCardClick(holder.getAdapterPosition());
            }
        }
    }

    private class CardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The click is reported before the holder is resolved. Clicks whose holder is not a
            // TopicViewHolder stop here.
            EventCollector.getInstance().onViewClicked(view);
            TopicViewHolder holder = ActionValueUtils.castIfInstance(ActionValueUtils.findViewHolder(view), TopicViewHolder.class);
            if (holder == null) {
                return;
            }

            // A click that starts no action is only logged.
            if (!CommonUtils2.startActionFromViewHolder(requireActivity(), holder)) {
                TVCommonLog.w(TAG, "onClick: unable to response a click");
            }
        }
    }

    private final class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 0 is SCROLL_STATE_IDLE, so the header is rechecked once a scroll settles rather than
            // on every scrolled frame.
            if (newState == 0) {
                updateHeaderVisibility();
            }
        }

        @Override
        public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }
}
