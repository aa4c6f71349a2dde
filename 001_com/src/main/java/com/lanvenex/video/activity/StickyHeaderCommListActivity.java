/*
 * Shows a focusable vertical list of component rows, with a sticky header container above it, and
 * loads the rows through a DateListWaterfall. onCreate builds the data adapter and wires the list,
 * layout manager and header provider in initUI, then reloadData starts the first request. Results
 * reach onDataInfoGet, which posts a DelayUpdateRunnable that waits until the list is idle before
 * updateDataList applies either a full refresh or ranged notifications. Each newly focused row
 * goes through layoutListener, which sets the focus alignment, may turn on sticky mode and asks
 * for more rows near the end. Failures on an empty list show an ErrorViewModel, whose retry button
 * re-posts InitDataRunnable; onDestroy undoes the registrations made in onCreate and initUI.
 */
package com.lanvenex.video.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import com.bumptech.glide.request.transition.Transition;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.ScreenUtils;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.widget.AsyncLineUpdateIndexInfo;
import com.lanvenex.video.widget.DateListWaterfall;
import com.lanvenex.video.widget.BaseCardAdapter;
import com.lanvenex.video.widget.ItemLineAdapter;
import com.lanvenex.video.widget.RecyclerViewScrollHelper;
import com.lanvenex.video.widget.VerticalRowHelper;
import com.lanvenex.video.widget.component.ComponentItemListener;
import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.lanvenex.video.widget.multi.BoundaryHelper;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.arch.util.batchasync.AsyncUiScheduler;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.ErrorViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.event.ShowDialogEvent;
import com.tencent.qqlivetv.detail.view.DetailRecyclerView;
import com.tencent.qqlivetv.detail.view.sticky.StickyHeaderContainer;
import com.tencent.qqlivetv.error.BtnType;
import com.tencent.qqlivetv.error.CommonErrorView;
import com.tencent.qqlivetv.error.DefaultErrorViewCallback;
import com.tencent.qqlivetv.error.ErrorActionListener;
import com.tencent.qqlivetv.error.ErrorButton;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ottglideservice.TVCustomTarget;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleDispatcher;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleRegistry;
import com.tencent.qqlivetv.uikit.widget.IPageScrollListenerHolder;
import com.tencent.qqlivetv.uikit.widget.OnPageScrollListener;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.utils.LongPressScrollHelper;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.DelegateAdapter;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;
import com.tencent.qqlivetv.windowplayer.base.PlayerLifecycles;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;

import feeds.HomeFeedsCardViewModel;

import app.detail2.StickyHeaderProvider;
import app.follow.event.ToggleState;
import app.home.data.DataInfoCallback;
import app.home.data.MultiTabsListIndexMgr;
import app.home.layout.SelectionPageLayoutCalibrator;
import app.home.layout2.LayoutHelperFinder;

import home.channel.LineItemContext;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StickyHeaderCommListActivity extends BasePlayerActivity implements OnPageScrollListener, DataInfoCallback, IPageScrollListenerHolder {
    /**
     * Returned by getDTReportPageId, which onCreate passes to DatongReportHelper as this page's
     * report id.
     */
    private static final String PAGE_ID = "page_schedule_reserve";
    private static final String TAG = "StickyHeaderCommListActivity";
    /**
     * Computed once, when the class loads, from design pixels; initUI hands both HEADER_HEIGHT and
     * ROW_SPACING to the layout manager.
     */
    private static final int HEADER_HEIGHT = AutoDesignUtils.designpx2px(300.0f);
    private static final int ROW_SPACING = AutoDesignUtils.designpx2px(50.0f);

    public DetailRecyclerView mVerticalRowView;
    public ComponentLayoutManager mLayoutManager;
    public InitDataRunnable mInitDataRunnable;
    public DateListWaterfall mDataAdapter;
    public DelayUpdateRunnable mDelayUpdateRunnable = null;
    private ActionValueMap actionValues;
    private TVLoadingView loadingView;
    private ErrorViewModel errorView;
    private SelectionPageLayoutCalibrator layerHelper;
    private StickyHeaderContainer stickyHeaderContainer;
    private ModelRecycledPool viewPool;
    private ItemLineAdapter rowAdapter;
    /**
     * Row index that layoutListener last handled; -1 means none yet, so the first focused bind
     * always counts as a new row. updateLayoutForLine also compares it with the target row to tell
     * whether focus is moving upward.
     */
    public int mSelectLineIndex = -1;
    private boolean scrolling = false;
    private boolean longScrolling = false;

    /**
     * The hash code makes the key differ per activity instance; the same key is given to the data
     * adapter and removed from MultiTabsListIndexMgr in onDestroy.
     */
    private final String listId = "StickyHeaderCommList_" + this.hashCode();
    private final LayoutHelperFinder componentCache = new LayoutHelperFinder();
    private final RecyclerViewScrollHelper asyncLoader = new VerticalRowHelper();
    /**
     * In the shown code it only goes from false to true, through checkStickyAlign and
     * setStickyState2.
     */
    private final AtomicBoolean stickyState = new AtomicBoolean(false);

    /**
     * Holds the activity weakly, so a queued post does not keep a finished activity reachable. The
     * retry button posts it, and onDestroy removes it.
     */
    private static class InitDataRunnable implements Runnable {
        WeakReference<StickyHeaderCommListActivity> activityRef;

        public InitDataRunnable(StickyHeaderCommListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            StickyHeaderCommListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // This is the same request reloadData makes, so a retry loads the data the same way as
            // the first load.
            activity.getDataAdapter().requestData(true);
        }
    }

    /**
     * Passes the flag on to the container's zero-index header switch; does nothing if initUI has
     * not assigned the container yet.
     */
    private void alignViewSticky2(boolean stickyState) {
        if (stickyHeaderContainer == null) {
            return;
        }
        TVCommonLog.i(TAG, "alignViewSticky() called with: stickyState = [" + stickyState + "]");
        stickyHeaderContainer.setEnableZeroHeaderIndex(stickyState);
    }

    /**
     * Creates the view model lazily on first use, then re-attaches its root to the content view
     * whenever the root has no parent, so calling it several times in a row attaches the view only
     * once.
     */
    private ErrorViewModel ensureErrorView() {
        if (errorView == null) {
            errorView = new ErrorViewModel();
            errorView.initView((ViewGroup) findViewById(android.R.id.content));
        }

        if (errorView.getRootView() != null &&
                errorView.getRootView().getParent() == null) {
            ((ViewGroup) findViewById(android.R.id.content)).addView(errorView.getRootView());
        }

        return errorView;
    }

    /**
     * Hides the error first, then shows the spinner, then requests data; both onCreate and
     * onNewIntent start a load this way.
     */
    private void reloadData() {
        hideError();
        startLoading();
        mDataAdapter.requestData(true);
    }

    private boolean isStickyState() {
        return stickyState.get();
    }

    /**
     * Consumes the boundary event only for up and down, where it plays a bounce animation; any
     * other direction returns false.
     */
    private static boolean animateBoundary(View view, int direction) {
        if (direction == View.FOCUS_DOWN) {
            BoundItemAnimator.animate(view, BoundItemAnimator.Boundary.DOWN);
            return true;
        } else if (direction == View.FOCUS_UP) {
            BoundItemAnimator.animate(view, BoundItemAnimator.Boundary.UP);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Cancels the Glide request tied to backgroundTarget; onDataInfoGet calls this on every data
     * callback.
     */
    private void cancelBackgroundLoad() {
        GlideServiceHelper.getGlideService().cancel(backgroundTarget);
    }

    /**
     * Logs and realigns only when the value actually changes, so repeated calls with the same flag
     * do nothing.
     */
    private void setStickyState2(boolean stickyState) {
        if (this.stickyState.get() != stickyState) {
            TVCommonLog.i(TAG, "setStickyState(): stickyState = [" + stickyState + "]");
            this.stickyState.set(stickyState);
            alignViewSticky2(stickyState);
        }
    }

    /**
     * Unbinds only if the view model is bound, then drops it, so a later ensureErrorView would
     * build a new one.
     */
    private void releaseErrorView() {
        BaseViewModel viewModel = this.errorView;
        if (viewModel != null) {
            if (viewModel.isBound()) {
                this.errorView.unbind(this);
            }
            this.errorView = null;
        }
    }

    /**
     * Needs viewPool and mDataAdapter to exist already, because the row adapter, the list and the
     * header provider are built from them; onCreate sets both before calling this. Clipping is
     * turned off on the content view so focused items can draw outside their bounds.
     */
    private void initUI() {
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        contentView.setClipChildren(false);
        contentView.setClipToPadding(false);

        layerHelper = new SelectionPageLayoutCalibrator(contentView);

        setContentView(ResourceIds2.stickyHeaderCommListLayout);
        loadingView = (TVLoadingView) findViewById(R.id.loadingView);
        stickyHeaderContainer = (StickyHeaderContainer) findViewById(R.id.stickyHeaderContainer);

        // Enabled on the base class before the list exists; onBackPressed and updateDataList later
        // check getPlayerLayer.
        enablePlayerLayer();

        // The row adapter shares componentCache with the layout manager and the data adapter, so
        // all three read the same line layouts.
        rowAdapter = new ItemLineAdapter(this, componentCache, mDataAdapter, "", viewPool, 0);

        mVerticalRowView = (DetailRecyclerView) findViewById(R.id.verticalRowView);
        mVerticalRowView.setRecycledViewPool(viewPool);
        // With no item animator, and item animation also off in the layout manager, the ranged
        // inserts and removals from updateDataList show up without animating.
        mVerticalRowView.setItemAnimator(null);
        mVerticalRowView.setAdapter(new DelegateAdapter.AdapterWrapper(rowAdapter));

        mLayoutManager = new ComponentLayoutManager(this, mVerticalRowView);
        mLayoutManager.setContainer(componentCache);
        mLayoutManager.setItemAnimationEnabled(false);
        mLayoutManager.setHeaderHeight(HEADER_HEIGHT);
        mLayoutManager.setRowSpacing(ROW_SPACING);
        mLayoutManager.addChildSelectedListener(layoutListener);
        mVerticalRowView.setLayoutManager(mLayoutManager);

        rowAdapter.setClickCallback(clickListener);

        // Boundary events at the list edges go to boundaryListener, which hands them to
        // animateBoundary.
        mVerticalRowView.setScrollBoundaryState(true, -1);
        mVerticalRowView.setBoundaryListener(boundaryListener);
        asyncLoader.setPageScrollCallback(AsyncUiScheduler.getScrollListener());
        asyncLoader.start(mVerticalRowView, this, this);

        // The header provider takes the same pool and data adapter as the list, so header views
        // are built from the same recycled view models and data.
        StickyHeaderProvider headerProvider = new StickyHeaderProvider(mVerticalRowView, getTvLifecycleObserver(), viewPool, mDataAdapter);
        stickyHeaderContainer.setStickyHeaderAdapter(headerProvider);

        mVerticalRowView.requestFocus();

        // Starts with the first position selected, once focus is on the list.
        mLayoutManager.setSelectedPosition(0);

        LongScrollListener longScrollListener = new LongScrollListener(this);
        mVerticalRowView.setOnLongScrollingListener(longScrollListener);
    }

    /**
     * Holds the activity weakly. Only the start callback sets the flag; onScrollEnd clears it
     * through setLongScrolling(false).
     */
    private static class LongScrollListener implements LongPressScrollHelper.LongScrollListener {
        private final WeakReference<StickyHeaderCommListActivity> activityRef;

        public LongScrollListener(StickyHeaderCommListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onLongScrollingStart() {
            StickyHeaderCommListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.setLongScrolling(true);
        }

        @Override
        public void onLongScrollingStop() {
        }
    }

    /**
     * Fills in the data, binds, sets the button callback, then moves focus to the root so the
     * D-pad lands on the error buttons.
     */
    private void showError(TVErrorUtil.TVErrorData data) {
        ensureErrorView().updateViewData(data);
        ensureErrorView().bind(this);
        ensureErrorView().setErrorCallback(errorViewListener);
        if (ensureErrorView() != null && ensureErrorView().getRootView() != null) {
            ensureErrorView().getRootView().requestFocus();
        }
    }

    /**
     * A protected factory; onCreate calls it once before initUI, which passes the result to the
     * row adapter and the header provider.
     */
    protected DateListWaterfall createDataAdapter() {
        return new DateListWaterfall(actionValues, listId, componentCache);
    }

    /**
     * Ignores bind events from any other list. It maps the adapter position to a presenter index,
     * and the first time that index equals 2 it turns sticky mode on; nothing here turns it off
     * again.
     */
    public void checkStickyAlign(RecyclerView parent, RecyclerView.ViewHolder vh, int position) {
        if (mVerticalRowView != parent || mLayoutManager == null) {
            return;
        }

        int lineIndex = mLayoutManager.getPresenterIndex(position);

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "checkStickyAlign: selectedPosition: " + position + ", lineIndex: " + lineIndex);
        }

        if (!isStickyState() && lineIndex == 2) {
            setStickyState2(true);
        }
    }

    /**
     * A menu key-down while the player is full screen returns false without going to super, so the
     * activity does not handle the menu key in that state.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.KEYCODE_MENU && ev.getAction() == KeyEvent.ACTION_DOWN) {
            if (BaseLifecycleManager.isFullScreen()) {
                return false;
            }
        }
        return super.dispatchKeyEvent(ev);
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected String getDTReportPageId() {
        return PAGE_ID;
    }

    @Override
    protected String getPathName() {
        return TAG;
    }

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }

    public DateListWaterfall getDataAdapter() {
        return mDataAdapter;
    }

    @Override
    public OnPageScrollListener getOnPageScrollListener() {
        return this.pageScrollListener;
    }


    /**
     * Only unbinds; the instance is kept so showError can reuse it.
     */
    public void hideError() {
        if (errorView != null && errorView.isBound()) {
            ensureErrorView().unbind(this);
        }
    }

    @Override
    public boolean isLongScrolling() {
        return this.longScrolling;
    }

    @Override
    public boolean isScrolling() {
        return this.scrolling;
    }

    @Override
    public boolean isShow() {
        return super.isShow();
    }

    /**
     * EventBus delivers this on the main thread, so the data adapter can update its group without
     * a thread hop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAsyncDataUpdateEvent(ToggleState event) {
        mDataAdapter.onGroupDataChanged(event.groupKey, event.isLoadMore());
    }

    /**
     * The player layer gets the first chance at back. After that, if the list has rows, is focused
     * and its selection is not at the edge, it jumps to row 0 and consumes the key. For example,
     * back on row 10 scrolls to the top, and a second back at the edge reaches super and leaves.
     */
    @Override
    public void onBackPressed() {
        if (getPlayerLayer() != null && getPlayerLayer().handleBackPressed2()) {
            return;
        }

        boolean isHandled = false;
        int index = 0;
        boolean isFirstSelected = false;
        boolean isListFocus = false;
        if (mDataAdapter.getCount() != 0 && mVerticalRowView != null) {
            int selectedPosition = mVerticalRowView.getSelectedPosition();
            isFirstSelected = mVerticalRowView.isSelectionAtEdge();
            isListFocus = mVerticalRowView.hasFocus();
            if (!isFirstSelected && isListFocus) {
                mVerticalRowView.scrollToPosition(index);
                if (mLayoutManager != null) {
                    mLayoutManager.setSelectedPosition(0);
                }
                isHandled = true;
            }

            TVCommonLog.i(TAG, "onBackPressed SelectedPosition = " + selectedPosition + ",isHandled=" + isHandled + ",isFirstSelected=" + isFirstSelected + ",isListFocus=" + isListFocus);
        }
        // Any layout pass still running is interrupted before the method either returns or lets
        // the activity finish.
        tryStopLayout();
        TVCommonLog.i(TAG, "onBackPressed isComputing=" + mVerticalRowView.isComputingLayout());
        if (isHandled) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * Sends a BACK down/up pair after 20 ms through normal key dispatch, which reaches
     * onBackPressed and its scroll-to-top branch; clickListener triggers it for action id 71.
     */
    public void onBackToTopEvent() {
        TVCommonLog.i(TAG, "onBackToTopEvent");
        if (isShow() && mVerticalRowView != null) {
            MainThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
            }, 20);
        }
    }

    /**
     * Order matters here: the event bus is registered first, actionValues are read from the
     * "extra_data" extra before the adapter is built from them, and the pool and adapter exist
     * before initUI.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        InterfaceTools.getEventBus().register(StickyHeaderCommListActivity.this);
        TVCommonLog.i(TAG, "onCreate");

        screenSize = ScreenUtils.getScreenSize(this);
        actionValues = (ActionValueMap) getIntent().getSerializableExtra("extra_data");

        mDataAdapter = createDataAdapter();
        if (!isIgnoreDatongPgin()) {
            DatongReportHelper.setPageIdOnMain(this, getDTReportPageId());
        }

        this.mInitDataRunnable = new InitDataRunnable(this);
        viewPool = ModelRecycleUtils.getPool(this);
        setScrolling(false);
        initUI();
        // The callback is set after initUI and before reloadData, so the first request's result
        // reaches onDataInfoGet or onDataInfoError with the views ready.
        mDataAdapter.setDataCallback(this);
        reloadData();
    }

    /**
     * The error page appears only when nothing is displayed yet; if rows are already on screen, a
     * failure is only logged. Null data is replaced by an empty TVErrorData.
     */
    @Override
    public void onDataInfoError(String sectionId, TVErrorUtil.TVErrorData data, boolean isHCity) {
        TVCommonLog.e(TAG, "onDataInfoError:" + (data == null ? "null" : data.errCode + " " + data.errMsg));
        if (mDataAdapter.getCount() == 0) {
            stopLoading();
            showError(data == null ? new TVErrorUtil.TVErrorData() : data);
        }
    }

    @Override
    public void onDataInfoGet(boolean selfCalled, int updateLineSize, AsyncLineUpdateIndexInfo dataInfo, boolean isHCity) {
        TVCommonLog.i(TAG, "onDataInfoGet lineSize=" + updateLineSize + ", newRequest=" + selfCalled);

        cancelBackgroundLoad();

        // One runnable is reused; each new callback overwrites its fields and drops any pending
        // post, so if an earlier result is still queued the update becomes a full refresh.
        if (mDelayUpdateRunnable == null) {
            mDelayUpdateRunnable = new DelayUpdateRunnable();
        }

        // Example: a first callback (not self-called, 3 lines) is still queued when a second one
        // (not self-called, 2 lines) arrives; hadPending is true, so newRequest becomes true and
        // the list does a full refresh instead of inserting 2 rows.
        boolean hadPending = mDelayUpdateRunnable.pending;
        mDelayUpdateRunnable.lineSize = updateLineSize;
        mDelayUpdateRunnable.newRequest = selfCalled || hadPending;
        mDelayUpdateRunnable.dataInfo = dataInfo;
        mDelayUpdateRunnable.pending = true;

        MainThreadUtils.removeCallbacks(mDelayUpdateRunnable);
        MainThreadUtils.post(mDelayUpdateRunnable);
    }

    /**
     * Unregisters from the bus, drops queued runnables and the background load, removes this
     * instance's index entry, detaches listeners and the adapter from the views, clears the pool,
     * and releases the data adapter last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        InterfaceTools.getEventBus().unregister(StickyHeaderCommListActivity.this);

        MainThreadUtils.removeCallbacks(mDelayUpdateRunnable);
        GlideServiceHelper.getGlideService().cancel(backgroundTarget);
        MultiTabsListIndexMgr.getInstance().removeBySectionId(listId);
        layerHelper.cancel();
        asyncLoader.stop();
        tryStopLayout();
        MainThreadUtils.removeCallbacks(this.mInitDataRunnable);

        stickyHeaderContainer.setStickyHeaderAdapter(null);
        mVerticalRowView.setBoundaryListener(null);
        rowAdapter.setClickCallback(null);
        mVerticalRowView.setOnLongScrollingListener(null);
        mVerticalRowView.setAdapter(null);
        this.pageScrollListener = null;

        viewPool.clear();

        releaseErrorView();

        if (this.mTvStatusBar != null) {
            this.mTvStatusBar.setCallback(null);
        }
        mDataAdapter.release();
    }

    /**
     * Keeps the same adapter and views: the new extras are pushed into the existing adapter, which
     * is reset before the reload.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        actionValues = (ActionValueMap) intent.getSerializableExtra("extra_data");
        mDataAdapter.setActionValues(actionValues);
        mDataAdapter.reset();
        reloadData();
    }

    /**
     * A head selection resets the layer helper's alignment; any other selection resets only its
     * position.
     */
    @Override
    public void onPageItemSelect(int selection, boolean isHead) {
        TVCommonLog.i(TAG, "onPageItemSelect selection:" + selection + " isFirstSelection:" + isHead);
        if (isHead) {
            layerHelper.resetAlign();
        } else {
            layerHelper.resetPosition();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Tells the shared scheduler that scrolling has ended when the page resumes; the scheduler's
     * listener may be null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        RecyclerViewScrollHelper.PageScrollCallback cb = AsyncUiScheduler.getScrollListener();
        if (cb != null) {
            cb.onScrollEnd();
        }
    }

    /**
     * If requestRowData returns true, nothing more happens; otherwise a page is requested once the
     * row is within 7 of the end. With 20 rows, index 12 gives 19 < 20 and returns, while index 13
     * gives 20, which is not below 20, so it loads. An empty list never pages from here.
     */
    public void onRowSelect(int index) {
        if (mDataAdapter.requestRowData(index)) {
            return;
        }
        if (mDataAdapter.getCount() == 0 || index + 7 < mDataAdapter.getCount()) {
            return;
        }
        TVCommonLog.i(TAG, "requestOnRowSelect index:" + index);
        mDataAdapter.requestData(false);
    }

    /**
     * Pairs with onScrollStart: this dispatches ON_SCROLLING_END on the TV lifecycle and resumes
     * Glide requests, while the start pauses them, so images do not decode during a scroll.
     */
    public void onScrollEnd() {
        setLongScrolling(false);
        TVLifecycleDispatcher.dispatchLifecycleEvent((TVLifecycleRegistry) getTVLifecycle(),
                TVLifecycle.EventType.ON_SCROLLING_END);
        if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.INITIALIZED)) {
            GlideServiceHelper.getGlideService().with(this).resumeRequests();
        }

    }

    public void onScrollStart() {
        if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.INITIALIZED)) {
            GlideServiceHelper.getGlideService().with(this).pauseRequests();
        }
    }

    public void onLongScrollStart() {

    }

    /**
     * Shows the dialog only while the activity is at least RESUMED and the event is a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDialogEvent(ShowDialogEvent event) {
        if (event != null && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) && event.isDialog()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The transaction goes on the back stack before the event shows its dialog.
            ft.addToBackStack(null);
            event.showDialog(fm, ft);
        }
    }

    /**
     * Acts only when the value changes; entering long scrolling calls the onLongScrollStart hook,
     * which is empty here.
     */
    public void setLongScrolling(boolean scrolling) {
        if (this.longScrolling != scrolling) {
            this.longScrolling = scrolling;
            if (this.longScrolling) {
                onLongScrollStart();
            }
        }
    }

    /**
     * Acts only on a change: true pauses image loading through onScrollStart, and false resumes it
     * through onScrollEnd.
     */
    @Override
    public void setScrolling(boolean scrolling) {
        if (this.scrolling != scrolling) {

            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "setScrolling " + scrolling);
            }
            this.scrolling = scrolling;
            if (isScrolling()) {
                onScrollStart();
            } else {
                onScrollEnd();
            }
        }
    }

    /**
     * Both loading methods change visibility only when needed, so calling them again is harmless.
     */
    public void startLoading() {
        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void stopLoading() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only while the list is computing a layout: a synthetic ACTION_CANCEL touch ends any
     * touch handling, then stopScroll halts the fling.
     */
    public void tryStopLayout() {
        if (mVerticalRowView.isComputingLayout()) {
            long now = SystemClock.uptimeMillis();
            MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            mVerticalRowView.onTouchEvent(cancelEvent);
            mVerticalRowView.stopScroll();
        }
    }

    /**
     * A self-called update refreshes the whole adapter and gives focus back to the list unless the
     * player layer is showing. Otherwise it applies the changed, added and removed ranges in that
     * order. With no range info it assumes appended rows; for example, 30 items with
     * updateLineSize 5 inserts at 25, and a size larger than the count clamps the start to 0.
     */
    public void updateDataList(boolean selfCalled, int updateLineSize, AsyncLineUpdateIndexInfo index2) {
        TVCommonLog.i(TAG, "updateDataList newRequest=" + selfCalled + ",lineSize=" + updateLineSize);
        if (selfCalled) {
            stopLoading();
            rowAdapter.refresh();
            if ((getPlayerLayer() == null || getPlayerLayer().getVisibility() == View.INVISIBLE
                    || getPlayerLayer().getVisibility() == View.GONE)) {
                mVerticalRowView.requestFocus();
            }
        } else {
            stopLoading();
            if (index2 != null) {
                if (index2.changedRange != null) {
                    rowAdapter.changeRange(index2.changedRange.start, index2.changedRange.count);
                }

                if (index2.addedRange != null) {
                    rowAdapter.notifyInserted(index2.addedRange.start, index2.addedRange.count);
                }

                if (index2.removedRange != null) {
                    rowAdapter.notifyRemoved(index2.removedRange.start, index2.removedRange.count);
                }
            } else {
                int posStart = Math.max(mDataAdapter.getItemCount() - updateLineSize, 0);
                rowAdapter.notifyInserted(posStart, updateLineSize);
            }
        }
    }

    /**
     * All four observer methods forward to PlayerLifecycles with this activity, so the player
     * lifecycle keeps track of the observers.
     */
    @Override
    public void addLifecycleObserver(LifecycleObserver observer) {
        PlayerLifecycles.addLifecycleObserver(this, observer);
    }

    @Override
    public void addTvLifecycleObserver(TvLifecycleObserver observer) {
        PlayerLifecycles.addTvLifecycleObserver(this, observer);
    }

    @Override
    public int getActionId() {
        return 255;
    }

    @Override
    public void removeLifecycleObserver(LifecycleObserver observer) {
        PlayerLifecycles.removeLifecycleObserver(this, observer);
    }

    @Override
    public void removeTvLifecycleObserver(TvLifecycleObserver observer) {
        PlayerLifecycles.removeTvLifecycleObserver(this, observer);
    }

    /**
     * Notifies the monitor before the base handling.
     */
    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    /**
     * Filled in onCreate from ScreenUtils.
     */
    int[] screenSize;
    protected OnPageScrollListener pageScrollListener;
    /**
     * Carries the latest update from onDataInfoGet. pending is true from the moment it is posted
     * until updateDataList runs.
     */
    private class DelayUpdateRunnable implements Runnable {

        public boolean newRequest;
        public int lineSize;
        public AsyncLineUpdateIndexInfo dataInfo;
        public boolean pending;

        @Override
        public void run() {
            // retry later while the list is scrolling or computing its layout
            if (mVerticalRowView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || mVerticalRowView.isComputingLayout()) {
                // The field normally points at this same instance, so copying the fields keeps
                // their values and the post just retries after 60 ms. Because pending stays true,
                // more callbacks meanwhile still merge into a full refresh.
                tryStopLayout();
                TVCommonLog.isDebug();
                if (mDelayUpdateRunnable == null) {
                    mDelayUpdateRunnable = new DelayUpdateRunnable();
                }
                mDelayUpdateRunnable.dataInfo = dataInfo;
                mDelayUpdateRunnable.lineSize = lineSize;
                mDelayUpdateRunnable.newRequest = newRequest;

                MainThreadUtils.removeCallbacks(mDelayUpdateRunnable);
                MainThreadUtils.postDelayed(mDelayUpdateRunnable, 60);
                return;
            }

            // Cleared before the update runs, so a callback that arrives during updateDataList
            // counts as a new, separate update.
            pending = false;
            updateDataList(newRequest, lineSize, dataInfo);

        }
    }

    /**
     * Added as the layout manager's child-selected listener in initUI; it drives sticky alignment
     * and paging as focus moves.
     */
    private final ComponentItemListener layoutListener = new ComponentItemListener() {

        // Returns the distance from the top of the header line to the bound item's top, plus 60
        // design px. It falls back to defValue when either holder is off screen. For example, a
        // header top at 100 and an item top at 420 give 320 plus the scaled 60.
        private int computeStickyOffset(RecyclerView.ViewHolder holder, int lineFirstPos, int defValue) {
            if (holder == null || holder.itemView == null) {
                return defValue;
            }
            RecyclerView.ViewHolder lineHolder = mVerticalRowView.findViewHolderForAdapterPosition(lineFirstPos);
            if (lineHolder == null || lineHolder.itemView == null) {
                return defValue;
            }
            return holder.itemView.getTop() - lineHolder.itemView.getTop() + AutoDesignUtils.designpx2px(60f);
        }

        // A line counts as a header only if its data and section exist, its grid span passes the
        // type-16 check, and the caller's flag is true.
        private boolean isLineHeader(int lineFirstPos, boolean isLoaded) {
            LineItemContext lineLayout = mDataAdapter.getLineData(lineFirstPos);
            return lineLayout != null
                    && lineLayout.section != null
                    && HomeDataUtils.isType16(lineLayout.gridSpan)
                    && isLoaded;
        }

        // A selected header line gets a 60 design-px offset. Otherwise the item's header qualifies
        // only when its row is exactly two rows above the item's row: a header on row 4 qualifies
        // an item on row 6 but not one on row 7. Sticky mode pins children at the top with the
        // offset less the padding; otherwise strategy 0 centres them at 0.5.
        private void updateLayoutForLine(RecyclerView recyclerView, RecyclerView.ViewHolder holder, int selectedPosition) {
            if (mDataAdapter == null) {
                return;
            }

            boolean needSticky = false;
            int headerOffset = 0;
            int headerPos;
            if (isLineHeader(selectedPosition, true)) {
                headerOffset = AutoDesignUtils.designpx2px(60f);
                needSticky = true;
            } else {
                headerPos = mDataAdapter.getRowOfItem(selectedPosition, false);
                int targetLine = mDataAdapter.getRowIndex(selectedPosition);
                int lineOfHeader = mDataAdapter.getRowIndex(headerPos);
                // True when the previously handled row is below the target, meaning focus is
                // moving up; in that case the fixed 240 offset is kept instead of measuring.
                boolean isFrontLine = mSelectLineIndex > targetLine;
                if (headerPos >= 0 && lineOfHeader >= 0 && isLineHeader(headerPos, lineOfHeader == targetLine - 2)) {
                    LineItemContext layout = mDataAdapter.getLineData(headerPos);
                    if (layout != null) {
                        if (HomeDataUtils.isType16(layout.gridSpan)) {
                            headerOffset = AutoDesignUtils.designpx2px(240f);
                            needSticky = true;
                        }
                        if (needSticky) {
                            if (!isFrontLine) {
                                headerOffset = computeStickyOffset(holder, headerPos, headerOffset);
                            }
                        }
                    }
                }
            }

            if (needSticky) {
                mLayoutManager.setScrollStrategy(2);
                mLayoutManager.setChildAlignRatio(0f);
                mLayoutManager.setFocusOffset(headerOffset - recyclerView.getPaddingTop());
            } else {
                mLayoutManager.setScrollStrategy(0);
                mLayoutManager.setChildAlignRatio(0.5f);
                mLayoutManager.setFocusAlignRatio(0.5f);
            }
        }

        // Acts only when a new row is bound while the list has focus. mSelectLineIndex is recorded
        // after updateLayoutForLine on purpose, because that method compares against the previous
        // row.
        @Override
        public void onBindItem(RecyclerView parent, RecyclerView.ViewHolder vh, int position) {
            super.onBindItem(parent, vh, position);
            int lineIndex = mDataAdapter.getRowIndex(position);
            if (mSelectLineIndex != lineIndex) {   // do not handle currently selected line
                if (parent.hasFocus()) {
                    checkStickyAlign(parent, vh, position);
                    updateLayoutForLine(parent, vh, position);
                    mSelectLineIndex = lineIndex;
                    onRowSelect(lineIndex);
                }
            }
        }
    };

    private final BoundaryHelper.BoundaryListener boundaryListener = (view, direction) ->
            animateBoundary(view, direction);

    /**
     * On retry it hides the error, shows loading and re-posts InitDataRunnable after removing it,
     * so only one copy is ever queued. A back button on either side routes through onBackPressed.
     */
    private final ErrorActionListener errorViewListener = new DefaultErrorViewCallback() {

        @Override
        protected void onLeftButtonUnhandled(CommonErrorView view, ErrorButton button) {
            BtnType btnType = BtnType.fromErrorButton(button);
            if (btnType == BtnType.BTN_RETRY) {
                TVCommonLog.i(TAG, "ErrorViewModel onRetryClick");
                hideError();
                startLoading();
                MainThreadUtils.removeCallbacks(mInitDataRunnable);
                MainThreadUtils.post(mInitDataRunnable);
            } else if (btnType == BtnType.BTN_BACK) {
                onBackPressed();
            } else {
                TVCommonLog.i(TAG, "onLeftBtnClickedBackend: unHandle: " + button);
            }
        }

        @Override
        public void onRightButtonUnhandled(CommonErrorView view, ErrorButton button) {
            BtnType btnType = BtnType.fromErrorButton(button);
            if (btnType == BtnType.BTN_BACK) {
                onBackPressed();
            } else {
                TVCommonLog.i(TAG, "onRightBtnClickedBackend: unHandle: " + button);
            }
        }
    };

    /**
     * Resolves the action from the view model. Action id 71 scrolls back to the top. Any other
     * action is turned into a value map with report parameters, and for ids 99 and 98 a feeds card
     * is told the player switch is ready before FrameManager starts the action. A null action is
     * only logged.
     */
    private final BaseCardAdapter.ClickCallback<ComponentViewHolder> clickListener = new BaseCardAdapter.ClickCallback<ComponentViewHolder>() {
        @Override
        public void onItemClick(ComponentViewHolder holder, int line, int row) {
            TVCommonLog.i(TAG, "clicked " + line + "_" + row);
            ComponentViewHolder vh = holder;
            Action action = vh.getViewModel().resolveAction();
            if (action != null) {
                if (action.actionId == 71) {
                    onBackToTopEvent();
                } else {
                    ActionValueMap actionValueMap = TvVideoUtils.toActionValueMap(action);
                    HomeDataUtils.fillReportParams(actionValueMap, action.actionId, vh.getViewModel().getReportInfo(), true);

                    if (action.actionId == 99 ||
                            action.actionId == 98) {
                        if (vh.getViewModel() instanceof HomeFeedsCardViewModel) {
                            ((HomeFeedsCardViewModel) vh.getViewModel()).onPlayerSwitchReady();
                        }
                    }

                    FrameManager.getInstance().startAction(StickyHeaderCommListActivity.this, action.getActionId(), actionValueMap);
                }
            } else {
                TVCommonLog.i(TAG, "[framemgr] clicked " + line + "_" + row + " action = null");
            }
        }
    };

    /**
     * A Glide target that sets the loaded drawable as the window background; clearing is ignored.
     * cancelBackgroundLoad and onDestroy cancel it.
     */
    private final TVCustomTarget<Drawable> backgroundTarget = new TVCustomTarget<Drawable>() {

        @Override
        public void onLoadCleared(Drawable placeholder) {
        }

        @Override
        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
            Window window = getWindow();
            if (window != null) {
                window.setBackgroundDrawable(drawable);
            }
        }
    };
}
