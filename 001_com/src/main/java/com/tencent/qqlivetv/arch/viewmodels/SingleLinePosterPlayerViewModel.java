/*
 * Drives one row made of a pay poster and up to four logo-text buttons, fed by a GridInfo whose
 * item 0 goes to the poster and items 1 to 4 go to the buttons. onUpdateUI creates or reuses the
 * child view models, converts item 0 through buildPayPosterItem, marks at most one button for a
 * bubble and picks the focus slot; onStop2 tears the children down. EventBus registration is added
 * in updateLifecycleState and removed in onStop2. Chase and pay events that arrive while the row
 * cannot act are stored and replayed later. Button focus changes are debounced through two posted
 * runnables that share the focusDelayed flag.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;

import app.databinding.HiveCardBinding6;
import app.detail2.DetailPageUtils;
import app.detail2.ListUtils;
import app.feeds.SearchPosterPresenter;
import app.follow.event.ChaseCloudEvent;
import app.follow.event.PassThroughEleven;
import app.home.data.SectionUpdateHelper;
import app.home.layout.TvViewJceConvert;
import db.convertor.SafeJceCommonConvertor;
import app.ui.logotext.LogoTextRectH118ExpandPresenter;
import app.ui.logotext.UpLogoTextRectH118Presenter;
import app.viewconvert.ViewTypeCodec;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoSuper.BubbleInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ColumnPosterPlayerViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PayPosterPlayerViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayableID;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.record.utils.FollowManageProxy;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.frequency.FrequencyControl;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.frequency.OperationBubbleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SingleLinePosterPlayerViewModel extends BaseGridViewModel {

    /**
     * Equals data.items.size() - 1, which is the number of button items because item 0 is the
     * poster; applyItemSize divides by it.
     */
    private int lastItemIndex;
    /**
     * The 1-based button slot to focus; focusLostTask returns focus here.
     */
    public int focusPosition;
    /**
     * The raw focus index from the last GridInfo, kept so that a chase event can recompute
     * focusPosition.
     */
    private int focusItemIdx;
    /**
     * Read from item 0's extras and passed to the section update request when the pay status
     * changes.
     */
    private String sectionId;
    private String groupId;
    private String lineId;

    /**
     * The child for item 0. It is created lazily in onUpdateUI and dropped in onStop2.
     */
    protected SearchPosterPresenter payPosterViewModel;

    /**
     * One child per button slot; a slot is null when its item is missing or fails conversion.
     */
    private TvViewModel firstItemView;
    private TvViewModel secondItemView;
    private TvViewModel thirdItemView;
    private TvViewModel fourthItemView;

    /**
     * Side outputs of buildPayPosterItem, consumed right after that call in onUpdateUI.
     */
    private ArrayList<OttTag> ottTags;
    private ArrayList<String> evaluations;
    /**
     * The latest chase event received while unbound; a newer event overwrites it.
     */
    private ChaseCloudEvent pendingChaseEvent;
    private PassThroughEleven pendingPayStatus;
    /**
     * The slot containers in slot order, appended even for hidden slots, so index i always maps to
     * slot i + 1.
     */
    private final ArrayList<android.view.View> itemViews = new ArrayList<>();
    /**
     * Always holds four entries after onUpdateUI (nulls included) for items 1 to 4.
     */
    private final ArrayList<ItemInfo> itemInfos = new ArrayList<>();

    /**
     * Observable presence flags for the first three slots; the fourth slot has no flag.
     */
    public final ObservableBoolean hasFirstItem = new ObservableBoolean(false);
    public final ObservableBoolean hasSecondItem = new ObservableBoolean(false);
    public final ObservableBoolean hasThirdItem = new ObservableBoolean(false);

    private HiveCardBinding6 binding;
    /**
     * Taken from the converted pay info; its cid is used to look up an existing follow record when
     * choosing focus.
     */
    private PlayableID playableId;
    /**
     * True from the time focusGainedTask applies focus until focusLostTask or onDetachLifecycle
     * resets it.
     */
    public boolean focusDelayed = false;

    private int getLayoutId() {
        return ResourceIds2.singleLinePosterPlayerLayout;
    }

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    protected boolean isFocusTrackingEnabled() {
        return true;
    }

    private AutoConstraintLayout getItemContainer() {
        return binding.constraintLayout;
    }

    private HiveView getPayViewContainer() {
        return binding.hiveViewFifth;
    }

    private HiveView getFirstItemView() {
        return binding.hiveViewFirst;
    }

    private HiveView getSecondItemView() {
        return binding.hiveViewSecond;
    }

    private HiveView getThirdItemView() {
        return binding.hiveViewThird;
    }

    private HiveView getFourthItemView() {
        return binding.hiveViewFourth;
    }

    @Override
    public void onCreateView(ViewGroup viewGroup) {
        inflateBinding(viewGroup);
        attachView(binding.getRoot());
        getLifecycleOwner();
        setEnabled(false);
    }

    private void inflateBinding(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getLayoutId(), parent, false);
    }

    @Override
    public boolean isLifecycleShowed() {
        // A missing reference and a cleared reference both count as not shown.
        TVLifecycleOwner tvLifecycleOwner = getLifecycleOwnerRef() == null ? null : getLifecycleOwnerRef().get();
        if (tvLifecycleOwner == null) {
            return false;
        }

        return tvLifecycleOwner.getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.SHOWED);
    }

    /**
     * Returns a new ItemInfo that carries item 0's action, report and extra data, with its view
     * rewritten as a PayPosterPlayerViewInfo. It returns null when the source or its view is null,
     * or when conversion to ColumnPosterPlayerViewInfo fails. As a side effect it sets evaluations
     * and ottTags, and on the null paths those fields are left untouched.
     */
    protected ItemInfo buildPayPosterItem(ItemInfo sourceItemInfo) {
        if (sourceItemInfo == null || sourceItemInfo.view == null) {
            TVCommonLog.w("SearchSingleLinePosterPlayerViewModel", "buildPayPosterPlayerViewInfo sourceItemInfo is null,return!");
            return null;
        }
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.action = sourceItemInfo.action;
        itemInfo.adReportInfo = sourceItemInfo.adReportInfo;
        itemInfo.dtReportInfo = sourceItemInfo.dtReportInfo;
        itemInfo.extraData = sourceItemInfo.extraData;
        itemInfo.reportInfo = sourceItemInfo.reportInfo;
        ColumnPosterPlayerViewInfo viewInfo = TvViewJceConvert.convertItemInfo(ColumnPosterPlayerViewInfo.class, sourceItemInfo);
        if (viewInfo == null) {
            TVCommonLog.w("SearchSingleLinePosterPlayerViewModel", "buildPayPosterPlayerViewInfo viewInfo is null,return!");
            return null;
        }
        PayPosterPlayerViewInfo info = new PayPosterPlayerViewInfo();
        info.subType = viewInfo.subType;
        info.posterUrl = viewInfo.posterUrl;
        info.mainTextPic = viewInfo.mainTextPic;
        info.mainTitle = viewInfo.mainTitle;
        info.secondTitle = viewInfo.secondTitle;
        info.typedTags = viewInfo.typedTags;
        info.playableID = viewInfo.playableID;
        info.maskFgColor = viewInfo.maskFgColor;
        info.filmDes = viewInfo.filmDes;
        info.actors = viewInfo.actors;
        info.onlinePrompt = viewInfo.onlinePrompt;
        info.secondTypeTags = viewInfo.secondTypeTags;
        info.updateTexts = viewInfo.updateTexts;
        evaluations = viewInfo.evaluations;
        ottTags = viewInfo.ottTags;
        com.lanvenex.video.data.jce.tvVideoComm.View View = new com.lanvenex.video.data.jce.tvVideoComm.View();
        View.mData = info;
        View.viewType = sourceItemInfo.view.viewType;
        View.subViewType = sourceItemInfo.view.subViewType;
        // The view gets both the object and its serialised bytes, so callers that parse viewData
        // see the same data as callers that read mData.
        View.viewData = new SafeJceCommonConvertor<>(PayPosterPlayerViewInfo.class).toBytes(info);
        itemInfo.view = View;
        return itemInfo;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // The guard is needed because this hook can run repeatedly, and EventBus rejects
        // registering the same subscriber twice.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChaseCloudEvent(ChaseCloudEvent event) {
        if (!isBound()) {
            pendingChaseEvent = event;
        } else {
            int compatibleIndex = resolveFocusPosition(focusItemIdx);
            focusPosition = compatibleIndex;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnPayStatusChanged(PassThroughEleven event) {
        // Defers only when bound but not shown. An unbound row requests the section update at
        // once.
        if (isBound() && !isLifecycleShowed()) {
            pendingPayStatus = event;
            TVCommonLog.i("SearchSingleLinePosterPlayerViewModel", "onOnPayStatusChanged not shown, delay operation!");
            return;
        }
        SectionUpdateHelper.getInstance().requestSectionUpdate(sectionId, groupId, lineId);
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        // The deferred pay event is replayed through the same check. The field is cleared after
        // the call, so if the check defers the event again, it is dropped.
        PassThroughEleven event = pendingPayStatus;
        if (event != null) {
            onOnPayStatusChanged(event);
            pendingPayStatus = null;
        }
    }

    @Override
    public Action resolveAction() {
        Action action = null;
        if (firstItemView != null && firstItemView.isFocusedState()) {
            action = firstItemView.resolveAction();
        } else if (secondItemView != null && secondItemView.isFocusedState()) {
            action = secondItemView.resolveAction();
        } else if (thirdItemView != null && thirdItemView.isFocusedState()) {
            action = thirdItemView.resolveAction();
        } else if (fourthItemView != null && fourthItemView.isFocusedState()) {
            action = fourthItemView.resolveAction();
            if (action == null && payPosterViewModel != null) {
                return payPosterViewModel.resolveAction();
            }
        }
        if (action == null) {
            action = super.resolveAction();
        }
        return action;
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        // If focus had been applied to the pay poster, it is undone here because focusLostTask
        // will no longer run after its callbacks are removed.
        if (this.focusDelayed) {
            handleFocusChange(false);
            this.focusDelayed = false;
        }
        MainThreadUtils.removeCallbacks(this.focusGainedTask);
        MainThreadUtils.removeCallbacks(this.focusLostTask);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Stopping unregisters from EventBus; updateLifecycleState registers again later.
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        if (firstItemView != null) {
            // Listeners are cleared before removal, so a detached child cannot trigger click
            // handlers that capture old ItemInfo objects.
            firstItemView.setOnFocusChangeListener(null);
            firstItemView.setOnClickListener(null);
            removeChild(firstItemView);
            firstItemView = null;
        }
        if (secondItemView != null) {
            secondItemView.setOnFocusChangeListener(null);
            secondItemView.setOnClickListener(null);
            removeChild(secondItemView);
            secondItemView = null;
        }
        if (thirdItemView != null) {
            thirdItemView.setOnFocusChangeListener(null);
            thirdItemView.setOnClickListener(null);
            removeChild(thirdItemView);
            thirdItemView = null;
        }
        if (fourthItemView != null) {
            fourthItemView.setOnFocusChangeListener(null);
            fourthItemView.setOnClickListener(null);
            removeChild(fourthItemView);
            fourthItemView = null;
        }
        // Dropping the poster child makes the next onUpdateUI create a fresh one. pendingPayStatus
        // is not cleared here.
        if (payPosterViewModel != null) {
            removeChild(payPosterViewModel);
            payPosterViewModel = null;
        }
        itemViews.clear();
        itemInfos.clear();
        playableId = null;
        pendingChaseEvent = null;
    }

    /**
     * Mirrors the row's focus onto the pay poster through setForceFocused.
     */
    public void handleFocusChange(boolean focused) {
        TVCommonLog.i("SearchSingleLinePosterPlayerViewModel", "handleFocusChange: " + focused);

        if (payPosterViewModel != null) {
            payPosterViewModel.setForceFocused(focused);
        }

        AutoConstraintLayout group = getItemContainer();
        // Child drawing order is enabled only on the first call, and the invalidate redraws the
        // container with that order.
        if (!group.isDrawingOrderEnabled()) {
            group.setChildDrawingOrderEnabled(true);
            group.invalidate();
        }
    }

    @Override
    public void addLifecycleEvents(Set<TVLifecycle.EventType> lifecycleEvents) {
        super.addLifecycleEvents(lifecycleEvents);
        // Adds ON_SHOW to the lifecycle events the base class delivers.
        lifecycleEvents.add(TVLifecycle.EventType.ON_SHOW);
    }

    public boolean isReusable() {
        return true;
    }

    @Override
    protected boolean onUpdateUI(GridInfo data) {
        // A null grid, an empty list or a null item 0 makes the update fail without touching the
        // bound children.
        if (data == null || ListUtils.isEmpty(data.items)) {
            TVCommonLog.i("SearchSingleLinePosterPlayerViewModel", "updateData illegal as items is empty!");
            return false;
        }
        ItemInfo payItem = data.items.get(0);
        if (payItem == null) {
            TVCommonLog.i("SearchSingleLinePosterPlayerViewModel", "updateData illegal as item is null!");
            return false;
        }

        // handle pending chase event
        dispatchPendingChaseEvent();

        // bind pay poster
        if (payPosterViewModel == null) {
            payPosterViewModel = createPayViewModel();
            payPosterViewModel.onViewCreated(getPayViewContainer());
            addChild(payPosterViewModel);
        }

        payPosterViewModel.updateItemInfo(payItem);
        // Each id defaults to an empty string when the extra is missing.
        sectionId = TvVideoUtils.getStringExtra(payItem, "section_id", "");
        groupId = TvVideoUtils.getStringExtra(payItem, "group_id", "");
        lineId = TvVideoUtils.getStringExtra(payItem, "line_id", "");
        // When this yields null, playableId and the poster's tags and data keep their values from
        // the previous binding.
        PayPosterPlayerViewInfo payPosterPlayerViewInfo = TvViewJceConvert.convertItemInfo(PayPosterPlayerViewInfo.class, buildPayPosterItem(payItem));
        if (payPosterPlayerViewInfo != null) {
            playableId = payPosterPlayerViewInfo.playableID;
            // The tags come from fields that buildPayPosterItem set one line earlier, so this has
            // to follow that call.
            payPosterViewModel.setTags(ottTags);
            payPosterViewModel.setTagTexts(evaluations);
            payPosterViewModel.onDataSet(payPosterPlayerViewInfo);
        }

        // bind other grid items
        itemInfos.clear();
        itemViews.clear();
        // For example, a grid of 5 items gives 4, and a grid with only the poster gives 0.
        // applyItemSize runs only for slots with a converted item, so it always sees at least 1.
        lastItemIndex = data.items.size() - 1;

        ItemInfo info1 = getItemAt(data.items, 1);
        ItemInfo info2 = getItemAt(data.items, 2);
        ItemInfo info3 = getItemAt(data.items, 3);
        ItemInfo info4 = getItemAt(data.items, 4);

        itemInfos.add(info1);
        itemInfos.add(info2);
        itemInfos.add(info3);
        itemInfos.add(info4);
        // Runs before the slots are bound, so the bubble flags are already on the ItemInfo objects
        // the children receive.
        updateBubbleVisibility(itemInfos);

        firstItemView = bindItemView(firstItemView, getFirstItemView(), info1);
        hasFirstItem.set(firstItemView != null);

        secondItemView = bindItemView(secondItemView, getSecondItemView(), info2);
        hasSecondItem.set(secondItemView != null);

        thirdItemView = bindItemView(thirdItemView, getThirdItemView(), info3);
        hasThirdItem.set(thirdItemView != null);

        fourthItemView = bindItemView(fourthItemView, getFourthItemView(), info4);

        // Stores the raw index, then resolves it to the slot that focusItemAt moves container
        // focus to.
        focusItemIdx = data.focusItemIdx;
        int compatibleIndex = resolveFocusPosition(focusItemIdx);
        int position = compatibleIndex;
        focusPosition = position;
        focusItemAt(position);
        return true;
    }

    private void dispatchPendingChaseEvent() {
        ChaseCloudEvent event = pendingChaseEvent;
        if (event != null) {
            onChaseCloudEvent(event);
            pendingChaseEvent = null;
        }
    }

    /**
     * Points the row's item info at the clicked button before the shared onClick runs, so the
     * click is handled with that button's data.
     */
    private void onItemClicked(ItemInfo item, View view) {
        EventCollector.getInstance().onViewClicked(view);
        setItemInfo(item);
        onClick(view);
    }

    /**
     * The container is always added to itemViews and hidden when no item is given. A convertible
     * item gets an existing or new child view model, sized and bound. A missing or unconvertible
     * item removes the existing child, and null is returned for that slot.
     */
    private TvViewModel bindItemView(TvViewModel viewModel, HiveView gridItemView, ItemInfo itemInfo) {
        gridItemView.setVisibility(itemInfo == null ? View.GONE : View.VISIBLE);
        itemViews.add(gridItemView);

        TvViewModel finalViewModel = viewModel;
        // A failed conversion is handled as a missing item: an existing view model is removed.
        LogoTextViewInfo info = itemInfo != null && itemInfo.view != null
                ? TvViewJceConvert.convertItemInfo(LogoTextViewInfo.class, itemInfo) : null;
        if (info != null) {
            if (finalViewModel == null) {
                // A new child is built from the item's view type and subtype, encoded with
                // parameter 0.
                finalViewModel = TVViewModelFactory.createViewModel(gridItemView,
                        ViewTypeCodec.encodeWithParams(0, itemInfo.view.viewType, itemInfo.view.subViewType));
                finalViewModel.onViewCreated(gridItemView);
                addChild(finalViewModel);
            }
            applyItemSize(finalViewModel);
            finalViewModel.updateItemInfo(itemInfo);
            finalViewModel.onDataSet(info);
            finalViewModel.setOnFocusChangeListener(focusChangeListener8);
            finalViewModel.setOnClickListener(clickView -> onItemClicked(itemInfo, clickView));
        } else if (finalViewModel != null) {
            finalViewModel.setOnFocusChangeListener(null);
            finalViewModel.setOnClickListener(null);
            removeChild(finalViewModel);
            finalViewModel = null;
        }
        return finalViewModel;
    }

    /**
     * Splits 660 across the buttons, with a floor of 165 and a cap of 330. For example, 1 button
     * gives 660, capped to 330; 3 buttons give 220; 5 buttons compute 132, which is replaced by
     * 165. Height is always 118.
     */
    private void applyItemSize(TvViewModel viewModel) {
        final int MIN_ITEM_WIDTH = 165;
        final int MAX_ITEM_WIDTH = 330;
        final int ITEM_TOTAL_WIDTH = 660;

        int width = ITEM_TOTAL_WIDTH / lastItemIndex;
        int height = 118;
        if (lastItemIndex > 4) {
            width = MIN_ITEM_WIDTH;
        }

        if (width > MAX_ITEM_WIDTH) {
            width = MAX_ITEM_WIDTH;
        }

        // 调整坑位
        if (viewModel instanceof LogoTextRectH118ExpandPresenter) {
            ((LogoTextRectH118ExpandPresenter) viewModel).setSize(width, height);
        } else if (viewModel instanceof UpLogoTextRectH118Presenter) {
            ((UpLogoTextRectH118Presenter) viewModel).setItemSize(width, height);
        }
    }

    /**
     * Returns null when the list is null or the index is past its end.
     */
    private ItemInfo getItemAt(ArrayList<ItemInfo> items, int i) {
        if (items != null && items.size() > i) {
            return items.get(i);
        }
        return null;
    }

    /**
     * 按预约、购买、追剧的顺序，只给第一个需要展示气泡的按钮展示气泡
     */
    private void updateBubbleVisibility(List<ItemInfo> itemInfos) {
        // If no candidate qualifies, no bubble flag is written at all, and any earlier flags stay
        // as they were.
        if (itemInfos == null || itemInfos.isEmpty()) {
            return;
        }
        ItemInfo buyInfo = findBubbleItem(itemInfos);
        ItemInfo appointmentInfo = findPayItem(itemInfos);
        ItemInfo addChaseInfo = findRecordItem(itemInfos);
        if (appointmentInfo != null && shouldShowBubble(appointmentInfo)) {
            TvVideoUtils.setBoolExtra(buyInfo, "key.need_show_bubble", false);
            TvVideoUtils.setBoolExtra(addChaseInfo, "key.need_show_bubble", false);
            TvVideoUtils.setBoolExtra(appointmentInfo, "key.need_show_bubble", true);
        } else if (buyInfo != null && shouldShowBubble(buyInfo)) {
            TvVideoUtils.setBoolExtra(appointmentInfo, "key.need_show_bubble", false);
            TvVideoUtils.setBoolExtra(addChaseInfo, "key.need_show_bubble", false);
            TvVideoUtils.setBoolExtra(buyInfo, "key.need_show_bubble", true);
        } else if (addChaseInfo != null && shouldShowBubble(addChaseInfo)) {
            TvVideoUtils.setBoolExtra(appointmentInfo, "key.need_show_bubble", false);
            TvVideoUtils.setBoolExtra(buyInfo, "key.need_show_bubble", false);
            TvVideoUtils.setBoolExtra(addChaseInfo, "key.need_show_bubble", true);
        }
    }

    /**
     * A non-empty bubble_tip on the row's own item makes this true for every candidate, so the
     * first candidate checked in updateBubbleVisibility wins. Otherwise the button needs bubble
     * data with non-empty main text and a non-zero type. Its frequency record must also be under a
     * limit of 1 within expireTime, which is converted from seconds (for example, 3600 s becomes
     * 3,600,000 ms).
     */
    private boolean shouldShowBubble(ItemInfo itemInfo) {
        String bubbleTip = TvVideoUtils.getStringExtra(getItemInfo(), "bubble_tip", "");
        if (!TextUtils.isEmpty(bubbleTip)) {
            return true;
        }
        LogoTextViewInfo info = TvVideoUtils.parseViewData(LogoTextViewInfo.class, itemInfo);
        if (info == null) {
            return false;
        }
        BubbleInfo bubbleInfo = info.bubbleInfo;
        if (bubbleInfo == null) {
            TVCommonLog.i("SearchSingleLinePosterPlayerViewModel", "bubbleInfo is null,return!");
            return false;
        }
        FrequencyControl.Record record = FrequencyControl.getRecord(getBubbleShowKey(bubbleInfo.bubbleType));
        return !TextUtils.isEmpty(bubbleInfo.mainText)
                && bubbleInfo.bubbleType != 0
                && !OperationBubbleUtil.isLimitReached(record, 1, RenbeLixManager.getInstance().getCurrentTimeSync(), TimeUnit.SECONDS.toMillis(bubbleInfo.expireTime));
    }

    /**
     * One frequency key per bubble type; for example, type 2 gives detail_pay_btn_bubble_show_2.
     */
    private String getBubbleShowKey(int type) {
        return "detail_pay_btn_bubble_show_" + type;
    }

    private ItemInfo findPayItem(List<ItemInfo> itemInfos) {
        for (ItemInfo itemInfo : itemInfos) {
            if (itemInfo != null && DetailPageUtils.isAppointmentButton(itemInfo.extraData)) {
                return itemInfo;
            }
        }
        return null;
    }

    private ItemInfo findRecordItem(List<ItemInfo> itemInfos) {
        for (ItemInfo itemInfo : itemInfos) {
            if (itemInfo != null && DetailPageUtils.isAddChaseButton(itemInfo.extraData)) {
                return itemInfo;
            }
        }
        return null;
    }

    private ItemInfo findBubbleItem(List<ItemInfo> itemInfos) {
        for (ItemInfo itemInfo : itemInfos) {
            if (DetailPageUtils.isBuyButton(itemInfo)) {
                return itemInfo;
            }
        }
        return null;
    }

    private SearchPosterPresenter createPayViewModel() {
        return new SearchPosterPresenter();
    }

    /**
     * For a focus index from 1 to 4, only the first appointment button is considered. Focus moves
     * to that slot unless the playable's cid already has a follow record. For example, index 1
     * with an unbooked appointment at itemInfos[2] returns 3. Indexes outside 1 to 4, or an empty
     * list, are returned unchanged.
     */
    private int resolveFocusPosition(int focusItemIdx) {
        if (ListUtils.isEmpty(itemInfos) || focusItemIdx < 1 || focusItemIdx > 4) {
            return focusItemIdx;
        }
        for (int i = 0; i < itemInfos.size(); ++i) {
            ItemInfo item = itemInfos.get(i);
            if (item == null || !DetailPageUtils.isAppointmentButton(item.extraData)) {
                continue;
            }
            boolean booked = FollowManageProxy.getInstance()
                    .getVideoRecord(playableId == null ? "" : playableId.cid, "") != null;
            if (booked) {
                return focusItemIdx;
            }
            return i + 1;
        }
        return focusItemIdx;
    }

    /**
     * Slot 1 to 4 selects that slot's container when itemViews has it. Any other value, including
     * 0, falls back to the first slot's container.
     */
    public void focusItemAt(int pos) {
        android.view.View itemView;
        if (pos >= 1 && pos <= 4) {
            int index = pos - 1;
            itemView = index < itemViews.size() ? itemViews.get(index) : getFirstItemView();
        } else {
            itemView = getFirstItemView();
        }
        // The container expects a child index, so the chosen view is converted through
        // indexOfChild.
        getItemContainer().setFocusPosition(getItemContainer().indexOfChild(itemView));
    }

    /**
     * Applies row focus only on the transition into the focused state, so repeated gains between
     * buttons do not call handleFocusChange again.
     */
    public final Runnable focusGainedTask = new Runnable() {
        @Override
        public void run() {
            if (!SingleLinePosterPlayerViewModel.this.focusDelayed) {
                handleFocusChange(true);
            }
            SingleLinePosterPlayerViewModel.this.focusDelayed = true;
        }
    };

    public final Runnable focusLostTask = new Runnable() {
        @Override
        public void run() {
            // Focus is undone only if it had been applied and the player is not full screen. The
            // flag is cleared either way, so a loss during full screen leaves the poster
            // forced-focused.
            if (SingleLinePosterPlayerViewModel.this.focusDelayed && !BaseLifecycleManager.isFullScreen()) {
                handleFocusChange(false);
                focusItemAt(focusPosition);
            }
            SingleLinePosterPlayerViewModel.this.focusDelayed = false;
        }
    };

    /**
     * Each event cancels the opposite pending task before posting its own. For example, moving
     * between two buttons posts focusLostTask and then focusGainedTask, and the gain removes the
     * lost task before it runs.
     */
    private final android.view.View.OnFocusChangeListener focusChangeListener8 = (view, hasFocus) -> {
        if (hasFocus) {
            MainThreadUtils.removeCallbacks(this.focusLostTask);
            MainThreadUtils.post(this.focusGainedTask);
        } else {
            MainThreadUtils.removeCallbacks(this.focusGainedTask);
            MainThreadUtils.post(this.focusLostTask);
        }
    };

}
