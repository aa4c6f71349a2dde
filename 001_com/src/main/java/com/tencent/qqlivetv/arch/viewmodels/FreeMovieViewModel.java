/*
 * Drives a row that shows a time-limited free movie: a current-movie poster, a next-movie card, up
 * to three action buttons, a grid of earlier free movies and a tips line with a countdown.
 * FreeMovieDataManager listener callbacks call refreshData, which copies the provider's movie info
 * into the shared PosterModel. A PropertyChangedCallback registered on that model's movie info
 * then rebuilds each child view. Every child routes clicks to this class, which sets the focused
 * child's item before passing the click on. The countdown is a self-rescheduling main-thread task
 * tied to a fixed start time; it restarts on show and stops on hide.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.timeRestrictedFreeMovie.ButtonInfo;
import com.lanvenex.video.data.jce.timeRestrictedFreeMovie.FreeTipsInfo;
import com.lanvenex.video.data.jce.timeRestrictedFreeMovie.TRFMovieInfo;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.ScreenUtils;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;

import java.util.List;

import app.ui.BaseGridAdapter;
import androidx.databinding.DataBindingUtil;
import app.adapter.NoOpViewListener;
import app.databinding.ListPageBinding;
import app.home.layout.TvViewJceConvert;
import app.reddot.FreeMovieDataManager;
import app.metrics.MetricsManager;
import poster3.PosterTextOnPicPresenter;
import app.style.ActionButtons;
import app.style.StyleManager;
import app.viewmodel2.TitleViewModel;
import app.viewstate.PosterModel;
import viewtype.ViewTypeHelper;

/**
 * 限免专题视图模型
 */
public class FreeMovieViewModel extends LineDataViewModel<PosterModel> implements FreeMovieDataManager.FreeMovieListener {

    public FreeMovieDataManager dataProvider;
    /**
     * Final and handed to the layout binding in initView, so new data is copied into it
     * (onBindData) rather than replacing it; this keeps the binding and the registered property
     * callback on one object.
     */
    public final PosterModel viewModelData = new PosterModel();

    // 历史限免电影列表适配器
    public HistoryAdapter historyAdapter;
    public ListPageBinding binding;
    private TvViewModel nextFreeMovieView;
    public TvViewModel currentFreeMovieView;
    private ReportInfo reportInfo;
    private DTReportInfo dtReportInfo;
    private TitleViewModel freeTipsView;
    public FocusScaleAnimation focusScaleAnimation;
    public ActionButtons logoData = null;

    /**
     * Three fixed slots (left, center, right). bindButtonLogo ignores any index of 3 or more, so
     * extra buttons are dropped.
     */
    private ButtonHolder[] buttonHolders = new ButtonHolder[3];

    @Override
    public ReportInfo getReportInfo() {
        return reportInfo;
    }

    @Override
    public void onMovieChanged() {
        refreshData();
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        // Re-installs the focus listener on the current-movie child after the outer listener
        // changes, but only once that child exists.
        super.setOnFocusChangeListener(listener);
        if (currentFreeMovieView != null) {
            bindFocusAnimation();
        }
    }

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    public void onCreateView(ViewGroup root) {
        // The property callback is registered before any view exists, so a movie-info change that
        // fires before initView would reach a null binding.
        setTitles("", "");
        viewModelData.getMovieInfo().addOnPropertyChangedCallback(new PropertyChangedCallback(this));

        View rootView = LayoutInflater.from(root.getContext()).inflate(ResourceIds2.freeMovieLayout, root, false);
        attachView(rootView);
        initView(rootView);

        // The data provider is created here, but its listener is only set in onAttachLifecycle, so
        // data callbacks arrive only while attached.
        dataProvider = new FreeMovieDataManager();

        historyAdapter = new HistoryItemAdapter(this);
        historyAdapter.addListener(new HistoryClickListener());
        // The history adapter is also registered as an event listener on this view model.
        addEventListener(historyAdapter);
    }

    @Override
    public void onMovieVersionUpdated() {
        refreshData();
    }

    @Override
    public void onBindLineInfo(LineInfo lineInfo) {
        super.onBindLineInfo(lineInfo);
        refreshData();
        // Report info is taken from the first item of the first grid of the first component, so
        // those lists must not be empty. copyReportData reads dtReportInfo, which is only assigned
        // here, so this must run before items are bound.
        dtReportInfo = lineInfo.components.get(0).grids.get(0).items.get(0).dtReportInfo;
        reportInfo = lineInfo.components.get(0).grids.get(0).items.get(0).reportInfo;
    }

    private void setBgImage(Drawable drawable) {
        binding.coverImage.setImageDrawable(drawable);
    }

    private void bindFocusAnimation() {
        if (currentFreeMovieView == null) {
            return;
        }

        // Replaces any focus listener on the current-movie child. The scale animation runs on the
        // container around the poster, not on the poster view itself, because the poster's own
        // focus scaling is turned off in bindCurrentFreeMovie.
        currentFreeMovieView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (null == focusScaleAnimation) {
                    focusScaleAnimation = new FocusScaleAnimation(false);
                }
                // The scale is read on every focus change, so a later change through setFocusScale
                // takes effect without rebinding.
                focusScaleAnimation.setScale(currentFreeMovieView.getFocusScale());
                focusScaleAnimation.onItemFocused(binding.currentMovieContainer, hasFocus);
                if (currentFreeMovieView != null) {
                    currentFreeMovieView.setStateFlag(2, hasFocus);
                }
            }
        });
    }

    private void bindFreeTipsItem(ItemInfo itemInfo) {
        // The tips view is created once on hiveCard and updated on later calls. It is added as a
        // child only the first time, so it is not registered twice.
        boolean isInited = freeTipsView != null;
        if (freeTipsView == null) {
            freeTipsView = new TitleViewModel();
            freeTipsView.setFocusScaleEnabled(false);
            freeTipsView.onViewCreated(binding.hiveCard);
        }
        freeTipsView.updateItemInfo(itemInfo);
        if (!isInited) {
            addChild(freeTipsView);
        }
    }

    private int countDownTicks = 0;

    /**
     * Resetting the start time to 0 makes the next scheduleCountDown pick a fresh time anchor.
     * Removing the pending task stops the tick chain.
     */
    public void stopCountDown() {
        TVCommonLog.isDebug();
        countDownStartTime = 0L;
        countDownTicks = 0;
        MainThreadUtils.removeCallbacks(countDownTask);
    }

    private long countDownStartTime = 0L;

    public SpannableString buildTipsText(FreeTipsInfo info) {
        // A freeStatus of 2 shows the tips alone with no timer. Otherwise the seconds left are
        // shown as days when a day or more remains, with any partial day rounded up. Example:
        // 90061 gives second 1, minute 1, hour 1, day 1, so "2天"; 86400 gives exactly "1天"; 3725
        // gives "01:02:05".
        if (info.freeStatus != 2) {
            int countDown = info.countDown;
            int second = countDown % 60;
            int minute = (countDown / 60) % 60;
            int hour = (countDown / 3600) % 24;
            int day = (countDown / 3600 / 24);
            String formattedCountDown;
            if (day > 0) {
                if (hour > 0 || minute > 0 || second > 0) {
                    formattedCountDown = String.format("%d天", day + 1);
                } else {
                    formattedCountDown = String.format("%d天", day);
                }
            } else {
                formattedCountDown = String.format("%02d:%02d:%02d", hour, minute, second);
            }
            SpannableString text = new SpannableString(info.tips + " " + formattedCountDown);
            int color = getRootView().getResources().getColor(ResourceIds.countDownColor);
            // Both spans start after the tips and the separating space, so only the countdown part
            // gets the colour and the 32 design-px size.
            text.setSpan(new ForegroundColorSpan(color), info.tips.length() + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(
                    new AbsoluteSizeSpan(AutoDesignUtils.designpx2px(32.0F)),
                    info.tips.length() + 1,
                    text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            return text;
        } else {
            TVCommonLog.isDebug();
            return new SpannableString(info.tips);
        }
    }

    public SpannableString buildCornerText(String text) {
        // The empty-string prefix turns a null text into the string "null" instead of failing in
        // the SpannableString constructor.
        SpannableString ret = new SpannableString("" + text);
        ret.setSpan(new ForegroundColorSpan(ColorUtils.getTitleColor()), 0, ret.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ret;
    }

    public void bindCurrentFreeMovie() {
        boolean needAddChild = false;
        if (currentFreeMovieView == null) {
            // The poster child is built lazily on hiveFocusView. The hiveFocusView tag is set to
            // Integer.MAX_VALUE under priorityTag, and needAddChild makes sure the child is added
            // only once.
            currentFreeMovieView = new PosterTextOnPicPresenter();
            currentFreeMovieView.setFocusScaleEnabled(false);
            currentFreeMovieView.setFocusScale(1.05f);
            currentFreeMovieView.onViewCreated(binding.hiveFocusView);
            needAddChild = true;
            binding.hiveFocusView.setTag(R.id.priorityTag, Integer.MAX_VALUE);
        }
        if (viewModelData != null && viewModelData.getPoster() != null) {
            if (viewModelData.getPoster().ottTags != null) {
                // Clears the poster's ottTags before rendering, so no tag overlays reach the
                // poster view.
                viewModelData.getPoster().ottTags.clear();
            }
            // Line-level report keys are merged into the item before it is set, so the child
            // reports with them.
            copyReportData(viewModelData.getMovieInfo().currentFreeMovie); // 上报
            currentFreeMovieView.setItemInfo(viewModelData.getMovieInfo().currentFreeMovie);
            currentFreeMovieView.updateViewData(viewModelData.getPoster());
        }
        ((PosterTextOnPicPresenter) currentFreeMovieView).setRoundType(RoundType.LEFT, RoundType.ALL);
        currentFreeMovieView.setOnClickListener(this);
        // The focus listener is bound again on every call, which keeps it in place after the
        // child's listeners were reset.
        bindFocusAnimation();
        if (needAddChild) {
            addChild(currentFreeMovieView);
        }
    }

    public void bindNextFreeMovie() {
        final ItemInfo itemInfo = viewModelData.getMovieInfo().getNextFreeMovie();
        copyReportData(itemInfo);
        // The next-movie view is created the first time a non-null item arrives. Its view type is
        // encoded from that item, and its root replaces the spaceBottom placeholder in the layout.
        // Later calls reuse the same view and only pass in the new item, which may be null.
        if (nextFreeMovieView == null && itemInfo != null) {
            int viewType = ViewTypeHelper.encodeWithParams(0, itemInfo.view.viewType, itemInfo.view.subViewType);
            nextFreeMovieView = TVViewModelFactory.createViewModel(((ViewGroup) getRootView()), viewType);
            nextFreeMovieView.updateItemInfo(itemInfo);
            nextFreeMovieView.setOnClickListener(this);
            addChild(nextFreeMovieView);
            if (binding.spaceBottom != null && (binding.spaceBottom.getParent() != null)) {
                ViewSpace.replaceView(binding.spaceBottom, nextFreeMovieView.getRootView(), (ViewGroup) binding.spaceBottom.getParent());
            }
        } else if (nextFreeMovieView != null) {
            nextFreeMovieView.updateItemInfo(itemInfo);
        }
        if (nextFreeMovieView != null && nextFreeMovieView.getRootView() != null) {
            // The card is focusable only when there is an item with a non-zero actionId, so the
            // focus skips an empty or inert card.
            nextFreeMovieView.getRootView().setFocusable(itemInfo != null && itemInfo.action.actionId != 0);
        }
    }

    private static class ButtonHolder {
        /**
         * container is the placeholder view from the layout. itemView is created lazily. attached
         * records whether itemView currently stands in the container's place.
         */
        public final View container;
        public TvViewModel itemView;
        public boolean attached;

        ButtonHolder(View container) {
            this.container = container;
        }
    }

    public void initButtonHolders() {
        buttonHolders[0] = new ButtonHolder(binding.spaceLeft);
        buttonHolders[1] = new ButtonHolder(binding.spaceCenter);
        buttonHolders[2] = new ButtonHolder(binding.spaceRight);
    }

    class HistoryAdapter extends BaseGridAdapter<ItemInfo> {

        @Override
        public int getItemCount() {
            // Returns 0 when any level of the history chain is null, so the grid is simply empty
            // before data arrives.
            if (viewModelData != null && viewModelData.getMovieInfo() != null && viewModelData.getMovieInfo().getHistoryFreeMovies() != null) {
                return viewModelData.getMovieInfo().getHistoryFreeMovies().size();
            } else {
                return 0;
            }
        }

        @Override
        public ItemInfo getItem(int position) {
            return viewModelData.getMovieInfo().getHistoryFreeMovies().get(position);
        }

        @Override
        public long getItemId(int position, ItemInfo itemInfo) {
            return position;
        }

        @Override
        public int getItemViewType(int pos) {
            // The view type is encoded per item from its own view and subView type, so history
            // entries of different kinds get different holders.
            return ViewTypeHelper.encodeWithParams(
                    0,
                    viewModelData.getMovieInfo().getHistoryFreeMovies().get(pos).view.viewType,
                    viewModelData.getMovieInfo().getHistoryFreeMovies().get(pos).view.subViewType
            );
        }
    }

    @Override
    public void onMovieCleared() {
        refreshData();
    }

    public void initView(View root) {
        binding = (ListPageBinding) DataBindingUtil.bind(root);
        binding.setViewModel(viewModelData);

        initButtonHolders();
        // Adds extra layout space of 90 to the history grid.
        binding.gridView.setExtraLayoutSpace(90);

        // Attaches the binding root, which is the same view inflated in onCreateView.
        attachView(binding.getRoot());

        /*
        设置背景图
         */
        GlideServiceHelper.getGlideService().into(this, GlideServiceHelper.getGlideService().with(this).load(MetricsManager.getInstance().getSetting("freemovie_ticket_bg")).placeholder(R.drawable.ticketPlaceholder).error(R.drawable.ticketPlaceholder),
                binding.coverImage, this::setBgImage);
    }

    public Runnable visibilityChecker = new Runnable() {
        @Override
        public void run() {
            // Polls every 200 ms until some part of the root view lies within the screen
            // rectangle, then puts ratingText in its selected state once. Polling stops when the
            // view is hidden (onVisibilityChanged).
            final int[] screenSize = ScreenUtils.getScreenSize(getRootView().getContext());
            Rect rect = new Rect(0, 0, screenSize[0], screenSize[1]);
            if (getRootView().getLocalVisibleRect(rect)) {
                binding.ratingText.setSelected(true);
            } else {
                MainThreadUtils.postDelayed(visibilityChecker, 200);
            }
        }
    };

    private Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            // When the view is unbound, the task does nothing and does not reschedule, which ends
            // the tick chain.
            if (isBound()) {
                if (viewModelData.getMovieInfo().getFreeTipsInfo() == null) {
                    return;
                }
                // At zero the timer stops and fresh movie data is requested instead of counting
                // below zero.
                if (viewModelData.getMovieInfo().getFreeTipsInfo().countDown <= 0) {
                    stopCountDown();
                    dataProvider.requestMovie();
                    return;
                }
                // The next tick is scheduled before the decrement. The decremented info is then
                // passed back through setFreeTipsInfo.
                scheduleCountDown();
                viewModelData.getMovieInfo().getFreeTipsInfo().countDown -= 1;
                viewModelData.getMovieInfo().setFreeTipsInfo(viewModelData.getMovieInfo().getFreeTipsInfo());
            }
        }
    };

    protected void onVisibilityChanged(boolean visible) {
        if (!visible) {
            MainThreadUtils.removeCallbacks(visibilityChecker);
        } else {
            MainThreadUtils.postDelayed(visibilityChecker, 200);
        }

    }

    public void onHidden() {
        TVCommonLog.isDebug();
        stopCountDown();
    }

    public boolean isBound() {
        return binding != null;
    }

    public void copyReportData(ItemInfo itemInfo) {
        // Copies each line-level report key the item lacks, so the item's own values win. Example:
        // line {a:1, b:2} and item {b:9} give item {b:9, a:1}. A null item or item report info is
        // skipped key by key.
        for (String key : dtReportInfo.reportData.keySet()) {
            if (itemInfo != null && itemInfo.dtReportInfo != null && !itemInfo.dtReportInfo.reportData.keySet().contains(key)) {
                itemInfo.dtReportInfo.reportData.put(key, dtReportInfo.reportData.get(key));
            }
        }
    }

    private class HistoryClickListener extends NoOpViewListener {
        @Override
        public void onClick(View view) {
            EventCollector.getInstance().onViewClicked(view);
            int selectedPos = binding.gridView.getSelectedPosition();
            // The selected grid position is bounds-checked against the history list, so a stale
            // selection does nothing. The chosen item becomes this view model's item before the
            // click is handed on.
            if (selectedPos > -1 && selectedPos < viewModelData.getMovieInfo().getHistoryFreeMovies().size()) {
                ItemInfo itemInfo = viewModelData.getMovieInfo().getHistoryFreeMovies().get(selectedPos);
                copyReportData(itemInfo); // 上报
                setItemInfo(itemInfo);
            }
            // The outer onClick then finds none of its own children focused, so the history item
            // set above is kept.
            FreeMovieViewModel.this.onClick(view);
        }

        @Override
        public boolean onHover(View view, MotionEvent event) {
            return false;
        }

        public void onFocusChange(View view, boolean hasFocus) {
        }
    }

    @Override
    protected ActionButtons buildStyle() {
        ActionButtons logoData_old = logoData;
        // The buttons are rebuilt only when the fetched style differs from the previous one and
        // button data exists, so new logo pictures are applied without redundant rebinds.
        logoData = StyleManager.getInstance().getHomeStyle(getPageType(), getDataKey(), getViewType());
        if (!logoData.equals(logoData_old) && viewModelData.getMovieInfo().buttons != null) {
            bindButtons();
        }
        return logoData;
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        // Whichever child has focus decides the item info, checked in order: next movie, current
        // movie, then the button slots. The first match wins and then the outer listener runs
        // through super.onClick.
        if (nextFreeMovieView != null && nextFreeMovieView.getRootView().isFocused()) {
            setItemInfo(nextFreeMovieView.getItemInfo());
        } else if (currentFreeMovieView != null && currentFreeMovieView.getRootView().isFocused()) {
            setItemInfo(viewModelData.getMovieInfo().currentFreeMovie);
        } else if (buttonHolders != null && buttonHolders.length > 0) {
            for (int i = 0; i < buttonHolders.length; i++) {
                if (buttonHolders[i].itemView != null && buttonHolders[i].itemView.getRootView().isFocused()) {
                    setItemInfo(buttonHolders[i].itemView.getItemInfo());
                    break;
                }
            }
        }
        super.onClick(view);
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        dispatchFocusChange(view, b);
    }

    @Override
    public void onShow() {
        super.onShow();
        TVCommonLog.isDebug();
        // Asks for fresh data, then restarts the countdown. Stopping first clears the old start
        // time, so the new ticks count from now.
        dataProvider.requestMovie();
        stopCountDown();
        scheduleCountDown();
    }

    public void scheduleCountDown() {
        TVCommonLog.isDebug();
        if (viewModelData.getMovieInfo().getFreeTipsInfo() == null || viewModelData.getMovieInfo().getFreeTipsInfo().freeStatus == 2) {
            TVCommonLog.isDebug();
            return;
        }
        long currentTime = SystemClock.elapsedRealtime();
        // Ticks are tied to the first start time, so late runs do not add up. Example: start at T
        // gives a delay of 1000 ms. A tick that runs at T+1003 is set for T+2000, which is a delay
        // of 997 ms.
        if (countDownStartTime == 0) {
            countDownStartTime = currentTime;
            countDownTicks = 0;
        }
        long nextAbsoluteTime = countDownStartTime + countDownTicks * 1000;
        countDownTicks += 1;
        MainThreadUtils.removeCallbacks(countDownTask);
        MainThreadUtils.postDelayed(countDownTask, nextAbsoluteTime + 1000 - currentTime);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        // The adapter and recycled pool are set only while attached, and onDetachLifecycle clears
        // them again together with the data listener.
        if (binding != null) {
            binding.gridView.setRecycledViewPool(getRecycleModel());
            binding.gridView.setAdapter(historyAdapter);
        }
        dataProvider.setListener(this);
        super.onAttachLifecycle(owner);
    }

    @Override
    public void updateItemInfo(ItemInfo itemInfo) {
        super.updateItemInfo(itemInfo);
        // super.updateItemInfo still runs for a null item, but the tips child is left unchanged.
        if (itemInfo == null) {
            return;
        }
        bindFreeTipsItem(itemInfo);
    }

    @Override
    public void onBindData(PosterModel data) {
        // Copies into the existing model instead of swapping it, since the layout binding and the
        // property callback both hold this instance.
        viewModelData.copyFrom(data);
        TVCommonLog.isDebug();
    }

    public void bindButtonLogo(LogoTextViewInfo info, final int pos) {
        if (pos >= 3) {
            return;
        }
        int viewType;
        ViewGroup parent = ((ViewGroup) getRootView());
        ButtonHolder holder = buttonHolders[pos];
        BaseViewModel item;
        final List<ButtonInfo> buttons = viewModelData.getMovieInfo().getButtons();

        // A null info takes the slot down: the placeholder container is swapped back in and the
        // child removed. itemView is kept, so a later bind reuses it.
        if (info == null) {
            if (holder.attached) {
                View container = holder.container;
                View target = buttonHolders[pos].itemView.getRootView();
                ViewSpace.replaceView(target, container, parent);
                removeChild(holder.itemView);
                holder.attached = false;
            }
            return;
        }
        if (holder.itemView == null) {
            // The button view model is created once per slot. Its item comes from the button at
            // the same index, with line report keys merged in.
            viewType = ViewTypeHelper.encodeWithParams(0, 114, info.logoTextType);
            item = TVViewModelFactory.createViewModel(parent, viewType);
            holder.itemView = (TvViewModel) item;
            ButtonInfo buttonInfo = buttons.get(pos);
            if (buttonInfo != null) {
                copyReportData(buttonInfo.buttonItem);
                holder.itemView.setItemInfo(buttonInfo.buttonItem);
            }
            item.setOnClickListener(this);
        }

        // Placeholder view models get no view data, but they are still attached below.
        if (info != null && holder.itemView != null && !(holder.itemView instanceof PlaceholderViewModel)) {
            holder.itemView.updateViewData(info);
        }

        // Attaching happens once per take-down cycle. The attached flag prevents adding the child
        // twice or replacing the container again.
        if (info != null && holder.itemView != null && !holder.attached) {
            addChild(holder.itemView);
            ViewSpace.replaceView(holder.container, holder.itemView.getRootView(), (ViewGroup) getRootView());
            holder.attached = true;
        }
    }

    @Override
    protected String getDefaultViewType(com.lanvenex.video.data.jce.tvVideoComm.View view) {
        return "VIEW.free_movie";
    }

    protected boolean isReusable() {
        return true;
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        dataProvider.setListener(null);
        if (binding != null) {
            binding.gridView.setAdapter(null);
            binding.gridView.setRecycledViewPool(null);
        }
        super.onDetachLifecycle(owner);
    }

    public void bindButtons() {
        final List<ButtonInfo> buttons = viewModelData.getMovieInfo().getButtons();
        for (int i = 0; i < buttons.size(); i++) {
            final ButtonInfo buttonInfo = buttons.get(i);
            final int pos = i;
            // Each button's item is parsed into logo-text data. The callback uses the captured
            // index pos, so each slot keeps its own index even if callbacks finish out of order.
            parseViewData(buttonInfo.buttonItem, LogoTextViewInfo.class, "", new TvViewJceConvert.ConvertCallback<LogoTextViewInfo>() {
                @Override
                public void onConverted(LogoTextViewInfo logoTextViewInfo, String s) {
                    // Style pictures replace the parsed logos for button types 1, 2 and 3, and
                    // only when the style value is non-empty. Other types keep their parsed
                    // pictures.
                    if (logoData != null) {
                        switch (buttonInfo.buttonType) {
                            case 1:
                                if (!TextUtils.isEmpty(logoData.positiveNormal)) {
                                    logoTextViewInfo.logoPic = logoData.positiveNormal;
                                }
                                if (!TextUtils.isEmpty(logoData.positiveFocus)) {
                                    logoTextViewInfo.focusLogoPic = logoData.positiveFocus;
                                }
                                break;

                            case 2:
                                if (!TextUtils.isEmpty(logoData.fullscreenNormal)) {
                                    logoTextViewInfo.logoPic = logoData.fullscreenNormal;
                                }
                                if (!TextUtils.isEmpty(logoData.fullscreenFocus)) {
                                    logoTextViewInfo.focusLogoPic = logoData.fullscreenFocus;
                                }
                                break;

                            case 3:
                                if (!TextUtils.isEmpty(logoData.reserveNormal)) {
                                    logoTextViewInfo.logoPic = logoData.reserveNormal;
                                }
                                if (!TextUtils.isEmpty(logoData.reserveFocus)) {
                                    logoTextViewInfo.focusLogoPic = logoData.reserveFocus;
                                }
                                break;
                        }
                    }

                    bindButtonLogo(logoTextViewInfo, pos);
                }
            });
        }
        // Example: with 2 buttons, slots 0 and 1 are bound and slot 2 is taken down.
        for (int i = buttons.size(); i < 3; i++) { // 按钮不足时清空多余位置
            bindButtonLogo(null, i);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // The outer listener is kept by the base class, while every child is pointed back at this
        // class, so onClick can pick the focused item first.
        super.setOnClickListener(onClickListener);
        if (nextFreeMovieView != null) {
            nextFreeMovieView.setOnClickListener(this);
        }
        if (currentFreeMovieView != null) {
            currentFreeMovieView.setOnClickListener(this);
        }
        if (buttonHolders != null && buttonHolders.length > 0) {
            for (int i = 0; i < buttonHolders.length; i++) {
                if (buttonHolders[i].itemView != null) {
                    buttonHolders[i].itemView.setOnClickListener(this);
                }
            }
        }
    }

    public void refreshData() {
        // A null provider result keeps the current model data, but the title and margin are still
        // applied. This needs binding and dataProvider set, so it must not run before
        // onCreateView.
        final TRFMovieInfo movieInfo = dataProvider.getMovieInfo();
        if (movieInfo != null) {
            viewModelData.getMovieInfo().update(movieInfo);
        }
        TVCommonLog.isDebug();
        binding.titleText.setText(viewModelData.getMovieInfo().historyTitle);
        // The top margin is set to 0 on the root's existing layout params, which are then set back
        // on the binding root.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getRootView().getLayoutParams(); // 移除页面的顶部间距
        if (layoutParams != null) {
            layoutParams.topMargin = 0;
            binding.getRoot().setLayoutParams(layoutParams);
        }
    }
}
