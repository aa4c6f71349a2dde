/*
 * Drives a TV page with a left main menu (gridList) of history, follow and chase tabs, a
 * horizontal sub-menu (horizontalList), a grid of records (rowList) and a recommendation carousel
 * (carouselList). Per-tab models are made lazily through TabModelFactory and cached by tab type in
 * mTabModels. They are queried with the current pair mMainMenuTab and mSecondaryMenuTab, which
 * setMainTab and the two menu selection listeners keep in step with HistoryFollowDataAdapter.
 * notifyDataChange takes each data state, picks between the badge and carousel layouts, and may
 * post a recommendation request whose JSON reply is shown only if its type still matches.
 * ObservableBooleans bound into the layout drive padding, slide animations and tab state,
 * dispatchKeyEvent routes remote keys to focus-moving handlers, and EventBus subscribers react to
 * login and record changes between register in onCreate and unregister in onDestroy.
 */
package com.lanvenex.video.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.TextIconType;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.LiveDataUtils;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.ViewUtils;
import com.lanvenex.video.widget.RecyclerViewScrollHelper;
import com.lanvenex.video.widget.SectionGridViewModel;
import com.lanvenex.video.widget.VerticalRowHelper;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.arch.viewmodels.AbstractItemPresenter;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.LogoRedDotViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.cloud.CloudDataWrapper;
import com.tencent.qqlivetv.model.cloud.RecommendInfo;
import com.tencent.qqlivetv.model.cloud.RecommendResult;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.record.utils.HistoryManageProxy;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.ITVRequestBase;
import com.tencent.qqlivetv.modules.ott.network.TVJsonObjectRequest;
import com.tencent.qqlivetv.modules.ott.network.TVNetError;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.uikit.widget.IPageScrollListenerHolder;
import com.tencent.qqlivetv.uikit.widget.OnPageScrollListener;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.VerticalRowView;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import app.account.AccountStatusHelper;
import app.adapter.RecyclerItemEventListener;
import app.home.data.HomeHistoryDataUtils;
import app.databinding.DetailPanelBinding;
import model.ButtonData;
import app.config5.CommonCfgUtils;
import app.dialog.ConfirmDialogFragment;
import app.shapes.RadialGradientDrawable;
import app.follow.event.FlagText;
import app.follow.event.FollowUpdateEvent;
import app.follow.event.IntValueHolder;
import app.follow.event.MessageHolder;
import app.follow.event.StateHolder;
import app.follow.event.TitlePair;
import app.history.HistoryFollowAdapter;
import app.history.HistoryFollowDataAdapter;
import app.history.HistoryPageDataModel;
import app.history.tab.BaseTabProvider;
import app.history.tab.HistoryTabCallback;
import app.history.tab.HistoryTabModel;
import app.history.tab.TabModelFactory;
import app.history.tab.TabProviderWrapper;
import app.keys.KeyEventUtils2;
import page.render.BindViewHolderCallbackImpl;
import app.metrics.MetricsManager;
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;
import app.ui.BaseListAdapter;
import app.viewmodel2.GenericBindingPresenter;
import app.viewmodel2.HomeSubMenuPresenter;
import app.viewmodel2.HorizontalMenuItemPresenter;
import app.viewmodel2.LogoTextCurveW260H72Model2;
import app.viewmodel2.VerticalMenuItemPresenter;
import app.viewstate.ItemViewState;
import app.viewstate.ReportableTag;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFollowActivity extends TVActivity implements IPageScrollListenerHolder, HistoryPageDataModel.Callback2 {
    /**
     * Converted from 36 design pixels once, when the class loads, and used as the gap between
     * recommendation carousel items.
     */
    private static final int HORIZONTAL_SPACING = AutoDesignUtils.designpx2px(36.0f);
    private static final String TAG = "HistoryFollowActivity";

    /**
     * Built on first use by getDeleteConfirmListener and then reused for every confirm dialog, so
     * every dialog reads the current mMainMenuTab at click time rather than at creation.
     */
    private ConfirmDialogFragment.ButtonListener mDeleteConfirmListener;
    /**
     * Login button placed in footerLayout during onCreate; handleUpKey and restoreFocus
     * dereference it without a null check, so it has to exist before any key or focus work runs.
     */
    private LogoRedDotViewModel mBottomButtonModel;
    /**
     * Stays null until addBottomLoginButton runs the first time the limit animation is shown;
     * every key handler that touches it checks for null and for a root view first.
     */
    private LogoTextCurveW260H72Model2 mBottomLoginModel;
    public DetailPanelBinding mDataBinding;
    private SectionGridViewModel mMainListAdapter;
    private HistoryFollowAdapter mRecommendAdapter;
    /**
     * Timestamp from currentTimeMillis, compared by isDuplicateKeyEvent; dialog button handlers
     * and onClearAllClick also stamp it, so a confirm key arriving within 800 ms of closing a
     * dialog is swallowed.
     */
    private long mLastConfirmClickTime = 0L;
    /**
     * The six flags below are bound into the layout in onCreate (logged-in to visible state,
     * history tab to selected state, menu mask to enabled state, has-data to focus state, limit to
     * playing state, recommend to loading state); ObservableBoolean only notifies when the value
     * actually changes.
     */
    private final ObservableBoolean mIsLoggedIn = new ObservableBoolean(false);
    public final ObservableBoolean mIsHistoryTab = new ObservableBoolean(false);
    public final ObservableBoolean mIsShowMenuMask = new ObservableBoolean();
    private final ObservableBoolean mHasData = new ObservableBoolean();
    public final ObservableBoolean mNeedLimitCount = new ObservableBoolean(false);
    private final ObservableBoolean mShowRecommend = new ObservableBoolean();
    /**
     * One pool shared by SectionGridViewModel and rowList so item views can be reused between
     * them.
     */
    private final ModelRecycledPool recycledPool = ModelRecycleUtils.getRecycledPool(this);
    public final MainMenuAdapter mMainMenuAdapter = new MainMenuAdapter();
    public final SecondaryMenuAdapter mSecondaryMenuAdapter = new SecondaryMenuAdapter();
    /**
     * Started on rowList in onCreate and stopped in onDestroy.
     */
    private final RecyclerViewScrollHelper mScrollHelper = new VerticalRowHelper();
    /**
     * True while notifyDataChange re-lays the list without resetting selection; onItemFocus then
     * leaves the saved position alone, and the one-shot layout listener clears it after restoring
     * focus.
     */
    public boolean mFilterSelection;
    /**
     * Position inside the line of the last focused record, saved by onItemFocus and restored after
     * a refresh; reset to 0 whenever the main tab changes.
     */
    public int mIndexInLineSelected;
    /**
     * Line of the last focused record, paired with mIndexInLineSelected for
     * setSelectedPositionWithChild.
     */
    public int mLineIndexSelected;
    /**
     * A tab type (0, 1 or 2 as added by buildMainMenuTabs), not a menu position; mMainMenuTabList
     * translates positions to types.
     */
    public int mMainMenuTab;
    /**
     * Sub-tab id as returned by the tab model's indexOfTab or getFocusPosition, passed back to the
     * model for headers, tips, actions and deletes.
     */
    public int mSecondaryMenuTab;

    /**
     * Derived from tabModel.getSpanSize for the current sub-tab; it is sent as the recommendation
     * request type and keys mTipsCache and the carousel adapter's lists, and
     * parseRecommendResponse drops any reply whose type no longer matches it.
     */
    public int mRecommendRequestType;
    /**
     * True when the carousel has nothing cached for mRecommendRequestType; notifyDataChange and
     * showEmptyState set it, showRecommendList clears it, and it decides whether a new request is
     * sent.
     */
    private boolean mNeedRecommend;
    /**
     * Set by onFollowCloudEvent when a newly followed id is not yet in the local records; onResume
     * consumes it and re-syncs once.
     */
    private boolean mNeedRefreshOnResume = false;
    /**
     * Page data loader: this activity is its listener (onSuccess/onFailure), and getTabModel hands
     * it as callback to every BaseTabProvider model.
     */
    HistoryPageDataModel mTabLoader = new HistoryPageDataModel();
    public HistoryFollowDataAdapter mHistoryFollowDataAdapter;

    /**
     * Posted one second after onCreate and removed in onDestroy so it cannot run after the page is
     * gone.
     */
    private final Runnable mLoadHistoryRunnable = () -> loadHistoryRecords();
    /**
     * Delegates to HistoryManager.syncRecordOnPageIn with fixed arguments.
     */
    private static void loadHistoryRecords() {
        HistoryManager.syncRecordOnPageIn(20, false);
    }
    /**
     * Maps menu position to tab type and is rebuilt by buildMainMenuTabs; for example with only
     * chase enabled it holds [0, 2], so position 1 means type 2.
     */
    public final ArrayList<Integer> mMainMenuTabList = new ArrayList<>();
    /**
     * Recommendation title per request type, so notifyDataChange can show the tips again without a
     * new request.
     */
    private final HashMap<Integer, String> mTipsCache = new HashMap<>();
    /**
     * Cache of tab models keyed by tab type, filled lazily by getTabModel.
     */
    private final SparseArray<HistoryTabCallback> mTabModels = new SparseArray<>();
    private final TabModelFactory mTabModelFactory = new TabModelFactory();

    private String mCallFromType;
    private final AtomicBoolean mRequestPending = new AtomicBoolean(false);
    /**
     * Called for every bound record by FocusAlignmentListener.onItemBind; its pending check is
     * cancelled in onDestroy.
     */
    public final BindViewHolderCallbackImpl mOnBindViewHolderCallback = new BindViewHolderCallbackImpl(this);
    /**
     * Posted 100 ms after the ON_CREATE lifecycle event to put focus on the right region once
     * views exist.
     */
    public final Runnable mUpdateFocusOnEnterRunnable = () -> restoreFocus();

    private final VerticalRowView.OnListHeightChangedListener mRowSelectedListener = this::onRowSelected;
    /**
     * Re-enables the main grid when one of its items gains focus, then marks that position for
     * refresh and rescans gridList for reporting; the enable runs even when holder is null.
     */
    private final RecyclerItemEventListener mMainMenuFocusListener = new RecyclerItemEventListener() {

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
            if (hasFocus) {
                mMainMenuAdapter.setGridEnabled(true);
            }
            if (holder == null || !hasFocus) {
                return;
            }

            int adapterPosition = holder.getAdapterPosition();
            mMainMenuAdapter.canHandleRefresh(adapterPosition);
            DatongReportHelper.traversePage(mDataBinding.gridList);
        }
    };

    /**
     * Same behaviour as the main menu listener, applied to the secondary menu adapter.
     */
    private final RecyclerItemEventListener mSecondaryMenuFocusListener = new RecyclerItemEventListener() {

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
            if (hasFocus) {
                mSecondaryMenuAdapter.setGridEnabled(true);
            }
            if (holder == null || !hasFocus) {
                return;
            }

            int adapterPosition = holder.getAdapterPosition();
            mSecondaryMenuAdapter.canHandleRefresh(adapterPosition);
            DatongReportHelper.traversePage(mDataBinding.gridList);
        }
    };

    /**
     * Each item is a VerticalMenuItemPresenter showing an ItemViewState built by
     * buildMainMenuTabs.
     */
    private static class MainMenuAdapter extends BaseListAdapter<ItemViewState> {
        @Override
        public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            VerticalMenuItemPresenter menuItemPresenter =  new VerticalMenuItemPresenter();
            menuItemPresenter.onCreateView(parent);
            return new ComponentViewHolder(menuItemPresenter);
        }
    }

    /**
     * Non-static because getItemViewType reads mMainMenuTab: type 1 (HomeSubMenuPresenter) on tab
     * type 0, type 0 (HorizontalMenuItemPresenter with fixed size arguments) on any other tab.
     */
    private class SecondaryMenuAdapter extends BaseListAdapter<ReportableTag> {
        @Override
        public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            GenericBindingPresenter itemPresenter;
            if (viewType == 1) {
                itemPresenter = new HomeSubMenuPresenter();
                itemPresenter.onCreateView(parent);
            } else {
                HorizontalMenuItemPresenter tmpPresenter = new HorizontalMenuItemPresenter();
                itemPresenter = tmpPresenter;
                tmpPresenter.bindAndSize(parent, 150, 72, 10);
            }
            return new ComponentViewHolder(itemPresenter);
        }

        @Override
        public long getItemId(int position, ReportableTag item) {
            // Stable ids come from the tag's sortKey, falling back to the position for a null
            // item.
            return item == null ? position : item.sortKey;
        }

        /**
         * Used to hide horizontalList (INVISIBLE, keeping its space) and to choose between main
         * and secondary menu when moving focus.
         */
        public boolean isEmpty() {
            return getItemCount() == 0;
        }

        @Override
        public int getItemViewType(int position) {
            return mMainMenuTab == 0 ? 1 : 0;
        }
    }

    /**
     * Click on a recommendation carousel item starts the action carried by its view holder.
     */
    private final RecyclerItemEventListener mViewHolderBinder = new RecyclerItemEventListener() {

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            TvVideoUtils.startActionFromViewHolder(HistoryFollowActivity.this, holder);
        }
    };

    /**
     * Returns the model cached for type 0; if it is not a HistoryTabModel, debug builds throw,
     * while release builds log and cache a fresh HistoryTabModel, so callers never receive null.
     */
    private HistoryTabModel getHistoryTabModel() {
        HistoryTabCallback viewModel = getTabModel(0);
        if (viewModel instanceof HistoryTabModel) {
            return (HistoryTabModel) viewModel;
        }

        String message = "unexpected history tab model: " + viewModel;
        if (TVCommonLog.isDebug()) {
            throw new IllegalStateException(message);
        } else {
            TVCommonLog.e(TAG, message);
            HistoryTabModel tabModel = new HistoryTabModel();
            mTabModels.put(0, tabModel);
            return  tabModel;
        }
    }

    /**
     * Confirm callback of the remove-all dialog: stamps the confirm time so the same key press is
     * not handled again, then deletes every record of the current sub-tab.
     */
    private void onClearAllClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        updateLastConfirmClickTime();
        clearRecord();
    }

    /**
     * Opens the login page with a fixed code argument.
     */
    private void onBottomLoginClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        H5Helper.startH5PageLogin(HistoryFollowActivity.this, "117");
    }

    /**
     * Focus handler of bottomLayout, the filter button whose text is priceText: focus scales it to
     * 1.1 over 550 ms (300 ms on blur), highlights its text, dims originalPriceText, and sets the
     * history model's filter choice to true before refreshing overflow state and the type 0 red
     * dot; on blur it keeps the selected color only while the filter stays enabled.
     */
    private void onHistoryTabFocusChanged(View v, boolean hasFocus) {
        VisibilityAnimator.animateScale(v, hasFocus, 1.1f, hasFocus ? 550 : 300);
        if (hasFocus) {
            mDataBinding.priceText.setTextColor(DrawableGetter.getColor(ResourceIds.textColorFocused));
            mDataBinding.originalPriceText.setTextColor(DrawableGetter.getColor(ResourceIds.textColorNormal));
            getHistoryTabModel().setFilterChoice(true);
            getHistoryTabModel().refreshOverflowState();
            mHistoryFollowDataAdapter.refreshRedDot(0);
        } else if (getHistoryTabModel().isFilterEnabled()) {
            mDataBinding.priceText.setTextColor(DrawableGetter.getColor(ResourceIds.textColorSelected));
        }
    }

    /**
     * Mirror of onHistoryTabFocusChanged for rightLayout: focus sets the filter choice to false
     * and highlights originalPriceText, and on blur the selected color is kept only while the
     * filter is disabled.
     */
    private void onFollowTabFocusChanged(View v, boolean hasFocus) {
        VisibilityAnimator.animateScale(v, hasFocus, 1.1f, hasFocus ? 550 : 300);
        if (hasFocus) {
            mDataBinding.priceText.setTextColor(DrawableGetter.getColor(ResourceIds.textColorNormal));
            mDataBinding.originalPriceText.setTextColor(DrawableGetter.getColor(ResourceIds.textColorFocused));
            getHistoryTabModel().setFilterChoice(false);
            getHistoryTabModel().refreshOverflowState();
            mHistoryFollowDataAdapter.refreshRedDot(0);
        } else if (!getHistoryTabModel().isFilterEnabled()) {
            mDataBinding.originalPriceText.setTextColor(DrawableGetter.getColor(ResourceIds.textColorSelected));
        }
    }

    /**
     * Rebuilds both the menu items and mMainMenuTabList; type 0 always comes first, then the
     * config order string is split on ':' and each key is added only if its switch is true; keys
     * other than follow and chase are skipped without advancing index. Example: "chase:follow"
     * with both switches on yields items history, chase, follow, types [0, 2, 1] and report
     * indexes "0", "1", "2"; an empty string yields history alone.
     */
    private List<ItemViewState> buildMainMenuTabs() {
        if (!mMainMenuTabList.isEmpty()) {
            mMainMenuTabList.clear();
        }
        mMainMenuTabList.add(0);
        List<ItemViewState> list = new ArrayList<>();
        list.add(createTabItem(getString(R.string.historyTabName), R.dimen.historyTabWidth, R.dimen.historyTabHeight,
                R.dimen.historyTabMarginTop, String.valueOf(0), "comm_list_lefttab"));
        String tabConfig = CommonCfgUtils.getFollowSubscribeOrder("tab", "follow:chase");
        if (TextUtils.isEmpty(tabConfig)) {
            return list;
        }
        String[] tabKeys = tabConfig.split(":");
        Map tabSwitches = CommonCfgUtils.getFollowSubscribeSwitches();
        int index = 1;
        for (String tabKey : tabKeys) {
            if (LiveDataUtils.isTrue((Boolean) tabSwitches.get(tabKey))) {
                if ("follow".equals(tabKey)) {
                    list.add(createTabItem(getString(R.string.followTabName), R.dimen.followTabWidth,
                            R.dimen.followTabHeight, R.dimen.followTabMarginTop, String.valueOf(index),
                            "comm_list_lefttab"));
                    mMainMenuTabList.add(1);
                } else if ("chase".equals(tabKey)) {
                    list.add(createTabItem(getString(R.string.chaseTabName), R.dimen.chaseTabWidth,
                            R.dimen.chaseTabHeight, R.dimen.chaseTabMarginTop, String.valueOf(index),
                            "comm_list_lefttab"));
                    mMainMenuTabList.add(2);
                } else {
                    continue;
                }
                index++;
            }
        }
        return list;
    }

    /**
     * Re-runs buildMainMenuTabs (which also rebuilds mMainMenuTabList) and tags gridList children
     * in order with the "tab" element id and their report params, assuming child i shows tab i.
     */
    private void bindMainMenuReportInfo() {
        List<ItemViewState> tabs = buildMainMenuTabs();
        if (tabs.isEmpty()) {
            return;
        }
        int index = 0;
        for (ItemViewState tab : tabs) {
            View childAt = mDataBinding.gridList.getChildAt(index);
            index++;
            DatongReportHelper.setElementId(childAt, "tab");
            if (tab != null && tab.getReportInfo() != null) {
                DatongReportHelper.setElementParams(childAt, tab.getReportInfo().reportData);
            }
        }
    }

    /**
     * Returns the cached model or asks the factory; a null from the factory is not cached, so the
     * next call tries again. BaseTabProvider models get mTabLoader as callback before they are
     * cached.
     */
    public HistoryTabCallback getTabModel(int tabIndex) {
        HistoryTabCallback viewModel = mTabModels.get(tabIndex);
        if (viewModel != null) {
            return viewModel;
        }

        viewModel = mTabModelFactory.createTabModel(tabIndex);
        if (viewModel == null) {
            return null;
        }
        if (viewModel instanceof BaseTabProvider) {
            ((BaseTabProvider) viewModel).setCallback(mTabLoader);
        }
        mTabModels.put(tabIndex, viewModel);
        return viewModel;
    }

    /**
     * Maps a sub-tab id to its position in the current main tab's menu; 0 when no model exists.
     */
    private int getSubTabIndex(int secondaryMenuTab) {
        HistoryTabCallback tabModel = getTabModel(mMainMenuTab);
        return tabModel != null ? tabModel.getFocusPosition(secondaryMenuTab) : 0;
    }

    /**
     * Like getSubTabIndex for any tab type, but returns -1 when the model is missing so callers
     * can tell the cases apart.
     */
    public int getSubTabIdxInTab(int mainTab, int secondaryMenuTab) {
        HistoryTabCallback tabModel = getTabModel(mainTab);
        return tabModel != null ? tabModel.getFocusPosition(secondaryMenuTab) : -1;
    }

    /**
     * The tab model fills the list, using mCallFromType from the intent; an unknown tab type gives
     * an empty list.
     */
    private List<ReportableTag> getSecondaryMenuItems(int mainTab) {
        ArrayList<ReportableTag> actualList = new ArrayList<>();
        HistoryTabCallback tabModel = getTabModel(mainTab);
        if (tabModel != null) {
            tabModel.fillDimensionOptions(actualList, mCallFromType);
        }
        return actualList;
    }

    /**
     * Static and given the activity explicitly so the weakly held long-click listener can call it;
     * it attaches the shared button listener, lets the current tab fill the dialog texts, then
     * shows the dialog.
     */
    public static void showConfirmDialog(HistoryFollowActivity activity) {
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance();
        dialog.setButtonListener(activity.getDeleteConfirmListener());
        activity.bindDialogToTab(dialog);
        dialog.showDialog(activity.getSupportFragmentManager());
    }

    /**
     * The current tab model writes its own texts into the dialog, with the data adapter supplied
     * for content-dependent wording.
     */
    private void bindDialogToTab(ConfirmDialogFragment dialog) {
        if (dialog == null) {
            return;
        }
        HistoryTabCallback viewModel = getTabModel(mMainMenuTab);
        if (viewModel != null) {
            viewModel.setItemTexts(dialog, mHistoryFollowDataAdapter);
        }
    }

    /**
     * Created once; both buttons stamp the confirm time first so the key that pressed them is not
     * treated as a fresh confirm.
     */
    private ConfirmDialogFragment.ButtonListener getDeleteConfirmListener() {
        if (mDeleteConfirmListener == null) {
            mDeleteConfirmListener = new ConfirmDialogFragment.ButtonListener() {
                private void confirmDeleteAll() {
                    confirmDeleteAllHistoryData();
                }

                @Override
                public void onConfirmClick() {
                    // Tab types 0, 1 and 2 enter delete mode on confirm; any other type does
                    // nothing here.
                    if (mMainMenuTab == 0 || mMainMenuTab == 1 || mMainMenuTab == 2) {
                        updateLastConfirmClickTime();
                        mHistoryFollowDataAdapter.startDeleteMode();
                    }
                }

                @Override
                public void onCancelClick() {
                    // Cancel on type 0 posts the remove-all dialog to the main thread instead of
                    // opening it inline; types 1 and 2 clear the current sub-tab at once; any
                    // other type enters delete mode.
                    if (mMainMenuTab == 0) {
                        updateLastConfirmClickTime();
                        MainThreadUtils.post(() -> confirmDeleteAll());
                    } else if (mMainMenuTab != 1 && mMainMenuTab != 2) {
                        updateLastConfirmClickTime();
                        mHistoryFollowDataAdapter.startDeleteMode();
                    } else {
                        updateLastConfirmClickTime();
                        clearRecord();
                    }
                }
            };
        }
        return this.mDeleteConfirmListener;
    }

    /**
     * Only type 0 can open the remove-all dialog; its click leads to onClearAllClick.
     */
    public void confirmDeleteAllHistoryData() {
        if (mMainMenuTab != 0) {
            return;
        }
        HomeHistoryDataUtils.showRemoveAllDialog(getSupportFragmentManager(), view -> onClearAllClick(view));
    }

    /**
     * Hides the carousel, shows badgeLayout only when there is data, and sets mNeedRecommend so
     * the next notifyDataChange sends another request.
     */
    private void showEmptyState() {
        mDataBinding.tagLayout.setVisibility(View.GONE);
        mDataBinding.badgeLayout.setVisibility(mHasData.get() ? View.VISIBLE : View.GONE);
        mNeedRecommend = true;
    }

    /**
     * Tells every cached model about the new login state, flagging which one is current; types
     * never opened have no model and are skipped.
     */
    private void updateTabLoginState() {
        for (int i = 0, size = mTabModels.size(); i < size; i++) {
            int tabType = mTabModels.keyAt(i);
            HistoryTabCallback viewModel = mTabModels.valueAt(i);
            viewModel.onLoginStateChanged(tabType == mMainMenuTab, mIsLoggedIn.get());
        }
    }

    /**
     * A network error is logged and falls back to the empty state.
     */
    private void onRecommendError(TVNetError error) {
        TVCommonLog.e(TAG, "error : " + (error != null ? error.getMessage() : "null"));
        showEmptyState();
    }

    /**
     * requestType is the value captured when the request was made; a null body goes straight to
     * the empty state.
     */
    private void onRecommendResponse(final int requestType, final JSONObject response, boolean fromCache) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, " response : " + response);
        }
        if (response == null) {
            showEmptyState();
            return;
        }
        parseRecommendResponse(response, requestType);
    }

    /**
     * Expects {"result":{"ret":int,"msg":string},"data":{"tips":string,"recommend_list":[...]}};
     * ret is stored in pageCount and msg in pageId, and any nonzero ret logs msg and shows the
     * empty state.
     */
    private void parseRecommendResponse(JSONObject jObject, int requestType) {
        // Drops replies for an older request type, e.g. a reply for type 3 arriving after the
        // sub-tab switched to type 5.
        if (mRecommendRequestType != requestType) {
            return;
        }
        try {
            JSONObject resultObj = jObject.optJSONObject("result");
            JSONObject dataObj = jObject.optJSONObject("data");
            if (resultObj == null || dataObj == null) {
                TVCommonLog.e(TAG, "CloudRecommendRequest::parse result or data is null!");
                showEmptyState();
                return;
            }
            RecommendResult response = new RecommendResult();
            response.pageInfo = new RecommendResult.PageInfo();
            response.pageInfo.pageId = resultObj.optString("msg");
            response.pageInfo.pageCount = resultObj.optInt("ret");
            if (response.pageInfo.pageCount != 0) {
                TVCommonLog.i(TAG, "CloudRecommendRequest :: onResponse errcode : " + response.pageInfo.pageId);
                showEmptyState();
                return;
            }
            response.recommendGroup = new RecommendResult.RecommendGroup();
            response.recommendGroup.title = dataObj.optString("tips");

            JSONArray array = dataObj.optJSONArray("recommend_list");
            if (array != null) {
                ArrayList<RecommendInfo> list = new ArrayList<>(array.length());
                // Items are parsed with 1-based positions (i + 1) and tagged with the request
                // type.
                for (int i = 0, size = array.length(); i < size; ++i) {
                    JSONObject obj = array.getJSONObject(i);
                    RecommendInfo info = CloudDataWrapper.parseRecommendInfo(obj, i + 1, requestType);
                    list.add(info);
                }
                response.recommendGroup.recommends = list;
            }
            ArrayList<RecommendInfo> recommends = response.recommendGroup.recommends;
            if (recommends != null && !recommends.isEmpty()) {
                // A non-empty list is discarded without touching the UI when there is data and the
                // model is local-only, or when there is no data and the model does not report
                // all-empty.
                if ((mHasData.get() && hasHistoryRecords()) ||
                        (!mHasData.get() && !hasFollowRecords())) {
                    return;
                }
                showRecommendList(response);
                // The adapter stores the list under requestType, which notifyDataChange later
                // reads back through getItemList.
                mRecommendAdapter.setItems(response.recommendGroup.recommends, requestType);
            } else {
                showEmptyState();
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "parseRecommendResponse error", e);
        }
    }

    /**
     * True only when the current model is a HistoryTabModel whose isLocalOnly returns true; other
     * tab types always give false.
     */
    private boolean hasHistoryRecords() {
        HistoryTabCallback viewModel = getTabModel(mMainMenuTab);
        return viewModel instanceof HistoryTabModel && ((HistoryTabModel) viewModel).isLocalOnly();
    }

    /**
     * True only when the current model is a HistoryTabModel whose isAllEmpty returns true.
     */
    private boolean hasFollowRecords() {
        HistoryTabCallback viewModel = getTabModel(mMainMenuTab);
        return viewModel instanceof HistoryTabModel && ((HistoryTabModel) viewModel).isAllEmpty();
    }

    /**
     * Shows the carousel area with its tips, hides the badge, and clears mNeedRecommend so no new
     * request is sent for this type.
     */
    private void showRecommendList(RecommendResult response) {
        mDataBinding.tagLayout.setVisibility(View.VISIBLE);
        showRecommendTips(response.recommendGroup.title);
        mDataBinding.badgeLayout.setVisibility(View.GONE);
        mNeedRecommend = false;
    }

    /**
     * An empty title changes nothing and is not cached; otherwise the title is cached under the
     * current type before splitting.
     */
    private void showRecommendTips(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        mTipsCache.put(mRecommendRequestType, title);
        // The regex matches a literal backslash followed by n, not a newline; trailing empty parts
        // are dropped by split, so a title that is only that sequence gives zero parts and hides
        // both labels.
        String[] strArrays = title.split("\\\\n");
        // With two or more parts, an empty part leaves its label as it was rather than hiding it;
        // parts past the second are ignored.
        if (strArrays.length >= 2) {
            if (!TextUtils.isEmpty(strArrays[0])) {
                mDataBinding.labelOne.setVisibility(View.VISIBLE);
                mDataBinding.labelOne.setText(strArrays[0]);
            }
            if (!TextUtils.isEmpty(strArrays[1])) {
                mDataBinding.labelTwo.setVisibility(View.VISIBLE);
                mDataBinding.labelTwo.setText(strArrays[1]);
            }
        } else if (strArrays.length == 1) {
            if (!TextUtils.isEmpty(strArrays[0])) {
                mDataBinding.labelOne.setVisibility(View.VISIBLE);
                mDataBinding.labelTwo.setVisibility(View.GONE);
                mDataBinding.labelOne.setText(strArrays[0]);
            }
        } else {
            mDataBinding.labelOne.setVisibility(View.GONE);
            mDataBinding.labelTwo.setVisibility(View.GONE);
        }
    }

    /**
     * Sends {"type": type} to the follow-empty recommend URL with Q-UA appended as a query
     * parameter; a put failure is only logged and the request still goes out.
     */
    private void requestRecommendData(int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "requestRecommendData exception", e);
        }
        String url = CloudDataWrapper.getFollowEmptyRecommendUrl() + "?Q-UA=" + DeviceHelper.getTvAppQua(true);
        // The response lambda carries type so parseRecommendResponse can compare it against the
        // current mRecommendRequestType.
        ITVRequestBase<JSONObject> listener = new TVJsonObjectRequest(1, url, jsonObject,
                (response, fromCache) -> onRecommendResponse(type, response, fromCache),
                error -> onRecommendError(error)) {
            @Override
            public String getCookie() {
                // Sends the account's common cookie; only whether it is empty is logged.
                String commonCookie = UserAccountInfoServer.getInstance().getUserInfo().getCommonCookie();
                TVCommonLog.i(TAG, "commonCookie empty = " + TextUtils.isEmpty(commonCookie));
                return commonCookie;
            }

            @Override
            public Map<String, String> getHeaders() {
                // Declares a JSON body and asks for a JSON reply.
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                TVCommonLog.i(TAG, "getHeaders");
                return headers;
            }
        };
        listener.setRequestMode(3);
        InterfaceTools.netWorkService().get(listener);
    }

    /**
     * Back inside rowList first returns focus to the visible secondary menu after resetting
     * selection to the first row; otherwise, if the list is scrolled, it returns to the top. Only
     * when neither applies does super handle Back.
     */
    private boolean handleBackKey() {
        if (mDataBinding.rowList.hasFocus()) {
            if (mDataBinding.horizontalList.getVisibility() == View.VISIBLE) {
                // Clearing the limit flag fires its callback, which slides the bottom login area
                // back out of view.
                mNeedLimitCount.set(false);
                mDataBinding.rowList.setSelectedPositionWithSub(0, 0);
                setMainListAlignment(50.0f);
                return mDataBinding.horizontalList.requestFocus();
            }
            if (!mDataBinding.rowList.isAtFirstPosition()) {
                mNeedLimitCount.set(false);
                // Type 0 selects row 0 and then smoothly selects row 1, while other tabs jump
                // straight to row 0.
                if (mMainMenuTab == 0) {
                    mDataBinding.rowList.setSelectedPosition(0);
                    mDataBinding.rowList.setSelectedPositionSmoothWithSub(1, 0);
                } else {
                    mDataBinding.rowList.setSelectedPositionWithSub(0, 0);
                }
                return mDataBinding.rowList.requestFocus();
            }
        } else if (mBottomLoginModel != null &&
                mBottomLoginModel.getRootView() != null &&
                mBottomLoginModel.getRootView().hasFocus() &&
                mDataBinding.rowList.getVisibility() == View.VISIBLE &&
                mDataBinding.horizontalList.getVisibility() == View.VISIBLE) {
            mNeedLimitCount.set(false);
            mDataBinding.rowList.setSelectedPositionWithSub(0, 0);
            return mDataBinding.horizontalList.requestFocus();
        }
        return false;
    }

    /**
     * Down from the secondary menu, footer or a filter button moves focus in priority order:
     * rowList when there is no data or a recommendation is shown, then the carousel when it holds
     * items, then the action button, then gridList.
     */
    private boolean handleDownKey() {
        if (mDataBinding.horizontalList.hasFocus() ||
                mDataBinding.footerLayout.hasFocus() ||
                mDataBinding.bottomLayout.hasFocus() ||
                mDataBinding.rightLayout.hasFocus()) {

            // The filter button being left keeps its selected text color.
            if (mDataBinding.bottomLayout.hasFocus()) {
                int color = DrawableGetter.getColor(ResourceIds.textColorSelected);
                mDataBinding.priceText.setTextColor(color);
            } else if (mDataBinding.rightLayout.hasFocus()) {
                int color = DrawableGetter.getColor(ResourceIds.textColorSelected);
                mDataBinding.originalPriceText.setTextColor(color);
            }

            // The secondary grid is disabled before handing focus to the content.
            if (!mHasData.get() || mShowRecommend.get()) {
                mSecondaryMenuAdapter.setGridEnabled(false);
                return mDataBinding.rowList.requestFocus();
            } else if (!mNeedRecommend && mDataBinding.tagLayout.getVisibility() == View.VISIBLE) {
                mDataBinding.carouselList.setSelectedPosition(0);
                return mDataBinding.carouselList.requestFocus();
            } else if (TvVideoUtils.isVisible(mDataBinding.actionButton) && mDataBinding.actionButton.isFocusable()) {
                return mDataBinding.actionButton.requestFocus();
            } else if (mDataBinding.gridList.getVisibility() == View.VISIBLE) {
                if (mDataBinding.gridList.isFocusable()) {
                    mSecondaryMenuAdapter.setGridEnabled(false);
                    return mDataBinding.gridList.requestFocus();
                }
            }
        }
        return false;
    }

    /**
     * Left keeps default focus search in every case except the bottom login button, which bounces
     * at the left edge and consumes the key.
     */
    private boolean handleLeftKey() {
        if (mDataBinding.horizontalList.hasFocus()) {
            // Leaving the secondary menu sideways disables its grid.
            mSecondaryMenuAdapter.setGridEnabled(false);
        } else if (mDataBinding.footerLayout.hasFocus()) {
        } else if (mBottomLoginModel != null &&
                mBottomLoginModel.getRootView() != null &&
                mBottomLoginModel.getRootView().hasFocus()) {
            BoundItemAnimator.animate(mBottomLoginModel.getRootView(), BoundItemAnimator.Boundary.LEFT);
            return true;
        } else if (mDataBinding.bottomLayout.hasFocus()) {
            int color = DrawableGetter.getColor(ResourceIds.textColorSelected);
            mDataBinding.priceText.setTextColor(color);
        }
        return false;
    }

    /**
     * Right from the main menu disables it and then tries rowList (no data), the carousel (items
     * present) and the action button in that order; a false return lets default focus search run.
     */
    private boolean handleRightKey() {
        if (mDataBinding.gridList.hasFocus()) {
            mMainMenuAdapter.setGridEnabled(false);
            if (!mHasData.get()) {
                return mDataBinding.rowList.requestFocus();
            } else if (!mNeedRecommend && mDataBinding.tagLayout.getVisibility() == View.VISIBLE) {
                mDataBinding.carouselList.setSelectedPosition(0);
                return mDataBinding.carouselList.requestFocus();
            } else if (TvVideoUtils.isVisible(mDataBinding.actionButton)) {
                return mDataBinding.actionButton.requestFocus();
            }
        } else if (mDataBinding.horizontalList.hasFocus()
                && mDataBinding.horizontalList.getSelectedPosition() == mSecondaryMenuAdapter.getItemCount() - 1
                && !mIsLoggedIn.get()) {
            mSecondaryMenuAdapter.setGridEnabled(false);
        } else if (mBottomLoginModel != null &&
                mBottomLoginModel.getRootView() != null &&
                mBottomLoginModel.getRootView().hasFocus()) {
            BoundItemAnimator.animate(mBottomLoginModel.getRootView(), BoundItemAnimator.Boundary.RIGHT);
            return true;
        } else if (mDataBinding.rightLayout.hasFocus()) {
            // The follow filter button keeps the selected color when the footer is visible and
            // takes the focused color otherwise.
            if (mDataBinding.footerLayout.getVisibility() == View.VISIBLE) {
                int color = DrawableGetter.getColor(ResourceIds.textColorSelected);
                mDataBinding.originalPriceText.setTextColor(color);
            } else {
                int color = DrawableGetter.getColor(ResourceIds.textColorFocused);
                mDataBinding.originalPriceText.setTextColor(color);
            }
        }
        return false;
    }

    /**
     * With the footer visible, Up on the footer bounces, and Up from the carousel jumps to the
     * footer login button.
     */
    private boolean handleUpKey() {
        if (mDataBinding.footerLayout.getVisibility() == View.VISIBLE) {
            if (mDataBinding.footerLayout.hasFocus()) {
                BoundItemAnimator.animate(mBottomButtonModel.getRootView(), BoundItemAnimator.Boundary.UP);
                return true;
            } else if (mDataBinding.tagLayout.hasFocus()) {
                return mBottomButtonModel.getRootView().requestFocus();
            }
        } else {
            if (mDataBinding.gridList.hasFocus()) {
                mMainMenuAdapter.setGridEnabled(false);
            } else if (mDataBinding.horizontalList.getVisibility() == View.VISIBLE
                    && mDataBinding.tagLayout.hasFocus()) {
                // Without the footer, Up from the carousel goes to rowList on a logged-out history
                // tab and to the secondary menu otherwise.
                return isHistoryTabWithoutLogin() ? mDataBinding.rowList.requestFocus() : mDataBinding.horizontalList.requestFocus();
            }
        }
        return false;
    }

    /**
     * Menu on the content list opens the delete confirm dialog only once all data has loaded (see
     * canShowDialog).
     */
    private boolean handleMenuKey() {
        if (mDataBinding.rowList.hasFocus() && canShowDialog()) {
            showConfirmDialog(this);
            return true;
        }
        return false;
    }

    // Swallows a confirm key pressed again within 800 ms of the previous one.
    private boolean isDuplicateKeyEvent(KeyEvent event) {
        // The stamp is updated on every confirm key, swallowed ones included; presses at 0, 500
        // and 1200 ms are handled, swallowed (500 < 800) and swallowed again (700 < 800), so rapid
        // repeats stay blocked until an 800 ms gap. Math.abs also covers a clock that moved
        // backwards.
        if (KeyEventUtils2.isConfirmKey(event.getKeyCode())) {
            final long beginTime = currentTimeMillis();
            final long deltaTimer = Math.abs(beginTime - mLastConfirmClickTime);
            mLastConfirmClickTime = beginTime;
            boolean isDuplicate = (deltaTimer < 800);
            if (isDuplicate) {
                TVCommonLog.isDebug();
                return true;
            } else {
                TVCommonLog.isDebug();
            }
        }

        return false;
    }

    /**
     * Only ACTION_DOWN is inspected; up events and unhandled keys go to the default dispatch, and
     * a true result from a handler consumes the event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isDuplicateKeyEvent(event)) {
                return true;
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (handleBackKey()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                    if (handleMenuKey()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (handleUpKey()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (handleDownKey()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (handleLeftKey()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (handleRightKey()) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void onRowSelected(int oldPosition, int newPosition) {
        ViewTreeObserver observer = mDataBinding.rowList.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDataBinding.rowList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public int getActionId() {
        return 10;
    }

    @Override
    public String getPageSourceForAd() {
        return "6";
    }

    @Override
    public String getPageExtra() {
        return null;
    }

    /**
     * Builds a JSON string with both values quoted, e.g. tab 0 and sub-tab 3 give {"page_type":
     * "0","tab_type": "3"}.
     */
    @Override
    protected String getExtras() {
        return "{\"page_type\": \"" + mMainMenuTab + "\"," + "\"tab_type\": \"" + mSecondaryMenuTab + "\"}";
    }

    @Override
    protected String getPathName() {
        return TAG;
    }

    @Override
    protected String getDTReportPageId() {
        return "page_watch_history_sec";
    }

    /**
     * Sets the page background on the window when a window exists.
     */
    @Override
    protected void addBackground() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(getResources().getDrawable(ResourceIds.pageBackground));
        }
    }

    public DetailPanelBinding getBinding() {
        return mDataBinding;
    }

    /**
     * Order matters here: the menu items (and mMainMenuTabList) are built before handleIntentArgs
     * validates the requested tab, and gridList's initial position is looked up from the tab that
     * handleIntentArgs settled on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so login and record events are received while the rest of the page is
        // built; onDestroy unregisters.
        InterfaceTools.getEventBus().register(this);
        mDataBinding = DataBindingUtil.inflate(getLayoutInflater(), ResourceIds2.resIdLowerM, null, false);
        setContentView(mDataBinding.getRoot());
        applyGradientBackground();

        // Footer login button, labelled with the top-login text and tracked by the lifecycle
        // observer.
        mBottomButtonModel = new LogoRedDotViewModel();
        mBottomButtonModel.onCreateView(mDataBinding.footerLayout);
        mDataBinding.footerLayout.addView(mBottomButtonModel.getRootView());
        ButtonData tabData = new ButtonData();
        tabData.iconType = TextIconType.TIT_LABEL_BUTTON_180X56;
        tabData.title = getString(R.string.topLoginText);
        mBottomButtonModel.onDataSet(tabData);
        mBottomButtonModel.setOnClickListener(v -> onTopLoginClick(v));
        getTvLifecycleObserver().addViewModel(mBottomButtonModel);

        DatongReportHelper.setElementIdAndParams(mDataBinding.footerLayout, "icon",
                DatongReportHelper.toReportMap(new ReportModuleInfo(), null, true));

        mIsLoggedIn.set(UserAccountInfoServer.getInstance().getUserInfo().isLogin());
        mDataBinding.setFocusState(mHasData);
        mDataBinding.setVisibleState(mIsLoggedIn);
        mDataBinding.setSelectedState(mIsHistoryTab);
        mDataBinding.setEnabledState(mIsShowMenuMask);
        mDataBinding.setPlayingState(mNeedLimitCount);
        mDataBinding.setLoadingState(mShowRecommend);
        // Type 0 gets 20 design pixels of bottom padding on rowList, other tabs none; top and
        // right padding are reset to 0 either way.
        mIsHistoryTab.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                ObservableBoolean observableBoolean = (ObservableBoolean) sender;
                int bottomDesignPx = observableBoolean.get() ?
                        AutoDesignUtils.designpx2px(20.0f) : 0;
                ViewGroup viewGroup = mDataBinding.rowList;
                viewGroup.setPadding(viewGroup.getPaddingLeft(), 0, 0, bottomDesignPx);
            }
        });
        // Turning the limit on while on type 0 slides the list up and adds the bottom login
        // button; any other change slides it back.
        mNeedLimitCount.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                ObservableBoolean observableBoolean = (ObservableBoolean) sender;
                boolean isLimit = observableBoolean.get();
                TVCommonLog.isDebug();
                animBottomLogin(isLimit && mMainMenuTab == 0);
            }
        });

        // The record grid reads its data through HistoryFollowDataAdapter, and clicks and long
        // clicks use weakly held listeners.
        mMainListAdapter = new SectionGridViewModel(this, recycledPool);
        mHistoryFollowDataAdapter = new HistoryFollowDataAdapter(this);
        mRecommendAdapter = new HistoryFollowAdapter(this);
        mRecommendAdapter.addListener(mViewHolderBinder);
        mRecommendAdapter.attachLifecycle(this);
        mDataBinding.carouselList.setAdapter(mRecommendAdapter);
        mDataBinding.carouselList.setHorizontalSpacing(HORIZONTAL_SPACING);

        setupFilterButtons();
        mMainListAdapter.setDataProvider(mHistoryFollowDataAdapter);
        mMainListAdapter.setOnItemClickListener(new WatchItemClickListener(this));
        mMainListAdapter.setOnItemLongClickListener(new ConfirmDialogListener(this));

        // One object acts both as item listener and as focus change listener so the alignment
        // runnable and saved positions stay in one place.
        FocusAlignmentListener alignmentListener = new FocusAlignmentListener();
        mMainListAdapter.setListener(alignmentListener);
        mMainListAdapter.setOnItemFocusChangeListener(alignmentListener);
        mDataBinding.rowList.setRecycledViewPool(recycledPool);
        mDataBinding.rowList.setAdapter(mMainListAdapter);
        mDataBinding.rowList.setExtraLayoutSpace(AutoDesignUtils.designpx2px(300.0f));
        mScrollHelper.start(mDataBinding.rowList, this, this);

        mMainMenuAdapter.setLifecycleOwner(this);
        mMainMenuAdapter.addListener(mMainMenuFocusListener);
        mMainMenuAdapter.setItems(buildMainMenuTabs());
        handleIntentArgs(getIntent());
        // The listener is set before requestPageData so an early result still reaches onSuccess or
        // onFailure.
        mTabLoader.setListener(this);
        mTabLoader.requestPageData();

        mDataBinding.gridList.addOnChildViewHolderSelectedListener(mMainMenuSelectListener);
        mDataBinding.gridList.setItemAnimator(null);
        mDataBinding.gridList.setAdapter(mMainMenuAdapter);
        // Translates the tab type chosen by handleIntentArgs back to a menu position, e.g. type 2
        // in [0, 2] gives position 1.
        mDataBinding.gridList.setSelectedPosition(mMainMenuTabList.indexOf(mMainMenuTab));
        mDataBinding.gridList.setItemSpacing(AutoDesignUtils.designpx2px(20.0f));

        mSecondaryMenuAdapter.setLifecycleOwner(this);
        mSecondaryMenuAdapter.addListener(mSecondaryMenuFocusListener);
        mDataBinding.horizontalList.addOnChildViewHolderSelectedListener(mSecondaryMenuSelectListener);
        mDataBinding.horizontalList.setItemAnimator(null);
        mDataBinding.horizontalList.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        mDataBinding.horizontalList.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90.0f));
        mDataBinding.horizontalList.setAdapter(mSecondaryMenuAdapter);
        mDataBinding.horizontalList.setHasFixedSize(true);

        // Fills the secondary menu for the chosen tab before the data adapter is told which tab
        // and sub-tab to load.
        updateSecondaryMenu();
        mHistoryFollowDataAdapter.setTabSelection(mMainMenuTab, mSecondaryMenuTab);

        mDataBinding.actionButton.setBoldOnFocus(true);
        mDataBinding.actionButton.setOnClickListener(view -> onFilterClick(view));

        updateTips();
        getTVLifecycle().addObserver(new TvLifecycleObserver() {
            @Override
            public void onStateChanged(TVLifecycleOwner owner, TVLifecycle.Callback2 state) {
                // Each ON_CREATE event removes any pending focus restore before posting a new one,
                // so only one runs 100 ms later.
                if (state.getEvent() == TVLifecycle.EventType.ON_CREATE) {
                    ThreadPoolUtils.removeRunnableOnMainThread(mUpdateFocusOnEnterRunnable);
                    ThreadPoolUtils.postDelayRunnableOnMainThread(mUpdateFocusOnEnterRunnable, 100L);
                }
            }

            @Override
            public boolean isIgnoreAddingStates() { return false; }
        });

        // Re-posting after a remove leaves at most one pending history sync.
        ThreadPoolUtils.removeRunnableOnMainThread(mLoadHistoryRunnable);
        ThreadPoolUtils.postDelayRunnableOnMainThread(mLoadHistoryRunnable, 1000L);

        FollowManager.syncLocalRecords();

        // Changes of login state or data presence both re-run handleFamilyChildTab.
        mIsLoggedIn.addOnPropertyChangedCallback(mStateChangedCallback);
        mHasData.addOnPropertyChangedCallback(mStateChangedCallback);
        handleFamilyChildTab();
    }

    /**
     * Runs once: later calls return early, so the button is created and added to contentLayout a
     * single time, with images taken from MetricsManager settings.
     */
    private void addBottomLoginButton() {
        if (mBottomLoginModel != null) {
            return;
        }
        mBottomLoginModel = new LogoTextCurveW260H72Model2();
        mBottomLoginModel.onCreateView(mDataBinding.contentLayout);
        mDataBinding.contentLayout.addView(mBottomLoginModel.getRootView());
        LogoTextViewInfo info = new LogoTextViewInfo();
        info.logoTextType = 18;
        info.mainText = getString(R.string.loginButtonText);
        info.logoPic = MetricsManager.getInstance().getSetting("bg_history_bottom_login");
        info.focusLogoPic = MetricsManager.getInstance().getSetting("bg_history_bottom_focused_login");
        mBottomLoginModel.onDataSet(info);
        mBottomLoginModel.setOnClickListener(view -> onBottomLoginClick(view));
        getTvLifecycleObserver().addViewModel(mBottomLoginModel);
    }

    private final Observable.OnPropertyChangedCallback mStateChangedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            handleFamilyChildTab();
        }
    };

    /**
     * Shows rowList and gives badgeLayout 920 design pixels of height and 40 of top margin; each
     * call sets the same values.
     */
    public void handleFamilyChildTab() {
        mDataBinding.rowList.setVisibility(View.VISIBLE);
        ViewUtils.setLayoutHeight(mDataBinding.badgeLayout, AutoDesignUtils.designpx2px(920.0f));
        ViewUtils.setLayoutMarginTop(mDataBinding.badgeLayout, AutoDesignUtils.designpx2px(40.0f));
    }

    /**
     * Reads the "actionArgs" map from the intent; with no intent or no map the page opens on type
     * 0 with no preferred sub-tab.
     */
    private void handleIntentArgs(Intent intent) {
        String subTabId = null;
        mCallFromType = null;
        int mainMenuTab = 0;
        if (intent != null) {
            ActionValueMap actionValues = (ActionValueMap) intent.getSerializableExtra("actionArgs");
            if (actionValues != null) {
                ActionValue vSubTab = actionValues.get("sub_tab_id");
                if (vSubTab != null) {
                    subTabId = vSubTab.getStrVal();
                }

                ActionValue vMainTab = actionValues.get("main_tab_id");
                if (vMainTab != null) {
                    // The name is mapped to a type by the factory; a type missing from
                    // mMainMenuTabList (e.g. chase turned off) falls back to type 0 with an empty
                    // sub-tab id.
                    mainMenuTab = mTabModelFactory.getTabTypeByName(vMainTab.getStrVal());
                    if (!mMainMenuTabList.contains(mainMenuTab)) {
                        subTabId = "";
                        mainMenuTab = 0;
                    }
                }
                ActionValue vHis = actionValues.get("history_type");
                // history_type "1" switches the history model to elder mode.
                if (vHis != null && "1".equals(vHis.getStrVal())) {
                    getHistoryTabModel().setElderMode(true);
                }

                ActionValue vCallFromAction = actionValues.get("call_from_type");
                if (vCallFromAction != null) {
                    mCallFromType = vCallFromAction.getStrVal();
                }
            }
        }
        // The history flag and overflow state are set before setMainTab so bindings see the right
        // tab from the start.
        mIsHistoryTab.set(mainMenuTab == 0);
        getHistoryTabModel().refreshOverflowState();
        setMainTab(mainMenuTab, subTabId);
    }

    /**
     * initFilterChoice returns the count shown in labelSix; focus handlers are attached only when
     * the filter is visible, and the enabled filter button starts with the selected color.
     */
    private void setupFilterButtons() {
        HistoryTabModel viewModel = getHistoryTabModel();
        int totalCount = viewModel.initFilterChoice();
        mDataBinding.labelSix.setText(getString(R.string.historyCountFormat, String.valueOf(totalCount)));
        if (viewModel.isFilterVisible()) {
            mDataBinding.bottomLayout.setOnFocusChangeListener((v, hasFocus) ->
                    onHistoryTabFocusChanged(v, hasFocus));
            mDataBinding.rightLayout.setOnFocusChangeListener((v, hasFocus) ->
                    onFollowTabFocusChanged(v, hasFocus));

            if (getHistoryTabModel().isFilterEnabled()) {
                mDataBinding.priceText.setTextColor(DrawableGetter.getColor(ResourceIds.textColorSelected));
            } else {
                mDataBinding.originalPriceText.setTextColor(DrawableGetter.getColor(ResourceIds.textColorSelected));
            }
        }
    }

    /**
     * Radial gradient from the color array, centred at the right edge halfway down (1.0, 0.5 of
     * the bounds) with a radius ratio of 2, drawn on overlayView.
     */
    private void applyGradientBackground() {
        RadialGradientDrawable drawable = new RadialGradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT,
                getResources().getIntArray(R.array.gradientColors)
        );
        drawable.setDither(true);
        drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        drawable.setGradientCenter(1.0f, 0.5f);
        drawable.setRadiusRatio(2.0f);
        ViewCompat.setBackground(mDataBinding.overlayView, drawable);
    }

    /**
     * Only on type 0 with filters visible: bottomLayout is reported as index "0" "on" and
     * rightLayout as "1" "off", whichever filter is currently enabled.
     */
    public void fillFilterButtonDtReportInfo() {
        if (mMainMenuTab == 0 && getHistoryTabModel().isFilterVisible()) {
            HashMap<String, Object> historyButtonParams = new HashMap<>();
            fillFilterDtParams(historyButtonParams, "0", "on");
            DatongReportHelper.setElementIdAndParams(mDataBinding.bottomLayout, "filter", historyButtonParams);

            HashMap<String, Object> followButtonParams = new HashMap<>();
            fillFilterDtParams(followButtonParams, "1", "off");
            DatongReportHelper.setElementIdAndParams(mDataBinding.rightLayout, "filter", followButtonParams);
        }
    }

    /**
     * Fills the module id, index and state; the remaining position and jump fields are fixed zero
     * or empty values.
     */
    private void fillFilterDtParams(Map<String, Object> params, String buttonIndex, String filterState) {
        params.put("mod_id_tv", "comm_list_screening");
        params.put("mod_idx", buttonIndex);
        params.put("filter_state", filterState);
        params.put("line_idx", "0");
        params.put("item_idx", "0");
        params.put("group_idx", "0");
        params.put("component_idx", "0");
        params.put("grid_idx", "0");
        params.put("jump_to", "");
        params.put("jump_to_extra", "");
    }

    /**
     * Builds a fresh report map for the tab; createTabItem passes the tab name as both tab_id and
     * tab_name.
     */
    private void fillTabDtReport(ItemViewState tabData, String tabId, String idx, String tabName, String sendDataModIdTv) {
        DTReportInfo reportInfo = new DTReportInfo();
        reportInfo.reportData = new HashMap<>();
        reportInfo.reportData.put("eid", "tab");
        reportInfo.reportData.put("tab_id", tabId);
        reportInfo.reportData.put("tab_idx", idx);
        reportInfo.reportData.put("tab_name", tabName);
        reportInfo.reportData.put("mod_id_tv", sendDataModIdTv);
        reportInfo.reportData.put("mod_type", "");
        reportInfo.reportData.put("mod_title", "");
        reportInfo.reportData.put("mod_idx", "0");
        reportInfo.reportData.put("group_idx", "0");
        reportInfo.reportData.put("component_idx", "0");
        reportInfo.reportData.put("line_idx", "0");
        reportInfo.reportData.put("grid_idx", "0");
        reportInfo.reportData.put("item_idx", "0");
        reportInfo.reportData.put("jump_to", "");
        reportInfo.reportData.put("jump_to_extra", "");
        tabData.setReportInfo(reportInfo);
    }

    /**
     * Type 4 tab state; width, height and top margin are dimension resource ids, not pixel sizes.
     */
    private ItemViewState createTabItem(String tabName, int defaultWidth, int defaultHeight,
                                        int defaultMarginTop, String idx, String sendDataModIdTv) {
        ItemViewState state = new ItemViewState();
        state.setType(4);
        state.setTitle(tabName);
        state.setWidth(defaultWidth);
        state.setHeight(defaultHeight);
        state.setMarginTop(defaultMarginTop);
        fillTabDtReport(state, tabName, idx, tabName, sendDataModIdTv);
        return state;
    }

    /**
     * Starts the action the current tab model gives for the current sub-tab; nothing happens
     * without a model.
     */
    private void onFilterClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        HistoryTabCallback tabModel = getTabModel(mMainMenuTab);
        if (tabModel == null) {
            return;
        }

        TvVideoUtils.startAction2(this, tabModel.getSectionAction(mSecondaryMenuTab));
    }

    /**
     * Passes one fixed code on type 0 and another on every other tab.
     */
    private void onTopLoginClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        H5Helper.startH5PageLogin(this, mMainMenuTab == 0 ? "105" : "104");
    }

    /**
     * Empty string when no model exists for the type.
     */
    public String getTabName(int tabIdx) {
        HistoryTabCallback tabModel = getTabModel(tabIdx);
        if (tabModel == null) {
            TVCommonLog.i(TAG, "getTabName: tabModel is null: " + tabIdx);
            return "";
        }
        return tabModel.getTabName();
    }

    /**
     * On type 0 the name comes from the secondary menu item at index, with the default name for an
     * out-of-range index or null item; other tabs map indexes 0 to 3, 6 and 7 to fixed strings, so
     * index 4 gives "".
     */
    public String getSubTabName(int index) {
        if (mMainMenuTab == 0) {
            if (index >= 0 && index < mSecondaryMenuAdapter.getItemCount()) {
                ReportableTag tag = mSecondaryMenuAdapter.getItem(index);
                return tag == null ? getResources().getString(R.string.defaultSubTabName) : tag.getName();
            }
            return getResources().getString(R.string.defaultSubTabName);
        }
        switch (index) {
            case 0:
                return getResources().getString(R.string.subTabNameType0);
            case 1:
                return getResources().getString(R.string.subTabNameType1);
            case 2:
                return getResources().getString(R.string.subTabNameType2);
            case 3:
                return getResources().getString(R.string.subTabNameType3);
            case 6:
                return getResources().getString(R.string.subTabNameType6);
            case 7:
                return getResources().getString(R.string.subTabNameType7);
            default:
                return "";
        }
    }

    /**
     * Fails without touching state when no model exists; otherwise it switches tab, starts
     * loading, picks the sub-tab from subTabId and derives the request type. It does not rebuild
     * the secondary menu or set mIsHistoryTab, so callers have to do that.
     */
    public boolean setMainTab(int type, String subTabId) {
        TVCommonLog.i(TAG, "setMainTab() mainTabId = [" + type + "], preferredSubTab = [" + subTabId + "]");
        HistoryTabCallback tabModel = getTabModel(type);
        if (tabModel == null) {
            TVCommonLog.e(TAG, "onMainTabSelected: tabModel is null: " + type);
            return false;
        }

        mMainMenuTab = type;
        tabModel.load();

        // The model resolves subTabId, including null or an empty string, to a sub-tab id.
        int preferredSubTab = tabModel.indexOfTab(subTabId);
        mSecondaryMenuTab = preferredSubTab;
        mRecommendRequestType = tabModel.getSpanSize(mSecondaryMenuTab);
        mDataBinding.setViewModel(tabModel);
        setMainListAlignment(50.0f);
        DatongReportHelper.traverseExposure();

        return true;
    }

    /**
     * Maps the new position to a tab type; an oldPosition of -1 is the first selection, where
     * setMainTab already ran from onCreate and is skipped.
     */
    private final OnChildSelectedListener mMainMenuSelectListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(int oldPosition, int newPosition) {
            if (newPosition < mMainMenuTabList.size() && newPosition >= 0) {
                if (oldPosition != -1 && !setMainTab(mMainMenuTabList.get(newPosition), null)) {
                    return;
                }
                // Saved focus is reset so the new tab starts from its first record.
                mLineIndexSelected = 0;
                mIndexInLineSelected = 0;
                mMainMenuAdapter.canHandleRefresh(newPosition);
                mNeedLimitCount.set(false);
                // Menus, flags, data selection and tips are refreshed only on a real change
                // between two positions.
                if (oldPosition != -1 && oldPosition != newPosition) {
                    fillFilterButtonDtReportInfo();
                    updateSecondaryMenu();
                    mIsHistoryTab.set(mMainMenuTab == 0);
                    mHistoryFollowDataAdapter.setTabSelection(mMainMenuTab, mSecondaryMenuTab);
                    updateTips();
                }
                handleFamilyChildTab();
            }
        }
    };

    /**
     * Delegates to the current model's isHeaderPosition; false when no model exists.
     */
    private boolean needRefreshPage(int position) {
        HistoryTabCallback tabModel = getTabModel(mMainMenuTab);
        if (tabModel == null) {
            TVCommonLog.e(TAG, "needRefreshPage: tabModel is null: " + mMainMenuTab);
            return false;
        }
        return tabModel.isHeaderPosition(position);
    }

    /**
     * Records data presence, treats no data as showing recommendations, and derives mNeedRecommend
     * from whether the carousel holds items for the current type.
     */
    public void notifyDataChange(boolean hasData, boolean resetSelection, int position, boolean updateMenu,
                                 boolean showRecommend) {
        mHasData.set(hasData);
        mShowRecommend.set(showRecommend || !hasData);
        List<RecommendInfo> recommends = mRecommendAdapter.getItemList(mRecommendRequestType);
        boolean noRecommend = recommends == null || recommends.isEmpty();
        mNeedRecommend = noRecommend;
        boolean localOnly = hasHistoryRecords();
        boolean showFollowEmpty = !localOnly && hasFollowRecords();
        // Layout choice: with no data and neither follow-empty nor local-only both areas hide;
        // with cached recommendations and not local-only the carousel shows; in every other case
        // the badge shows.
        if (!hasData && !showFollowEmpty && !localOnly) {
            mDataBinding.badgeLayout.setVisibility(View.GONE);
            mDataBinding.tagLayout.setVisibility(View.GONE);
        } else if (!noRecommend && !localOnly) {
            mDataBinding.badgeLayout.setVisibility(View.GONE);
            mDataBinding.tagLayout.setVisibility(View.VISIBLE);
        } else {
            mDataBinding.badgeLayout.setVisibility(View.VISIBLE);
            mDataBinding.tagLayout.setVisibility(View.GONE);
        }
        boolean needRefresh = needRefreshPage(position);
        // The secondary menu is rebuilt only when the position is a header position and the caller
        // asked for a menu update.
        if (needRefresh && updateMenu) {
            updateSecondaryMenu();
        }
        mDataBinding.horizontalList.setVisibility(mSecondaryMenuAdapter.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        // This branch touches the list only when position is a header; without resetSelection it
        // freezes saved focus through mFilterSelection and restores it after the next layout.
        if (!hasData && !showFollowEmpty && !localOnly) {
            if (needRefresh) {
                TVCommonLog.isDebug();
                if (!resetSelection) {
                    mFilterSelection = true;
                }
                mMainListAdapter.notifyDataChanged();
                if (resetSelection) {
                    mDataBinding.rowList.setSelectedPositionWithSub(0, 0);
                }
                // rowList takes focus unless a menu has focus or, on type 0 with filters visible,
                // a visible filter button has it; the last two checks are joined by && inside the
                // outer ||.
                if (!mDataBinding.gridList.hasFocus() && !mDataBinding.horizontalList.hasFocus()
                        && (mMainMenuTab != 0 || !getHistoryTabModel().isFilterVisible()
                        || (mDataBinding.bottomLayout.getVisibility() != View.VISIBLE || !mDataBinding.bottomLayout.hasFocus())
                        && (mDataBinding.rightLayout.getVisibility() != View.VISIBLE || !mDataBinding.rightLayout.hasFocus()))) {
                    mDataBinding.rowList.requestFocus();
                }
                if (!resetSelection) {
                    // Restores the previously focused item once the list has been laid out again.
                    mDataBinding.rowList.getViewTreeObserver()
                            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mFilterSelection = false;
                            TVCommonLog.isDebug();
                            mDataBinding.rowList.setSelectedPositionWithChild(mLineIndexSelected, mIndexInLineSelected);
                            mDataBinding.rowList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }
            }
        } else {
            // The list is refreshed only when recommendations are shown or on the history tab
            // while logged out.
            if (showRecommend || isHistoryTabWithoutLogin()) {
                mMainListAdapter.notifyDataChanged();
            }
            // With nothing cached, a new request goes out; focus stays on a focused filter button,
            // and otherwise moves to the secondary menu (or the main menu when it is empty) unless
            // a menu, the footer or the action button already holds it.
            if (mNeedRecommend) {
                requestRecommendData(mRecommendRequestType);
                if (mDataBinding.rightLayout.hasFocus() || mDataBinding.bottomLayout.hasFocus()) {
                    return;
                }
                if (!mDataBinding.gridList.hasFocus() && !mDataBinding.horizontalList.hasFocus()
                        && !mDataBinding.footerLayout.hasFocus() && !mDataBinding.actionButton.hasFocus()) {
                    if (mSecondaryMenuAdapter.isEmpty()) {
                        mDataBinding.gridList.requestFocus();
                    } else {
                        mDataBinding.horizontalList.requestFocus();
                    }
                }
            } else if (mHasData.get() && !localOnly || !mHasData.get() && showFollowEmpty) {
                mDataBinding.badgeLayout.setVisibility(View.GONE);
                mDataBinding.tagLayout.setVisibility(View.VISIBLE);
                if (mTipsCache.containsKey(mRecommendRequestType)) {
                    showRecommendTips(mTipsCache.get(mRecommendRequestType));
                }
                mRecommendAdapter.setItems(
                        (ArrayList<RecommendInfo>) mRecommendAdapter.getItemList(mRecommendRequestType),
                        mRecommendRequestType);
            } else if (localOnly) {
                mDataBinding.badgeLayout.setVisibility(View.VISIBLE);
                mDataBinding.tagLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Skips the call when the offset percent already equals the requested value.
     */
    public void setMainListAlignment(float alignment) {
        if (mDataBinding.rowList.getWindowAlignmentOffsetPercent() != alignment) {
            mDataBinding.rowList.setWindowAlignmentOffsetPercent(alignment);
        }
    }

    /**
     * On a real position change the position is mapped to a sub-tab id; data reloads and
     * realignment happen only when that id changes, while tips are refreshed on every position
     * change.
     */
    private final OnChildSelectedListener mSecondaryMenuSelectListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(int oldPosition, int newPosition) {
            mSecondaryMenuAdapter.canHandleRefresh(newPosition);
            mNeedLimitCount.set(false);
            if (newPosition != -1 && oldPosition != newPosition) {
                boolean needRefresh = false;
                HistoryTabCallback tabModel = getTabModel(mMainMenuTab);
                if (tabModel != null) {
                    int preferredSubTab = tabModel.getFocusPosition(newPosition);
                    needRefresh = (preferredSubTab != mSecondaryMenuTab);
                    // The history model is told which filter is chosen before the sub-tab and
                    // request type change.
                    if (tabModel instanceof HistoryTabModel) {
                        ((HistoryTabModel)tabModel).onSelectFilter(preferredSubTab);
                    }
                    mSecondaryMenuTab = preferredSubTab;
                    mRecommendRequestType = tabModel.getSpanSize(preferredSubTab);
                }

                if (needRefresh) {
                    setMainListAlignment(50.0f);
                    mHistoryFollowDataAdapter.setTabSelection(mMainMenuTab, mSecondaryMenuTab);
                }
                updateTips();
                handleFamilyChildTab();
            }
        }
    };

    /**
     * Replaces the items, reselects the position matching mSecondaryMenuTab and hides the list
     * (INVISIBLE) when empty.
     */
    public void updateSecondaryMenu() {
        mSecondaryMenuAdapter.updateItems(getSecondaryMenuItems(mMainMenuTab));
        int selPos = getSubTabIndex(mSecondaryMenuTab);
        mDataBinding.horizontalList.setSelectedPosition(selPos);
        mSecondaryMenuAdapter.canHandleRefresh(selPos);
        mDataBinding.horizontalList.setVisibility(mSecondaryMenuAdapter.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * badgeLayout is hidden when recommendations are cached and the model is not local-only;
     * otherwise it shows when logged in or local-only.
     */
    public void updateTips() {
        HistoryTabCallback tabModel = getTabModel(mMainMenuTab);
        if (tabModel == null) {
            TVCommonLog.e(TAG, "updateTips: tabModel is null");
            return;
        }
        boolean hasHistoryRecords = hasHistoryRecords();
        if (!mNeedRecommend && !hasHistoryRecords) {
            mDataBinding.badgeLayout.setVisibility(View.GONE);
        } else {
            mDataBinding.badgeLayout.setVisibility(
                    (mIsLoggedIn.get() || hasHistoryRecords) ? View.VISIBLE : View.GONE);
        }

        // The divider is shown only for a non-empty header, and the description is cut to 32 by
        // StatUtil.getLengthLimitedString.
        CharSequence subTitle = tabModel.getHeaderText(mSecondaryMenuTab);
        mDataBinding.setSubtitle(subTitle);
        mDataBinding.setShowDivider(!TextUtils.isEmpty(subTitle));
        Map<String, String> actionParams = tabModel.getReportData(mSecondaryMenuTab);
        DatongReportHelper.setElementIdAndParams(mDataBinding.actionButton, "icon", actionParams);
        mDataBinding.setHasTitle(tabModel.hasDivider(mSecondaryMenuTab));
        mDataBinding.durationText.setText(tabModel.getEmptyTip(mSecondaryMenuTab));
        mDataBinding.labelThree.setText(StatUtil.getLengthLimitedString((String) tabModel.getDescription(), 32));
        mDataBinding.labelFour.setText(tabModel.getEmptyTipText(mSecondaryMenuTab));
    }

    /**
     * True on type 0 while logged out.
     */
    private boolean isHistoryTabWithoutLogin() {
        return mIsHistoryTab.get() && !mIsLoggedIn.get();
    }

    /**
     * With data, logged-in users and the history tab get focus on a menu only when no
     * recommendations are cached, while logged-out users on other tabs get the footer login
     * button; without data rowList takes focus.
     */
    private void restoreFocus() {
        if (mHasData.get()) {
            if (mIsLoggedIn.get() || mIsHistoryTab.get()) {
                if (mNeedRecommend) {
                    if (mSecondaryMenuAdapter.isEmpty()) {
                        mDataBinding.gridList.requestFocus();
                    } else {
                        mDataBinding.horizontalList.requestFocus();
                    }
                }
            } else {
                mMainMenuAdapter.setGridEnabled(false);
                mBottomButtonModel.getRootView().requestFocus();
            }
        } else {
            mDataBinding.rowList.requestFocus();
        }
    }

    /**
     * When page data arrives, only the history tab rebuilds its secondary menu; failures are
     * ignored.
     */
    @Override
    public void onSuccess() {
        if (mIsHistoryTab.get()) {
            updateSecondaryMenu();
        }
    }

    @Override
    public void onFailure() {}

    @Override
    public OnPageScrollListener getOnPageScrollListener() {
        return mPageScrollListener;
    }

    /**
     * Shows the menu mask when a page item is selected directly and hides it when the selection
     * came from scrolling.
     */
    private final OnPageScrollListener mPageScrollListener = new OnPageScrollListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageItemSelect(int position, boolean fromScroll) {
            mIsShowMenuMask.set(!fromScroll);
        }
    };

    public int getMainMenuTab() {
        return mMainMenuTab;
    }

    public int getSecondaryMenuTab() {
        return mSecondaryMenuTab;
    }

    /**
     * Time source for the key debounce, taken from RenbeLixManager instead of the system clock.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Only type 0 looks up the record by cid or vid; viewTime is in seconds and the long literal
     * makes the millisecond product long, so 1,700,000,000 becomes 1,700,000,000,000 without
     * overflow.
     */
    public String getFormatWatchTime(String preCid, String vid) {
        if (mMainMenuTab == 0) { // history
            VideoInfo videoInfo = HistoryManageProxy.getInstance().getRecordByCidOrVid(preCid, vid);
            if (videoInfo != null) {
                return RecordCommonUtils.formatDate(new Date(videoInfo.viewTime * 1000L));
            }
        }
        return "";
    }

    /**
     * Holds the activity weakly so the grid's long-click listener does not keep it alive; it
     * consumes every long click, even when no dialog can be shown.
     */
    private static class ConfirmDialogListener implements AbstractItemPresenter.OnItemLongClickListener<RecyclerView.ViewHolder> {
        private final WeakReference<HistoryFollowActivity> activityRef;

        public ConfirmDialogListener(HistoryFollowActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean onItemLongClick(RecyclerView.ViewHolder holder, int position, int subPosition) {
            HistoryFollowActivity activity = activityRef.get();
            if (activity == null) {
                return true;
            }
            if (activity.canShowDialog()) {
                showConfirmDialog(activity);
            }
            return true;
        }
    }

    /**
     * The dialog is allowed only once the adapter reports no more data and no further load.
     */
    public boolean canShowDialog() {
        return !mHistoryFollowDataAdapter.hasMoreData() && !mHistoryFollowDataAdapter.canLoadMore();
    }

    /**
     * Keeps rowList's window alignment at 50% except for the last record in a line, which aligns
     * to 0%.
     */
    private class FocusAlignmentListener implements SectionGridViewModel.ItemListener,
            AbstractItemPresenter.OnItemFocusChangeListener<ComponentViewHolder> {

        private FocusAlignmentListener() {
        }

        /**
         * Records the clicked position in the data adapter, updates the bottom login limit and
         * cancels any pending alignment restore; models that are not TabProviderWrapper always
         * align to 50%.
         */
        @Override
        public void onItemClick(int linePos, int posInLine) {
            TVCommonLog.isDebug();
            mHistoryFollowDataAdapter.setPageRange(linePos, posInLine);
            showBottomLoginIfNeed(linePos, posInLine);
            ThreadPoolUtils.removeRunnableOnMainThread(alignRunnable);
            HistoryTabCallback tabModel = getTabModel(mMainMenuTab);
            if (!(tabModel instanceof TabProviderWrapper)) {
                setMainListAlignment(50.0f);
                return;
            }

            // For the last record in a line, the selected row is remembered so
            // restoreMainListAlignment does not undo the 0% alignment; any other record clears it
            // with Integer.MIN_VALUE.
            boolean isLastItem = ((TabProviderWrapper) tabModel).isLastInLine(mSecondaryMenuTab, linePos, posInLine);
            if (isLastItem) {
                lastAlignedPosition = mDataBinding.rowList.getSelectedPosition();
                setMainListAlignment(0.0f);
            } else {
                lastAlignedPosition = Integer.MIN_VALUE;
                setMainListAlignment(50.0f);
            }
        }

        @Override
        public void onItemBind(ComponentViewHolder holder, int indexInTab, int position) {
            mOnBindViewHolderCallback.onBindViewHolder(indexInTab);
        }

        /**
         * Saves the focused position for later restoring, unless a filter refresh is in progress.
         */
        @Override
        public void onItemFocus(int linePos, int posInLine) {
            TVCommonLog.isDebug();
            if (!mFilterSelection) {
                mLineIndexSelected = linePos;
                mIndexInLineSelected = posInLine;
            }
        }

        /**
         * Re-posting the runnable on each focus change runs only one alignment check after the
         * burst of changes.
         */
        @Override
        public void onItemFocusChanged(ComponentViewHolder holder, int position, int subPosition, boolean hasFocus) {
            ThreadPoolUtils.removeRunnableOnMainThread(alignRunnable);
            ThreadPoolUtils.postRunnableOnMainThread(alignRunnable);
        }

        /**
         * Row whose 0% alignment should stay; Integer.MIN_VALUE means none.
         */
        private int lastAlignedPosition = Integer.MIN_VALUE;
        private final Runnable alignRunnable = () -> restoreMainListAlignment();
        /**
         * Resets to 50% only when rowList has lost focus and its selection has moved off the
         * remembered row.
         */
        private void restoreMainListAlignment() {
            if (!mDataBinding.rowList.hasFocus() &&
                    mDataBinding.rowList.getSelectedPosition() != lastAlignedPosition) {
                setMainListAlignment(50.0f);
            }
        }
    }

    /**
     * Limit turns on only on type 0 when the history model reports the clicked line as the last
     * page item; the get checks avoid setting an unchanged value.
     */
    public void showBottomLoginIfNeed(int lineInTab, int lineInSection) {
        boolean isLastPageLine = (mMainMenuTab == 0) &&
                getHistoryTabModel().isLastPageItem(mHistoryFollowDataAdapter, mSecondaryMenuTab, lineInTab, lineInSection);
        if (isLastPageLine) {
            if (!mNeedLimitCount.get()) {
                mNeedLimitCount.set(true);
            }
        } else if (mNeedLimitCount.get()) {
            mNeedLimitCount.set(false);
        }
    }

    /**
     * Slides rowList and iconLayout by 184 design pixels, creating the bottom login button on
     * first show.
     */
    public void animBottomLogin(boolean limit) {
        final int translation = AutoDesignUtils.designpx2px(184.0f);
        if (limit) {
            addBottomLoginButton();
        }
        animateTranslation(limit, translation, mDataBinding.iconLayout);
    }

    /**
     * Holds the activity weakly; a click in delete mode goes to loadData, a non-playable history
     * record shows a toast, and any other click starts the record's action.
     */
    private static class WatchItemClickListener implements AbstractItemPresenter.OnItemClickListener<ComponentViewHolder> {
        private final WeakReference<HistoryFollowActivity> activityRef;

        public WatchItemClickListener(HistoryFollowActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onItemClick(ComponentViewHolder holder, int indexInGroup, int indexInList) {
            TVCommonLog.i(TAG, "onItemClick, position:" + indexInGroup + ", subposition:" + indexInList);
            HistoryFollowActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // In delete mode the click deletes the focused item (kept by setPageRange).
            if (activity.mHistoryFollowDataAdapter.isDeleteMode()) {
                activity.mHistoryFollowDataAdapter.loadData();
                return;
            }
            // The action is resolved from the clicked view model; startAction ignores a null
            // action.
            final Action action = holder.getViewModel().resolveAction();
            if (activity.mMainMenuTab == 0 &&
                    TvVideoUtils.getActionBoolArg(action, "local_attr.history_not_playable", false)) {
                TipsToastManager.getInstance().showResourceText(R.string.historyNotPlayableToast);
                return;
            }
            activity.startAction(action);

            if (action == null) {
                return;
            }

            if (TVCommonLog.isDebug()) {
                Map<String, Value> strValues = action.getActionArgs();
                String vid = "";
                String preCid = "";
                if (strValues != null) {
                    Value vidValue = strValues.get("video_id");
                    if (vidValue != null && !TextUtils.isEmpty(vidValue.strVal)) {
                        vid = vidValue.strVal;
                    }

                    Value cidValue = strValues.get("id");
                    if (cidValue != null && !TextUtils.isEmpty(cidValue.strVal)) {
                        preCid = cidValue.strVal;
                    }
                }
                activity.getFormatWatchTime(preCid, vid);
            }
        }
    }

    /**
     * Called by dialog buttons so the confirm key that pressed them is debounced.
     */
    public void updateLastConfirmClickTime() {
        this.mLastConfirmClickTime = currentTimeMillis();
    }

    /**
     * Showing moves from 0 to -translation (upward) and hiding from -translation back to 0, over
     * 300 ms with deceleration.
     */
    private void animateTranslation(boolean isCome, int translation, View view) {
        ValueAnimator translateAnimator;
        if (isCome) {
            translateAnimator = ValueAnimator.ofInt(0, -translation);
        } else {
            translateAnimator = ValueAnimator.ofInt(-translation, 0);
        }
        translateAnimator.setInterpolator(new DecelerateInterpolator());
        translateAnimator.setDuration(300L);
        translateAnimator.addUpdateListener((ValueAnimator animation) -> updateTranslation(view, animation));
        translateAnimator.start();
    }

    /**
     * Applies the same Y offset to rowList and the given view so they move together.
     */
    private void updateTranslation(View contentView, ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        mDataBinding.rowList.setTranslationY(value);
        contentView.setTranslationY(value);
    }

    /**
     * Deletes every record of the current sub-tab through its tab model; nothing happens without a
     * model.
     */
    public void clearRecord() {
        HistoryTabCallback tabModel = getTabModel(mMainMenuTab);
        if (tabModel == null) {
            TVCommonLog.e(TAG, "clearRecord: tabModel is null: " + mMainMenuTab);
            return;
        }
        tabModel.deleteAll(mSecondaryMenuTab);
    }

    /**
     * Action id 291 is handled on this page: its sub_tab_id key is looked up in the history model
     * and, when the index is inside the secondary menu, that item is selected and focused. An
     * empty key, another model type or an out-of-range index does nothing. Every other action goes
     * to FrameManager.
     */
    public void startAction(Action action) {
        if (action == null) {
            return;
        }

        if (action.actionId == 291) {
            String key = TvVideoUtils.getActionArgString(action, "sub_tab_id", "");
            if (TextUtils.isEmpty(key)) {
                return;
            }
            HistoryTabCallback viewModel = getTabModel(mMainMenuTab);
            if (viewModel instanceof HistoryTabModel) {
                int subIndex = ((HistoryTabModel) viewModel).getTabIndexByKey(key);
                if (subIndex >= 0 && subIndex < mSecondaryMenuAdapter.getItemCount()) {
                    mDataBinding.horizontalList.setSelectedPosition(subIndex);
                    mSecondaryMenuAdapter.canHandleRefresh(subIndex);
                    mDataBinding.horizontalList.requestFocus();
                }
            }
            return;
        }

        FrameManager.getInstance().startAction(this, action.getActionId(), TvVideoUtils.toActionValueMap(action));
    }

    /**
     * State 1 means logged in and also collapses the limit slide; every cached model is told the
     * new state, and on type 0 with filters visible focus moves to the enabled filter button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountStatusChanged(StateHolder data) {
        TVCommonLog.isDebug();
        if (data.getState() == 1) {
            mIsLoggedIn.set(true);
            mNeedLimitCount.set(false);
            updateTabLoginState();
        } else {
            mIsLoggedIn.set(false);
            updateTabLoginState();
        }
        if (mMainMenuTab == 0) {
            HistoryTabModel viewModel = getHistoryTabModel();
            if (viewModel.isFilterVisible()) {
                if (viewModel.isFilterEnabled()) {
                    mDataBinding.bottomLayout.requestFocus();
                } else {
                    mDataBinding.rightLayout.requestFocus();
                }
            }
        }
    }

    /**
     * A failed cloud delete of history shows a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryCloudEvent(MessageHolder data) {
        if (TextUtils.equals(data.getMessage(), "HISTORY_CLOUD_DELETE_FAIL")) {
            TvBaseHelper.showToast(getString(R.string.deleteFailedToast));
        }
    }

    /**
     * A follow added elsewhere whose id matches no local record by vid or by cid marks the page
     * for a sync on resume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowCloudEvent(TitlePair data) {
        if (TextUtils.equals(data.title, "FOLLOW_CLOUD_DELETE_FAIL")) {
            TvBaseHelper.showToast(getString(R.string.deleteFailedToast));
        } else if (TextUtils.equals(data.title, "FOLLOW_CLOUD_ADD_SUCCESS") && !TextUtils.isEmpty(data.subtitle)
                && FollowManager.getVideoRecordByIds("", data.subtitle) == null
                && FollowManager.getVideoRecordByIds(data.subtitle, "") == null) {
            mNeedRefreshOnResume = true;
        }
    }

    /**
     * Follow changes refresh the red dot for index 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFollowRecords(FollowUpdateEvent data) {
        mHistoryFollowDataAdapter.refreshRedDot(1);
    }

    /**
     * History changes refresh overflow state, the index 0 red dot and the tips.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateHistoryRecords(FlagText data) {
        getHistoryTabModel().refreshOverflowState();
        mHistoryFollowDataAdapter.refreshRedDot(0);
        updateTips();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLikeUpdateFocusEvent(IntValueHolder data) {
        if (data.value >= 0) {
            mDataBinding.rowList.requestFocus();
            int linePos = data.value / 4;
            int posInLine = data.value % 4;
            mDataBinding.rowList.setSelectedPositionWithSub(linePos, posInLine);
        }
    }

    @Override
    public void setScrolling(boolean scrolling) {

    }

    /**
     * Re-checks overflow, shows the account popup, runs a pending follow sync once, then re-tags
     * menu and filter views before exposure is reported.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getHistoryTabModel().refreshOverflowState();
        AccountStatusHelper.showPopupDialog(this);
        if (mNeedRefreshOnResume) {
            mNeedRefreshOnResume = false;
            FollowManager.syncLocalRecords();
        }
        bindMainMenuReportInfo();
        fillFilterButtonDtReportInfo();
        DatongReportHelper.traverseExposure();
    }


    @Override
    public void onUserInteraction() {
        // SilentCallMonitor is notified before the default handling.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    /**
     * Unregisters from EventBus first so no event lands during teardown, cancels posted runnables,
     * detaches adapters, and drops the loader listener before releasing the page.
     */
    @Override
    protected void onDestroy() {
        InterfaceTools.getEventBus().unregister(this);
        mOnBindViewHolderCallback.cancelDelayedCheck();
        mScrollHelper.stop();
        mDataBinding.rowList.setAdapter((VerticalRowView.Adapter) null);
        if (mRecommendAdapter != null) {
            mRecommendAdapter.setLifecycleOwner(null);
        }
        ThreadPoolUtils.removeRunnableOnMainThread(mUpdateFocusOnEnterRunnable);
        ThreadPoolUtils.removeRunnableOnMainThread(mLoadHistoryRunnable);
        mTabLoader.setListener(null);
        mTabLoader.releasePage();
        super.onDestroy();
    }

}
