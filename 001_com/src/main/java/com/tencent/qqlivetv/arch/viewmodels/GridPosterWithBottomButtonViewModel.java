/*
 * Shows one grid cell made of two stacked child view models: a top child in hiveOne, a poster or
 * text button, and a bottom child in hiveTwo, a button or logo-text box. For each slot, onUpdateUI
 * takes the one-refresh entry when there is one and the plain item otherwise. It creates the child
 * once, with a type chosen by the view-type checks, then feeds it data and wires its click and
 * focus listeners. A click copies the clicked entry's data into this model and then runs this
 * model's onClick. Focus changes from both children are posted to the main thread and merged into
 * a single handleFocusChange for the whole cell, while getViewInfo, resolveAction and getItemInfo
 * answer from whichever child is focused. onStop2 removes both children.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListCardViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.GridInfoUtils;

import app.databinding.HivePairBinding;
import app.detail2.ListUtils;
import app.feeds.PosterPlayerTipsViewModel;
import app.home.JceDeepCopy;
import app.home.layout.TvViewJceConvert;
import app.ui.logotext.LogoTextRectW320H72ViewModel;
import app.viewconvert.ViewTypeCodec;
import app.viewmodel2.BaseComponentViewModel;
import db.convertor.SafeJceCommonConvertor;
import poster3.FilmListPosterTextOnPicPresenter;

/**
 * 海报+底部按钮
 */
public class GridPosterWithBottomButtonViewModel extends BaseGridViewModel {

    private static final String TAG = "GridPosterWithBottomButtonViewModel";

    private HivePairBinding binding;

    private BaseComponentViewModel extraViewModel;
    /**
     * Created on the first bind that has a non-null view and reused until onStop2 clears it, so
     * its type is fixed by that first data; later data of another kind is still fed into the same
     * model.
     */
    private ItemViewModel<?> firstItemViewModel;
    /**
     * Same lifecycle as the top child, and also removed by onUpdateUI when the data has fewer than
     * two entries.
     */
    private ItemViewModel<?> secondItemViewModel;

    /**
     * 调整按钮的布局位置
     * 海报按钮间隔32，小按钮间隔12，其余间隔24
     */
    private void adjustButtonLayout(com.lanvenex.video.data.jce.tvVideoComm.View view) {
        // Only the top margin of hiveTwo is changed. It is called only when the bottom child is
        // first created, so the gap follows the view of that first entry. For example, viewType
        // 114 with subViewType 160 is a small button and gets designpx2px(12).
        if (view == null) {
            TVCommonLog.w(TAG, "adjustButtonLayout view is null,return!");
            return;
        }

        // The margin is written only when the params are MarginLayoutParams; any other params are
        // left untouched.
        ViewGroup.LayoutParams layoutParams = binding.hiveTwo.getLayoutParams();
        if (isPosterButtonView(view)) {
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = AutoDesignUtils.designpx2px(32.0F);
            }
        } else if (isSmallButtonView(view)) {
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = AutoDesignUtils.designpx2px(12.0F);
            }
        } else {
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = AutoDesignUtils.designpx2px(24.0F);
            }
        }
    }

    /**
     * True while the cell as a whole is reported focused. It makes handleFocusChange(true) and
     * handleFocusChange(false) alternate: a second gain run, or a lost run without an earlier
     * gain, changes nothing.
     */
    public boolean focusDelayed = false;
    /**
     * Reports a gain only on the change from unfocused to focused, then marks the cell focused.
     */
    public final Runnable focusGainRunnable = new Runnable() {
        @Override
        public void run() {
            if (!focusDelayed) {
                handleFocusChange(true);
            }
            focusDelayed = true;
        }
    };

    /**
     * Reports a loss only if a gain was reported, then marks the cell unfocused.
     */
    public final Runnable focusLostRunnable = new Runnable() {
        @Override
        public void run() {
            if (focusDelayed) {
                //失去焦点
                handleFocusChange(false);
            }
            focusDelayed = false;
        }
    };

    /**
     * Shared by both children. When focus moves from the top child to the bottom one in the same
     * main-thread turn, the loss posts focusLostRunnable and the gain then removes it and posts
     * focusGainRunnable. The gain finds focusDelayed already true, so the cell reports no change.
     */
    private final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                //获取焦点，移除失去焦点的runnable，然后post获得焦点的runnable
                MainThreadUtils.removeCallbacks(focusLostRunnable);
                MainThreadUtils.post(focusGainRunnable);
            } else {
                MainThreadUtils.removeCallbacks(focusGainRunnable);
                MainThreadUtils.post(focusLostRunnable);
            }
        }
    };

    /**
     * Builds a new item that shares action and report data with the input, and whose view wraps
     * the posterInfo of the input converted to FilmListCardViewInfo. If the conversion or
     * posterInfo is null, the result has no view.
     */
    private ItemInfo convertToPosterItem(ItemInfo outerItemInfo) {
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.action = outerItemInfo.action;
        itemInfo.dtReportInfo = outerItemInfo.dtReportInfo;
        itemInfo.reportInfo = outerItemInfo.reportInfo;
        FilmListCardViewInfo cardViewInfo = TvViewJceConvert.convertItemInfo(FilmListCardViewInfo.class, outerItemInfo);
        if (cardViewInfo != null) {
            PosterViewInfo viewInfo = cardViewInfo.posterInfo;
            if (viewInfo != null) {
                com.lanvenex.video.data.jce.tvVideoComm.View view = new com.lanvenex.video.data.jce.tvVideoComm.View();
                // The same viewType value that isPlainView matches; the poster's own type becomes
                // the subtype.
                view.viewType = 1;
                view.subViewType = viewInfo.posterType;
                view.mData = viewInfo;
                // The view carries both the object in mData and its serialised bytes in viewData.
                view.viewData = new SafeJceCommonConvertor<>(PosterViewInfo.class).toBytes(viewInfo);
                itemInfo.view = view;
            }
        }
        return itemInfo;
    }

    /**
     * Starts from the result of JceDeepCopy.copyOneRefreshViewInfo on the source viewInfo and,
     * when a poster can be extracted, replaces its view with a poster view built as in
     * convertToPosterItem.
     */
    private OneRefreshViewInfo convertToPosterViewInfo(OneRefreshItemInfo oneRefreshItemInfo) {
        OneRefreshViewInfo viewInfo = JceDeepCopy.copyOneRefreshViewInfo(oneRefreshItemInfo.viewInfo);
        FilmListCardViewInfo cardViewInfo = TvViewJceConvert.convertRefreshInfo(FilmListCardViewInfo.class, oneRefreshItemInfo.viewInfo);
        if (cardViewInfo != null) {
            PosterViewInfo posterInfo = cardViewInfo.posterInfo;
            if (posterInfo != null) {
                com.lanvenex.video.data.jce.tvVideoComm.View view = new com.lanvenex.video.data.jce.tvVideoComm.View();
                view.viewType = 1;
                view.subViewType = posterInfo.posterType;
                view.mData = posterInfo;
                view.viewData = new SafeJceCommonConvertor<>(PosterViewInfo.class).toBytes(posterInfo);
                viewInfo.view = view;
            }
        }
        return viewInfo;
    }

    /**
     * Five subtypes of viewType 114; isSmallButtonView covers subtype 160 of the same type, and
     * the sets do not overlap.
     */
    private static boolean isPosterButtonView(com.lanvenex.video.data.jce.tvVideoComm.View view) {
        return view.viewType == 114 && (view.subViewType == 18
                || view.subViewType == 1
                || view.subViewType == 141
                || view.subViewType == 41
                || view.subViewType == 42);
    }

    /**
     * True for six subtypes of viewType 114. Only this check decides whether the bottom child
     * comes from the factory.
     */
    private static boolean isButtonView(com.lanvenex.video.data.jce.tvVideoComm.View view) {
        return isPosterButtonView(view) || isSmallButtonView(view);
    }

    private static boolean isPlainView(com.lanvenex.video.data.jce.tvVideoComm.View view) {
        return view.viewType == 1;
    }

    /**
     * Text buttons: viewType 184 with subtypes 1, 2, 7 or 8. Together with isPlainView, this
     * decides whether the top child comes from the factory.
     */
    private static boolean isTextButtonView(com.lanvenex.video.data.jce.tvVideoComm.View view) {
        return view.viewType == 184 &&
                (view.subViewType == 1
                        || view.subViewType == 2
                        || view.subViewType == 7
                        || view.subViewType == 8);
    }

    private static boolean isSmallButtonView(com.lanvenex.video.data.jce.tvVideoComm.View view) {
        return view.viewType == 114
                && view.subViewType == 160;
    }

    private static boolean isHiddenButtonView(com.lanvenex.video.data.jce.tvVideoComm.View view) {
        return false;
    }

    /**
     * Returns false without touching the children when data is null or items is empty, even if
     * oneRefreshItems has entries. Each slot picks its source on its own. For example, one refresh
     * entry and two items bind the top child from oneRefreshItems[0] and the bottom child from
     * items[1].
     */
    @Override
    protected boolean onUpdateUI(GridInfo data) {
        super.onUpdateUI(data);
        if (data == null || ListUtils.isEmpty(data.items)) {
            TVCommonLog.i(TAG, "onUpdateUI data is null,return!");
            return false;
        }

        if (!ListUtils.isEmpty(data.oneRefreshItems)) {
            bindOneRefreshFirstItem(data.oneRefreshItems.get(0));
        } else {
            // Reporting happens only for plain items, not for one-refresh entries.
            DatongReportHelper.reportItem(GridInfoUtils.getReportInfo(data), data.items.get(0));
            bindFirstItem(data.items.get(0));
        }
        if (data.oneRefreshItems != null && data.oneRefreshItems.size() > 1) {
            bindOneRefreshSecondItem(data.oneRefreshItems.get(1));
        } else {
            if (data.items.size() > 1) {
                DatongReportHelper.reportItem(GridInfoUtils.getReportInfo(data), data.items.get(1));
                bindSecondItem(data.items.get(1));
            } else {
                // Fewer than two entries: the previous second child is removed.
                removeChild(secondItemViewModel);
                secondItemViewModel = null;
            }
        }
        // hiveTwo takes no space when there is no bottom child.
        binding.hiveTwo.setVisibility(secondItemViewModel != null ? View.VISIBLE : View.GONE);
        return true;
    }

    /**
     * A child is created only if none exists and the item has a view. Button views get a factory
     * model built from the encoded view type, and anything else gets a
     * LogoTextRectW320H72ViewModel. On every bind the data and listeners are set again, so the
     * click lambda holds the latest item.
     */
    private void bindSecondItem(ItemInfo outerItemInfo) {
        if (outerItemInfo != null) {
            if (outerItemInfo.view != null && secondItemViewModel == null) {
                if (isButtonView(outerItemInfo.view)) {
                    int viewType = ViewTypeCodec.encodeWithParams(0, outerItemInfo.view.viewType,
                            outerItemInfo.view.subViewType);
                    secondItemViewModel = TVViewModelFactory.createViewModel(this.binding.hiveTwo, viewType);
                } else {
                    secondItemViewModel = new LogoTextRectW320H72ViewModel();
                }

                // The child is given hiveTwo before being added as a child, so it has its view
                // when addChild runs.
                secondItemViewModel.onViewCreated(this.binding.hiveTwo);
                addChild(secondItemViewModel);

                adjustButtonLayout(outerItemInfo.view);
            }
        }

        if (secondItemViewModel != null) {
            secondItemViewModel.updateItemInfo(outerItemInfo);
            secondItemViewModel.setOnClickListener(view -> onItemInfoClick(outerItemInfo, view));
            secondItemViewModel.setOnFocusChangeListener(focusListener);
        }

    }

    /**
     * Same flow as bindSecondItem, but for a one-refresh entry: the child receives its viewInfo,
     * and clicks go through onOneRefreshClick.
     */
    private void bindOneRefreshSecondItem(OneRefreshItemInfo oneRefreshItemInfo) {
        if (oneRefreshItemInfo != null) {
            if (oneRefreshItemInfo.viewInfo != null) {
                if (oneRefreshItemInfo.viewInfo.view != null && secondItemViewModel == null) {
                    if (isButtonView(oneRefreshItemInfo.viewInfo.view)) {
                        int viewType = ViewTypeCodec.encodeWithParams(0, oneRefreshItemInfo.viewInfo.view.viewType,
                                oneRefreshItemInfo.viewInfo.view.subViewType);
                        secondItemViewModel = TVViewModelFactory.createViewModel(this.binding.hiveTwo, viewType);
                    } else {
                        secondItemViewModel = new LogoTextRectW320H72ViewModel();
                    }

                    secondItemViewModel.onViewCreated(this.binding.hiveTwo);
                    addChild(secondItemViewModel);
                    adjustButtonLayout(oneRefreshItemInfo.viewInfo.view);
                }
            }
        }
        if (secondItemViewModel != null) {
            secondItemViewModel.updateViewInfo(oneRefreshItemInfo.viewInfo);
            secondItemViewModel.setOnClickListener(view -> onOneRefreshClick(oneRefreshItemInfo, view));
            secondItemViewModel.setOnFocusChangeListener(focusListener);
        }
    }

    /**
     * Text buttons and plain views get a factory model, and any other view gets a
     * FilmListPosterTextOnPicPresenter. Data is pushed only when the item has a view.
     */
    private void bindFirstItem(ItemInfo outerItemInfo) {
        if (outerItemInfo != null) {
            if (outerItemInfo.view != null && firstItemViewModel == null) {
                if (isTextButtonView(outerItemInfo.view) || isPlainView(outerItemInfo.view)) {
                    int viewType = ViewTypeCodec.encodeWithParams(0, outerItemInfo.view.viewType,
                            outerItemInfo.view.subViewType);
                    firstItemViewModel = TVViewModelFactory.createViewModel(this.binding.hiveOne, viewType);
                    if(isHiddenButtonView(outerItemInfo.view)) {
                        if(outerItemInfo.view.subViewType == 1) {
                            extraViewModel = new PosterPlayerTipsViewModel();
                        }
                    }
                } else {
                    firstItemViewModel = new FilmListPosterTextOnPicPresenter();
                }

                firstItemViewModel.onViewCreated(this.binding.hiveOne);
                addChild(firstItemViewModel);
            }
        }

        if (outerItemInfo != null && outerItemInfo.view != null && firstItemViewModel != null) {
            // The same checks as at creation choose the data: matching views are passed as they
            // are, and others go through convertToPosterItem for the poster presenter.
            if (isTextButtonView(outerItemInfo.view) || isPlainView(outerItemInfo.view)) {
                firstItemViewModel.updateItemInfo(outerItemInfo);
            } else {
                firstItemViewModel.updateItemInfo(convertToPosterItem(outerItemInfo));
            }

            firstItemViewModel.setOnClickListener(view -> onItemInfoSecondClick(outerItemInfo, view));
            firstItemViewModel.setFocusChangeListener(focusListener);
        }
    }

    /**
     * One-refresh counterpart of bindFirstItem: the child receives the viewInfo, converted through
     * convertToPosterViewInfo for non-button views.
     */
    private void bindOneRefreshFirstItem(OneRefreshItemInfo oldRefreshItemInfo) {
        if (oldRefreshItemInfo != null) {
            // viewInfo.view is null-checked before the type checks, as in bindFirstItem.
            if (oldRefreshItemInfo.viewInfo != null && oldRefreshItemInfo.viewInfo.view != null
                    && firstItemViewModel == null) {
                if (isTextButtonView(oldRefreshItemInfo.viewInfo.view) || isPlainView(oldRefreshItemInfo.viewInfo.view)) {
                    int viewType = ViewTypeCodec.encodeWithParams(0, oldRefreshItemInfo.viewInfo.view.viewType,
                            oldRefreshItemInfo.viewInfo.view.subViewType);
                    firstItemViewModel = TVViewModelFactory.createViewModel(this.binding.hiveOne, viewType);
                    if(isHiddenButtonView(oldRefreshItemInfo.viewInfo.view)) {
                        if(oldRefreshItemInfo.viewInfo.view.subViewType == 1) {
                            extraViewModel = new PosterPlayerTipsViewModel();
                        }
                    }
                } else {
                    firstItemViewModel = new FilmListPosterTextOnPicPresenter();
                }

                firstItemViewModel.onViewCreated(this.binding.hiveOne);
                addChild(firstItemViewModel);
            }
        }

        if (oldRefreshItemInfo != null && oldRefreshItemInfo.viewInfo != null && oldRefreshItemInfo.viewInfo.view != null && firstItemViewModel != null) {
            if (isTextButtonView(oldRefreshItemInfo.viewInfo.view) || isPlainView(oldRefreshItemInfo.viewInfo.view)) {
                firstItemViewModel.updateViewInfo(oldRefreshItemInfo.viewInfo);
            } else {
                firstItemViewModel.updateViewInfo(convertToPosterViewInfo(oldRefreshItemInfo));
            }

            firstItemViewModel.setOnClickListener(view -> onOneRefreshSecondClick(oldRefreshItemInfo, view));
            firstItemViewModel.setFocusChangeListener(focusListener);
        }
    }

    /**
     * Records the click, makes the clicked entry this model's item, then runs this model's own
     * onClick, so the cell's click handling sees the child's data.
     */
    private void onItemInfoClick(ItemInfo itemInfo, View view) {
        EventCollector.getInstance().onViewClicked(view);
        setItemInfo(itemInfo);
        GridPosterWithBottomButtonViewModel.this.onClick(view);
    }

    private void onItemInfoSecondClick(ItemInfo itemInfo, View view) {
        EventCollector.getInstance().onViewClicked(view);
        setItemInfo(itemInfo);
        GridPosterWithBottomButtonViewModel.this.onClick(view);
    }

    /**
     * One-refresh variant: it sets this model's view info instead of its item info before
     * dispatching.
     */
    private void onOneRefreshClick(OneRefreshItemInfo oneRefreshItemInfo, View view) {
        EventCollector.getInstance().onViewClicked(view);
        setViewInfo(oneRefreshItemInfo.viewInfo);
        GridPosterWithBottomButtonViewModel.this.onClick(view);
    }

    private void onOneRefreshSecondClick(OneRefreshItemInfo oneRefreshItemInfo, View view) {
        EventCollector.getInstance().onViewClicked(view);
        setViewInfo(oneRefreshItemInfo.viewInfo);
        GridPosterWithBottomButtonViewModel.this.onClick(view);
    }

    /**
     * Clears the listeners, removes both children and nulls them, so the next onUpdateUI creates
     * them again and can pick different types.
     */
    @Override
    protected void onStop2() {
        super.onStop2();
        if (firstItemViewModel != null) {
            firstItemViewModel.setOnFocusChangeListener(null);
            firstItemViewModel.setOnClickListener(null);

            removeChild(firstItemViewModel);
            firstItemViewModel = null;
        }

        if (secondItemViewModel != null) {
            secondItemViewModel.setOnFocusChangeListener(null);
            secondItemViewModel.setOnClickListener(null);

            removeChild(secondItemViewModel);
            secondItemViewModel = null;
        }
    }

    /**
     * Posted runnables are cancelled here, so a pending loss would never run; if the cell is still
     * reported focused, the loss is delivered now instead.
     */
    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
        // handle focus animation
        if (focusDelayed) {
            handleFocusChange(false);
            focusDelayed = false;
        }
        MainThreadUtils.removeCallbacks(focusGainRunnable);
        MainThreadUtils.removeCallbacks(focusLostRunnable);
    }

    /**
     * Inflated without attaching to the container; attachView takes the root, and the cell model
     * itself is disabled.
     */
    @Override
    public void onCreateView(ViewGroup container) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(container.getContext()),
                ResourceIds2.gridPosterWithBottomButtonLayout, container, false);
        attachView(binding.getRoot());
        setEnabled(false);
    }

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    /**
     * 1.0 means the whole cell is not scaled on focus.
     */
    @Override
    public float getFocusScale() {
        return 1.0f;
    }

    /**
     * The flag is forwarded only to the top child.
     */
    @Override
    public void setStateFlag(int state, boolean enabled) {
        super.setStateFlag(state, enabled);
        if(firstItemViewModel != null) {
            firstItemViewModel.setStateFlag(state,enabled);
        }
    }

    /**
     * Sends the merged focus state to this model's onFocusChange with the cell's root view.
     */
    public void handleFocusChange(boolean focus) {
        TVCommonLog.i(TAG, "handleFocusChange: " + focus);
        View root = binding.getRoot();
        onFocusChange(root, focus);
    }

    /**
     * The top child is checked first, so if both children report focus it wins; with neither
     * focused, this model's own view info is returned.
     */
    @Override
    public OneRefreshViewInfo getViewInfo() {
        if (firstItemViewModel != null && firstItemViewModel.isFocusedState()) {
            return firstItemViewModel.getViewInfo();
        }
        if (secondItemViewModel != null && secondItemViewModel.isFocusedState()) {
            return secondItemViewModel.getViewInfo();
        }
        return super.getViewInfo();
    }

    /**
     * Same priority as getViewInfo: the focused child's action, or this model's own action.
     */
    @Override
    public Action resolveAction() {
        if (firstItemViewModel != null && firstItemViewModel.isFocusedState()) {
            return firstItemViewModel.resolveAction();
        }
        if (secondItemViewModel != null && secondItemViewModel.isFocusedState()) {
            return secondItemViewModel.resolveAction();
        }
        return super.resolveAction();
    }

    /**
     * Same priority as getViewInfo, applied to item info.
     */
    @Override
    public ItemInfo getItemInfo() {
        if (firstItemViewModel != null && firstItemViewModel.isFocusedState()) {
            return firstItemViewModel.getItemInfo();
        }
        if (secondItemViewModel != null && secondItemViewModel.isFocusedState()) {
            return secondItemViewModel.getItemInfo();
        }
        return super.getItemInfo();
    }
}
