/*
 * Runs the channel page of a TV app: a top menu list, a side group menu, a filter panel and a main
 * content grid (channelList), all fed by adapters and observable flags on ChannelViewModel.
 * initParam reads the intent extras and initView inflates and binds the layout; initData uses
 * both, wires adapters, listeners and observers, and then starts loadChannel. Focus moves between
 * the lists through key, boundary and selection listeners, and view-model flag changes drive
 * visibility through property callbacks. Menu switches, status bar display, page-site reports and
 * exposure reports are debounced as delayed runnables that lifecycle callbacks and onDestroy
 * remove. Exposure and statistics reports are posted to the AsyncDataWorker handler.
 */
package com.lanvenex.video.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;

import app.action.FocusActionHelper;
import app.preload.AdapterHelper;
import app.util.RunnableBatch;
import page.render.BindViewHolderCallbackImpl;
import app.statusbar.RichStatusBarCalibrator;
import cgi.urls.CgiUrls;
import app.channel3.ChannelViewModel;
import app.channelpage.ChannelFocusLayout;
import app.channelpage.ChannelStatReporter;
import collection.ParamMap;
import app.config5.CommonCfgUtils;
import app.cursor.CursorItem;
import app.databinding.MainPageBinding;
import event.ShowChannelFilterEvent;
import app.guide.HomeGuideTips;
import ui.style.LayoutInfo;
import layout.SpacedLayoutStrategy;
import app.lifecycle3.LifecycleManager;
import app.adapter.RecyclerItemEventListener;
import app.metrics.MetricsManager;
import app.resources.StringResources;
import app.response.ResultBase;
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;
import config2.AppConfig;
import app.statusbar.rich.StatusBarVisibilityHelper;
import app.statusbar.rich.StatusBarVisibleListener;
import ui.diff.UpdateSource;
import app.ui.PreloadUtils;
import app.ui.VoiceControl2;
import app.viewmodel2.TitleViewModel;
import app.viewconvert.ViewTypeCodec;
import home.channel.AsyncDataWorker;

import com.iflytek.xiri.Feedback;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.HighPerformanceHelper;
import com.lanvenex.video.helper.autosize.utils.ScreenUtils;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.widget.RecyclerViewScrollHelper;
import com.lanvenex.video.widget.VerticalRowHelper;
import com.lanvenex.video.widget.component.ComponentItemListener;
import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.lanvenex.video.widget.multi.BoundaryHelper;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.mvvm.BaseMvvmActivity;
import com.tencent.qqlivetv.arch.util.batchasync.AsyncUiScheduler;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.channel.datamodel.ChannelPageType;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.error.BtnType;
import com.tencent.qqlivetv.error.CommonErrorView;
import com.tencent.qqlivetv.error.DefaultErrorViewCallback;
import com.tencent.qqlivetv.error.ErrorButton;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.popup.PopupManager;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.statusbar.base.StatusBarFactory;
import com.tencent.qqlivetv.statusbar.base.rich.RichStatusBarLayout;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.widget.IPageScrollListenerHolder;
import com.tencent.qqlivetv.uikit.widget.OnPageScrollListener;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class ChannelActivity extends BaseMvvmActivity<ChannelViewModel> implements ChannelViewModel.ChannelViewListener, IPageScrollListenerHolder {
    /**
     * Design-pixel value converted to real pixels; it is negative, so the scroll listener treats
     * any dy at or below it (an upward scroll of at least about five design pixels) as a signal to
     * turn clipping off at once rather than adjusting the show rect.
     */
    public static final int SCROLL_UP_THRESHOLD = AutoDesignUtils.designpx2px(-5.0F);
    /**
     * Created in initView and cancelled in onDestroy; the rich status bar listener null-checks it
     * before scheduling a calibration.
     */
    public RichStatusBarCalibrator mRichLayoutCalibrator = null;
    public MainPageBinding mBinding;
    public TextView mFloatTitleView;
    public ComponentLayoutManager mLayoutManager;
    public ChannelFocusLayout mFilterCalibrator;
    public ChannelPageType mPageType;
    public RichStatusBarLayout mStatusBarRoot;
    public StatusBarVisibilityHelper mRichStatusBarMaskAnimator = null;
    public View mMaskView = null;
    /**
     * Filled in onCreate; isLineHalfInScreen uses its second element as the lower bound of the
     * visible area.
     */
    private int[] mScreenSize;
    /**
     * Set by parseIntentParams, with a fixed fallback when the extra is absent, then passed to
     * loadChannel and used for page reports while mViewModel is null.
     */
    private String mChannelPageSource = "";
    /**
     * Inflates the mask ViewStub on first request and caches the result, because an inflated
     * ViewStub removes itself from the hierarchy and a second findViewById would return null;
     * returns null if the stub cannot be found and nothing is cached.
     */
    private final StatusBarVisibilityHelper.MaskProvider mMaskViewProvider = new StatusBarVisibilityHelper.MaskProvider() {
        @Override
        public View getMask() {
            if (mMaskView != null) {
                return mMaskView;
            }
            ViewStub stub = (ViewStub) findViewById(R.id.mask_view_stub);
            if (stub == null) {
                return null;
            }

            mMaskView = stub.inflate();
            return mMaskView;
        }
    };
    /**
     * Read in onGroupChanged while the filter is shown: when true it forces the float title to
     * appear for any group change and then reselects the bound position, after which it is
     * cleared.
     */
    public boolean mIsNeedLayoutPos = false;
    private boolean mIsScrolling = false;
    /**
     * Started in bindAdapters with the content list and this activity, and stopped in onDestroy.
     */
    private RecyclerViewScrollHelper mBatchAsyncHelper = new VerticalRowHelper();
    /**
     * Set by onChannelGroupLocationAt; the next DPAD up or down key in MATCH filter mode with the
     * content list focused consumes it to show the float title.
     */
    boolean mPendingLocationFlag = false;
    /**
     * While true, cancelChannelMenuAndFilterRequest and requestFilterMenu return early so a
     * voice-triggered menu task is not dropped; ChannelMenuTask resets it at the end of each run.
     */
    public boolean mChannelChangeFromVoice = false;
    /**
     * Set by ChannelMenuTask action 1 and consumed once in onDataChanged, which then moves the
     * content selection to position 0.
     */
    public boolean mIsNeedSetSelection = false;//换频道设置焦点位置
    private ActionValueMap mRequestParams = null;
    /**
     * Registered as the group adapter's pre-draw callback in setupListeners; its delayed check is
     * cancelled in onDestroy.
     */
    private final BindViewHolderCallbackImpl mRecycleListener = new BindViewHolderCallbackImpl(this);
    /**
     * Starts unbounded and only its top edge changes: the scroll listener moves it up as the list
     * scrolls so content under the list's top padding stays clipped until the padding has scrolled
     * away.
     */
    public Rect mRVShowRect = new Rect(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
    /**
     * Installed only for LIVE, MATCH and HOT_MATCH pages. Downward scrolls add dy to
     * mViewModel.currentPage, capped at the top padding, and the show rect top becomes padding
     * minus that sum. Example: padding 200 and four scrolls of dy 50 give currentPage 50, 100,
     * 150, 200 and rect tops 150, 100, 50, 0; at 200 clipping is turned off.
     */
    private RecyclerView.OnScrollListener mRVScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(androidx.recyclerview.widget.RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);
            if (dy <= SCROLL_UP_THRESHOLD) {
                disableRVClipFunction();
            } else {
                if (mBinding.channelList.isClipEnabled()) {
                    mViewModel.currentPage += dy;
                    mViewModel.currentPage = Math.min(mViewModel.currentPage, mBinding.channelList.getPaddingTop());
                    mRVShowRect.top = mBinding.channelList.getPaddingTop() - mViewModel.currentPage;
                    mBinding.channelList.setShowRect(mRVShowRect);
                    if (mViewModel.currentPage >= mBinding.channelList.getPaddingTop()) {
                        disableRVClipFunction();
                    }
                }
            }

            // In MATCH mode with the filter button selected, any real scroll of the focused list
            // hides the empty view and brings up the float title, which group-menu focus hides
            // again.
            if (dy != 0 && mBinding.channelList.hasFocus() && mBinding.filterButton.isSelected() && mPageType == ChannelPageType.MATCH) {
                mViewModel.emptyVisible.set(false);
                if (mFloatTitleView.getVisibility() != View.VISIBLE) {
                    setFloatTitleViewVisible(true);
                }
            }
        }
    };
    /**
     * Lets vertical focus movement past the ends of the content list step the group menu instead,
     * when the group menu is visible. Returning true consumes the move, and false lets the list
     * handle it. In special model the view model's key handler decides.
     */
    public BoundaryHelper.BoundaryListener mBoundaryListener = new BoundaryHelper.BoundaryListener() {
        @Override
        public boolean onBoundaryReached(View sourceView, int position) {
            if (position == View.FOCUS_DOWN) {
                if (mBinding.channelList.hasFocus() && mBinding.groupMenuList.getVisibility() == View.VISIBLE) {
                    if (mViewModel.isSpecialModel()) {
                        return mViewModel.itemKeyHandler.onBoundaryReached(sourceView, position);
                    } else if (mBinding.channelList.getSelectedPosition() == mViewModel.getGroupItemCount() - 1 && mBinding.groupMenuList
                            .getSelectedPosition() < mViewModel.subMenuAdapter.getItemCount() - 1) {
                        mBinding.groupMenuList.setSelectedPosition(mBinding.groupMenuList.getSelectedPosition() + 1);
                        return true;
                    }
                }
            } else if (position == View.FOCUS_UP) {
                if (mBinding.channelList.hasFocus() && mBinding.groupMenuList.getVisibility() == View.VISIBLE) {
                    if (mViewModel.isSpecialModel()) {
                        return mViewModel.itemKeyHandler.onBoundaryReached(sourceView, position);
                    } else if (mBinding.channelList.isAtTop() && mBinding.groupMenuList.getSelectedPosition() > 0) {
                        mBinding.groupMenuList.setSelectedPosition(mBinding.groupMenuList.getSelectedPosition() - 1);
                        mViewModel.locateLast = true;
                        return true;
                    }
                } else if (mBinding.channelList.hasFocus() && mViewModel.hasIndexList.get()) {
                    return true;
                }
            }
            return false;
        }
    };
    /**
     * Attached to both the menu adapter and the filter model. On DPAD right key-down it prepares
     * which child of menuContainer will receive focus, and it always returns false so normal focus
     * search still runs.
     */
    private View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                // A refresh position of -1 means no menu entry is current, so focus is pointed at
                // the filter button and the filter is shown instead of a menu entry.
                if (mViewModel.menuAdapter.getRefreshPosition() != -1) {
                    if (mBinding.menuList.getLayoutManager() != null) {
                        ((GridLayoutManager) mBinding.menuList.getLayoutManager())
                                .setFocusedPosition(mViewModel.menuAdapter.getRefreshPosition());
                        mViewModel.filterShown.set(false);
                    }
                    mBinding.menuContainer.setFocusPosition(mBinding.menuContainer.indexOfChild(mBinding.menuList));
                } else {
                    if (mBinding.menuList.getLayoutManager() != null && mBinding.menuList.getChildCount() > 0) {
                        ((GridLayoutManager) mBinding.menuList.getLayoutManager()).setFocusedPosition(0);
                    }
                    mBinding.menuContainer.setFocusPosition(mBinding.menuContainer.indexOfChild(mBinding.filterButton));
                    mViewModel.filterShown.set(true);
                }
                // Leaving the header to the right turns off the header grid state on the menu
                // adapter and the filter model.
                setChannelHeaderHight(false);
            }
            return false;
        }
    };
    /**
     * One reusable runnable per report type. sendReportMsg overwrites its fields and reposts it,
     * so several requests of one type within 500 ms collapse into a single report carrying the
     * latest values.
     */
    ReportRunnable mPageLoadReport = new ReportRunnable();
    ReportRunnable mPageShowReport = new ReportRunnable();
    ReportRunnable mPreMenuReport = new ReportRunnable();
    ReportRunnable mMenuFocusReport = new ReportRunnable();
    ReportRunnable mGroupMenuReport = new ReportRunnable();
    /**
     * Debounced through reportElementShow and removed in onPause.
     */
    Runnable mReportElementShowRunnable = () -> reportVisibleLines();
    /**
     * Presenter line indices already reported as exposed. reportVisibleLines adds lines when they
     * become half visible and removes them when they leave. It is also cleared in onPause and when
     * no group is selected, so lines report again.
     */
    public Set<Integer> mLineReportMap = new LinkedHashSet<>();
    /**
     * Reused for delayed page-site reports; reportPageSite removes and reposts it so only the last
     * site within 500 ms is reported.
     */
    private DtPageReportTask mDtPageReportTask = new DtPageReportTask();
    public Runnable mShowDelayLoadingRunnable = () -> showDelayLoading();
    Runnable mShowStatusBarRunnable = () -> showStatusBar();
    /**
     * Reacts to group menu selection changes. The group is switched only on a real change from a
     * known previous position (prePos not -1). The refresh position and the focus report are
     * updated on every callback.
     */
    private OnChildSelectedListener mGroupSelectedListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(int prePos, int position) {
            if (prePos != -1 && prePos != position) {
                // Special model with focus on the group menu re-enables clipping and reloads the
                // group. Special model without that focus only scrolls the content. Otherwise the
                // group is reloaded, and the content list's focus state is passed along.
                if (mViewModel.isSpecialModel() && mBinding.groupMenuList.hasFocus()) {
                    enableRVClipFunction();
                    mViewModel.changeGroupMenuIndex(position, false);
                } else if (mViewModel.isSpecialModel()) {
                    mViewModel.scrollToGroup(position);
                } else {
                    mViewModel.changeGroupMenuIndex(position, mBinding.channelList.hasFocus());
                }

                if (mBinding.groupMenuList.hasFocus() && mBinding.filterButton.isSelected() && mPageType == ChannelPageType.MATCH) {
                    mViewModel.emptyVisible.set(true);
                    if (mFloatTitleView.getVisibility() == View.VISIBLE) {
                        setFloatTitleViewVisible(false);
                    }
                }
            }
            mViewModel.subMenuAdapter.canHandleRefresh(position);
            if (mBinding.groupMenuList.hasFocus()) {
                sendReportMsg(ReportRunnable.ReportType.ReportChannelGroupMenuFocused, false);
            }
        }
    };
    /**
     * Handles the top menu list. Clicking a non-current entry selects and focuses it. Focusing an
     * entry schedules a menu switch 500 ms later, and losing focus cancels it, so moving quickly
     * across entries loads only the entry where focus rests.
     */
    private RecyclerItemEventListener mChannelHolderListener = new RecyclerItemEventListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder vh) {
            if (vh == null || vh.getAdapterPosition() == mViewModel.menuAdapter.getRefreshPosition()) {
                return;
            }
            int position = vh.getAdapterPosition();
            mBinding.menuList.setSelectedPosition(position);
            mBinding.menuList.requestFocus();
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder vh, boolean focused) {
            if (vh != null && focused) {
                setChannelHeaderHight(true);
                int lastMenuIndex = mViewModel.menuAdapter.getRefreshPosition();
                int currentMenuIndex = vh.getAdapterPosition();
                // The request is sent again for the current entry when the filter is showing,
                // because the menu task also hides the filter.
                if (mViewModel.filterShown.get() || lastMenuIndex != currentMenuIndex) {
                    sendChannelMenuRequest(currentMenuIndex);
                }
            } else if (!focused) {
                cancelChannelMenuAndFilterRequest();
            }
        }
    };
    /**
     * Handles the group menu: clicking a non-current entry marks it as the refresh position before
     * selecting and focusing it. Focus enables the grid state on the group adapter.
     */
    private RecyclerItemEventListener mGroupHolderListener = new RecyclerItemEventListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder vh) {
            if (vh == null || vh.getAdapterPosition() == mViewModel.subMenuAdapter.getRefreshPosition()) {
                return;
            }
            int position = vh.getAdapterPosition();
            mViewModel.subMenuAdapter.canHandleRefresh(position);
            mBinding.groupMenuList.setSelectedPosition(position);
            mBinding.groupMenuList.requestFocus();
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder vh, boolean focused) {
            if (vh != null && focused) {
                mViewModel.subMenuAdapter.setGridEnabled(true);
            }
        }
    };
    /**
     * Notified for each bound child of the content layout. previousIndex holds the last group
     * index seen, starting at -1, so onGroupChanged runs only when the group under the bound
     * position changes.
     */
    private ComponentItemListener mLayoutScrollListener = new ComponentItemListener() {
        private int previousIndex = -1;

        @Override
        public void onBindItem(RecyclerView parent, RecyclerView.ViewHolder holder, int position) {
            super.onBindItem(parent, holder, position);
            int currentIndex = mViewModel.getSelectedItemIndex(position);
            if (mBinding.channelList.hasFocus() && !mViewModel.filterShown.get()) {
                // Near the top of the content (the first group, or the second when the first item
                // is a title) the index-switching flag is raised when an index list exists; deeper
                // groups clear it.
                if (currentIndex == 0 || (currentIndex == 1 && isFirstItemTitle())) {
                    if (mViewModel.hasIndexList.get()) {
                        mViewModel.indexSwitching.set(true);
                    }
                } else {
                    mViewModel.indexSwitching.set(false);
                }
            }

            if (currentIndex != previousIndex) {
                onGroupChanged(previousIndex, currentIndex, position, mBinding.channelList.hasFocus());
                previousIndex = currentIndex;
            }
        }

        // Drives paging, the loading-more view, filter float title state and exposure reporting
        // when the selected group changes. With focus any change counts, and without focus the
        // first report from -1 is ignored.
        public void onGroupChanged(int previousGroupIndex, int currentGroupIndex, int position, boolean hasFocus) {
            int itemCount = mViewModel.getGroupItemCount();
            TVCommonLog.isDebug();
            if (hasFocus ? previousGroupIndex != currentGroupIndex
                    : previousGroupIndex != -1 && previousGroupIndex != currentGroupIndex) {
                // In special model the group menu follows the content, selecting the group id
                // found at the bound position.
                if (currentGroupIndex >= 0 && mViewModel.isSpecialModel()) {
                    int index = mViewModel.getGroupIdAt(position);
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.i("ChannelActivity", "mChannelGroupSelectedChange menuIndex:" + index);
                    }
                    mViewModel.setGroupMenuIndex(index);
                    mBinding.groupMenuList.setSelectedPosition(index);
                }

                // Prefetches when within the last three groups. Example: itemCount 20, so groups
                // 17, 18 and 19 call loadNextPage, while groups 0 to 3 call loadPreviousPage.
                if (currentGroupIndex >= 0 && currentGroupIndex >= itemCount - 3) {
                    mViewModel.loadNextPage();
                }

                if (currentGroupIndex >= 0 && currentGroupIndex <= 3) {
                    mViewModel.loadPreviousPage();
                }

                // The loading-more view is requested only on the very last group while a next page
                // exists and is loading; every other change hides it.
                if (mViewModel.hasNextPage() && mViewModel.isLoadingNextPage() && itemCount != 0 && currentGroupIndex == itemCount - 1) {
                    showLoadingMoreView();
                } else {
                    hideLoadingMoreView();
                }

                // With the filter shown, returning to group 0 scrolls the filter back and hides
                // the float title. Reaching group 1, or any group when mIsNeedLayoutPos is set,
                // shows the result text as the float title, except for schedule-mode MATCH pages.
                if (mViewModel.filterShown.get()) {
                    if (currentGroupIndex == 0) {
                        mFilterCalibrator.resetScrollPosition(false);
                        setFloatTitleViewVisible(false);
                        if (mViewModel.hasIndexList.get()) {
                            mViewModel.indexSwitching.set(true);
                        }
                    } else if (!(mViewModel.isScheduleMode() && mPageType == ChannelPageType.MATCH) && (currentGroupIndex == 1 || mIsNeedLayoutPos)) {
                        mFloatTitleView.setText(mViewModel.getDetailModel().getResultText());
                        if (mPageType == ChannelPageType.MATCH) {
                            mViewModel.emptyVisible.set(false);
                        }

                        setFloatTitleViewVisible(true);
                        mViewModel.indexSwitching.set(false);
                        mFilterCalibrator.setStartFocus(false);
                    }
                }

                if (mIsNeedLayoutPos) {
                    mIsNeedLayoutPos = false;
                    mLayoutManager.setSelectedPosition(position);
                }

                // Reaching group index 19 on pages that are neither MATCH nor HOT_MATCH schedules
                // the page-back tip.
                if (currentGroupIndex == 19 && mPageType != ChannelPageType.MATCH && mPageType != ChannelPageType.HOT_MATCH) {
                    HomeGuideTips.schedulePageBackTip();
                }
            }
            // Index -1 means nothing is selected, so the exposure set is reset and every line can
            // be reported again.
            if (currentGroupIndex == -1) {
                mLineReportMap.clear();
            }
            // Runs for every call, including those without a group change, so an exposure pass is
            // debounced after each change.
            reportElementShow();
        }
    };
    /**
     * Opens the content item that was clicked. A missing action, or action id 0, only logs and
     * shows a toast. Otherwise the action is converted to a parameter map, adjusted, reported and
     * started through FrameManager.
     */
    private RecyclerItemEventListener mGroupItemClickListener = new RecyclerItemEventListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder vh) {
            if (!(vh instanceof ComponentViewHolder)) {
                return;
            }
            int position = vh.getAdapterPosition();
            TvViewModel model = ((ComponentViewHolder) vh).getViewModel();
            Action action = model.getAction();
            if (action == null || action.actionId == 0) {
                TVCommonLog.i("ChannelActivity", "mOnGroupItemClickListener clicked " + position + " action = null");
                TvBaseHelper.showToast("敬请期待更多详情");
            } else {

                final ActionValueMap actionValueMap = TvVideoUtils.toActionValueMap(action);
                // Items opened from the channel whose id is "hevc" carry an extra
                // is_from_4k_channel value of 1.
                if (TextUtils.equals(mViewModel.getChannelId(), "hevc")) {
                    actionValueMap.put("is_from_4k_channel", new ActionValue(1));
                }
                // Action id 1 receives this page's channel id when the item did not specify one.
                if (action.actionId == 1 && !actionValueMap.containsKey("channel_id")) {
                    actionValueMap.put("channel_id", new ActionValue(mViewModel.getChannelId()));
                }
                ChannelStatReporter.reportChosenListClick(mViewModel.getChannelId(), mViewModel.getIndexTag(), model.getReportInfo());
                PathRecorder.getInstance().setLastPathPageName(mViewModel.getChannelId());
                FrameManager.getInstance().startAction(ChannelActivity.this, action.getActionId(), actionValueMap);
            }
        }
    };
    /**
     * Posted 200 ms after showLoadingMoreView and removed by hideLoadingMoreView, so loads that
     * finish within that time never show the view.
     */
    private Runnable mShowLoadingMoreRunnable = new Runnable() {
        @Override
        public void run() {
            mBinding.loadingMoreView.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Posted 100 ms after group data changes. If the content list still has a pending layout
     * request, it walks up the parent chain and calls requestLayout on the first ancestor that
     * does not already have one, so the pending layout reaches a part of the tree that will run
     * it.
     */
    private Runnable mRequestLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mBinding.channelList.isLayoutRequested()) {
                return;
            } else {
                for (ViewParent current = mBinding.channelList.getParent();
                        current != null;
                        current = current.getParent()) {
                    if (!current.isLayoutRequested()) {
                        current.requestLayout();
                        break;
                    }
                }
            }
        }
    };
    /**
     * Single shared task: each scheduler removes it and reposts it with new values, so only the
     * last action code and menu index set within 500 ms run.
     */
    private final ChannelMenuTask mChannelMenuTask = new ChannelMenuTask();
    /**
     * Bound to groupEmptyVisible: when it turns true, the group menu returns to its refresh
     * position, the content scrolls to position 0 and that group is reloaded with focus.
     */
    Observable.OnPropertyChangedCallback mChannelGroupSelectCallback =
            new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    if (((ObservableBoolean) sender).get()) {
                        mBinding.groupMenuList.setSelectedPosition(mViewModel.subMenuAdapter.getRefreshPosition());
                        mLayoutManager.setSelectedPosition(0);
                        mViewModel.changeGroupMenuIndex(mViewModel.subMenuAdapter.getRefreshPosition(), true);
                    }
                }
            };
    /**
     * Bound to indexSwitching. True shows the status bar after 300 ms when the filter is open, or
     * after 100 ms otherwise (first marking the filter layout's end focus). False cancels a
     * pending show and hides the status bar at once, so quick toggles leave at most one pending
     * show.
     */
    Observable.OnPropertyChangedCallback mFilterLoadingCallback =
            new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    if (((ObservableBoolean) sender).get()) {
                        MainThreadUtils.removeCallbacks(mShowStatusBarRunnable);
                        if (mViewModel.hasFilterButton.get() && mViewModel.filterShown.get()) {
                            MainThreadUtils.postDelayed(mShowStatusBarRunnable, 300L);
                        } else {
                            mFilterCalibrator.setEndFocus(true);
                            MainThreadUtils.postDelayed(mShowStatusBarRunnable, 100L);
                        }
                    } else {
                        MainThreadUtils.removeCallbacks(mShowStatusBarRunnable);
                        mStatusBarRoot.setVisibility(View.INVISIBLE);
                        mFilterCalibrator.setStartFocus(false);
                        mTvStatusBar.setUserVisible(false);
                    }
                }
            };
    /**
     * Bound to groupLoadingVisible; INVISIBLE keeps the list's layout space while hiding it.
     */
    Observable.OnPropertyChangedCallback mRVVisibleCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            if (((ObservableBoolean) observable).get()) {
                mBinding.channelList.setVisibility(View.VISIBLE);
            } else {
                mBinding.channelList.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * Bound to hasIndexList: pages with an index list show the status bar, and the others remove
     * it from layout with GONE.
     */
    Observable.OnPropertyChangedCallback mStatusBarVisibleCallback =
            new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    if (((ObservableBoolean) sender).get()) {
                        mStatusBarRoot.setVisibility(View.VISIBLE);
                    } else {
                        mStatusBarRoot.setVisibility(View.GONE);
                    }
                }
            };
    /**
     * Bound to filterShown. Opening the filter clears the menu refresh position, selects the
     * filter button, resets the filter rows to their first entries, reloads the group for the
     * current filter URL, hides the float title and reports the filter show. Closing it hides the
     * empty view.
     */
    Observable.OnPropertyChangedCallback mHeaderFocusCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (((ObservableBoolean) sender).get()) {
                mViewModel.menuAdapter.canHandleRefresh(-1);
                mBinding.filterButton.setSelected(true);
                mBinding.filterLayout.setFocusPosition(0);
                mBinding.filterPanel.mFirstRow.setFocusPosition(0);
                mBinding.filterPanel.mThirdRow.setFocusPosition(0);
                mViewModel.switchChannelGroup(mViewModel.getDetailModel().getCurPostUrl());
                setFloatTitleViewVisible(false);

                ChannelStatReporter.reportFilterShow(mViewModel.getChannelId(), mViewModel.getDetailModel().getSelectedPostNames());
            } else {
                mViewModel.emptyVisible.set(false);
            }
        }
    };
    /**
     * Bound to menuDefaultSelected: when it turns true, the filter is closed, the content returns
     * to position 0 and the current menu entry is requested and selected again.
     */
    Observable.OnPropertyChangedCallback mFilterVisibleCallback =
            new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    if (((ObservableBoolean) sender).get()) {
                        mViewModel.filterShown.set(false);
                        mViewModel.emptyVisible.set(false);
                        mBinding.filterButton.setSelected(false);
                        setFloatTitleViewVisible(false);
                        mLayoutManager.setSelectedPosition(0);
                        sendChannelMenuRequest(mViewModel.menuAdapter.getRefreshPosition());
                        mBinding.menuList.setSelectedPosition(mViewModel.menuAdapter.getRefreshPosition());
                    }
                }
            };
    /**
     * Bound to initialized. On the first successful load it points container focus at the filter
     * (last row entries) or the last menu child, shows the list through groupLoadingVisible,
     * focuses the content, reports load finished and lets the popup manager show.
     */
    Observable.OnPropertyChangedCallback mPageLoadedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (((ObservableBoolean) sender).get()) {
                if (mViewModel.filterShown.get()) {
                    mBinding.filterPanel.mFirstRow.setFocusPosition(mBinding.filterPanel.mFirstRow.getChildCount() - 1);
                    mBinding.filterPanel.mThirdRow.setFocusPosition(mBinding.filterPanel.mThirdRow.getChildCount() - 1);
                    mBinding.menuContainer.setFocusPosition(mBinding.menuContainer.indexOfChild(mBinding.filterButton));
                } else {
                    mBinding.menuContainer.setFocusPosition(mBinding.menuContainer.getChildCount() - 1);
                }
                mViewModel.groupLoadingVisible.set(true);
                mBinding.channelList.requestFocus();
                sendReportMsg(ReportRunnable.ReportType.ReportPageLoadFinished, false);
                PopupManager.getInstance().showPopUp();
            }
        }
    };
    /**
     * Bound to loadMoreEnabled and drives the full-page loading view. A load started by a menu
     * selection is shown only after 500 ms through mShowDelayLoadingRunnable. Otherwise the view
     * is placed below the first filter row when that row has focus or the empty and error views
     * are both up, or at margin 0 otherwise.
     */
    Observable.OnPropertyChangedCallback mLoadingCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            boolean loadingVisible = ((ObservableBoolean) observable).get();
            if (loadingVisible && mViewModel.menuSelected) {
                mBinding.loadingView.postDelayed(mShowDelayLoadingRunnable, 500);
                mViewModel.menuSelected = false;
                return;
            }
            boolean errorVisible = mViewModel.errorVisible.get();
            boolean emptyVisible = false;
            if (mViewModel.emptyVisible.get() && errorVisible) {
                emptyVisible = true;
            }
            // Removing the deferred show first means a load that ends within 500 ms of a menu
            // selection never shows the loading view.
            mBinding.loadingView.removeCallbacks(mShowDelayLoadingRunnable);
            if (loadingVisible && (mBinding.filterPanel.mFirstRow.hasFocus() || emptyVisible)) {
                ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) mBinding.loadingView.getLayoutParams();
                if (lp != null) {
                    // Example: with a first filter row 120 px tall, the loading view starts 120 px
                    // down so the row stays visible above it.
                    lp.topMargin = mBinding.filterPanel.mFirstRow.getHeight();
                    mBinding.loadingView.setLayoutParams(lp);
                }
                mBinding.loadingView.setVisibility(View.VISIBLE);
            } else if (loadingVisible) {
                ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) mBinding.loadingView.getLayoutParams();
                if (lp != null) {
                    lp.topMargin = 0;
                    mBinding.loadingView.setLayoutParams(lp);
                }
                mBinding.loadingView.setVisibility(View.VISIBLE);
            } else {
                mBinding.loadingView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Both clip toggles reset the accumulated scroll in currentPage, so the show rect starts again
     * from the full padding the next time clipping is active.
     */
    public void disableRVClipFunction() {
        mBinding.channelList.setClipEnabled(false);
        mViewModel.currentPage = 0;
    }

    public void enableRVClipFunction() {
        mBinding.channelList.setClipEnabled(true);
        mViewModel.currentPage = 0;
    }

    /**
     * False for an empty adapter or a null first item; the result is used so a leading title row
     * does not count as the first group.
     */
    public boolean isFirstItemTitle() {
        boolean firstItemIsTitle = false;
        int count = mViewModel.groupAdapter.getItemCount();
        if (count > 0) {
            CursorItem cursorItem = mViewModel.groupAdapter.getItem(0);
            firstItemIsTitle = cursorItem != null && cursorItem.isTitle;
        }
        return firstItemIsTitle;
    }

    public void setFloatTitleViewVisible(boolean visible) {
        mFloatTitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Delayed by 200 ms so a load that finishes first can cancel it through hideLoadingMoreView.
     */
    public void showLoadingMoreView() {
        MainThreadUtils.postDelayed(mShowLoadingMoreRunnable, 200L);
    }

    public void hideLoadingMoreView() {
        MainThreadUtils.removeCallbacks(mShowLoadingMoreRunnable);
        mBinding.loadingMoreView.setVisibility(View.GONE);
    }

    @Override
    public void onChannelUIChange(UiType uiType) {
        mTvStatusBar.addItemCard("", uiType, "", "");
    }

    @Override
    public void onChannelGroupLocationAt(int pos) {
        mPendingLocationFlag = true;
        mLayoutManager.setSelectedPosition(pos);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mScreenSize = ScreenUtils.getScreenSize(this);

        DatongReportHelper.setVirtualPage(this);
        DatongReportHelper.setPageIdOnMain(this, getDTReportPageId());
        TVCommonLog.i("ChannelActivity", "onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();

        TVCommonLog.i("ChannelActivity", "onResume");
        LifecycleManager.getInstance().start();

        if (mViewModel.initialized.get()) {
            sendReportMsg(ReportRunnable.ReportType.ReportPageShow, false);
            sendReportMsg(ReportRunnable.ReportType.ReportPageLoadFinished, false);
        }

        reportElementShow();
        PopupManager.getInstance().recordReadyToPopupTimestamp();
        PopupManager.getInstance().requestPopup(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LifecycleManager.getInstance().stop();
        mLineReportMap.clear();
        MainThreadUtils.removeCallbacks(mRequestLayoutRunnable);
        MainThreadUtils.removeCallbacks(mShowStatusBarRunnable);
        sendReportMsg(ReportRunnable.ReportType.Invalid, true);
        MainThreadUtils.removeCallbacks(mReportElementShowRunnable);
        PopupManager.getInstance().clearReadyToPopupTimestamp();
        TVCommonLog.i("ChannelActivity", "onPause");
    }

    @Override
    protected void onStart() {
        super.onStart();
        TVCommonLog.i("ChannelActivity", "onStart");
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        TVCommonLog.i("ChannelActivity", "onStop");
        InterfaceTools.getEventBus().unregister(this);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TVCommonLog.i("ChannelActivity", "onDestroy");
        //清空配置的actionId
        ReportRunnable.actionId = "";
        MainThreadUtils.removeCallbacks(mShowLoadingMoreRunnable);
        if (mRichLayoutCalibrator != null) {
            mRichLayoutCalibrator.cancel();
        }
        if (mRichStatusBarMaskAnimator != null) {
            mRichStatusBarMaskAnimator.cancelAnimation();
        }

        mViewModel.groupAdapter.setRequestManager(null);
        mViewModel.menuAdapter.setKeyListener(null);
        MainThreadUtils.removeCallbacks(mChannelMenuTask);
        sendReportMsg(ReportRunnable.ReportType.Invalid, true);

        mViewModel.menuAdapter.addListener(null);
        mViewModel.subMenuAdapter.addListener(null);
        mViewModel.groupAdapter.addListener(null);
        mBatchAsyncHelper.stop();

        PreloadUtils.PreloadBuilder.releaseViews(mBinding.channelList);
        mViewModel.groupAdapter.setLifecycleOwner(null);

        StatusBarFactory.setFocusCallback(mTvStatusBar, null);
        mFilterCalibrator.cancel();
        mRecycleListener.cancelDelayedCheck();
        mViewModel.groupAdapter.setPreDrawCallback(null);
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    public void onDataModelChange(ChannelPageType channelPageType) {
        this.mPageType = channelPageType;
        if (channelPageType == ChannelPageType.LIVE || channelPageType == ChannelPageType.MATCH
                || channelPageType == ChannelPageType.HOT_MATCH) {
            if (mLayoutManager.getLayoutType() != 1) {
                mLayoutManager.setLayoutType(1);
                mLayoutManager.setExtraOffset(AutoDesignUtils.designpx2px(62.0F));
            }
            mLayoutManager.setStickyEnabled(true);
            mBinding.channelList.removeOnScrollListener(mRVScrollListener);
            mBinding.channelList.addOnScrollListener(mRVScrollListener);
            enableRVClipFunction();
        } else {
            if (mLayoutManager.getLayoutType() != 0) {
                mLayoutManager.setLayoutType(0);
            }
            mLayoutManager.setStickyEnabled(false);
            mBinding.channelList.removeOnScrollListener(mRVScrollListener);
            disableRVClipFunction();
        }

        // Long scrolling is turned off for MATCH_RANK pages only.
        if (channelPageType == ChannelPageType.MATCH_RANK) {
            mBinding.channelList.setEnableLongScroll(false);
        } else {
            mBinding.channelList.setEnableLongScroll(true);
        }
    }

    @Override
    public void onGroupMenuChange(ChannelPageType channelPageType) {
        if (channelPageType == ChannelPageType.MATCH || channelPageType == ChannelPageType.LIVE
                || channelPageType == ChannelPageType.HOT_MATCH) {
            enableRVClipFunction();
        }
    }

    @Override
    public void onDataChanged() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("ChannelActivity", "onDataChanged");
        }
        if (mIsNeedSetSelection) {
            mLayoutManager.setSelectedPosition(0);
            mIsNeedSetSelection = false;
        }
    }

    @Override
    public void onChannelDTReportReady() {
        DatongReportHelper.traversePage(mBinding.getRoot());
    }

    @Override
    public void onChannelSiteChanged(String pageSite) {
        reportPageSite(pageSite, true);
    }

    @Override
    public void onExecute(Intent intent) {
        String shortCutCmd = AppConfig.getConfig(1).parseResult(intent);
        if (!TextUtils.isEmpty(shortCutCmd)) {
            Feedback ui = new Feedback(this);
            ui.begin(intent);
            ui.feedback(shortCutCmd, 3);
        } else {
            handleVoiceCommand(intent, 1);
        }
    }

    @Override
    protected void onVoiceQuery(HashMap<String, String[]> map) {
        String customQuery = VoiceControl2.buildHomeQuery();
        if (!TextUtils.isEmpty(customQuery)) {
            String[] topics = customQuery.split("&");
            for (String topic: topics) {
                String[] sections = topic.split(":");
                if (sections.length == 2) {
                    String key = sections[0];
                    String[] params = sections[1].split(",");
                    map.put(key, params);
                }
            }
        }
    }

    /**
     * Runs the command named in the "_command" extra and reports the resulting text through
     * Feedback. Episode commands go to the media player lifecycle manager, exit triggers
     * onBackPressed, and anything else forces a reload before VoiceControl2 handles it.
     */
    private void handleVoiceCommand(Intent intent, int mode) {

        String command = intent.getStringExtra("_command");
        String statusBaseStr;

        if (TextUtils.equals("0_episode", command)) {
            statusBaseStr = MediaPlayerLifecycleManager.getInstance().executeVoice(intent, mode);

        } else if (TextUtils.equals(command, "0_exit")) {

            onBackPressed();

            statusBaseStr = StringResources.getStringSafe(this, R.string.voice_exit_feedback);

        } else {
            if (mViewModel != null) {
                mViewModel.setForceReload(true);
            }
            statusBaseStr = VoiceControl2.handleCommand(command);
        }
        TVCommonLog.i("ChannelActivity", "command: " + command);
        Feedback ui = new Feedback(this);
        ui.begin(intent);
        ui.feedback(statusBaseStr, 3);
    }

    @Override
    public void onChannelGroupDataChanged() {
        MainThreadUtils.removeCallbacks(mRequestLayoutRunnable);
        MainThreadUtils.postDelayed(mRequestLayoutRunnable, 100L);
    }

    @Override
    public void onChannelGroupLocationLast() {
        if (!mViewModel.hasIndexList.get()) {
            mLayoutManager.setSelectedPosition(Math.max(mViewModel.groupAdapter.getItemCount() - 1, 0));
        }
    }

    @Override
    public void onChannelGroupLoadMoreFinished() {
        hideLoadingMoreView();
    }

    @Override
    public void onFilterLayout(int verticalBias) {
        if (!mViewModel.hasIndexList.get() && !mViewModel.filterShown.get()) {
            mFilterCalibrator.setTargetOffset(R.id.filter_anchor, AutoDesignUtils.designpx2px(60.0F));
            mFilterCalibrator.onItemUpdated(R.id.filter_content, R.id.filter_anchor, verticalBias);
            mViewModel.emptyVisible.set(false);
            mFilterCalibrator.onItemUpdated(R.id.filter_bottom, R.id.filter_content, AutoDesignUtils.
                    designpx2px(566.0F) / 2);
            mFilterCalibrator.setStartFocus(true);
        } else if (!mViewModel.hasIndexList.get() && mViewModel.filterShown.get()) {
            mFilterCalibrator.setTargetOffset(R.id.filter_anchor, AutoDesignUtils.designpx2px(60.0F));
            mFilterCalibrator.onItemUpdated(R.id.filter_content, R.id.filter_anchor, verticalBias);
            int index = 0;
            // Example: a verticalBias of 100 gives 286 and designpx2px(143); a bias of 401 would
            // be negative and is clamped to 0. Here the halving happens before conversion, unlike
            // the fixed case above.
            int topMargin = 386 - verticalBias;
            if (topMargin < 0) {
                topMargin = index;
            }
            mFilterCalibrator.onItemUpdated(R.id.filter_bottom, R.id.filter_content,
                    AutoDesignUtils.designpx2px(topMargin / 2));
            mFilterCalibrator.resetScrollPosition(true);
            mViewModel.emptyVisible.set(true);
            if (mViewModel.filterShown.get() && mPageType == ChannelPageType.MATCH) {
                setFloatTitleViewVisible(false);
            }
        } else if (!mViewModel.filterShown.get()) {
            mFilterCalibrator.setTargetOffset(R.id.filter_anchor, AutoDesignUtils.designpx2px(180.0F));
            mFilterCalibrator.onItemUpdated(R.id.filter_content, R.id.filter_anchor, verticalBias);
            mViewModel.emptyVisible.set(false);
            mFilterCalibrator.onItemUpdated(R.id.filter_bottom, R.id.filter_content, AutoDesignUtils.
                    designpx2px(386.0F) / 2);
            mFilterCalibrator.setEndFocus(true);
        } else {
            mFilterCalibrator.setTargetOffset(R.id.filter_anchor, AutoDesignUtils.designpx2px(180.0F));
            mFilterCalibrator.onItemUpdated(R.id.filter_content, R.id.filter_anchor, verticalBias);
            int index = 0;
            int topMargin = 386 - verticalBias;
            if (topMargin < 0) {
                topMargin = index;
            }
            mFilterCalibrator.onItemUpdated(R.id.filter_bottom, R.id.filter_content,
                    AutoDesignUtils.designpx2px(topMargin / 2));
            mFilterCalibrator.resetScrollPosition(true);
            mViewModel.emptyVisible.set(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowChannelFilterEvent(ShowChannelFilterEvent event) {
        if (mViewModel.hasFilterButton.get()) {
            mViewModel.prepareFilter();
            mBinding.menuList.setSelectedPosition(0);
            if (!mViewModel.filterShown.get()) {
                mFilterCalibrator.resetScrollPosition(true);
                mViewModel.filterShown.set(true);
                mViewModel.emptyVisible.set(true);
                mBinding.filterPanel.mFirstRow.setVisibility(View.VISIBLE);
            } else {
                mBinding.filterPanel.mFirstRow.setFocusPosition(0);
                mBinding.filterPanel.mThirdRow.setFocusPosition(0);
                mBinding.filterLayout.setFocusPosition(0);
                mFilterCalibrator.resetScrollPosition(false);
                setFloatTitleViewVisible(false);
                mViewModel.switchChannelGroup(mViewModel.getDetailModel().getCurPostUrl());
            }
            mBinding.menuContainer.setFocusPosition(mBinding.menuContainer.indexOfChild(mBinding.filterButton));
            mBinding.filterPanel.mFirstRow.requestFocus();
        } else {
            TvBaseHelper.showToast("当前频道暂不支持筛选");
        }
    }

    /**
     * Focus on the filter button schedules action 2 (show filter) after 500 ms and enables the
     * header grid; losing focus cancels the pending task.
     */
    private void onMenuFocusChanged(View itemView, boolean isFocused) {
        if (isFocused) {
            setChannelHeaderHight(true);
            requestFilterMenu();
        } else {
            cancelChannelMenuAndFilterRequest();
        }
    }

    /**
     * Records the click for reporting, then opens the filter and keeps focus on the filter button.
     */
    private void onFilterClicked(View view) {
        EventCollector.getInstance().onViewClicked(view);
        mViewModel.filterShown.set(true);
        mBinding.filterButton.requestFocus();
    }

    @Override
    public void initParam() {
        super.initParam();
        mRequestParams = TvVideoUtils.getActionValueMapExtra(getIntent(), "extra_data");
        parseIntentParams();
    }

    /**
     * Chooses the page site used for the first page report. The second comma-separated pid wins,
     * then sub_pid, then the first pid, then channel_code. Example: pid "a,b" gives "b"; pid "a"
     * with no sub_pid gives "a". The report is made at once, not delayed.
     */
    private void parseIntentParams() {
        ActionValueMap params = mRequestParams;
        if (params == null) {
            return;
        }

        String pid = params.getString("pid");
        String[] pids;
        if (TextUtils.isEmpty(pid)) {
            pids = new String[0];
        } else {
            pids = pid.split(",");
        }

        String pageId = pids.length >= 2 ? pids[1] : null;
        if (TextUtils.isEmpty(pageId)) {
            pageId = mRequestParams.getString("sub_pid");
        }
        if (TextUtils.isEmpty(pageId) && pids.length >= 1) {
            pageId = pids[0];
        }
        if (TextUtils.isEmpty(pageId)) {
            pageId = mRequestParams.getString("channel_code");
        }

        mChannelPageSource = mRequestParams.getString("channel_page_source");
        if (TextUtils.isEmpty(mChannelPageSource)) {
            mChannelPageSource = "alllistbutton_click";
        }

        reportPageSite(pageId, false);
    }

    /**
     * Immediate reports write page params now. Delayed ones replace any pending task, so with
     * several site changes inside 500 ms only the last site is reported.
     */
    private void reportPageSite(String pageSite, boolean delayed) {
        if (!delayed) {
            setDtPageReport(pageSite);
        } else {
            MainThreadUtils.removeCallbacks(mDtPageReportTask);
            mDtPageReportTask.setPageSite(pageSite);
            MainThreadUtils.postDelayed(mDtPageReportTask, 500L);
        }
    }

    @Override
    public void initView() {
        setContentLayout(ResourceIds2.activity_channel);

        mFloatTitleView = (TextView) findViewById(R.id.float_title);
        mStatusBarRoot = (RichStatusBarLayout) findViewById(R.id.status_bar_layout);
        mTvStatusBar = StatusBarFactory.createDefaultStatusBar(this, mStatusBarRoot, mRequestParams,
                true);
        mRichLayoutCalibrator = new RichStatusBarCalibrator((ViewGroup) getContentView(),
                R.id.status_bar_layout, R.id.channel_root);
        mRichStatusBarMaskAnimator = new StatusBarVisibilityHelper(mMaskViewProvider);
        mTvStatusBar.setEnableRichStatusBar(true, false);
        mTvStatusBar.setRichListener(new StatusBarVisibleListener() {
            @Override
            public void onVisibleChanged(boolean visible) {
                TVCommonLog.i("ChannelActivity",
                        "onRichStatusBarVisibleChange() called with: visible = [" + visible
                                + "]");
                if (mRichStatusBarMaskAnimator != null) {
                    mRichStatusBarMaskAnimator.setVisible(visible);
                }
                if (mRichLayoutCalibrator != null) {
                    mRichLayoutCalibrator.scheduleCalibrate(visible);
                }
                if (!visible) {
                    mBinding.contentRoot.requestFocus();
                }
            }
        });
        StatusBarFactory.setCmsRequestPage(mTvStatusBar, "CHANNELPAGE");
        StatusBarFactory.setPage(mTvStatusBar, "CHANNELPAGE");

        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        // Turning off clipping on the decor view lets children draw outside their parents' bounds.
        decorView.setClipChildren(false);
        decorView.setClipToPadding(false);
        setupGradientBackground();
        mBinding = DataBindingUtil.bind(this.findViewById(R.id.channel_root));
        mBinding.setCardModel(mViewModel);
        mBinding.headerBackground.setDisableSizeMultiplier(true);
        mBinding.headerBackground.setAlpha(1.0F);

        mBinding.menuList.setItemAnimator(null);
        mBinding.menuList.setHasFixedSize(true);
        mBinding.groupMenuList.setItemAnimator(null);
        mBinding.groupMenuList.setHasFixedSize(true);
        mBinding.groupMenuList.setFocusOutSideAllowed(false, true);
        mBinding.channelList.setItemAnimator(null);
        mLayoutManager = new ComponentLayoutManager(this, mBinding.channelList);
        mBinding.channelList.setLayoutManager(mLayoutManager);

        mLayoutManager.setContainer(mViewModel.itemCache);
        // Extra layout space is applied only for positive configured values.
        int viewCacheCount = CommonCfgUtils.getRecyclerExtraSpace();
        if (viewCacheCount > 0) {
            mLayoutManager.setExtraLayoutSpace(viewCacheCount);
        }

        //add for focus
        mBinding.channelList.setScrollBoundaryState(false, View.FOCUS_LEFT);
        // The left edge is not a scroll boundary. Right, up and down are, and the up and down hits
        // reach mBoundaryListener.
        mBinding.channelList.setScrollBoundaryState(true, View.FOCUS_RIGHT);
        mBinding.channelList.setScrollBoundaryState(true, View.FOCUS_UP);
        mBinding.channelList.setScrollBoundaryState(true, View.FOCUS_DOWN);
        mBinding.channelList.setBoundaryListener(mBoundaryListener);
        mBinding.channelList.setTag(R.id.list_scroll_tag, Integer.MAX_VALUE);

        mFilterCalibrator = new ChannelFocusLayout(mBinding.filterLayout);
        ModelRecycledPool recycledPool = ModelRecycleUtils.getPool(this);
        mBinding.menuList.setRecycledViewPool(recycledPool);
        mBinding.groupMenuList.setRecycledViewPool(recycledPool);
        mBinding.channelList.setRecycledViewPool(recycledPool);
        configureRecycledViewPool(recycledPool);

        // Loads the configured group menu background image with a default drawable as placeholder
        // and error image; the loaded drawable is set through setMenuBackground.
        GlideServiceHelper.getGlideService().into(mBinding.groupMenuBackground, GlideServiceHelper.getGlideService().with(mBinding.groupMenuBackground)
                .load(
                MetricsManager.getInstance().getSetting("channel_group_menu_bg")).placeholder(ResourceIds.channel_group_menu_bg_default).error(ResourceIds.channel_group_menu_bg_default), drawable -> setMenuBackground(drawable));
    }

    private void setMenuBackground(Drawable drawable) {
        mBinding.groupMenuBackground.setImageDrawable(drawable);
    }

    @Override
    public boolean isScrolling() {
        return mIsScrolling;
    }

    @Override
    public void setScrolling(boolean isScrolling) {
        if (mIsScrolling != isScrolling) {
            mIsScrolling = isScrolling;
            if (isScrolling()) {
                onScrollStart();
            } else {
                onScrollEnd();
            }
        }
    }

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }

    @Override
    public void initData() {
        mViewModel.getFilterModel().initView(mBinding.filterButton);
        mViewModel.getIndexModel().initView(mBinding.headerBar.getRoot());
        mViewModel.getDetailModel().initView(mBinding.filterPanel.getRoot());

        bindAdapters();
        setupListeners();
        initDataLoader();

        bindViewModelObservers();
        ActionValueMap params = mRequestParams;
        if (params != null) {
            ReportRunnable.actionId = params.getString("action_id");
        }
        mViewModel.setActionValues(params);
        mViewModel.setRequestUrl(TvVideoUtils.makeRequestUrl(CgiUrls.CHANNEL_INDEX_URL, params));
        mViewModel.loadChannel(mChannelPageSource);
    }

    private void setupGradientBackground() {
        // Diagonal gradient from fully transparent to white at alpha 18 of 255, drawn in the
        // corner gradient view.
        GradientDrawable dr = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{Color.argb(0, 0, 0, 0), Color.argb(18, 255, 255, 255)});
        dr.setDither(true);

        ((ImageView) this.findViewById(R.id.corner_gradient)).setImageDrawable(dr);
    }

    /**
     * Each view-model flag gets one callback: initialized → page loaded, hasIndexList → status
     * bar, filterShown → header focus, menuDefaultSelected → filter close, groupEmptyVisible →
     * group reselect, indexSwitching → status bar timing, groupLoadingVisible → list visibility,
     * loadMoreEnabled → loading view.
     */
    private void bindViewModelObservers() {
        mViewModel.initialized.addOnPropertyChangedCallback(mPageLoadedCallback);
        mViewModel.hasIndexList.addOnPropertyChangedCallback(mStatusBarVisibleCallback);
        mViewModel.filterShown.addOnPropertyChangedCallback(mHeaderFocusCallback);
        mViewModel.menuDefaultSelected.addOnPropertyChangedCallback(mFilterVisibleCallback);
        mViewModel.groupEmptyVisible.addOnPropertyChangedCallback(mChannelGroupSelectCallback);
        mViewModel.indexSwitching.addOnPropertyChangedCallback(mFilterLoadingCallback);
        mViewModel.groupLoadingVisible.addOnPropertyChangedCallback(mRVVisibleCallback);
        mViewModel.loadMoreEnabled.addOnPropertyChangedCallback(mLoadingCallback);
    }

    /**
     * The layout manager's child-selected listener drives group changes and paging. The batch
     * helper attaches the async scroll listener to the content list. Setting the view listener
     * last connects ChannelViewListener callbacks to this activity.
     */
    private void bindAdapters() {
        mViewModel.menuAdapter.addListener(mChannelHolderListener);
        mViewModel.menuAdapter.setLifecycleOwner(this);
        mBinding.menuList.setAdapter(mViewModel.menuAdapter);
        mViewModel.subMenuAdapter.addListener(mGroupHolderListener);
        mViewModel.subMenuAdapter.setLifecycleOwner(this);
        mBinding.groupMenuList.setAdapter(mViewModel.subMenuAdapter);
        mBinding.groupMenuList.addOnChildViewHolderSelectedListener(mGroupSelectedListener);
        mBinding.channelList.setAdapter(mViewModel.groupAdapter);
        mLayoutManager.addChildSelectedListener(mLayoutScrollListener);
        mBatchAsyncHelper.setPageScrollCallback(AsyncUiScheduler.getScrollListener());
        mBatchAsyncHelper.start(mBinding.channelList, this, this);
        mViewModel.getDetailModel().setLifecycleOwner(this);
        mViewModel.setViewListener(this);
    }

    @Override
    protected String getPathName() {
        return "CHANNELPAGE";
    }

    /**
     * Sets up image loading and a preload builder for the content list. The layout range is 1560
     * by 1080 design px, the key is "channel" and there are six spans. Results of type ResultBase
     * go to handleDataResult, and incremental updates go to refreshGroupData.
     */
    private void initDataLoader() {
        mViewModel.groupAdapter.setLifecycleOwner(this);
        mViewModel.groupAdapter.setRequestManager(GlideServiceHelper.getGlideService().with(this));
        mViewModel.groupAdapter.setStyle(2);

        new PreloadUtils.PreloadBuilder<>(mBinding.channelList, mViewModel.groupAdapter)
                .setLayoutRange(AutoDesignUtils.designpx2px(1560.0F), AutoDesignUtils
                        .designpx2px(1080.0F))
                .setKey("channel").setViewListener(new AdapterHelper.DataListener<CursorItem>() {
                    @Override
                    public void onDataLoaded(List<CursorItem> list, UpdateSource source, boolean layoutStarted
                            , Object data) {
                        TVCommonLog.isDebug();
                        if (data instanceof ResultBase) {
                            mViewModel.handleDataResult((ResultBase) data);
                        }
                    }
                })
                .setScrollListener(new AdapterHelper.UpdateListener<CursorItem>() {
                       @Override
                       public void onDataUpdated(List<CursorItem> list, UpdateSource source, boolean
                               layoutStarted, Object data) {
                           mViewModel.refreshGroupData(list, source, layoutStarted, data);
                       }
                   }).setLifecycle(getTVLifecycle()).setDecoration(new SpacedLayoutStrategy())
                .setSpanCount(6).build();
    }

    @Override
    public void onShowErrorView(boolean isShow, TVErrorUtil.TVErrorData errorData,
                                boolean isLiveBusiness) {
        if (isShow) {
            PlayerUtil.showErrorMessage(mViewModel.initialized.get(), mBinding.errorView,
                    isLiveBusiness ? "暂时没有直播哦~" : "当前暂无数据");
        } else {
            PlayerUtil.showErrorData(mViewModel.initialized.get(), mBinding.errorView, errorData, false);
        }
    }

    private void setupListeners() {
        // Back buttons on either side leave the page; only the left button can be a retry, which
        // reloads through the view model, and anything else is logged.
        mBinding.errorView.setCallback(new DefaultErrorViewCallback() {
            @Override
            protected void onRightButtonUnhandled(CommonErrorView view, ErrorButton button) {
                BtnType btnType = BtnType.fromErrorButton(button);
                if (btnType == BtnType.BTN_BACK) {
                    ChannelActivity.this.onBackPressed();
                }
            }

            @Override
            protected void onLeftButtonUnhandled(CommonErrorView view, ErrorButton button) {
                BtnType btnType = BtnType.fromErrorButton(button);
                if (btnType == BtnType.BTN_BACK) {
                    ChannelActivity.this.onBackPressed();
                } else if (btnType == BtnType.BTN_RETRY) {
                    mViewModel.retryLoad();
                } else {
                    TVCommonLog.i("ChannelActivity", "onLeftBtnClickedBackend: unHandle:" + button);
                }
            }
        });

        StatusBarFactory.setFocusCallback(mTvStatusBar, visible -> handleStatusBarVisibility(visible));
        mViewModel.getIndexModel().setOnFocusChangeListener((itemView, isFocused) -> onHeaderFocusChanged(itemView, isFocused));

        mViewModel.getFilterModel().setOnFocusChangeListener((itemView, isFocused) -> onMenuFocusChanged(itemView, isFocused));

        mViewModel.getFilterModel().setOnClickListener(view -> onFilterClicked(view));

        mViewModel.getDetailModel().setCallback(pageSite -> onPageSiteChanged(pageSite));

        mViewModel.menuAdapter.setKeyListener(mKeyListener);
        mViewModel.getFilterModel().setKeyListener(mKeyListener);
        mViewModel.groupAdapter.addListener(mGroupItemClickListener);
        mViewModel.groupAdapter.setPreDrawCallback(mRecycleListener);
    }

    /**
     * When the status bar takes focus, the header and group menu grid states are turned off.
     */
    private void handleStatusBarVisibility(boolean visible) {
        if (visible) {
            setChannelHeaderHight(false);
            mViewModel.subMenuAdapter.setGridEnabled(false);
        }
    }

    private void onHeaderFocusChanged(View itemView, boolean isFocused) {
        if (isFocused) {
            setChannelHeaderHight(true);
        }
    }

    /**
     * A new filter choice reloads the group for the chosen page site and reports the focused
     * filter names.
     */
    private void onPageSiteChanged(String pageSite) {
        mViewModel.switchChannelGroup(pageSite);
        ChannelStatReporter.reportFilterClick(mViewModel.getChannelId(), mViewModel.getDetailModel().getFocusedPostName(),
                mViewModel.getDetailModel().getFocusedItemName());
    }

    /**
     * A line counts as visible when the vertical midpoint of its view lies between 0 and the
     * screen height in window coordinates. Example: top -100 and height 300 give a midpoint of 50,
     * so it is visible; top -200 gives -50, so it is not.
     */
    private boolean isLineHalfInScreen(ComponentLayoutManager layoutManager, int firstPos) {
        if (layoutManager == null) {
            return false;
        }

        View itemView = layoutManager.findViewByPosition(firstPos);
        if (itemView == null) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.e("ChannelActivity", "isLineHalfInScreen: view == null " +
                        firstPos, new Exception());
            }
            return false;
        }
        int[] loc = new int[2];
        itemView.getLocationInWindow(loc);

        int halfHeight = itemView.getMeasuredHeight() / 2;
        int half = loc[1] + halfHeight;
        return half >= 0 && half <= mScreenSize[1];
    }

    private boolean isLineReported(int line) {
        return mLineReportMap.contains(line);
    }

    private void removeOutOfRangeLines(int first, int last) {
        if (!mLineReportMap.isEmpty()) {
            Iterator<Integer> iterator = mLineReportMap.iterator();
            while (iterator.hasNext()) {
                Integer line = iterator.next();
                if (line >= first && line <= last) {
                    continue;
                }

                iterator.remove();
            }
        }
    }

    /**
     * Exposure pass. It skips while adapter updates are pending, maps the first and last visible
     * positions to presenter lines, prunes the set, and then for each line decides by half
     * visibility of the line's first item. Newly visible lines collect report infos from their
     * non-title items. Lines that are no longer visible are unmarked. Everything collected is
     * posted as one batch to the worker handler.
     */
    private void reportVisibleLines() {
        if (mBinding.channelList.hasPendingAdapterUpdates()) {
            return;
        }

        ComponentLayoutManager layoutManager = mLayoutManager;
        if (layoutManager == null) {
            return;
        }
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();

        int firstLine = layoutManager.getPresenterIndex(firstPos);
        int lastLine = layoutManager.getPresenterIndex(lastPos);
        // -1 from getPresenterIndex means the positions are not mapped to any line yet, so the
        // pass waits for a later call.
        if (firstLine == -1 || lastLine == -1) {
            return;
        }
        removeOutOfRangeLines(firstLine, lastLine);

        RunnableBatch batch = new RunnableBatch();
        for (int i = firstLine; i <= lastLine; i++) {
            LayoutInfo layoutInfo = layoutManager.getPresenterAt(i);
            if (layoutInfo == null) {
                continue;
            }
            int start = layoutInfo.getStartPosition();
            int end = layoutInfo.getEndPosition();
            boolean visible = isLineHalfInScreen(layoutManager, start);
            boolean reported = isLineReported(i);
            if (visible && !reported) {
                mLineReportMap.add(i);
                ArrayList<ReportInfo> infoList = new ArrayList<>();
                for (int index = start; index <= end; index++) {
                    View view = layoutManager.findViewByPosition(index);
                    ComponentViewHolder h = (ComponentViewHolder) layoutManager.getViewHolder(view);
                    if (h == null || h.getViewModel() instanceof TitleViewModel) {
                        continue;
                    }
                    ReportInfo info = h.getViewModel().getReportInfo();
                    if (info != null) {
                        infoList.add(info);
                    }
                }
                // A line is marked even when none of its items has report info, so it is not
                // checked again until it leaves the range.
                if (!infoList.isEmpty()) {
                    batch.addTask(new ReportInfoTask(infoList, mViewModel.getChannelId(), mViewModel.getIndexTag()));
                }
            } else if (!visible && reported) {
                mLineReportMap.remove(i);
            }
        }
        if (!batch.isEmpty()) {
            AsyncDataWorker.getHandler().post(batch);
        }
    }

    public MainPageBinding getBinding() {
        return mBinding;
    }

    public com.tencent.qqlivetv.statusbar.base.StatusBar getStatusBar() {
        return mTvStatusBar;
    }

    @Override
    protected boolean isIgnoreDatongPgin() {
        return true;
    }

    @Override
    protected Action getFocusAction() {
        if (mBinding == null) {
            return null;
        }
        if (mBinding.channelList.hasFocus()) {
            return FocusActionHelper.getFocusedAction(mBinding.channelList);
        } else if (mStatusBarRoot != null && mStatusBarRoot.hasFocus()) {
            return null;
        } else {
            return FocusActionHelper.createDefaultAction();
        }
    }

    @Override
    public void onBackPressed() {
        if (handleStatusBarBack()) {
            return;
        }

        if (mBinding.channelList.hasFocus() && !mBinding.channelList.isAtTop()
                && mPageType != ChannelPageType.MATCH && mPageType != ChannelPageType.HOT_MATCH) {
            mLayoutManager.setSelectedPosition(0);
            reportElementShow();
        } else {
            if (mBinding.channelList.hasFocus() && mBinding.filterButton.isSelected() && mPageType == ChannelPageType.MATCH) {
                mBinding.groupMenuList.setSelectedPosition(mViewModel.getDataModel().getSelectedIndex());
                if (mViewModel.getDataModel().getSelectedIndex() != -1) {
                    mViewModel.changeGroupMenuIndex(mViewModel.getDataModel().getSelectedIndex(), false);
                }
                mViewModel.emptyVisible.set(true);
                if (mFloatTitleView.getVisibility() == View.VISIBLE) {
                    setFloatTitleViewVisible(false);
                }
                // Pending bindings run before requesting focus so the first filter row reflects
                // the empty-view change before it takes focus.
                mBinding.executePendingBindings();
                mBinding.filterPanel.mFirstRow.requestFocus();
                mViewModel.getDetailModel().scrollToSelected();
                mViewModel.subMenuAdapter.setGridEnabled(false);
            } else if (mBinding.groupMenuList.hasFocus() && mBinding.filterButton.isSelected() && mPageType == ChannelPageType.MATCH) {
                mBinding.groupMenuList.setSelectedPosition(mViewModel.getDataModel().getSelectedIndex());
                if (mViewModel.getDataModel().getSelectedIndex() != -1) {
                    mViewModel.changeGroupMenuIndex(mViewModel.getDataModel().getSelectedIndex(), false);
                }
                mViewModel.emptyVisible.set(true);
                if (mFloatTitleView.getVisibility() == View.VISIBLE) {
                    setFloatTitleViewVisible(false);
                }
                mBinding.executePendingBindings();
                mBinding.filterPanel.mFirstRow.requestFocus();
                mViewModel.getDetailModel().scrollToSelected();
                mViewModel.subMenuAdapter.setGridEnabled(false);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Returns true only when the rich bar is showing and the status bar root holds focus, after
     * hiding the bar.
     */
    private boolean handleStatusBarBack() {
        if (mTvStatusBar != null && mTvStatusBar.isRichBarShowing()) {
            if (mStatusBarRoot != null && mStatusBarRoot.hasFocus()) {
                mTvStatusBar.hideRichBar();
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (mBinding.groupMenuList.hasFocus()) {
                    mViewModel.subMenuAdapter.setGridEnabled(false);
                    if (mViewModel.errorVisible.get()) {
                        mBinding.errorView.setButtonFocusEnabled(false);
                        return true;
                    }
                } else if (mBinding.filterPanel.mFirstRow.hasFocus() && mBinding.filterButton.isSelected() && mPageType == ChannelPageType.MATCH
                        && mViewModel.getDetailModel().getFocusedIndex() == 0) {
                    mBinding.filterButton.requestFocus();
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (mBinding.menuContainer.hasFocus()) {
                    setChannelHeaderHight(false);
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Down from the status bar with the rich bar collapsed jumps straight to the
                // content root.
                if (mStatusBarRoot.hasFocus() && !mTvStatusBar.isRichBarShowing()) {
                    mBinding.contentRoot.requestFocus();
                    return true;
                } else if (mBinding.channelList.hasFocus() && mBinding.filterButton.isSelected() && mPageType == ChannelPageType.MATCH && mPendingLocationFlag) {
                    mPendingLocationFlag = false;
                    mFloatTitleView.setText(mViewModel.getDetailModel().getResultText());
                    mViewModel.emptyVisible.set(false);
                    setFloatTitleViewVisible(true);
                    mViewModel.indexSwitching.set(false);
                    mFilterCalibrator.setStartFocus(false);
                } else if (mBinding.filterPanel.mFirstRow.hasFocus() && mBinding.filterButton.isSelected() && mPageType == ChannelPageType.MATCH) {
                    mViewModel.emptyVisible.set(false);
                    if (mFloatTitleView.getVisibility() != View.VISIBLE) {
                        setFloatTitleViewVisible(true);
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // Up from the selected filter button in MATCH mode always lands on the first
                // filter row; if the empty view is hidden, the stored group selection and the
                // filter row are restored first.
                if (mBinding.filterButton.hasFocus() && mBinding.filterButton.isSelected() && mPageType == ChannelPageType.MATCH) {
                    if (!mViewModel.emptyVisible.get()) {
                        mBinding.groupMenuList.setSelectedPosition(mViewModel.getDataModel().getSelectedIndex());
                        if (mViewModel.getDataModel().getSelectedIndex() != -1) {
                            mViewModel.changeGroupMenuIndex(mViewModel.getDataModel().getSelectedIndex(), false);
                        }
                        mViewModel.emptyVisible.set(true);
                        mBinding.filterPanel.mFirstRow.setVisibility(View.VISIBLE);
                        if (mFloatTitleView.getVisibility() == View.VISIBLE) {
                            setFloatTitleViewVisible(false);
                        }

                        mBinding.filterPanel.mFirstRow.requestFocus();
                    } else {
                        mBinding.filterPanel.mFirstRow.requestFocus();
                    }
                    return true;
                } else if (mBinding.channelList.hasFocus() && mBinding.filterButton.isSelected() && mPageType == ChannelPageType.MATCH && mPendingLocationFlag) {
                    mPendingLocationFlag = false;
                    mFloatTitleView.setText(mViewModel.getDetailModel().getResultText());
                    mViewModel.emptyVisible.set(false);
                    setFloatTitleViewVisible(true);
                    mViewModel.indexSwitching.set(false);
                    mFilterCalibrator.setStartFocus(false);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Image requests are paused and resumed around scrolling only when the performance helper asks
     * for it and the lifecycle has reached INITIALIZED.
     */
    public void onScrollEnd() {
        if (HighPerformanceHelper.isPauseGlideRequest()) {
            if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.INITIALIZED)) {
                GlideServiceHelper.getGlideService().with(this).resumeRequests();
            }
        }
    }

    public void onScrollStart() {
        if (HighPerformanceHelper.isPauseGlideRequest()) {
            if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.INITIALIZED)) {
                GlideServiceHelper.getGlideService().with(this).pauseRequests();
            }
        }
    }

    @Override
    protected String getDTReportPageId() {
        return "page_list_general";
    }

    /**
     * Restarts the 500 ms countdown on each call, so a burst of scroll or selection changes leads
     * to one exposure pass.
     */
    public void reportElementShow() {
        MainThreadUtils.removeCallbacks(mReportElementShowRunnable);
        MainThreadUtils.postDelayed(mReportElementShowRunnable, 500L);
    }

    @Override
    public ChannelViewModel initViewModel() {
        return createViewModel(this, ChannelViewModel.class);
    }

    @Override
    protected boolean canConsumeFirstJump() {
        return true;
    }

    @Override
    public int getActionId() {
        return 3;
    }

    @Override
    public int getPageFeedbackModel() {
        return 2020;
    }

    @Override
    public OnPageScrollListener getOnPageScrollListener() {
        return null;
    }

    /**
     * Sets the grid state on the menu adapter and state flag 2 on the filter model to the same
     * value.
     */
    public void setChannelHeaderHight(boolean create) {
        mViewModel.menuAdapter.setGridEnabled(create);
        mViewModel.getFilterModel().setStateFlag(2, create);
    }

    /**
     * Schedules action 1 (switch to a menu entry) 500 ms later, replacing any pending menu or
     * filter task.
     */
    public void sendChannelMenuRequest(int menuIndex) {
        MainThreadUtils.removeCallbacks(mChannelMenuTask);
        mChannelMenuTask.setMenuIndex(menuIndex);
        mChannelMenuTask.setActionCode(1);
        MainThreadUtils.postDelayed(mChannelMenuTask, 500L);
    }

    /**
     * With cancel true, all five report runnables are removed from the worker handler and
     * reportType is ignored. Otherwise the runnable for that type gets fresh values from the view
     * model and is reposted 500 ms later. Invalid with cancel false does nothing.
     */
    public void sendReportMsg(ReportRunnable.ReportType reportType, boolean cancel) {
        if (cancel) {
            AsyncDataWorker.getHandler().removeCallbacks(mPageLoadReport);
            AsyncDataWorker.getHandler().removeCallbacks(mPageShowReport);
            AsyncDataWorker.getHandler().removeCallbacks(mPreMenuReport);
            AsyncDataWorker.getHandler().removeCallbacks(mMenuFocusReport);
            AsyncDataWorker.getHandler().removeCallbacks(mGroupMenuReport);
        } else {
            if (reportType == ReportRunnable.ReportType.ReportPageLoadFinished) {
                mPageLoadReport.reportType.set(reportType);
                mPageLoadReport.channelId.set(mViewModel.getChannelId());
                AsyncDataWorker.getHandler().removeCallbacks(mPageLoadReport);
                AsyncDataWorker.getHandler().postDelayed(mPageLoadReport, 500L);
            } else if (reportType == ReportRunnable.ReportType.ReportPageShow) {
                mPageShowReport.reportType.set(reportType);
                mPageShowReport.channelId.set(mViewModel.getChannelId());
                mPageShowReport.channelTag.set(mViewModel.getIndexTag());
                AsyncDataWorker.getHandler().removeCallbacks(mPageShowReport);
                AsyncDataWorker.getHandler().postDelayed(mPageShowReport, 500L);
            } else if (reportType == ReportRunnable.ReportType.ReportPreMenuFocused) {
                mPreMenuReport.reportType.set(reportType);
                mPreMenuReport.channelId.set(mViewModel.getChannelId());
                mPreMenuReport.channelTag.set(mViewModel.getIndexTag());
                AsyncDataWorker.getHandler().removeCallbacks(mPreMenuReport);
                AsyncDataWorker.getHandler().postDelayed(mPreMenuReport, 500L);
            } else if (reportType == ReportRunnable.ReportType.ReportMenuFocused) {
                mMenuFocusReport.reportType.set(reportType);
                mMenuFocusReport.channelId.set(mViewModel.getChannelId());
                mMenuFocusReport.channelTag.set(mViewModel.getIndexTag());
                mMenuFocusReport.menuIndex.set(mViewModel.menuAdapter.getRefreshPosition());
                AsyncDataWorker.getHandler().removeCallbacks(mMenuFocusReport);
                AsyncDataWorker.getHandler().postDelayed(mMenuFocusReport, 500L);
            } else if (reportType == ReportRunnable.ReportType.ReportChannelGroupMenuFocused) {
                mGroupMenuReport.reportType.set(reportType);
                mGroupMenuReport.channelId.set(mViewModel.getChannelId());
                mGroupMenuReport.channelTag.set(mViewModel.getIndexTag());
                mGroupMenuReport.menuIndex.set(mViewModel.subMenuAdapter.getRefreshPosition());
                AsyncDataWorker.getHandler().removeCallbacks(mGroupMenuReport);
                AsyncDataWorker.getHandler().postDelayed(mGroupMenuReport, 500L);
            }
        }
    }

    @Override
    public String getPageSourceForAd() {
        return "5";
    }

    /**
     * Raises the pooled view cap to 25 for two encoded view types in the pool shared by the three
     * lists.
     */
    private void configureRecycledViewPool(ModelRecycledPool pool) {
        pool.setMaxRecycledViews(ViewTypeCodec.encodeWithParams(0, 1, 8), 25);
        pool.setMaxRecycledViews(ViewTypeCodec.encodeWithParams(0, 1, 7), 25);
    }

    /**
     * Cancels a pending menu task unless the change came from voice, which must be allowed to run.
     */
    public void cancelChannelMenuAndFilterRequest() {
        if (mChannelChangeFromVoice) {
            TVCommonLog.i("ChannelActivity", "cancelChannelMenuAndFilterRequest, request from voice, don't cancel!");
            return;
        }
        MainThreadUtils.removeCallbacks(mChannelMenuTask);
    }

    /**
     * Schedules action 2 (open filter) 500 ms later, unless a voice-triggered change is pending.
     */
    private void requestFilterMenu() {
        if (mChannelChangeFromVoice) {
            TVCommonLog.i("ChannelActivity", "selectedFilterButton, channel change from voice, return!");
            return;
        }
        MainThreadUtils.removeCallbacks(mChannelMenuTask);
        mChannelMenuTask.setActionCode(2);
        MainThreadUtils.postDelayed(mChannelMenuTask, 500L);
    }

    /**
     * Copies the decor view's existing page params, and passes them to the view model, only when
     * they are non-empty and contain pg_stp. It then adds the site and page source and writes the
     * result back with the page id. It returns early without a window or decor view.
     */
    public void setDtPageReport(String pageSite) {
        ParamMap<String, Object> params = new ParamMap<>();
        if (getWindow() == null || getWindow().getDecorView() == null) {
            TVCommonLog.e("ChannelActivity", "onChannelSiteChanged window or decorView invalid");
            return;
        }
        Map<String, Object> dtParams = DatongReportHelper.getPageParams(getWindow().getDecorView());
        if (dtParams != null && mViewModel != null && (!dtParams.isEmpty() && dtParams.get("pg_stp") != null)) {
            params.putAll(dtParams);
            mViewModel.setExtraParams(dtParams);
        }
        params.put("site", pageSite);
        params.put("channel_page_source",
                mViewModel == null ? mChannelPageSource : mViewModel.getChannelPageSource());
        DatongReportHelper.setPageParams(getWindow().getDecorView(), params);
        DatongReportHelper.setPageIdOnMain(getWindow().getDecorView(), "page_list_general");
    }

    /**
     * Deferred counterpart of mLoadingCallback's placement: below the first filter row when that
     * row has focus, otherwise at the top.
     */
    private void showDelayLoading() {
        if (mBinding.filterPanel.mFirstRow.hasFocus()) {
            ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) mBinding.loadingView.getLayoutParams();
            lp.topMargin = mBinding.filterPanel.mFirstRow.getHeight();
            mBinding.loadingView.setLayoutParams(lp);
            mBinding.loadingView.setVisibility(View.VISIBLE);
        } else {
            ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) mBinding.loadingView.getLayoutParams();
            lp.topMargin = 0;
            mBinding.loadingView.setLayoutParams(lp);
            mBinding.loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the status bar layout visible and marks the status bar as user-visible.
     */
    private void showStatusBar() {
        mStatusBarRoot.setVisibility(View.VISIBLE);
        mTvStatusBar.setUserVisible(true);
    }

    /**
     * Runs on the worker handler and turns a list of report infos into a JSON-like array string.
     * Example: two infos with data {a=1} and {b=2} give [{"a":"1"},{"b":"2"}]. An empty result
     * "[]" is not reported.
     */
    private static class ReportInfoTask implements Runnable {
        List<ReportInfo> reportInfos;
        String pageId;
        String pageKey;

        public ReportInfoTask(List<ReportInfo> infoList, String pageId, String pageKey) {
            this.reportInfos = infoList;
            this.pageId = pageId;
            this.pageKey = pageKey;
        }

        @Override
        public void run() {
            StringBuilder reportString = new StringBuilder();
            reportString.append("[");
            int infoSize = 0;
            if (reportInfos != null) {
                infoSize = reportInfos.size();
            }
            int validCount = 0;
            for (int i = 0; i < infoSize; i++) {
                ReportInfo reportInfo = reportInfos.get(i);
                if (reportInfo != null) {
                    reportString.append("{");
                    int index = 0;
                    for (Map.Entry<String, String> entry: reportInfo.reportData.entrySet()) {
                        index++;
                        // The separator is added after every entry except the one whose running
                        // count equals the map size, the last in iteration order.
                        appendReportKeyValue(reportString, entry.getKey(), entry.getValue(), index != reportInfo.reportData.size());
                    }
                    reportString.append("}");
                    if (validCount != infoSize - 1) {
                        reportString.append(",");
                    }
                    validCount++;
                }
            }
            reportString.append("]");

            if (!TextUtils.equals(reportString, "[]")) {
                ChannelStatReporter.reportChosenListShow(pageId, pageKey, reportString.toString());
            }
        }
    }

    /**
     * Appends one quoted pair; example: key "a", value "1", separator true appends "a":"1",.
     */
    public static void appendReportKeyValue(StringBuilder builder, String key, String value,
                                            boolean appendSeparator) {
        builder.append("\"");
        builder.append(key);
        builder.append("\":\"");
        builder.append(value);
        builder.append(appendSeparator ? "\"," : "\"");
    }

    /**
     * Deferred menu action chosen by actionCode. 1 closes the filter and switches to menuIndex,
     * reporting the menu focus and page show. 2 opens the filter if it is closed. 3 changes the
     * menu by voice and reports load finished.
     */
    private class ChannelMenuTask implements Runnable {
        private int menuIndex;
        private int actionCode;

        public void setMenuIndex(int index) {
            menuIndex = index;
        }

        public void setActionCode(int action) {
            actionCode = action;
        }

        @Override
        public void run() {
            if (actionCode == 1) {
                mViewModel.filterShown.set(false);
                mViewModel.emptyVisible.set(false);
                mBinding.filterButton.setSelected(false);
                setFloatTitleViewVisible(false);
                mViewModel.menuAdapter.canHandleRefresh(menuIndex);
                // Marks that onDataChanged should move the content selection to the first position
                // once the new menu's data arrives.
                mIsNeedSetSelection = true;
                mViewModel.changeChannelMenuIndex(menuIndex);
                sendReportMsg(ReportRunnable.ReportType.ReportMenuFocused, false);
                sendReportMsg(ReportRunnable.ReportType.ReportPageShow, false);
            } else if (actionCode == 2) {
                if (!mViewModel.filterShown.get()) {
                    mViewModel.filterShown.set(true);
                }
            } else if (actionCode == 3) {
                mViewModel.changeMenuByVoice(menuIndex);
                sendReportMsg(ReportRunnable.ReportType.ReportPageLoadFinished, false);
            }
            // Runs after every action, ending the voice exemption for cancel and filter requests.
            mChannelChangeFromVoice = false;
        }
    }


    /**
     * Report payload shared between the main thread, which fills it in sendReportMsg, and the
     * worker handler, which reads it in run; the fields are atomic holders for that handoff.
     * actionId is static, so all instances report the same value, set in initData and cleared in
     * onDestroy.
     */
    private static class ReportRunnable implements Runnable {
        AtomicReference<ReportType> reportType;
        AtomicReference<String> channelId;
        AtomicReference<String> channelTag;
        AtomicInteger menuIndex;
        public static String actionId = "";

        public ReportRunnable() {
            reportType = new AtomicReference<>();
            channelId = new AtomicReference<>();
            channelTag = new AtomicReference<>();
            menuIndex = new AtomicInteger();
        }

        @Override
        public void run() {
            ReportType type = reportType.get();
            // Each type reports only when its identifiers are non-empty and, where a menu index is
            // used, that index is not -1.
            switch (type) {
                case ReportPageLoadFinished:
                    if (!TextUtils.isEmpty(channelId.get())) {
                        ChannelStatReporter.reportChannelLoadFinished(channelId.get(), actionId);
                    }
                    break;
                case ReportPageShow:
                    if (!TextUtils.isEmpty(channelId.get()) && !TextUtils.isEmpty(channelTag.get()))  {
                        ChannelStatReporter.reportChannelPageShow(channelId.get(), channelTag.get());
                    }
                    break;
                case ReportPreMenuFocused:
                    if (!TextUtils.isEmpty(channelId.get()) && menuIndex.get() != -1) {
                        ChannelStatReporter.reportPriTabFocus(channelId.get(), channelTag.get(), menuIndex.get());
                    }
                    break;
                case ReportMenuFocused:
                    if (!TextUtils.isEmpty(channelId.get()) && !TextUtils.isEmpty(channelTag.get()) && menuIndex.get() != -1) {
                        ChannelStatReporter.reportTabFocusStay(channelId.get(), channelTag.get(), menuIndex.get());
                    }
                    break;
                case ReportChannelGroupMenuFocused:
                    if (!TextUtils.isEmpty(channelId.get()) && !TextUtils.isEmpty(channelTag.get()) && menuIndex.get() != -1) {
                        ChannelStatReporter.reportTabSelected(channelId.get(), channelTag.get(),
                                menuIndex.get());
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Invalid is passed together with cancel true in sendReportMsg calls, where the type is
         * ignored.
         */
        public enum ReportType {
            ReportPageLoadFinished, ReportPageShow, ReportPreMenuFocused, ReportMenuFocused,
            ReportChannelGroupMenuFocused, Invalid
        }
    }

    /**
     * Holds the last site handed to reportPageSite and applies it through setDtPageReport when the
     * 500 ms delay ends.
     */
    private class DtPageReportTask implements Runnable {
        private String pageSite;

        public void setPageSite(String pageSite) {
            this.pageSite = pageSite;
        }

        @Override
        public void run() {
            String pageSite = this.pageSite;
            ChannelActivity.this.setDtPageReport(pageSite);
        }
    }
}
