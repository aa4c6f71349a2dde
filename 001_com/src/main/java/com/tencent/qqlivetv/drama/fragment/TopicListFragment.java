/*
 * Shows a vertical list of topic items beside a card that previews the item being played, keeping
 * both in step with the current DramaModel. Item lists from the model pass through setItemInfoList
 * into the adapter, each tagged with a fresh requestCounter value. The card list loader reports
 * back through onCardListDataChanged, and the list counts as current only when the id it reports
 * matches the latest counter value. The first current report reveals the card and starts observing
 * play state, which drives updateControls. Playing-position changes refresh the card and the list
 * selection, while list selection, clicks and boundary keys feed positions back into the model.
 */
package com.tencent.qqlivetv.drama.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.databinding.TopicListBinding;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.ViewUtils;
import com.lanvenex.video.widget.multi.BoundaryHelper;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.cardlist.CardListContract;
import com.tencent.qqlivetv.arch.cardlist.layout.ChannelLayoutInfo;
import com.tencent.qqlivetv.arch.cardlist.loader.DefaultDataLoader;
import home.channel.AsyncDataWorker;
import com.tencent.qqlivetv.arch.util.CardListManager;
import com.tencent.qqlivetv.arch.viewmodels.CardViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TopicViewHolder;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.drama.model.DramaModel;
import com.tencent.qqlivetv.drama.model.DramaModelBase;
import com.tencent.qqlivetv.uikit.lifecycle.LifecycleBinder;
import com.tencent.qqlivetv.utils.ActionValueUtils;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.gridview.SimpleChildSelectedListener;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.PlayState;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import app.config2.AutoPlayWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import app.viewmodel2.TitleViewModel;
import app.adapter.RecyclerItemEventListener;
import com.tencent.qqlivetv.modules.ott.devtype.TVUtils;

public class TopicListFragment extends DramaBaseFragment implements BoundaryHelper.BoundaryListener {
    private static final String TAG = "TopicListFragment";

    /**
     * Filled lazily by getDramaModel. onDramaCardListClick and onKeyScroll read this field
     * directly, so getDramaModel must have run first, as it does in initViews.
     */
    private DramaModel dramaModel = null;

    private TopicListBinding binding;
    /**
     * Becomes true on the first current loader report and stays true. It gates the one-time
     * observer setup and the list selection.
     */
    private boolean dataReady = false;
    private final TopicAdapter adapter = new TopicAdapter();
    /**
     * Private copy of the latest non-empty list from the model, or the shared empty list.
     * updateFeedsSelection and the stale-position lookup index into it.
     */
    private List<ItemInfo> itemInfoList = Collections.emptyList();
    /**
     * Bumped on every setItemInfoList call, and compared by isLatestRequest with the id last
     * stored from the loader callback. The counter starts at 0 and that id at Integer.MIN_VALUE,
     * so nothing counts as current until a report arrives.
     */
    private final AtomicInteger requestCounter = new AtomicInteger(0);

    private TitleViewModel titleViewModel;
    private CardViewModel cardViewModel;

    // request id of the data set the list has last applied
    private int playingPosition = Integer.MIN_VALUE;

    @Override
    protected DramaModelBase createModel() {
        // Hands the base class the same lazily fetched model this fragment uses.
        return getDramaModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = TopicListBinding.inflate(inflater);
        // Lets onBoundaryReached turn up and down focus moves at the card's edges into moves to
        // the previous or next item.
        binding.feedsContainer.setBoundaryListener(this);
        View rootView = binding.getRoot();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    @Override
    protected int getItemCount() {
        // Counts the fragment's own copy of the model list, which can run ahead of what the
        // adapter has applied.
        return itemInfoList.size();
    }

    @Override
    protected void initViews() {
        initGridView();
        initFeedsView();

        // The views are built before these observers are registered, because both callbacks touch
        // the adapter, the grid and the card.
        DramaModel dramaModel = getDramaModel();
        dramaModel.getItemInfoListData().observe(this, list -> setItemInfoList(list));
        dramaModel.getPlayingPositionData().observe(this, integer -> onPlayingPositionChanged(integer));
    }

    private void setItemInfoList(List<ItemInfo> values) {
        // Null and empty both clear the list. A new non-empty list is copied, so later changes to
        // the caller's list do not reach this fragment.
        if (values == null || values.isEmpty()) {
            TVCommonLog.i(TAG, "setItemInfoList: empty!");
            this.itemInfoList = Collections.emptyList();
        } else if (itemInfoList != values) {
            TVCommonLog.i(TAG, "setItemInfoList: " + values.size());
            itemInfoList = new ArrayList<>(values);
        }
        // Every call, including an empty one, takes a new request id, which makes any earlier
        // loader report stale. Example: after three calls the counter is 3, so a report carrying 2
        // is skipped by isLatestRequest.
        adapter.setData(itemInfoList, null, requestCounter.incrementAndGet());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding that the builder in initGridView set up between the grid and the
        // adapter.
        CardListManager.Builder.unbind(binding.topicList, adapter);
    }

    // the card view that shows the currently selected feeds item
    private void initFeedsView() {
        cardViewModel = new CardViewModel();
        cardViewModel.initView(binding.feedsContainer);
        cardViewModel.showPlayState();
        cardViewModel.setOnClickListener(new ViewClickListener());
        getViewModelGroup().addViewModel(cardViewModel);
        View view = cardViewModel.getRootView();
        // Focus add strategy 0 is set only when the card root is this layout type.
        if (view instanceof AutoConstraintLayout) {
            ((AutoConstraintLayout) view).setFocusAddStrategy(0);
        }
        // stays hidden until the first latest data set arrives
        view.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 places the card first among feedsContainer's children, so children added later
        // draw over it.
        binding.feedsContainer.addView(view, 0, layoutParams);
    }

    private void initGridView() {
        // The title row is built only when the model has title info; otherwise titleViewModel
        // stays null.
        if (getDramaModel().getTitleInfo() != null) {
            titleViewModel = new TitleViewModel();
            titleViewModel.initView((View) binding.titleLayout);
            getViewModelGroup().addViewModel(titleViewModel);
            titleViewModel.setViewSize(816, 72);
            titleViewModel.updateData(getDramaModel().getTitleInfo());
            binding.titleText.setText(getDramaModel().getTitleText());
        }

        adapter.setItemClickListener(new ItemClickListener());
        adapter.setFragment(this);
        adapter.setRequestManager(GlideServiceHelper.getGlideService().with(this));

        final VerticalGridView gridView = binding.topicList;
        gridView.setRecycledViewPool(ModelRecycleUtils.getRecycledViewPool(this));
        gridView.setItemAnimator(null);
        gridView.setAdapter(adapter);
        gridView.setOnChildViewHolderSelectedListener(new ChildSelectedListener());
        // onUnhandledKey always returns false, so the grid never consumes the key; the handler
        // only shows end-of-list toasts.
        gridView.setOnUnhandledKeyListener((keyEvent) -> onUnhandledKey(gridView, keyEvent));

        // Narrows the loader's untyped list to ItemInfo with an unchecked cast. Every loader
        // report lands in onCardListDataChanged.
        CardListContract.DataCallback<Object> callback =
                (dataList, layoutInfo, reason, obj) -> onCardListDataChanged((List<ItemInfo>) (List) dataList, layoutInfo, reason, obj);

        // binds the grid and adapter to the card list data loader
        (new CardListManager.Builder<>(gridView, adapter))
                .setItemSpacing(0, 0)
                .setTag("TopicListFragment")
                .setDelay(300)
                .setPreloadRange(0, 0)
                .setLifecycle(new LifecycleBinder(this, getLifecycle()))
                .setPrefetchCount(5)
                .setLooper(AsyncDataWorker.getHandler().getLooper())
                .setDataLoader(new DefaultDataLoader())
                .setDiffEnabled(true)
                .setCallback(callback)
                .build();
    }

    private boolean onUnhandledKey(VerticalGridView gridView, KeyEvent keyEvent) {
        onKeyScroll(keyEvent, gridView);
        return false;
    }

    protected DramaModel getDramaModel() {
        // Fetches the current player model on first use and caches it. A model that is not a
        // DramaModel makes the cast throw ClassCastException.
        if (dramaModel == null) {
            dramaModel = (DramaModel) MediaPlayerLifecycleManager.getInstance().getCurrentPlayerModel();
        }
        return dramaModel;
    }

    public void onDramaCardListClick(int position) {
        // Plays the clicked item, switches to full screen, shows it in the card without scrolling
        // the list, and marks a user interaction.
        TVCommonLog.i(TAG, "onDramaCardListClick: " + position);
        dramaModel.playAt(position);
        MediaPlayerLifecycleManager.getInstance().setFullScreen();
        // A null view is passed when binding is unset; a stale list then cannot be remapped by id.
        showFeedsItemByListCallback((binding == null ? null : binding.topicList), position, false);
        AutoPlayWatcher.getInstance().markUserInteraction(0);
    }

    private int getFocusedPosition(RecyclerView recyclerView) {
        // Returns -1 when no child holds focus; otherwise it returns the focused child's adapter
        // position.
        View view = recyclerView.getLayoutManager().getFocusedChild();
        if (view == null) {
            return -1;
        }

        return recyclerView.getChildAdapterPosition(view);
    }

    private void onCardListDataChanged(List<ItemInfo> dataList, ChannelLayoutInfo layoutInfo, boolean hasDiff, Object obj) {
        // Stores the Integer carried by obj as the applied request id; any other obj keeps the
        // previous id. This runs before the latest check, so even a report that is then skipped
        // updates the id.
        playingPosition = TVUtils.getOrDefault(ActionValueUtils.castIfInstance(obj, Integer.class), playingPosition);
        if (!isLatestRequest()) {
            TVCommonLog.i(TAG, "onCardListDataChangedCallback: not lastest! skip");
            return;
        }

        TVCommonLog.i(TAG, "onCardListDataChangedCallback: latest update!");

        DramaModel dramaModel = getDramaModel();
        // Only the first current report after creation runs the setup below, so the two observers
        // are registered once.
        boolean isInit = dataReady == false;
        dataReady = true;

        if (isInit) {
            dramaModel.getFeedsActiveData().observe(this, playing -> onPlayingChanged(playing));
            dramaModel.getPlayStateData().observe(this, state -> onPlayStateChanged(state));

            // Reveals the card that initFeedsView left invisible.
            cardViewModel.getRootView().setVisibility(View.VISIBLE);
            cardViewModel.setLoading(false);
            cardViewModel.setContentReady(true);
        }

        // Runs on every current report, so the selection follows the model's playing position once
        // the new data is applied.
        updateListSelection();
    }

    private void onPlayStateChanged(PlayState state) {
        // Pairs the new play state with the latest feeds-active value.
        updateControls(state == PlayState.playing, getDramaModel().getFeedsActiveData().getValue());
    }

    private void onPlayingChanged(Boolean playingChanged) {
        updateControls(getDramaModel().isPlaying(), playingChanged);
    }

    private void updateControls(Boolean playing, Boolean playingChanged) {
        // Null inputs count as false. Active and playing: the card is activated in play state.
        // Active and paused: it is activated in pause state. Not active: it is deactivated and
        // shown paused, whatever the play state.
        boolean playingChangedFinal = (playingChanged != null && playingChanged);
        boolean playingFinal = (playing != null && playing);

        if (playingChangedFinal) {
            cardViewModel.activate();
            if (playingFinal) {
                cardViewModel.showPlayState();
            } else {
                cardViewModel.showPauseState(true);
            }
        } else {
            cardViewModel.deactivate();
            cardViewModel.showPauseState(true);
        }
    }

    private void onPlayingPositionChanged(Integer value) {
        TVCommonLog.i(TAG, "setPlayingPosition: " + value);
        scheduleSelectionUpdate();
    }

    private void scheduleSelectionUpdate() {
        // Posted to the front of the main queue, so the refresh runs ahead of other pending
        // main-thread work.
        ThreadPoolUtils.postOnMainThreadAtFrontOfQueue(() -> refreshSelection());
    }

    private void refreshSelection() {
        // The card is updated first, then the list. The card update is not gated by
        // isLatestRequest; the list update is.
        updateFeedsSelection();
        updateListSelection();
    }

    // true when the list shows the data of the most recent setItemInfoList call
    private boolean isLatestRequest() {
        return requestCounter.get() == playingPosition;
    }

    private void updateListSelection() {
        if (!isLatestRequest()) {
            TVCommonLog.w(TAG, "updateListSelection: not latest!");
            return;
        }

        int position = getDramaModel().getPlayingPosition();
        // The bound here is the adapter's count, which is what setSelectedPosition indexes, not
        // itemInfoList.
        if (position < 0 || position >= adapter.getItemCount()) {
            TVCommonLog.e(TAG, "updateListSelection: out of bound");
            return;
        }

        // Skipped until the first current report has set dataReady.
        if (adapter.isPositionSelectable(position) && dataReady) {
            TVCommonLog.i(TAG, "updateListSelection: view select " + position);
            binding.topicList.setSelectedPosition(position);
        }
    }

    private void updateFeedsSelection() {
        int position = getDramaModel().getPlayingPosition();
        // The bound here is the fragment's own list. Example: playing position 4 with a 4-item
        // list logs an error and leaves the card unchanged.
        if (position < 0 || position >= itemInfoList.size()) {
            TVCommonLog.e(TAG, "updateFeedsSelection: out of bound");
            return;
        }

        ItemInfo itemInfo = itemInfoList.get(position);
        if (itemInfo != null) {
            // The reference comparison avoids re-binding the card with the same data object.
            if (cardViewModel.getData() != itemInfo.data) {
                cardViewModel.updateData(itemInfo.data);
            }
        }
    }

    @Override
    public boolean onBoundaryReached(View view, int direction) {
        // Only edges reached from inside the card are handled. Returning true consumes the focus
        // move; false leaves it to the default handling.
        if (cardViewModel != null && ViewUtils.isMyChild(cardViewModel.getRootView(), view)) {
            if (direction == View.FOCUS_UP) {
                if (moveToPrevious(true)) {
                    return true;
                }
            }
            if (direction == View.FOCUS_DOWN) {
                if (moveToNext(true)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void showFeedsItemAt(RecyclerView recyclerView, int position) {
        // Scrolls to the item only when the list itself has focus.
        showFeedsItemByListCallback(recyclerView, position, (recyclerView != null) && recyclerView.hasFocus());
    }

    private void showFeedsItemByListCallback(RecyclerView recyclerView, int position, boolean scrollToVisible) {
        // When the list is current, its position is also valid in itemInfoList and is used as it
        // is.
        if (isLatestRequest()) {
            TVCommonLog.i(TAG, "showFeedsItemByListCallback: lastest! " + position);
            showItemAt(position, scrollToVisible);
        } else {
            TVCommonLog.w(TAG, "showFeedsItemByListCallback: not lastest! check id");

            // the list is stale, so map the position through the item id
            if (recyclerView == null) {
                TVCommonLog.e(TAG, "showFeedsItemByListCallback: unable to check id without view");
                return;
            }

            // Takes the id of the item the adapter still shows at this position and scans the
            // newer itemInfoList for the first item with the same id. Example: adapter position 3
            // holds id 42; if 42 sits at index 5 in the new list, item 5 is shown.
            long id = adapter.getItemId(position, (ItemInfo) adapter.getItem(position));
            final int size = itemInfoList.size();
            TVCommonLog.i(TAG, "showFeedsItemByListCallback: id = " + id
                    + ", size = " + size
                    + ", hasPendingAdapterUpdates = " + recyclerView.hasPendingAdapterUpdates());

            int positionById = -1;
            for (int i = 0; i < size; ++i) {
                if (adapter.getItemId(i, itemInfoList.get(i)) == id) {
                    positionById = i;
                    break;
                }
            }

            if (positionById == -1) {
                // no match, drop it
                TVCommonLog.w(TAG, "showFeedsItemByListCallback: fail to find the exact same id. " + adapter.getItemCount());
                return;
            }

            TVCommonLog.i(TAG, "showFeedsItemByListCallback: positionById " + positionById);
            showItemAt(positionById, scrollToVisible);
        }
    }

    private void onKeyScroll(KeyEvent event, RecyclerView recyclerView) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Only key-down presses of D-pad up or down are handled; auto-repeats also arrive as
        // ACTION_DOWN and pass.
        if (action != KeyEvent.ACTION_DOWN) {
            return;
        }

        if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN
                && keyCode != KeyEvent.KEYCODE_DPAD_UP) {
            return;
        }

        int focusIndex = getFocusedPosition(recyclerView);

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "onScroll: keyCode=" + event
                    + ", focusIndex=" + focusIndex
                    + ",isUpEnd=" + dramaModel.isUpEnd()
                    + ",isDownEnd=" + dramaModel.isDownEnd());
        }

        // A toast appears only when the model reports the end in that direction and focus sits on
        // the edge item. Example: with getItemCount() 10 and isDownEnd true, DOWN on index 9 shows
        // the no-next toast.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (dramaModel.isUpEnd()) {
                if (focusIndex == 0) {
                    showNoPreviousToast();
                }
            }
        } else {
            if (dramaModel.isDownEnd()) {
                if (focusIndex == dramaModel.getItemCount() - 1) {
                    showNoNextToast();
                }
            }
        }
    }

    private void showNoPreviousToast() {
        TipsToastManager.getInstance().showToast(R.string.first_menu_no_previous);
    }

    private void showNoNextToast() {
        TipsToastManager.getInstance().showToast(R.string.first_menu_no_next);
    }

    private class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Reports the click, then starts the action of the clicked view's TopicViewHolder.
            // Views without one are ignored.
            EventCollector.getInstance().onViewClicked(view);
            TopicViewHolder holder = ActionValueUtils.castIfInstance(ActionValueUtils.findViewHolder(view), TopicViewHolder.class);
            if (holder != null) {
                if (!CommonUtils2.startActionFromViewHolder(requireActivity(), holder)) {
                    TVCommonLog.w(TAG, "onClick: unable to response a click");
                }
            }
        }
    }

    private final class ItemClickListener extends RecyclerItemEventListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            // Routes list item clicks to onDramaCardListClick with the holder's adapter position.
            if (holder != null) {
                onDramaCardListClick(holder.getAdapterPosition());
            }
        }
    }

    private final class ChildSelectedListener extends SimpleChildSelectedListener {
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            // Records the selection in the model and previews the item in the card.
            getDramaModel().setSelectedPosition(position);
            showFeedsItemAt(parent, position);
        }

        @Override
        public void onChildViewHolderSelectedAndPositioned(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            getDramaModel().setSelectedPosition(position);
            // Only the positioned callback marks the selection as made by the user.
            setUserSelected(true);
            showFeedsItemAt(parent, position);
        }
    }
}
