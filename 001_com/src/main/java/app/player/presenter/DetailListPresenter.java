/*
 * Shows a vertical recycler list of detail units taken from the ListData2 published through the
 * PreviewListener model, and turns item clicks into actions. The constructor subscribes to that
 * model, and onViewCreated builds the layout manager, adapter, recycled pool and preload wrapper.
 * onStart and onStop fill and empty the list. Each data change goes through onListDataChanged to
 * refillDetailList, which puts the first four units in at once and posts loadTask on the
 * main-thread handler to diff in the rest. The adapter routes detach and change callbacks into
 * onItemClicked, which opens a dialog, shows a toast, or starts the action and hides the owner.
 */
package app.player.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.lanvenex.video.widget.component.ItemRecyclerView;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import app.config2.AutoPlayWatcher;
import app.config2.StateListener;
import app.detail2.DetailPageUtils;
import app.home.layout2.LayoutHelperFinder;
import app.listdata.ListData2;
import player.callback.PreviewListener;
import app.search4.ExposureAdapter;
import app.search4.ImageListAdapter;
import app.search4.UnitViewHolder;
import app.search5.ValueMapBuilder;
import app.ui.PreloadUtils;
import layout.SpacedLayoutStrategy;
import ui.diff.UpdateSource;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DetailListPresenter extends PresenterBase {

    /**
     * scrollToTop registers this listener so the next window attach scrolls back to position 0,
     * and layoutListener unregisters it at the next layout change.
     */
    public final AttachStateListener attachListener = new AttachStateListener();
    private final LayoutChangeListener layoutListener = new LayoutChangeListener();

    private ItemRecyclerView recyclerView;
    private ComponentLayoutManager layoutManager;
    private ExposureAdapter adapter = null;
    private ListData2 listData = ListData2.EMPTY;
    private LayoutHelperFinder itemPresenter = null;
    /**
     * Bound to the main looper, so loadTask runs on the UI thread after the current message
     * finishes, which splits the first fill into two passes.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable loadTask = () -> {
        refillDetailList();
    };
    /**
     * Told whether the list is empty after each refill; cleared on detach so a detached presenter
     * no longer reports.
     */
    private StateListener emptyStateListener = null;

    public DetailListPresenter(PresenterOwner master) {
        super(master);
        // Every published ListData2, including null, arrives in onListDataChanged.
        getHelper().observeModel(PreviewListener.class, this::onListDataChanged);
    }

    @Override
    public void detach() {
        super.detach();
        emptyStateListener = null;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // When the view is missing, the adapter and recycler view stay null and refillDetailList
        // only logs a warning.
        recyclerView = (ItemRecyclerView) findViewById(R.id.detail_list);
        if (recyclerView != null) {
            // Focus stays off until refillDetailList finds units that can hold focus.
            recyclerView.setFocusable(false);
            recyclerView.setFocusableInTouchMode(false);
            // Kept in a final local as well as the field so the preload view listener lambda below
            // can capture it.
            final LayoutHelperFinder presenter = new LayoutHelperFinder();
            itemPresenter = presenter;
            // The same pixel value serves as the layout manager's extra layout space and as the
            // preload cache size.
            int spacing = AutoDesignUtils.designpx2px(552.0F);

            Context context = recyclerView.getContext();
            layoutManager = new ComponentLayoutManager(context, 1, false, recyclerView);
            layoutManager.setItemPrefetchEnabled(false);
            layoutManager.setContainer(itemPresenter);
            // ComponentLayoutManager keeps one extra layout space for both ends.
            layoutManager.setExtraLayoutSpace(spacing);
            layoutManager.setFocusOffsetStartRatio(0.0F);
            layoutManager.setFocusOffsetEndRatio(0.178f);
            // No centring on an align ratio: strategy 1 scrolls only to keep the focus inside
            // that window.
            layoutManager.setScrollStrategy(1);

            adapter = new DetailAdapter(recyclerView);
            adapter.bind(this);
            adapter.applyStyle(null, UiType.UI_NORMAL, null, null);
            // The pool is obtained per presenter from ModelRecycleUtils and creates UnitViewHolder
            // instances; the same pool is handed to the preload wrapper below.
            ModelRecycledPool imageCache = ModelRecycleUtils.getPool(this, UnitViewHolder::new, UnitViewHolder.class);

            recyclerView.setRecycledViewPool(imageCache);
            recyclerView.setItemAnimator(null);
            // With no item animator and no cached off-screen views, rows leaving the screen go
            // straight back to the shared pool.
            recyclerView.setItemViewCacheSize(0);
            recyclerView.setTag(R.id.list_tag_index, 0);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnLayoutChangeListener(layoutListener);

            // Wraps the adapter's lifecycle delegate, the shared pool and a Glide request manager
            // tied to the recycler view, so image loading follows the list's views.
            ImageListAdapter wrapped = new ImageListAdapter(adapter.getLifecycleDelegate(), imageCache, GlideServiceHelper.getGlideService().with(recyclerView));
            // Each update from the preload helper lands in onDataLoaded with the captured
            // LayoutHelperFinder.
            new PreloadUtils.PreloadBuilder<>(recyclerView, wrapped)
                    .setLifecycle(getTVLifecycle())
                    .setKey("DetailListPresenter")
                    .setDecoration(new SpacedLayoutStrategy())
                    .setSpanCount(6)
                    .setCacheSize(spacing)
                    .setDeferAttach(true)
                    .setScale(PreloadUtils.getRatio())
                    .setViewListener((windowElement, source, remove, tag) -> onDataLoaded(presenter, windowElement, source, remove, tag))
                    .build();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Emptying before scrolling means the list starts at the top with no stale rows when
        // onStart refills it.
        clearDetailList();
        scrollToTop();
    }

    @Override
    public void onStart() {
        super.onStart();
        refillDetailList();
    }

    @Override
    public boolean requestInitialFocus() {
        // Returns false when the view was never found or when refillDetailList has made the list
        // unfocusable.
        return recyclerView != null && recyclerView.requestFocus();
    }

    /**
     * Updates the layout helpers only when the tag carries a ListData2; the page traversal for
     * reporting runs on every update.
     */
    private void onDataLoaded(LayoutHelperFinder presenter, List windowElement, UpdateSource source, boolean remove, Object tag) {
        if (tag instanceof ListData2) {
            presenter.setHelpers(((ListData2) tag).createItems(recyclerView));
        }
        DatongReportHelper.traversePage(recyclerView);
    }

    private void clearDetailList() {
        if (adapter == null) return;
        TVCommonLog.i("DetailListPresenter", "clearOutDetailList: clear out");
        // Drops any queued second-pass fill; otherwise it would refill the list right after it was
        // emptied.
        handler.removeCallbacks(loadTask);
        adapter.setItemsWithFlag(Collections.emptyList(), true);
        if (recyclerView != null) {
            recyclerView.setFocusable(false);
            recyclerView.setFocusableInTouchMode(false);
        }
    }

    /**
     * Data that arrives while the owner is stopped is only stored in listData, and onStart applies
     * it later through this method.
     */
    private void refillDetailList() {
        if (adapter != null && recyclerView != null) {
            if (isStarted()) {
                // First fill, e.g. with 10 units: 4 go in now, and because 4 < 10 loadTask is
                // posted. Its rerun finds a non-zero item count and takes the diff branch with all
                // 10 units. With 0 units nothing is posted.
                if (adapter.getItemCount() == 0 && itemPresenter != null) {
                    TVCommonLog.i("DetailListPresenter", "refillDetailList: first fill 4/" + listData.units.size());
                    List temp = TvVideoUtils.takeFirst(listData.units, 4);
                    adapter.setItemsWithFlag(temp, true);
                    itemPresenter.setHelpers(listData.createItems(recyclerView));
                    if (temp.size() < listData.units.size()) {
                        handler.post(loadTask);
                    }
                } else {
                    TVCommonLog.i("DetailListPresenter", "refillDetailList: amending " + listData.units.size());
                    // Later passes apply the full unit list by diff, so the pending second pass is
                    // no longer needed and is cancelled.
                    adapter.setItemsWithDiff(listData.units, null, listData);
                    handler.removeCallbacks(loadTask);
                }

                if (recyclerView != null) {
                    // The list takes no focus when it is empty or holds a single special unit.
                    boolean locked = listData.units.isEmpty() || listData.isSingleSpecial();
                    recyclerView.setFocusable(!locked);
                    recyclerView.setFocusableInTouchMode(!locked);
                    if (emptyStateListener != null) {
                        // Passes true when there are no units.
                        emptyStateListener.onStateChanged(listData.units.isEmpty());
                    }
                }
            } else {
                TVCommonLog.w("DetailListPresenter", "refillDetailList: owner is not shown");
            }
        } else {
            TVCommonLog.w("DetailListPresenter", "refillDetailList: trigger onViewCreated() first!");
        }
    }

    private void scrollToTop() {
        if (recyclerView == null) return;
        // The listener is removed before it is added so repeated stops never register it twice.
        recyclerView.scrollToPosition(0);
        recyclerView.removeOnAttachStateChangeListener(attachListener);
        recyclerView.addOnAttachStateChangeListener(attachListener);
    }

    private void onListDataChanged(ListData2 data) {
        if (data == null) {
            // Null data is treated as the shared empty instance, so later code never checks for
            // null.
            data = ListData2.EMPTY;
        }
        data = data.filter("list_data_tag.immerse_menu");
        // The comparison is by identity, so a refill is skipped only when the filtered result is
        // the same object already stored.
        if (listData == data) return;
        listData = data;
        refillDetailList();
    }

    /**
     * Returns true only when a playlist action was rewritten and started through the refresh path;
     * the dialog, missing-action, already-playing and normal start paths all return false, so the
     * adapter also runs its base handling.
     */
    public boolean onItemClicked(RecyclerView.ViewHolder holder, int pos) {
        TVCommonLog.i("DetailListPresenter", "handleItemClicked: " + pos);
        ItemViewHolder vh = TvVideoUtils.castIfInstance(holder, ItemViewHolder.class);
        if (vh == null) return false;
        ItemViewModel item = vh.getViewModel();
        final Activity activity = FrameManager.getInstance().getTopActivity();
        final String coverId = getPlayerHelper().getVideoInfo().getCid();

        boolean showDialog = DetailPageUtils.showActionDialog(activity, item.resolveAction(), item.getExtraData(), coverId);
        if (showDialog) {
            // After a dialog opens, the owner is hidden unless the player is in full screen.
            if (!(getPlayerMgr() != null && getPlayerMgr().isFullScreen())) {
                hideOwner();
            }
            return false;
        }

        Action action = item.resolveAction();
        if (action == null) {
            return false;
        }

        PlayerType playerType = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType();
        // An action whose video_list_type argument is 1, running in a player type that cannot
        // refresh its cover, has its actionId set to 1. Because isCurrentVideo accepts only ids
        // 115 and 99, a rewritten action always goes to the refresh branch.
        boolean isPlaylistAction = TvVideoUtils.getLongValue(action.getActionArgs(), "video_list_type", 0L) == 1L;
        boolean shouldReplaceWithRefresh = isPlaylistAction && !playerType.isSupportCoverRefresh();
        if (shouldReplaceWithRefresh) {
            action.actionId = 1;
        }

        if (isCurrentVideo(action)) {
            // 当前视频已在播放，仅提示
            getHelper().showToastRes(R.string.already_playing_tips);
        } else if (shouldReplaceWithRefresh) {
            putCoverId(action);
            TvVideoUtils.startAction2(activity, action);
            return true;
        } else {
            // In the normal branch, playlist actions jump out and hide the owner without calling
            // startAction2. Other actions hide the owner only when startAction2 reports success.
            AutoPlayWatcher.getInstance().markUserInteraction(0);
            if (DetailPageUtils.isFromPlaylistAction(action)) {
                getHelper().onJumpOut();
                hideOwner();
            } else if (TvVideoUtils.startAction2(activity, action)) {
                getHelper().onJumpOut();
                hideOwner();
            }
        }
        return false;
    }

    /**
     * Only actionIds 115 and 99 can match. A video id taken from vid, video_id or specify_vid is
     * compared with the playing vid. Only when no such id is present is a cover id from cover_id,
     * cid or id compared with the playing cid.
     */
    private boolean isCurrentVideo(Action action) {
        if (action == null) return false;
        if (action.actionId != 115 && action.actionId != 99) {
            return false;
        }
        String vid = TvVideoUtils.getActionArg(action, "vid", "video_id", "specify_vid");
        if (!TextUtils.isEmpty(vid)) {
            return TextUtils.equals(vid, getPlayerHelper().getVideoInfo().getVid());
        }
        String cid = TvVideoUtils.getActionArg(action, "cover_id", "cid", "id");
        return TextUtils.equals(cid, getPlayerHelper().getVideoInfo().getCid());
    }

    public void setEmptyListener(StateListener listener) {
        emptyStateListener = listener;
    }

    /**
     * Both adapter callbacks below try onItemClicked first and fall back to the base behaviour
     * only when it returns false.
     */
    private class DetailAdapter extends ExposureAdapter {
        public DetailAdapter(RecyclerView rv) {
            super(rv);
        }

        @Override
        protected void onItemDetached(RecyclerView.ViewHolder vh) {
            // Passes position 0; the base handling runs only when onItemClicked returns false.
            boolean handle = onItemClicked(vh, 0);
            if (!handle) {
                super.onItemDetached(vh);
            }
        }

        @Override
        public void onItemChanged(RecyclerView.ViewHolder vh, int payload, int targetPos, RecyclerView.ViewHolder targetHolder) {
            // Only payload 3 is routed to onItemClicked; the && short-circuits, so other payloads
            // never reach it and always get the base handling.
            boolean bypass = payload == 3 && onItemClicked(vh, targetPos);
            if (!bypass) {
                super.onItemChanged(vh, payload, targetPos, targetHolder);
            }
        }
    }

    private void putCoverId(Action action) {
        // Leaves the action untouched when DetailPageUtils already finds a non-empty argument
        // value in it.
        if (!TextUtils.isEmpty(DetailPageUtils.getActionArgValue(action))) {
            return;
        }
        Map<String, Value> map = action.getActionArgs();
        if (map == null) {
            // Actions without an argument map get a fresh one, and it is assigned back to
            // actionArgs below so the cover id is kept.
            map = new ValueMapBuilder();
        }
        Value value = new Value();
        value.strVal = getHelper().getVideoInfo().getCid();
        // The cover id of the currently playing video is stored under cover_id as a Value with
        // valueType 3.
        value.valueType = 3;
        map.put("cover_id", value);
        action.actionArgs = map;
    }

    /**
     * Scrolls the list back to the first item whenever it is attached to a window.
     */
    private static class AttachStateListener implements View.OnAttachStateChangeListener {
        @Override
        public void onViewAttachedToWindow(final View view) {
            if (view instanceof ItemRecyclerView) {
                ((ItemRecyclerView) view).scrollToPosition(0);
            }
        }

        @Override
        public void onViewDetachedFromWindow(final View view) {
        }
    }

    /**
     * Removes the scroll-on-attach listener at the first layout change, so the reset to the top
     * applies only until the list lays out again.
     */
    private class LayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int pl, int pt, int pr, int pb, int cl, int ct, int cr, int cb) {
            v.removeOnAttachStateChangeListener(attachListener);
        }
    }
}
