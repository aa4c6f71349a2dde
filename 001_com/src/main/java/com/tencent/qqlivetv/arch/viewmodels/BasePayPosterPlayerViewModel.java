/*
 * Builds a grid cell that shows a pay poster with an embedded player card and up to two buttons,
 * from a PayPosterPlayerViewInfo. Subclasses inflate the layout and supply the host views.
 * onUpdateUI creates the player child once, then binds or removes each button from the first two
 * entries of buttonList. Both buttons share one focus listener, which posts show and hide tasks on
 * the main thread; these switch the player's forced focus through handleFocusChange and record the
 * state in isFocusShown. Pay status events come from the event bus registered in attachListeners;
 * an event that arrives while the cell is bound but hidden waits in pendingPayStatus until onShow,
 * and onStop2 unregisters the subscriber and removes every child.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PayPosterPlayerViewInfo;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

import java.util.ArrayList;

import app.feeds.BasePayPlayerCardViewModel;
import app.follow.event.PassThroughEleven;
import app.home.data.SectionUpdateHelper;
import app.home.layout.TvViewJceConvert;
import app.ui.logotext.LogoTextRectW319H118ViewModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePayPosterPlayerViewModel extends GenericGridViewModel<PayPosterPlayerViewInfo> {

    private static final String TAG = "BasePayPosterPlayerViewModel";

    /**
     * Created on the first onUpdateUI and set back to null in onStop2, so the next update after a
     * stop builds a new player card.
     */
    protected BasePayPlayerCardViewModel playerView;
    /**
     * Each button view is null while its buttonList entry is absent or does not convert, and is
     * created again when one appears.
     */
    private LogoTextRectW319H118ViewModel firstButtonView;
    private LogoTextRectW319H118ViewModel secondButtonView;

    /**
     * Holds only the latest event: a second event that arrives while hidden replaces the first.
     */
    private PassThroughEleven pendingPayStatus;
    /**
     * Written by the show and hide tasks and reset on lifecycle detach; it stops handleFocusChange
     * from running twice for the same state.
     */
    public boolean isFocusShown = false;
    /**
     * The three ids are read from extra data on every update, with "" as the default, so a pay
     * event refreshes the section of the item bound last.
     */
    private String sectionId;
    private String groupId;
    private String lineId;

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        // The content must be inflated first so that getPosterContainer returns the inflated view
        // to onViewCreated.
        inflateContent(parent);
        onViewCreated(getPosterContainer());
        // Creates the view lifecycle owner now (the result is not needed here), as the twin
        // SingleLinePosterPlayerViewModel does at this step.
        getLifecycleOwner();
        setEnabled(false);
    }

    protected abstract HiveView getPlayerHost();

    protected abstract HiveView getFirstButtonHost();

    protected abstract HiveView getSecondButtonHost();

    protected abstract AutoConstraintLayout getDrawingContainer();

    protected abstract View getPosterContainer();

    protected abstract BasePayPlayerCardViewModel createPlayerView();

    protected abstract void inflateContent(final ViewGroup parent);

    @Override
    protected boolean isAutoTracked() {
        return true;
    }

    @Override
    protected Class<PayPosterPlayerViewInfo> getDataClass() {
        return PayPosterPlayerViewInfo.class;
    }

    @Override
    protected void attachListeners() {
        super.attachListeners();
        // 注册付费状态变化的eventbus
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    public void handleFocusChange(boolean isFocused) {
        TVCommonLog.i(TAG, "handleFocusChange: " + isFocused);
        if (playerView != null) {
            playerView.setForceFocused(isFocused);
        }
        // The container's custom child drawing order is switched on at the first focus change,
        // then the container is redrawn so the new order takes effect; later calls skip this
        // block.
        if (!getDrawingContainer().isDrawingOrderEnabled()) {
            getDrawingContainer().setChildDrawingOrderEnabled(true);
            getDrawingContainer().invalidate();
        }
    }

    @Override
    protected boolean onUpdateUI(PayPosterPlayerViewInfo data) {
        // The player is attached to its host and added as a child so it follows this model's
        // lifecycle; it is reused on every later update until onStop2.
        if (playerView == null) {
            playerView = createPlayerView();
            playerView.initView(getPlayerHost());
            addChild(playerView);
        }
        playerView.updateItemInfo(getItemInfo());
        sectionId = TvVideoUtils.getStringValue(getExtraData(), "section_id", "");
        groupId = TvVideoUtils.getStringValue(getExtraData(), "group_id", "");
        lineId = TvVideoUtils.getStringValue(getExtraData(), "line_id", "");
        playerView.setData(data);
        // getItemAt returns null for a missing entry, and bindButton then drops that button. For
        // example, a buttonList of size 1 binds the first button and removes any existing second
        // button view.
        ItemInfo firstButtonInfo = getItemAt(data.buttonList, 0);
        DatongReportHelper.reportItem(getItemInfo(), firstButtonInfo);
        firstButtonView = bindButton(firstButtonView, getFirstButtonHost(), firstButtonInfo);
        ItemInfo secondButtonInfo = getItemAt(data.buttonList, 1);
        DatongReportHelper.reportItem(getItemInfo(), secondButtonInfo);
        secondButtonView = bindButton(secondButtonView, getSecondButtonHost(), secondButtonInfo);
        return true;
    }

    /**
     * Delivered on the main thread. Only the bound-but-hidden case waits; an unbound model
     * requests the update at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnPayStatusChanged(PassThroughEleven event) {
        // 用一个变量来保存回调时机有异常的事件
        if (isBound() && !isShowing()) {
            pendingPayStatus = event;
            TVCommonLog.i(TAG, "onOnPayStatusChanged not shown, delay operation!");
            return;
        }
        // Asks SectionUpdateHelper to update the section keyed by the ids stored in the last
        // onUpdateUI.
        SectionUpdateHelper.getInstance().requestSectionUpdate(sectionId, groupId, lineId);
    }

    @Override
    public void onShow() {
        super.onShow();
        TVCommonLog.i(TAG, "onShow！");
        // Replays the event that arrived while hidden, then clears it.
        if (pendingPayStatus != null) {
            onOnPayStatusChanged(pendingPayStatus);
            pendingPayStatus = null;
        }
    }

    @Override
    public Action resolveAction() {
        // A focused first button wins. A focused second button comes next, and when it gives no
        // action the player's action is returned directly, even if that is null, without reaching
        // super. When neither button is focused, or the first button gives null, super decides.
        Action action = null;
        if (firstButtonView != null && firstButtonView.isFocusedState()) {
            action = firstButtonView.resolveAction();
        } else if (secondButtonView != null && secondButtonView.isFocusedState()) {
            action = secondButtonView.resolveAction();
            if (action == null) {
                if (playerView != null) { // secondButton fallback to playerView
                    action = playerView.resolveAction();
                    return action;
                }
            }
        }
        return action == null ? super.resolveAction() : action;
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);
        // 清除焦点下的动画状态，并且注意先把焦点取消
        if (isFocusShown) {
            handleFocusChange(false);
            isFocusShown = false;
        }
        MainThreadUtils.removeCallbacks(showFocusTask);
        MainThreadUtils.removeCallbacks(hideFocusTask);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Unregistering keeps pay events from reaching a stopped model. The listeners are cleared
        // before each child is removed, and the fields are set to null so the next onUpdateUI
        // builds fresh views.
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        if (firstButtonView != null) {
            firstButtonView.setFocusChangeListener(null);
            firstButtonView.setOnClickListener(null);
            removeChild(firstButtonView);
            firstButtonView = null;
        }
        if (secondButtonView != null) {
            secondButtonView.setFocusChangeListener(null);
            secondButtonView.setOnClickListener(null);
            removeChild(secondButtonView);
            secondButtonView = null;
        }
        if (playerView != null) {
            removeChild(playerView);
            playerView = null;
        }
    }

    @Override
    public boolean isAsyncEnabled() {
        return true;
    }

    /**
     * Calls handleFocusChange only when the state goes from hidden to shown; the hide task mirrors
     * this.
     */
    public final Runnable showFocusTask = new Runnable() {
        @Override
        public void run() {
            if (!isFocusShown) {
                handleFocusChange(true);
            }
            isFocusShown = true;
        }
    };

    public final Runnable hideFocusTask = new Runnable() {
        @Override
        public void run() {
            if (isFocusShown) {
                handleFocusChange(false);
            }
            isFocusShown = false;
        }
    };

    /**
     * Both buttons share this listener. When focus enters the cell while the focus state is not
     * shown, focus is moved to the first button host. Moving between the buttons works like this:
     * button A loses focus and posts hideFocusTask, then button B gains focus, which removes the
     * hide task and posts showFocusTask; that task does nothing because focus is already shown, so
     * the player does not flicker.
     */
    private final View.OnFocusChangeListener focusChangeListener4 = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (!isFocusShown) {
                    getFirstButtonHost().requestFocus();
                }
                MainThreadUtils.removeCallbacks(hideFocusTask);
                MainThreadUtils.post(showFocusTask);
            } else {
                MainThreadUtils.removeCallbacks(showFocusTask);
                MainThreadUtils.post(hideFocusTask);
            }
        }
    };

    /**
     * Reuses the given view or creates one on host, and binds data and listeners again on each
     * call. The caller must store the returned value, which is null when the button has no usable
     * data.
     */
    private LogoTextRectW319H118ViewModel bindButton(LogoTextRectW319H118ViewModel buttonView, HiveView host, ItemInfo info) {
        // A failed conversion is handled as a missing item: any existing button view is removed.
        LogoTextViewInfo data = info != null ? TvViewJceConvert.convertItemInfo(LogoTextViewInfo.class, info) : null;
        if (data != null) {
            LogoTextRectW319H118ViewModel result = buttonView;
            if (result == null) {
                result = new LogoTextRectW319H118ViewModel();
                result.initView(host);
                addChild(result);
            }
            result.updateItemInfo(info);
            result.setData(data);
            result.setFocusChangeListener(focusChangeListener4);
            // The lambda captures this button's item, so each click acts on the item bound at that
            // update.
            result.setOnClickListener(v -> onButtonClicked(info, v));
            return result;
        }
        if (buttonView != null) {
            buttonView.setFocusChangeListener(null);
            buttonView.setOnClickListener(null);
            removeChild(buttonView);
        }
        return null;
    }

    /**
     * Example: for a list of size 1, i = 1 fails size() > 1 and gives null, as does a null list.
     */
    private ItemInfo getItemAt(ArrayList<ItemInfo> buttonList, int i) {
        return buttonList != null && buttonList.size() > i ? buttonList.get(i) : null;
    }

    /**
     * Reports the click, then makes the button's item this model's item info before running the
     * shared onClick, so the click is handled for that button's item.
     */
    private void onButtonClicked(ItemInfo info, View v) {
        EventCollector.getInstance().onViewClicked(v);
        setItemInfo(info);
        onClick(v);
    }
}
