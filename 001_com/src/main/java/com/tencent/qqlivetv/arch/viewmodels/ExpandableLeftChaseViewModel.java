/*
 * Drives a two-part history and chase-list entry: an entry view bound to an
 * ExpandedHistoryItemComponent, and a poster slot that shows a copy of the first history item.
 * onUpdateUI chooses style 4 with the poster when the user is logged in and has items, and style 5
 * with placeholder text and backgrounds otherwise. It then sets titles, tags and images. The model
 * registers on the event bus in updateLifecycleState and unregisters in onStop2. Account and
 * history events re-apply the data, deferred through pendingRefresh3 while the card is hidden
 * until onShow. Focus publishes PageState events describing the chase list, and LimitHolder
 * callbacks toggle the expand icon.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.MultiItemViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.yjview.ExpandedHistoryItemComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import java.util.List;

import app.ui.JceStructConverter;
import app.ui.TypedTagHelper;

import app.chase.ChaseListHelper;

import app.follow.event.FlagText;
import app.follow.event.LimitHolder;
import app.follow.event.PageState;
import app.follow.event.StateHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.home.JceDeepCopy;

import app.viewmodel2.CropPosterTextPresenter;

public class ExpandableLeftChaseViewModel extends MultiItemViewModel {
    private MultiItemViewInfo viewInfo;
    private ExpandedHistoryItemComponent historyComponent;
    private boolean hasItems;
    private String title;
    private List<ItemInfo> items;
    private View tipView;
    private CharSequence normalTitle;
    private CharSequence focusedTitle;
    /**
     * Set when a refresh arrives while the card is hidden. onShow consumes it and onStop2 clears
     * it.
     */
    private boolean pendingRefresh3;
    /**
     * Cached deep copy of Items[0] shown in the poster slot. It is rebuilt only when it is empty
     * or a different viewInfo object arrives, and cleared in the placeholder state.
     */
    private ItemInfo firstItem;
    /**
     * Snapshot of the root's focus taken in refreshChaseList. postChaseListEvent reads it, and
     * onStop2 resets it.
     */
    private boolean focused;

    /**
     * Works on a deep copy so the edits below never touch the shared item. A PosterViewInfo
     * payload is re-decoded from viewData into a fresh object with its tags removed, and the
     * report data is tagged as watch history. Returns null when the item or its view is null.
     */
    private static ItemInfo preparePosterItem(ItemInfo item) {
        if (item == null || item.view == null) {
            return null;
        }
        ItemInfo copy = JceDeepCopy.copyItemInfo(item);
        com.lanvenex.video.data.jce.tvVideoComm.View view = copy.view;
        if (view == null) {
            return null;
        }
        if (view.mData instanceof PosterViewInfo) {
            PosterViewInfo viewInfo = new PosterViewInfo();
            JceStructConverter.decodeInto(viewInfo, view.viewData);
            viewInfo.ottTags = null;
            viewInfo.typeTags = null;
            view.mData = viewInfo;
        }
        if (copy.dtReportInfo != null && copy.dtReportInfo.reportData != null) {
            copy.dtReportInfo.reportData.put("mod_id_tv", "watch_history");
        }
        return copy;
    }

    /**
     * Evaluated live on every call, so a login change is reflected without re-binding.
     */
    private boolean isExpandable() {
        return hasItems && isLogin2();
    }

    private boolean isLogin2() {
        return UserAccountInfoServer.getInstance().getUserInfo().isLogin();
    }

    /**
     * Three cases: logged out opens the native login page with source "135"; logged in with items
     * posts an empty PageState; logged in with no items shows a toast.
     */
    private void onViewClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        if (!isLogin2()) {
            H5Helper.startLoginNative(FrameManager.getInstance().getTopActivity(), "135", "");
        } else if (hasItems) {
            postChaseListEvent();
        } else {
            TipsToastManager.getInstance().showResourceText(R.string.chaseEmptyToast);
        }
    }

    @Override
    protected void bindViews(HiveView root, HiveView itemView) {
        // Style 4 is only the initial state; onUpdateUI sets 4 or 5 on every update.
        ExpandedHistoryItemComponent historyComponent = new ExpandedHistoryItemComponent();
        root.bind(historyComponent, null);
        historyComponent.setStyle(4);
        root.setOnClickListener(this::onViewClick);
        root.setOnFocusChangeListener(this);
        this.historyComponent = historyComponent;
        this.tipView = itemView;
        // Both tag texts come from the same string and differ only in the last flag, true for the
        // focused variant.
        normalTitle = TypedTagHelper.createPlaceholderText(itemView.getContext().getString(R.string.chaseListSubtitle), 24, false);
        focusedTitle = TypedTagHelper.createPlaceholderText(itemView.getContext().getString(R.string.chaseListSubtitle), 24, true);

        // Creates the poster presenter up front, so onBind can find it and attach listeners.
        createItemComponent();
    }

    @Override
    protected void onItemComponentCreated(CropPosterTextPresenter presenter) {
        super.onItemComponentCreated(presenter);
        presenter.setOnClickListener(this);
        presenter.setOnFocusChangeListener(this);
    }

    @Override
    protected boolean onUpdateUI(MultiItemViewInfo viewInfo) {
        super.onUpdateUI(viewInfo);
        // Compared by reference, so the same object with changed contents keeps the cached
        // firstItem.
        boolean isNew = (viewInfo != this.viewInfo);
        this.viewInfo = viewInfo;
        Context context = ApplicationConfig.getAppContext().getApplicationContext();
        Resources res = context.getResources();

        hasItems = (viewInfo.Items != null && !viewInfo.Items.isEmpty());
        title = viewInfo.title;
        items = viewInfo.Items;
        boolean isLogin = isLogin2();
        CharSequence myTitle;
        CharSequence focusedTitle;

        // Example: logged in with three items gives style 4, the poster shows a copy of Items[0]
        // and the background images are cleared. Logged out, or with no items, gives style 5 with
        // the view info's own backgrounds and the poster slot hidden.
        if (hasItems && isLogin) {
            myTitle = this.normalTitle;
            focusedTitle = this.focusedTitle;
            historyComponent.setStyle(4);
            CropPosterTextPresenter itemComponent = createItemComponent();
            itemComponent.getRootView().setVisibility(View.VISIBLE);
            if (firstItem == null || isNew) {
                firstItem = preparePosterItem(viewInfo.Items.get(0));
            }
            if (firstItem != null && firstItem.view != null) {
                ChaseListHelper.fillThirdaryText(firstItem);
                itemComponent.setItemInfo(firstItem);
                itemComponent.onDataSet((PosterViewInfo) firstItem.view.mData);
                itemComponent.setOverlayVisible(false);
                itemComponent.setRoundType(RoundType.BOTTOM, RoundType.ALL);
            } else {
                TVCommonLog.w("ExpandableLeftChaseViewModel", "null first item");
            }

            // Empty URLs cancel any pending loads, clear the cover and fall back to the default
            // focus icon.
            loadBackgroundImages("", "");
        } else {
            firstItem = null;
            // Logged out, or logged in with an empty subTitle, uses the default subtitle;
            // otherwise subTitle is used. The focused tag gets the same text.
            myTitle = !isLogin
                    ? res.getString(R.string.historyDefaultSubtitle)
                    : TextUtils.isEmpty(viewInfo.subTitle) ? res.getString(R.string.historyDefaultSubtitle) : viewInfo.subTitle;
            focusedTitle = myTitle;
            historyComponent.setStyle(5);
            if (tipView != null) {
                tipView.setVisibility(View.GONE);
            }
            loadBackgroundImages(viewInfo.backgroundPic, viewInfo.focusBackgroundPic);
        }
        String displayTitle;
        if (isLogin) {
            displayTitle = TextUtils.isEmpty(viewInfo.title) ? res.getString(R.string.historyDefaultTitle) : viewInfo.title;
        } else {
            displayTitle = res.getString(R.string.loginPromptTitle);
        }

        // The component shows titleText unfocused and subtitleText in its place when focused; its
        // tag line carries the unfocused and focused subtitle.
        historyComponent.setTitle(displayTitle);
        // Title and subtitle receive the same text, so the heading does not change on focus.
        historyComponent.setSubtitle(displayTitle);

        historyComponent.setUnfocusedTag(myTitle);
        historyComponent.setFocusedTag(focusedTitle);

        // If the card already has focus when new data arrives, the chase-list state is republished
        // straight away.
        if (getRootView().hasFocus()) {
            refreshChaseList();
        }

        return true;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // Guarded because greenrobot EventBus throws when the same subscriber registers twice.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder event) {
        TVCommonLog.i(getClass().getSimpleName(), "onAccountChangedEvent");
        refreshHistory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChaseListCallbackEvent(LimitHolder event) {
        // Limit 4 shows the expand icon and 3 hides it, in both cases only when the card is
        // expandable; other values are ignored.
        switch (event.limit) {
            case 4:
                if (isExpandable() && historyComponent != null) {
                    historyComponent.setExpandIconVisible(true);
                }
                break;
            case 3:
                if (isExpandable() && historyComponent != null) {
                    historyComponent.setExpandIconVisible(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        // For a click on the poster view, the held item info is switched to the first item's copy
        // before the parent handles it.
        if (tipView != null && view == tipView) {
            setItemInfo(firstItem);
            super.onClick(view);
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        if (!isExpandable()) {
            return;
        }
        // Removing the pending runnable before posting it collapses quick focus changes into one
        // refresh. This only happens while the chase list is collapsed globally.
        if (ChaseListHelper.isCollapsedGlobally()) {
            MainThreadUtils.removeCallbacks(refreshRunnable);
            MainThreadUtils.post(refreshRunnable);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryUpdateEvent(FlagText event) {
        TVCommonLog.i(getClass().getSimpleName(), "onHistoryUpdateEvent");
        refreshHistory();
    }

    @Override
    public void onShow() {
        super.onShow();
        // The flag is cleared before re-applying the data.
        if (pendingRefresh3) {
            pendingRefresh3 = false;
            applyData(viewInfo);
        }
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
        BaseViewModel itemComponent = getItemComponent();
        if (itemComponent != null) {
            itemComponent.setOnClickListener(this);
            itemComponent.setOnFocusChangeListener(this);
        }
        if (historyComponent != null) {
            // The expand icon is reset to visible on every bind.
            historyComponent.setExpandIconVisible(true);
        }
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // After unregistering, events that arrive while stopped are missed; updateLifecycleState
        // registers again.
        pendingRefresh3 = false;
        focused = false;
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    private void postChaseListEvent() {
        // Uses the focus snapshot from the last refreshChaseList, not the live focus.
        if (focused && hasItems) {
            InterfaceTools.getEventBus().post(PageState.createEmpty());
        }
    }

    private void refreshChaseList() {
        // Stores the focus snapshot that postChaseListEvent relies on.
        focused = getRootView().hasFocus();
        PageState state;
        // An error state is posted whenever the list cannot expand or the card lacks focus.
        // Otherwise the state carries the root view, the border width, the title and the items.
        if (!isExpandable() || !focused) {
            state = PageState.createError();
        } else {
            state = PageState.createData(getRootView(), DesignUIUtils.DesignConstants.borderWidth, title, items);
        }
        InterfaceTools.getEventBus().post(state);
    }

    private void loadBackgroundImages(String normal, String focused) {
        // An empty normal URL cancels its load and clears the cover. An empty focused URL cancels
        // its load and sets the default focus drawable.
        if (TextUtils.isEmpty(normal)) {
            GlideServiceHelper.getGlideService().cancel(getRootView(), historyComponent.getCoverImage());
            historyComponent.setCover(null);
        } else {
            GlideServiceHelper.getGlideService().into(
                    this,
                    normal,
                    historyComponent.getCoverImage(),
                    historyComponent::setCover

            );
        }
        if (TextUtils.isEmpty(focused)) {
            GlideServiceHelper.getGlideService().cancel(getRootView(), historyComponent.getIconImage());
            historyComponent.setIcon(DrawableGetter.getDrawable(R.drawable.defaultFocusBackground));
        } else {
            GlideServiceHelper.getGlideService().into(
                    this,
                    focused,
                    historyComponent.getIconImage(),
                    historyComponent::setIcon
            );
        }
    }

    private void refreshHistory() {
        // While hidden, the refresh is recorded for onShow instead of being applied.
        if (!isShown()) {
            pendingRefresh3 = true;
            return;
        }
        if (viewInfo != null) {
            applyData(viewInfo);
        }
    }

    /**
     * A single instance, so removeCallbacks matches the runnable that was posted.
     */
    private final Runnable refreshRunnable = this::refreshChaseList;
}
