/*
 * Drives a playlist menu from a bound PlaylistMenuVM. onBindViewModel subscribes to the view
 * model's videos, playing and selected positions, scroll ticket, button items and menu style, and
 * each callback pushes changes into the subclass's ListFragment or into a button grid created on
 * first use. User actions go the other way: item clicks reach the view model at once, while
 * selections are delayed through one shared PendingItemClick slot and its ScheduleHelper task.
 * createView must run before the style and button callbacks fire, because both write to the
 * inflated binding. Unbinding drops every subscription and pending task.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.playlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.ListFragment;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.ScheduleHelper;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.ObservableHelper;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.ShowableLifecycleOwner;

import app.adapter.NoOpViewListener;
import app.config2.PlayerUtils;
import app.databinding.VmtxGridBinding2;
import app.ui.LegacyItemAdapter;

import java.util.List;

public abstract class AbsPlaylistMenuView extends VMTXBaseView<PlaylistMenuVM> {
    private final String logTag = PlayerUtils.describeWithName("AbsPlaylistMenuView", this);
    /**
     * Holds every subscription made in onBindViewModel so onUnbindViewModel can drop them in one
     * call.
     */
    protected final ObservableHelper observableHelper = new ObservableHelper();

    protected final ScheduleHelper scheduleHelper = new ScheduleHelper();
    /**
     * One mutable slot run by clickTask, so a new selection overwrites the pending one instead of
     * queuing behind it.
     */
    private final PendingItemClick pendingClick = new PendingItemClick();
    private final ScheduleHelper.ISchedulerTask clickTask = scheduleHelper.createTask(pendingClick);

    /**
     * Null whenever no view model is bound; each path that notifies the view model checks it
     * first.
     */
    public PlaylistMenuVM viewModel5 = null;
    private List<Video> videos = null;

    /**
     * Last scroll ticket acted on; MIN_VALUE lets any larger first ticket from a newly bound view
     * model trigger a reset.
     */
    private int resetTicket = Integer.MIN_VALUE;
    /**
     * Starts at MIN_VALUE so the first observed playing position, even 0, counts as a change.
     */
    private int playingPosition = Integer.MIN_VALUE;
    private int defaultSelectPosition = 0;

    private VmtxGridBinding2 binding;
    private LegacyItemAdapter adapter = null;
    private ShowableLifecycleOwner lifecycleHelper = null;

    private boolean showButtons = false;

    @Override
    protected View createView(LayoutInflater inflater) {
        binding = VmtxGridBinding2.inflate(inflater);
        // The list fragment's view goes inside frameLayout, whose index in vmtxLayout restoreFocus
        // uses as the focus position.
        binding.frameLayout.addView(getListFragment().getOrCreateView(inflater.getContext()));
        binding.getRoot().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        binding.gridView.setItemAnimator(null);
        binding.gridView.setHasFixedSize(false);
        binding.gridView.setRecycledViewPool(ModelRecycleUtils.getPool());
        // Must follow inflation because restoreFocus reads the binding.
        restoreFocus();
        return binding.getRoot();
    }

    @Override
    protected void onUnbindViewModel() {
        // Lowering the ticket lets the next bound view model's first ticket through; removing
        // callbacks also drops any pending delayed selection.
        this.resetTicket = Integer.MIN_VALUE;
        this.observableHelper.removeAll();
        this.scheduleHelper.removeAllCallbacks();
        this.viewModel5 = null;
        updateLifecycleState();
    }

    @Override
    public void setVisibility(int visibility) {
        // Read before super.setVisibility so only a change from not visible to visible restores
        // focus.
        final boolean oldVal = getVisibility() == View.VISIBLE;
        super.setVisibility(visibility);
        final boolean newVal = visibility == View.VISIBLE;
        if (!oldVal && newVal) {
            restoreFocus();
        }
    }

    /**
     * Forwards a button grid click as the clicked holder's ItemInfo; a missing view model, holder
     * or ItemInfo each logs an assertion and drops the click.
     */
    public void onButtonClick(View view) {
        if (this.viewModel5 == null) {
            PlayerAssertLog.failAssertWithMessage(
                    "AbsPlaylistMenuView", "handleButtonClick: fail to handle click due to missing vm");
            return;
        }
        final ComponentViewHolder holder = TvVideoUtils.getComponentViewHolder(view);
        if (holder == null) {
            PlayerAssertLog.failAssertWithMessage(
                    "AbsPlaylistMenuView", "handleButtonClick: fail to handle click due to unknown holder type");
            return;
        }

        final ItemInfo itemInfo = holder.getViewModel().getItemInfo();
        if (itemInfo == null) {
            PlayerAssertLog.failAssertWithMessage(
                    "AbsPlaylistMenuView", "handleButtonClick: fail to handle click due to missing ItemInfo");
            return;
        }

        this.viewModel5.notifyButtonClicked(itemInfo);
    }

    protected void onVideoClicked(Video video, int position) {
        final PlaylistMenuVM vm = this.viewModel5;
        if (vm == null) {
            return;
        }
        vm.notifyItemClicked(video, position, this.getListFragment().getView());
    }

    // Delays the notification so that only the last focused item within 500 ms is reported
    protected void scheduleItemClick(Video video, int position) {
        // For example, calls at 0, 200 and 400 ms each overwrite the slot and restart the timer,
        // so only the third is reported, at 900 ms.
        this.pendingClick.video = video;
        this.pendingClick.position = position;
        this.clickTask.cancel().schedule(500);
    }

    @Override
    protected void onBindViewModel(PlaylistMenuVM viewModel) {
        // Set before updateLifecycleState so an existing lifecycle owner is shown.
        this.viewModel5 = viewModel;
        updateLifecycleState();
        this.observableHelper.observeField(viewModel.getVideos(), this::updateVideoList);
        this.observableHelper.observeInt(viewModel.getPlayingPosition(), this::updatePlayingPosition);
        this.observableHelper.observeInt(viewModel.getSelectedPosition(), this::setDefaultSelectPosition);
        this.observableHelper.observeInt(viewModel.getScrollTicket(), this::updateResetTicket);
        this.observableHelper.observeField(viewModel.getItemInfos(), this::updateItemList);
        this.observableHelper.observeField(viewModel.getMenuStyle(), this::onPlaylistStyleChanged);
        restoreFocus();
    }

    protected abstract ListFragment<Video, ?> getListFragment();

    protected void onPlaylistStyleChanged(PlaylistStyleInfo styleInfo) {
        // A null style hides the buttons; an unchanged flag returns early and leaves grid
        // visibility alone.
        final boolean shouldShow = styleInfo != null && styleInfo.getShowButton();
        if (this.showButtons == shouldShow) {
            return;
        }
        TVCommonLog.i(this.logTag, "updatePlaylistStyle: showButtons=" + shouldShow);
        this.showButtons = shouldShow;
        // Same rule as updateItemList: the grid shows only with both items and the flag set.
        final boolean hasItems = this.adapter != null && this.adapter.getItemCount() > 0;
        this.binding.gridView.setVisibility(
                hasItems && this.showButtons ? View.VISIBLE : View.GONE);
    }

    private void updateItemList(List<ItemInfo> itemInfos) {
        // The adapter is created only for a non-empty list; an empty or null list is passed on to
        // an existing adapter, and with no adapter nothing is created.
        boolean hasItem = itemInfos != null && !itemInfos.isEmpty();
        if (hasItem) {
            ensureAdapter().updateItems(itemInfos);
        } else if (this.adapter != null) {
            this.adapter.updateItems(itemInfos);
        }
        binding.gridView.setVisibility(
                hasItem && this.showButtons ? View.VISIBLE : View.GONE);
    }

    private void setDefaultSelectPosition(int position) {
        // Only records the position; updateResetTicket applies it when a newer ticket arrives.
        if (this.defaultSelectPosition == position) {
            return;
        }
        this.defaultSelectPosition = position;
        TVCommonLog.i(this.logTag, "updateDefaultSelectPosition: " + this.defaultSelectPosition);
    }

    /**
     * Shows the owner while a view model is bound and hides it otherwise; does nothing before
     * getLifecycle creates the owner.
     */
    private void updateLifecycleState() {
        final ShowableLifecycleOwner owner = this.lifecycleHelper;
        if (owner == null) {
            return;
        }
        final boolean hasVM = this.viewModel5 != null;
        if (hasVM) {
            owner.show();
        } else {
            owner.hide();
        }
    }

    private void updatePlayingPosition(int position) {
        if (this.playingPosition == position) {
            return;
        }
        this.playingPosition = position;
        TVCommonLog.i(this.logTag, "updatePlayingPosition: " + this.playingPosition);
        this.getListFragment().moveToPosition(this.playingPosition);
    }

    private void updateResetTicket(int newValue) {
        // Only a strictly larger ticket resets: after ticket 3, another 3 or a 2 is ignored, while
        // 4 reselects defaultSelectPosition.
        if (newValue <= this.resetTicket) {
            return;
        }
        this.resetTicket = newValue;
        TVCommonLog.i(this.logTag, "updateResetDefaultSelectTicket: reset select now");
        this.getListFragment().selectPosition(this.defaultSelectPosition);
    }

    private void updateVideoList(List<Video> videos) {
        // Compared by reference, so a new list with equal contents reloads, while the same list
        // changed in place does not.
        if (this.videos == videos) {
            return;
        }
        this.videos = videos;
        final ListFragment<Video, ?> listFragment = getListFragment();
        listFragment.setItems(TvVideoUtils.toNotNullList(videos));
        listFragment.moveToPosition(this.playingPosition);
    }

    /**
     * Built once, tied to the shown/hidden lifecycle owner and to ButtonClickListener before being
     * attached to the grid.
     */
    private LegacyItemAdapter ensureAdapter() {
        if (this.adapter == null) {
            this.adapter = new LegacyItemAdapter();
            this.adapter.setLifecycleOwner(this.getLifecycle());
            this.adapter.addListener(new ButtonClickListener());
            this.binding.gridView.setAdapter(this.adapter);
        }
        return this.adapter;
    }

    private TVLifecycleOwner getLifecycle() {
        if (this.lifecycleHelper == null) {
            // Synced at creation, so an adapter made while a view model is bound starts with a
            // shown owner.
            this.lifecycleHelper = new ShowableLifecycleOwner();
            updateLifecycleState();
        }
        return this.lifecycleHelper;
    }

    private void restoreFocus() {
        // indexOfChild gives -1 when frameLayout is not a direct child; that or any out-of-range
        // index falls back to 0.
        int focusPosition = binding.vmtxLayout.indexOfChild(binding.frameLayout);
        if (focusPosition < 0 || focusPosition >= binding.vmtxLayout.getChildCount()) {
            focusPosition = 0;
        }
        binding.vmtxLayout.setFocusPosition(focusPosition);
    }

    private class ButtonClickListener extends NoOpViewListener {
        @Override
        public void onClick(View view) {
            // Reports the click to EventCollector and the base listener before forwarding it to
            // onButtonClick.
            EventCollector.getInstance().onViewClicked(view);
            super.onClick(view);
            AbsPlaylistMenuView.this.onButtonClick(view);
        }
    }

    private class PendingItemClick implements Runnable {
        /**
         * MIN_VALUE and null mark an empty slot.
         */
        public int position = Integer.MIN_VALUE;
        public Video video = null;

        @Override
        public void run() {
            final PlaylistMenuVM vm = AbsPlaylistMenuView.this.viewModel5;
            if (vm == null) {
                return;
            }

            final int position = this.position;
            final Video video = this.video;
            // The slot is cleared before notifying, so a later run with nothing new scheduled
            // reports nothing; negative positions and null videos are dropped.
            this.video = null;
            this.position = Integer.MIN_VALUE;
            if (position < 0 || video == null) {
                return;
            }

            vm.notifyItemSelected(video, position);
        }
    }
}
