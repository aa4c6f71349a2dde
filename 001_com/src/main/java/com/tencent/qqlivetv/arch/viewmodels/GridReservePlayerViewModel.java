/*
 * Shows one grid cell holding a reserve-player card fed by item 0 and up to two logo-text rows fed
 * by items 1 and 2. Each row is created lazily, reused on later data, and detached when its item
 * disappears. The rows share one focus listener that posts gain/loss runnables on the main thread,
 * so the player card's forced-focus state follows whether either row holds focus. The `focused`
 * flag is the shared state between those runnables and the lifecycle stop handler.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.databinding.HiveTripleBinding;
import app.feeds.ReservePlayerCardViewModel;
import app.home.layout.TvViewJceConvert;
import app.ui.logotext.LogoTextCurveH96ViewModel;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerViewInfo;
import com.lanvenex.video.evvivo.intent.EvvivoConfigParser;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.util.ArrayList;

public class GridReservePlayerViewModel extends BaseGridViewModel {
    private HiveTripleBinding binding;
    /**
     * Created in onCreateView, so onCreateView must run before applyDataInternal or
     * handleFocusChange.
     */
    private ReservePlayerCardViewModel playerViewModel;
    private LogoTextCurveH96ViewModel firstItemViewModel;
    private LogoTextCurveH96ViewModel secondItemViewModel;
    /**
     * Whether the rows, as a group, currently hold focus; it is changed only by the two runnables
     * and by onLifecycleStopped.
     */
    public boolean focused = false;

    /**
     * Calls handleFocusChange only on a false-to-true edge, so repeated gains do not re-force
     * focus on the player.
     */
    public final Runnable focusGainedRunnable = new Runnable() {
        @Override
        public void run() {
            if (!focused) {
                handleFocusChange(true);
            }
            focused = true;
        }
    };

    public final Runnable focusLostRunnable = new Runnable() {
        @Override
        public void run() {
            if (focused) {
                handleFocusChange(false);
            }
            focused = false;
        }
    };
    /**
     * Moving focus from one row to the other fires "lost" and then "gained": the gain removes the
     * pending focusLostRunnable before it runs, and focusGainedRunnable then finds `focused`
     * already true, so the player never sees the brief loss.
     */
    private final View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                MainThreadUtils.removeCallbacks(focusLostRunnable);
                MainThreadUtils.post(focusGainedRunnable);
            } else {
                MainThreadUtils.removeCallbacks(focusGainedRunnable);
                MainThreadUtils.post(focusLostRunnable);
            }
        }
    };

    /**
     * Returns the model the caller must store back into its field. A non-null item creates the
     * model on first use, attaches it to the given HiveView and adds it as a child, then rebinds
     * data and listeners. A null item drops the listeners, removes the child and returns null.
     */
    private LogoTextCurveH96ViewModel updateItemView(LogoTextCurveH96ViewModel viewModel, HiveView curveH96InfoView, ItemInfo itemInfo) {
        if (itemInfo != null) {
            if (viewModel == null) {
                viewModel = new LogoTextCurveH96ViewModel();
                viewModel.onViewCreated(curveH96InfoView);
                addChild(viewModel);
            }

            // The same item is passed twice: as raw ItemInfo for the click and report paths, and
            // converted to LogoTextViewInfo for display.
            LogoTextViewInfo logoTextViewInfo = TvViewJceConvert.convertItemInfo(LogoTextViewInfo.class, itemInfo);
            viewModel.setSupportBubble(EvvivoConfigParser.isSupportEvvivo());
            viewModel.setProgress(DrawableGetter.getColor(com.lanvenex.video.R.color.logo_text_accent));
            viewModel.updateItemInfo(itemInfo);
            viewModel.onDataSet(logoTextViewInfo);

            viewModel.setOnFocusChangeListener(focusChangeListener);
            // The lambda captures this call's itemInfo, so a click reports the item bound most
            // recently.
            viewModel.setOnClickListener(view -> onItemClicked(itemInfo, view));
        } else if (viewModel != null) {
            viewModel.setOnFocusChangeListener(null);
            viewModel.setOnClickListener(null);
            removeChild(viewModel);
            viewModel = null;
        }
        return viewModel;
    }

    /**
     * Sets the clicked row's item as this grid's item info before onClick, so the shared click
     * handling acts on that row and not on the player's item.
     */
    private void onItemClicked(ItemInfo item, View view) {
        EventCollector.getInstance().onViewClicked(view);
        setItemInfo(item);
        onClick(view);
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), com.lanvenex.video.R.layout.grid_reserve_player, parent, false);
        playerViewModel =  new ReservePlayerCardViewModel();
        playerViewModel.onViewCreated(binding.hiveThree);
        addChild(playerViewModel);
        attachView(binding.getRoot());
    }

    /**
     * Forces the player card to render as focused while either row is focused.
     */
    public void handleFocusChange(boolean hasFocus) {
        TVCommonLog.i("GridReservePlayerViewModel", "handleFocusChange: " + hasFocus);
        playerViewModel.setForceFocus(hasFocus);
    }

    /**
     * Maps item 0 to the player, item 1 to hiveOne and item 2 to hiveTwo. With exactly two items,
     * index 2 resolves to no item and the second row is removed. A null or empty list leaves every
     * view unchanged. Returns true in every case.
     */
    @Override
    protected boolean applyDataInternal(GridInfo gridInfo) {
        if (gridInfo != null) {
            ArrayList<ItemInfo> items = gridInfo.items;
            if (items != null && !items.isEmpty()) {
                ItemInfo item = getItemAt(gridInfo,0);
                if (item != null) {
                    PosterPlayerViewInfo posterPlayerViewInfo = TvViewJceConvert.convertItemInfo(PosterPlayerViewInfo.class, item);
                    playerViewModel.setItemInfo(item);
                    playerViewModel.onDataSet(posterPlayerViewInfo);
                }
                item = getItemAt(gridInfo,1);
                firstItemViewModel = updateItemView(firstItemViewModel, binding.hiveOne, item);

                item = getItemAt(gridInfo,2);
                secondItemViewModel = updateItemView(secondItemViewModel, binding.hiveTwo, item);
            }
        }
        return true;
    }

    /**
     * The focused first row supplies its own action. A focused second row takes the player's
     * action first. When neither row is focused, or no action results, the grid's default action
     * is used.
     */
    @Override
    public Action resolveAction() {
        Action action = null;
        if (firstItemViewModel != null && firstItemViewModel.isFocusedState()) {
            action = firstItemViewModel.resolveAction();
        }else if (secondItemViewModel != null && secondItemViewModel.isFocusedState()) {
            action = playerViewModel.resolveAction();
            // without a player action the second item's own action is returned as is
            if (action == null) {
                return secondItemViewModel.resolveAction();
            }
        }
        return action == null ? super.resolveAction() : action;
    }

    /**
     * Clears the forced focus on the player and drops any queued runnable, so a post made before
     * the stop cannot re-force focus afterward.
     */
    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
        if (focused) {
           handleFocusChange(false);
            focused = false;
        }
        MainThreadUtils.removeCallbacks(focusGainedRunnable);
        MainThreadUtils.removeCallbacks(focusLostRunnable);
    }

    @Override
    public boolean isAsyncEnabled() {
        return true;
    }

    /**
     * Returns no grid-level action; resolveAction is what supplies actions.
     */
    @Override
    public Action getAction() {
        return null;
    }
}
