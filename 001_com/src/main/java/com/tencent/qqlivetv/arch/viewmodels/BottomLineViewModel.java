/*
 * Builds a page's bottom line: each grid's item becomes a child view model inside mLinesLayout,
 * beside a group logo, a hint label and an optional filing tip. Report info and actions come from
 * whichever child has focus. canHandleLineInfo rebuilds the children on every bind and chooses the
 * label. With no popup showing it shows a key hint; with a popup showing it is either empty or a
 * close-popup prompt that a countdown can extend. The countdown runs on a main-looper Handler that
 * ticks once a second and, at zero, posts ActionHolder(233) on the event bus. PopupEvents from the
 * bus start or cancel it. Registration on the bus happens at lifecycle attach, and only while
 * popupShowing is set; detaching unregisters, stops the countdown and drops the handler.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.FocusAware;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config5.FilingNumberUtils;
import app.databinding.LineInfoBinding;
import app.detail2.ListUtils;
import app.follow.event.ActionHolder;
import app.follow.event.PopupEvent;
import app.style.ObservableBadge;
import app.style.StyleManager;
import app.ui.TypedTagHelper;
import app.viewconvert.ViewTypeCodec;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BottomLineViewModel extends LineDataViewModel<LineInfo> implements FocusAware {

    /**
     * Created in onCreateView; every method that touches the views assumes that has already
     * happened.
     */
    private LineInfoBinding binding;
    /**
     * Child item models in display order. canHandleLineInfo clears and rebuilds them, and onStop2
     * clears them.
     */
    private final List<ItemViewModel<?>> itemViews = new CopyOnWriteArrayList<>();
    /**
     * Set by onStateChanged and reset by onStop2. It chooses the label mode in canHandleLineInfo
     * and decides whether attach registers on the event bus.
     */
    private boolean popupShowing = false;
    /**
     * True only when a popup is showing and the line has no item with action 233;
     * handleScheduleDialogDismiss ignores events while it is false.
     */
    private boolean countingDown = false;
    /**
     * Created lazily by startCountdown and set back to null on detach, so a countdown after
     * reattach gets a fresh handler.
     */
    private Handler handler;
    private ValueAnimator animator;


    /**
     * The badge comes from StyleManager for the current page type, data key and style id. An empty
     * label hides the cover image; otherwise the label is loaded into the cover as an image URL.
     */
    private void updateGroupLogo() {
        ObservableBadge oBadge = StyleManager.getInstance().createEmptyStyle(getPageType(), getDataKey(), getStyleId());
        TVCommonLog.i("BottomLineViewModel", "GroupLogo width:" + oBadge.width + "  height:" + oBadge.height + " url: " + oBadge.label);
        binding.setViewModel(oBadge);
        if (TextUtils.isEmpty(oBadge.label)) {
            binding.mCoverImage.setVisibility(android.view.View.GONE);
        } else {
            binding.mCoverImage.setVisibility(android.view.View.VISIBLE);
            binding.mCoverImage.setImageUrl(oBadge.label);
        }
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Holds the model weakly, so a pending delayed tick does not keep a discarded model alive.
     * Message 0 carries the remaining seconds in arg1, and message 1 resets the prompt.
     */
    private static class CountdownHandler extends Handler {
        private final WeakReference<BottomLineViewModel> viewRef;

        private CountdownHandler(BottomLineViewModel view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            BottomLineViewModel view = viewRef.get();
            if (view == null) {
                return;
            }
            if (msg.what == 0) {
                int remain = msg.arg1;
                view.updateTipForPopup(remain);
                // Starting from 3, the label shows 3, 2 and 1 one second apart. The 0 tick shows
                // the bare prompt, posts ActionHolder(233) and schedules nothing further.
                if (remain == 0) {
                    InterfaceTools.getEventBus().post(new ActionHolder(233));
                } else {
                    sendMessageDelayed(Message.obtain(this, 0, remain - 1, 0), 1000);
                }
            } else if (msg.what == 1) {
                // Redraws the close-popup prompt without any seconds.
                view.updateTipForPopup(0);
            }
        }
    }


    /**
     * Hiding the tip also clears its text, so a stale filing text cannot reappear when the tip is
     * shown again later.
     */
    private void setTipVisible(boolean visible) {
        if (!visible) {
            binding.mTitle.setText(null);
        }
        binding.mTitle.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    private void updateMeTip() {
        // The tip shows only for the data key "me" when FilingNumberUtils allows it; an empty
        // filing text hides it.
        if (!TextUtils.isEmpty(getDataKey()) && getDataKey().equals("me") && FilingNumberUtils.isMineBottomShow()) {
            String text = FilingNumberUtils.getFilingText();
            binding.mTitle.setText(FilingNumberUtils.getFilingText());
            setTipVisible(!TextUtils.isEmpty(text));
        } else {
            setTipVisible(false);
        }
    }

    /**
     * Uses the report info of the first child whose root view has focus, falling back to the
     * line's own. resolveAction and getDtReportInfo follow the same pattern.
     */
    @Override
    public ReportInfo getReportInfo() {
        if (itemViews != null && !itemViews.isEmpty()) {
            for (ItemViewModel<?> itemViewModel : itemViews) {
                if (itemViewModel.getRootView().isFocused()) {
                    return itemViewModel.getReportInfo();
                }
            }
        }
        return super.getReportInfo();
    }


    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        // Holds one entry per child in display order, or is empty when the line has no children.
        ArrayList<ReportInfo> value = new ArrayList<>();
        if (itemViews != null && !itemViews.isEmpty()) {
            for (ItemViewModel<?> itemViewModel : itemViews) {
                value.add(itemViewModel.getReportInfo());
            }
        }
        return value;
    }

    @Override
    public void onDataChanged(String dataKey, UiType uiType, String pageType, String styleId) {
        // Runs after super has updated the keys, because both the logo and the tip depend on the
        // data key and style.
        super.onDataChanged(dataKey, uiType, pageType, styleId);
        TVCommonLog.i("BottomLineViewModel", "BottomLineItem Logo onStyleChanged " + getDataKey() + " " + getUiType());
        updateGroupLogo();
        updateMeTip();
    }

    /**
     * Only the flag is stored and popUpType is ignored. The flag takes effect on the next bind and
     * on the next lifecycle attach.
     */
    @Override
    public void onStateChanged(boolean popupShowing, int popUpType) {
        this.popupShowing = popupShowing;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.bottomLineLayout, parent, false);
        setTitles("", null);
        onViewCreated(binding.getRoot());
    }

    @Override
    public void onBindLineInfo(LineInfo lineInfo) {
        // The boolean result of the rebuild is discarded here.
        canHandleLineInfo(lineInfo);
    }

    @Override
    public boolean canHandleLineInfo(LineInfo lineInfo) {
        // Old children are removed before anything is added, so repeated binds do not duplicate
        // items. A null lineInfo or null component list returns false and leaves the line empty.
        for (ItemViewModel<?> itemViewModel : itemViews) {
            removeChild(itemViewModel);
        }
        itemViews.clear();
        binding.mLinesLayout.removeAllViews();
        if (lineInfo == null || lineInfo.components == null) {
            return false;
        }
        boolean noExit = true;
        boolean hasExit = false;
        // Each grid contributes at most one child, built from its first item. The grid is skipped
        // when it has no items or when that item has no action or no view.
        for (ComponentInfo componentInfo : lineInfo.components) {
            for (GridInfo gridInfo : componentInfo.grids) {
                if (gridInfo.items == null || gridInfo.items.isEmpty()) {
                    continue;
                }
                ItemInfo itemInfo = gridInfo.items.get(0);
                if (itemInfo.action == null) {
                    continue;
                }
                View view = itemInfo.view;
                if (view == null) {
                    continue;
                }
                int viewType = ViewTypeCodec.encodeWithParams(0, view.viewType, view.subViewType);
                int actionId = itemInfo.action.actionId;
                // Action id 233 sets hasExit and clears noExit, while 232 only clears noExit. So
                // noExit stays true only when neither id appears in the line.
                if (actionId == 233) {
                    hasExit = true;
                    noExit = false;
                } else if (actionId == 232) {
                    noExit = false;
                }
                ItemViewModel viewModel = TVViewModelFactory.createViewModel((ViewGroup) binding.getRoot(), viewType);
                // When the grid has oneRefreshItems, the first one's viewInfo is shown; otherwise
                // the model is filled from the item itself.
                if (!ListUtils.isEmpty(gridInfo.oneRefreshItems)) {
                    viewModel.updateViewInfo(gridInfo.oneRefreshItems.get(0).viewInfo);
                } else {
                    viewModel.updateItemInfo(itemInfo);
                }
                viewModel.setOnClickListener(getOnClickListener());
                binding.mLinesLayout.addView(viewModel.getRootView());
                // Every child after the first gets a left margin of 36 design pixels, so the first
                // child stays flush with the edge.
                if (!itemViews.isEmpty() && viewModel.getRootView() != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewModel.getRootView().getLayoutParams();
                    params.setMargins(AutoDesignUtils.designpx2px(36f), 0, 0, 0);
                    viewModel.getRootView().setLayoutParams(params);
                }
                itemViews.add(viewModel);
                addChild(viewModel);
            }
        }
        // With no popup, the countdown is off and the key hint shows only when noExit is true. The
        // hint text depends on menu-key support and on whether the bottom line uses the
        // application key.
        if (!popupShowing) {
            countingDown = false;
            String tip;
            if (AndroidNDKSyncHelper.isSupportKeyCodeMenu()) {
                tip = "按【返回键】回顶部，按【菜单键】打开快捷面板";
            } else {
                tip = "按【返回键】回顶部";
            }
            if (TvBaseHelper.isBottomLineApplicationKey()) {
                if (AndroidNDKSyncHelper.isSupportKeyCodeMenu()) {
                    tip = "按【返回键】回顶部，按【应用选单键】打开快捷面板";
                } else {
                    tip = "按【应用选单键】回顶部";
                }
            }
            if (noExit) {
                binding.mLabel.setText(tip);
            } else {
                binding.mLabel.setText("");
            }
            updateMeTip();
        } else {
            // With a popup showing and an exit item present, the label is cleared. Otherwise the
            // countdown mode is armed and the bare close-popup prompt is shown. The filing tip is
            // hidden in both cases.
            if (hasExit) {
                countingDown = false;
                binding.mLabel.setText("");
            } else {
                countingDown = true;
                updateTipForPopup(0);
            }
            setTipVisible(false);
        }
        // Pending bindings are flushed so the label and visibility changes apply before the method
        // returns.
        binding.executePendingBindings();
        cancelAnimator();
        return true;
    }

    public void startCountdown(int remain) {
        if (handler == null) {
            handler = new CountdownHandler(this);
        }
        // All pending messages are dropped first, so only one countdown runs at a time. The first
        // tick is sent without delay and shows the starting value.
        handler.removeCallbacksAndMessages(null);
        handler.sendMessage(Message.obtain(handler, 0, remain, 0));
    }

    public void cancelCountdown() {
        if (handler != null) {
            // Pending ticks are dropped and message 1 resets the prompt. Nothing happens before
            // the first startCountdown or after detach.
            handler.removeMessages(0);
            handler.sendEmptyMessage(1);
        }
    }

    public void updateTipForPopup(int remain) {
        TVCommonLog.i("BottomLineViewModel", "updateBottomTipForPopup: " + remain);
        StringBuilder builder = new StringBuilder("按$#return#$关闭弹窗");
        // A remaining value of 5, for example, appends two spaces and "5秒"; a value of 0 or less
        // leaves the bare prompt.
        if (remain > 0) {
            builder.append("  ").append(remain).append("秒");
        }
        SpannableString spannable = TypedTagHelper.createPlaceholderSpannable(builder.toString(), 28, false, 8);
        binding.mLabel.setText(spannable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleScheduleDialogDismiss(PopupEvent event) {
        // The event is handled only while counting down, while the view is shown, and when the
        // event type is 245.
        if (!popupShowing || !countingDown) {
            return;
        }

        TVCommonLog.i("BottomLineViewModel", "ScheduleDialogDismissEvent received: " + event.type + ", " + event.seconds);
        if (!isShown()) {
            return;
        }
        if (245 != event.type) {
            return;
        }
        // A non-positive seconds value cancels the countdown unless the user dismissed the popup,
        // in which case the label is left as it is. A positive value restarts the countdown from
        // that number.
        if (event.seconds <= 0) {
            if (!event.dismissedByUser) {
                cancelCountdown();
            }

        } else {
            startCountdown(event.seconds);
        }
    }

    @Override
    public void onFocusChange(android.view.View view, boolean b) {
        super.onFocusChange(view, b);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        if (popupShowing) {
            // The isRegistered check avoids registering twice, which EventBus rejects with an
            // exception.
            if (!InterfaceTools.getEventBus().isRegistered(this)) {
                InterfaceTools.getEventBus().register(this);
            }
        }
    }

    @Override
    public Action resolveAction() {
        if (itemViews != null && !itemViews.isEmpty()) {
            for (ItemViewModel<?> itemViewModel : itemViews) {
                if (itemViewModel.getRootView().isFocused()) {
                    return itemViewModel.resolveAction();
                }
            }
        }
        return super.resolveAction();
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        cancelAnimator();
        cancelCountdown();
        // Dropping the handler means the next startCountdown builds a new one bound to this model.
        handler = null;
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        if (itemViews != null && !itemViews.isEmpty()) {
            for (ItemViewModel<?> itemViewModel : itemViews) {
                if (itemViewModel.getRootView().isFocused()) {
                    return itemViewModel.getDtReportInfo();
                }
            }
        }
        return super.getDtReportInfo();
    }

    @Override
    public void setOnClickListener(android.view.View.OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        // Existing children get the new listener here; children added later pick it up from
        // getOnClickListener in canHandleLineInfo.
        if (itemViews != null && !itemViews.isEmpty()) {
            for (ItemViewModel<?> itemViewModel : itemViews) {
                itemViewModel.setOnClickListener(onClickListener);
            }
        }
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Resets the popup flag and releases the child models. Their views stay in mLinesLayout
        // until the next bind clears them.
        popupShowing = false;
        for (ItemViewModel<?> itemViewModel : itemViews) {
            removeChild(itemViewModel);
        }
        itemViews.clear();
    }
}
