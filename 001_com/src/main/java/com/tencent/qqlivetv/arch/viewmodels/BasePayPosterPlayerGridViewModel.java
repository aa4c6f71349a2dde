/*
 * Builds a grid of two logo-text posters and a player card from a GridInfo. The spec part feeds
 * this model and the player card, and the first two entries of the refresh list, or else of the
 * plain item list, feed the posters. Focus on either poster goes through the shared focused flag
 * and two runnables posted to the main thread. A loss followed at once by a gain, such as moving
 * from one poster to the other, therefore leaves the player card's forced focus unchanged. The
 * model registers with the event bus when its lifecycle state updates and unregisters in onStop2,
 * where it also drops all three children so the next onUpdateUI recreates them. A pay-status event
 * triggers a section update using the section, group and line ids read from extra data.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;
import android.view.ViewGroup;

import app.detail2.ListUtils;
import app.follow.event.PassThroughEleven;
import app.home.data.SectionUpdateHelper;
import app.home.layout.TvViewJceConvert;
import app.ui.logotext.LogoTextRectW319H118ViewModel;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PayPosterPlayerGrid;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

import java.util.ArrayList;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用于付费的和会员相关的带海报和播放的Grid, 这个是个基类，用于封装共同部分。具体实现由子类自己实现。
 * 会处理很多付费相关的逻辑。
 */
public abstract class BasePayPosterPlayerGridViewModel extends BaseGridViewModel {

    private static final String TAG = "BasePayPosterPlayerGridViewModel";

    // poster view, 第一个和第2个view 对应的赋值
    private LogoTextRectW319H118ViewModel firstItemView;
    private LogoTextRectW319H118ViewModel secondItemView;
    /**
     * Created lazily by the first onUpdateUI through createPlayerGridView, reused across updates,
     * and set to null in onStop2.
     */
    protected BasePayPlayerCardViewModel playerGridView;

    /**
     * Holds the latest pay-status event that arrived while bound but not shown; onShow replays it
     * and then clears it.
     */
    private PassThroughEleven pendingPayStatus = null;
    /**
     * The three ids are re-read from extra data on each onUpdateUI, defaulting to empty strings,
     * and are the only inputs to requestSectionUpdate.
     */
    private String sectionId;
    private String groupId;
    private String lineId;

    /*
     * 对grid里面的child焦点处理
     */
    public boolean focused = false;
    /**
     * Calls onFocusChanged(true) only on a false-to-true change of the flag, so a repeated gain
     * does nothing.
     */
    public final Runnable showFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (!focused) {
                onFocusChanged(true);
            }
            focused = true;
        }
    };

    /**
     * Calls onFocusChanged(false) only on a true-to-false change of the flag.
     */
    public final Runnable hideFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (focused) {
                onFocusChanged(false);
            }
            focused = false;
        }
    };

    /**
     * Attached to both posters. Each event first removes the pending runnable of the opposite
     * kind, so only the last posted state runs. When focus moves from the first poster to the
     * second, the loss posts hide and the gain cancels it and posts show; show then finds the flag
     * already true and makes no call.
     */
    private final View.OnFocusChangeListener focusChangeListener3 = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (!focused) {
                    // On entry into the grid the flag is still false, because showFocusRunnable
                    // has not run yet, so focus is moved to the first poster even when it landed
                    // on the second.
                    getFirstItemHiveView().requestFocus();
                }
                MainThreadUtils.removeCallbacks(hideFocusRunnable);
                MainThreadUtils.post(showFocusRunnable);
            } else {
                MainThreadUtils.removeCallbacks(showFocusRunnable);
                MainThreadUtils.post(hideFocusRunnable);
            }
        }
    };

    @Override
    public Boolean isReportEnabled() {
        return false;
    }


    protected boolean supportsFocusDelay() {
        return true;
    }

    @Override
    public void initView(ViewGroup parent) {
        // The subclass layout must be inflated first, since getPlayerView and the hive-view
        // getters return views it creates.
        inflateLayout(parent);
        attachView(getPlayerView());
        // Creates the view lifecycle owner now (the result is not needed here), as the twin
        // SingleLinePosterPlayerViewModel does at this step.
        getLifecycleOwner();
        setEnabled(false);
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // The isRegistered check keeps repeated lifecycle updates from registering this model more
        // than once.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }

    }

    /**
     * Sets no field itself; the parameter shadows the field, and the runnables and
     * onDetachLifecycle keep the field in step. Child drawing order is switched on at most once
     * and the grid is invalidated so the new order is drawn.
     */
    public void onFocusChanged(boolean focused) {
        TVCommonLog.i(TAG, "handleFocusChange: " + focused);
        if (playerGridView != null) {
            playerGridView.setForceFocus(focused);
        }
        if (!this.getGridView().isDrawingOrderEnabled()) {
            this.getGridView().setChildDrawingOrderEnabled(true);
            this.getGridView().invalidate();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnPayStatusChanged(PassThroughEleven event) {
        // While hidden, only the latest event is kept, so several changes while hidden become one
        // section update at onShow.
        if (isBound() && !isLifecycleShowed()) {
            // 未显示时先记下事件，待 onShow 时再处理
            pendingPayStatus = event;
            TVCommonLog.i(TAG, "onOnPayStatusChanged not shown, delay operation!");
        } else {
            SectionUpdateHelper.getInstance().requestSectionUpdate(sectionId, groupId, lineId);
        }
    }

    @Override
    public boolean isLifecycleShowed() {
        // Returns false when there is no owner reference or it has been cleared; otherwise true
        // once the state is SHOWED or later.
        TVLifecycleOwner lifecycleOwner = getLifecycleOwnerRef() == null ? null : (TVLifecycleOwner) getLifecycleOwnerRef().get();
        if (lifecycleOwner == null) {
            return false;
        }

        TVLifecycle.State state = lifecycleOwner.getTVLifecycle().getCurrentState();
        return state.isAtLeast(TVLifecycle.State.SHOWED);
    }

    @Override
    public void onShow() {
        super.onShow();
        TVCommonLog.i(TAG, "onShow！");
        // The stored event is replayed through the normal handler and then cleared, so each stored
        // event is replayed at most once.
        if (pendingPayStatus != null) {
            onOnPayStatusChanged(pendingPayStatus);
            pendingPayStatus = null;
        }
    }

    @Override
    public Action resolveAction() {
        Action actions = null;
        // The first poster is checked first. If the second poster is focused but has no action,
        // the player card's action is returned directly, without falling back to super. In any
        // other case a null action falls back to super.resolveAction.
        if (firstItemView != null && firstItemView.isFocusedState()) {
            actions = firstItemView.resolveAction();
        } else if (secondItemView != null && secondItemView.isFocusedState()) {
            actions = secondItemView.resolveAction();
            if (actions == null && playerGridView != null) {
                return playerGridView.resolveAction();
            }
        }

        if (actions == null) {
            actions = super.resolveAction();
        }

        return actions;
    }

    @Override
    protected boolean onUpdateUI(GridInfo gridInfo) {
        // A null grid reports no update by returning false.
        if (gridInfo == null) {
            return false;
        }

        if (playerGridView == null) {
            playerGridView = createPlayerGridView();
            playerGridView.initView(getPlayerHiveView());
            addChild(playerGridView);
        }

        OneRefreshItemInfo specOneRefreshGridView = gridInfo.specOneRefreshGridView;
        ItemInfo specItemInfo = gridInfo.specGridView;
        PayPosterPlayerGrid specPlayerGrid = null;
        // A spec refresh view takes priority over specGridView, both for this model's own info and
        // for the player card below.
        if (specOneRefreshGridView != null) {
            setViewInfo(specOneRefreshGridView.viewInfo);
        } else {
            setItemInfo(specItemInfo);
        }

        if (specOneRefreshGridView != null) {
            playerGridView.updateViewInfo(specOneRefreshGridView.viewInfo);
            specPlayerGrid = TvViewJceConvert.convertRefreshInfo(PayPosterPlayerGrid.class, specOneRefreshGridView.viewInfo);
        } else if (specItemInfo != null) {
            playerGridView.updateItemInfo(specItemInfo);
            specPlayerGrid = TvViewJceConvert.convertItemInfo(PayPosterPlayerGrid.class, specItemInfo);
        }
        sectionId = TvVideoUtils.getStringValue(getExtraData(), "section_id", "");
        groupId = TvVideoUtils.getStringValue(getExtraData(), "group_id", "");
        lineId = TvVideoUtils.getStringValue(getExtraData(), "line_id", "");
        // When conversion yields null, the player card keeps whatever data it had before.
        if (specPlayerGrid != null) {
            playerGridView.setData(specPlayerGrid);
        }

        // Refresh items win over plain items. With a single entry, index 1 yields null and the
        // second poster is removed. With both lists empty, neither branch runs and the posters
        // keep their earlier bindings.
        if (!ListUtils.isEmpty(gridInfo.oneRefreshItems)) {
            OneRefreshItemInfo firstOneRefreshItem = getOneRefreshItemAt(gridInfo.oneRefreshItems, 0);
            DatongReportHelper.mergeOneRefreshReport(specOneRefreshGridView, firstOneRefreshItem);
            firstItemView = bindOneRefreshItemView(firstItemView, getFirstItemHiveView(), firstOneRefreshItem);

            OneRefreshItemInfo secondOneRefreshItem = getOneRefreshItemAt(gridInfo.oneRefreshItems, 1);
            DatongReportHelper.mergeOneRefreshReport(specOneRefreshGridView, secondOneRefreshItem);
            secondItemView = bindOneRefreshItemView(secondItemView, getSecondItemHiveView(), secondOneRefreshItem);
        } else if (!ListUtils.isEmpty(gridInfo.items)) {
            ItemInfo firstItem = getItemAt(gridInfo.items, 0);
            DatongReportHelper.reportItem(getItemInfo(), firstItem);
            firstItemView = bindItemView(firstItemView, getFirstItemHiveView(), firstItem);

            ItemInfo secondItem = getItemAt(gridInfo.items, 1);
            DatongReportHelper.reportItem(getItemInfo(), secondItem);
            secondItemView = bindItemView(secondItemView, getSecondItemHiveView(), secondItem);
        }
        return true;
    }

    /**
     * This returns the view model to store. It is null when the item is missing or does not
     * convert; in either case an existing child has its listeners cleared and is removed.
     */
    private LogoTextRectW319H118ViewModel bindItemView(LogoTextRectW319H118ViewModel itemView, HiveView hiveView, ItemInfo itemInfo) {
        LogoTextViewInfo viewInfo = itemInfo != null ? TvViewJceConvert.convertItemInfo(LogoTextViewInfo.class, itemInfo) : null;
        if (viewInfo != null) {
            // A poster child is created and attached to its hive view only on the first successful
            // bind; later binds reuse it.
            if (itemView == null) {
                itemView = new LogoTextRectW319H118ViewModel();
                itemView.initView(hiveView);
                addChild(itemView);
            }
            itemView.updateItemInfo(itemInfo);
            itemView.setData(viewInfo);
            itemView.setFocusChangeListener(focusChangeListener3);
            // The listener captures this item, so onItemClicked receives the poster's own item
            // rather than the grid's.
            itemView.setOnClickListener(v -> onItemClicked(itemInfo, v));
        } else if (itemView != null) {
            itemView.setFocusChangeListener(null);
            itemView.setOnClickListener(null);
            removeChild(itemView);
            itemView = null;
        }

        return itemView;
    }

    /**
     * Works like bindItemView for refresh items. It returns null, and removes any existing child
     * after clearing its listeners, when the item, its viewInfo or the conversion is missing.
     */
    private LogoTextRectW319H118ViewModel bindOneRefreshItemView(LogoTextRectW319H118ViewModel itemView, HiveView hiveView, OneRefreshItemInfo oneRefreshItemInfo) {
        LogoTextViewInfo viewInfo = oneRefreshItemInfo != null && oneRefreshItemInfo.viewInfo != null
                ? TvViewJceConvert.convertRefreshInfo(LogoTextViewInfo.class, oneRefreshItemInfo.viewInfo) : null;
        if (viewInfo != null) {
            if (itemView == null) {
                itemView = new LogoTextRectW319H118ViewModel();
                itemView.initView(hiveView);
                addChild(itemView);
            }
            itemView.updateViewInfo(oneRefreshItemInfo.viewInfo);
            itemView.setData(viewInfo);
            itemView.setFocusChangeListener(focusChangeListener3);
            itemView.setOnClickListener(v -> onOneRefreshItemClicked(oneRefreshItemInfo, v));
        } else if (itemView != null) {
            itemView.setFocusChangeListener(null);
            itemView.setOnClickListener(null);
            removeChild(itemView);
            itemView = null;
        }

        return itemView;
    }

    private ItemInfo getItemAt(ArrayList<ItemInfo> itemInfoList, int idx) {
        // A null list or an out-of-range index gives null; for example, a list of size 1 with idx
        // 1 returns null, which bindItemView treats as "remove this poster".
        if (itemInfoList != null && itemInfoList.size() > idx) {
            return itemInfoList.get(idx);
        }
        return null;
    }

    private OneRefreshItemInfo getOneRefreshItemAt(ArrayList<OneRefreshItemInfo> itemInfoList, int idx) {
        if (itemInfoList != null && itemInfoList.size() > idx) {
            return itemInfoList.get(idx);
        }
        return null;
    }

    /**
     * Sets this model's item info to the clicked poster's item before onClick, so the info held
     * during onClick is that poster's.
     */
    private void onItemClicked(ItemInfo itemInfo, View v) {
        EventCollector.getInstance().onViewClicked(v);
        setItemInfo(itemInfo);
        onClick(v);
    }


    /**
     * Sets this model's view info to the clicked poster's refresh view before onClick.
     */
    private void onOneRefreshItemClicked(OneRefreshItemInfo oneRefreshItemInfo, View v) {
        EventCollector.getInstance().onViewClicked(v);
        setViewInfo(oneRefreshItemInfo.viewInfo);
        onClick(v);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);
        // Clears the player card's forced focus if the grid was focused, then removes both pending
        // runnables so none runs after detach.
        if (focused) {
            onFocusChanged(false);
            focused = false;
        }

        MainThreadUtils.removeCallbacks(showFocusRunnable);
        MainThreadUtils.removeCallbacks(hideFocusRunnable);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Unregisters before the children are dropped. Clearing the poster listeners and nulling
        // all three references makes the next onUpdateUI build fresh children.
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        if (firstItemView != null) {
            firstItemView.setFocusChangeListener(null);
            firstItemView.setOnClickListener(null);
            removeChild(firstItemView);
            firstItemView = null;
        }
        if (secondItemView != null) {
            secondItemView.setFocusChangeListener(null);
            secondItemView.setOnClickListener(null);
            removeChild(secondItemView);
            secondItemView = null;
        }
        if (playerGridView != null) {
            removeChild(playerGridView);
            playerGridView = null;
        }
    }

    @Override
    public void addLifecycleEvents(Set<TVLifecycle.EventType> events) {
        super.addLifecycleEvents(events);
        // ON_SHOW is needed for onShow to flush a pending pay-status event.
        events.add(TVLifecycle.EventType.ON_SHOW);
    }

    public boolean shouldAutoShow() {
        return true;
    }

    /**
     * Called first in initView; every getter below reads views it has created.
     */
    protected abstract void inflateLayout(ViewGroup parent);

    /**
     * Child drawing order is enabled on this view in onFocusChanged.
     */
    protected abstract AutoConstraintLayout getGridView();

    protected abstract HiveView getFirstItemHiveView(); // 第一个poster view

    protected abstract HiveView getSecondItemHiveView(); // 第二个poster view

    /**
     * Parent view passed to the player card's initView when the card is created.
     */
    protected abstract HiveView getPlayerHiveView(); // player用作Attach

    /**
     * Root view that initView attaches as this model's view.
     */
    protected abstract View getPlayerView();

    /**
     * Called once per card lifetime, from onUpdateUI when playerGridView is null.
     */
    protected abstract BasePayPlayerCardViewModel createPlayerGridView();
}
