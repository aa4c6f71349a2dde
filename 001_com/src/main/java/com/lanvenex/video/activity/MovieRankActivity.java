/*
 * Runs a TV ranking page: a horizontal tab menu (animGridView) picks a category, the view model
 * loads it, and the vertical gridView shows its rows, where a row may itself be a horizontal grid.
 * A menu click or focus change hides and detaches the list and selects the tab in the view model;
 * a BundleHolder event on the event bus later reattaches the adapter and adds a back-to-top
 * header. Row highlighting is done by changeSelectedLineAlpha, which is driven by page-scroll
 * callbacks, menu focus and back presses, with mSelectedRowIndex holding the last highlighted row.
 * Exposure reporting is debounced onto a worker handler, where reportVisibleElements walks the
 * visible rows and columns and uses mLineReportMap and mHorizontalScrollReportMap so an element is
 * reported once while it stays half visible. Voice input arrives through onExecute and gets spoken
 * feedback.
 */
package com.lanvenex.video.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import com.iflytek.xiri.Feedback;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.helper.autosize.utils.ScreenUtils;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.widget.VerticalRowHelper;
import com.lanvenex.video.widget.multi.BoundaryHelper;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.mvvm.BasePlayerMvvmActivity;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.MovieRankViewModel;
import com.tencent.qqlivetv.arch.yjview.LogoTextCurveH72Component;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.path.PathType;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.uikit.widget.IPageScrollListenerHolder;
import com.tencent.qqlivetv.uikit.widget.OnPageScrollListener;
import com.tencent.qqlivetv.widget.AddableSafeBoundAnimHGridView;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.anim.interpolator.EaseExponentialOutInterpolator;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.windowplayer.base.PlayerLifecycles;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import app.adapter.RecyclerItemEventListener;

import app.databinding.PlayerBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ui.VoiceControl2;

import app.follow.event.BundleHolder;
import app.follow.event.CheckedFlag;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import home.channel.AsyncDataWorker;
import app.util.RunnableBatch;
import app.ranking.RankListStatReporter;
import app.resources.StringResources;
import config2.AppConfig;

/**
 * 排行榜
 * page_id=page_list_rank
 */
public class MovieRankActivity extends BasePlayerMvvmActivity<MovieRankViewModel> implements
        IPageScrollListenerHolder {
    /**
     * Set in initView; every callback, listener and report pass reads views through it, so they
     * all rely on initView having run first.
     */
    public PlayerBinding mBinding;

    /**
     * Started on gridView at the end of list setup in initView and stopped first thing in
     * onDestroy.
     */
    private VerticalRowHelper elementExposureHelper = new VerticalRowHelper();

    // 已上报的行，有序的，这里使用的是LinkedHashSet
    public Set<Integer> mLineReportMap = new LinkedHashSet<>();
    // 横排上报，map<line,set<column>> 这里使用的是LinkedHashSet
    public Map<Integer, Set<Integer>> mHorizontalScrollReportMap = new LinkedHashMap<>();

    /**
     * Index of the highlighted row in gridView, with -1 meaning none. changeSelectedLineAlpha
     * compares a new selection against it to find the row to dim, so it has to be updated after
     * that call, as onPageItemSelect does.
     */
    public int mSelectedRowIndex = -1;
    /**
     * Set from CheckedFlag events and reset to false on every page item select. When true,
     * reportVisibleElements keeps a row's already reported columns that are still in range, so
     * only newly scrolled-in columns of that row are reported.
     */
    public boolean mIsNeedReportHorizontalScroll = false;

    /**
     * Rebuilt by logoAnimCallback on each focusState change after the previous animator is
     * cancelled; clearAnim cancels any started one on destroy.
     */
    public ObjectAnimator mLogoOA;
    public ObjectAnimator mMenuOA;
    /**
     * True only when the latest menu focus change switched tabs; changeSelectedLineAlpha then dims
     * row 0 instead of highlighting it.
     */
    public boolean mIsSwitchMenu = false; //是否在切换视图
    /**
     * While true, changeSelectedLineAlpha returns at once, so focus callbacks during the return to
     * the menu cannot re-highlight a row; menu focus changes set it back to false.
     */
    public boolean mIsBackPressedStatus = false; //OnBackPressed状态下，用于避免跟Item焦点状态冲突问题
    /**
     * Looked up from the header each time rows arrive in onReceiveRankData; also read by the
     * back-to-top focus listener and the exposure parameters.
     */
    public HiveView mBackToTopView;
    /**
     * Inflated once and reused for every later tab load.
     */
    private View headerView;

    @Override
    public MovieRankViewModel initViewModel() {
        // The listener is registered here so a change of the view model's selected index moves the
        // menu selection; onDestroy clears it.
        MovieRankViewModel viewModel = createViewModel(this, MovieRankViewModel.class);
        viewModel.setListener(menuSelectionCallback);
        return viewModel;
    }

    @Override
    public void initData() {
        // The rows are not attached here; gridView gets its adapter later, when a BundleHolder
        // event reaches onReceiveRankData.
        ActionValueMap extraData = (ActionValueMap) getIntent().getSerializableExtra("extra_data");
        mViewModel.init(this, extraData);
        mViewModel.fetchData("", false);
    }

    @Override
    public void initView() {
        // Inflated with no parent and then set as content; enablePlayerLayer is called only after
        // the content view exists.
        mBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_movie_rank, null, false);
        View root = mBinding.getRoot();
        setContentView(root);
        enablePlayerLayer();
        mBinding.setViewModel(mViewModel.state);
        // The 56 design px value is converted to pixels once, here.
        mBinding.gridView.addItemDecoration(new TopSpaceDecoration(AutoDesignUtils.designpx2px(56.0F)));

        // The true flag is set for left, right and down and false for up, so only the upward edge
        // is handled differently; down presses at the edge also reach boundaryListener.
        mBinding.gridView.setBoundaryEnd(true, View.FOCUS_LEFT);
        mBinding.gridView.setBoundaryEnd(true, View.FOCUS_RIGHT);
        mBinding.gridView.setBoundaryEnd(false, View.FOCUS_UP);
        mBinding.gridView.setBoundaryEnd(true, View.FOCUS_DOWN);
        mBinding.gridView.setBoundaryListener(boundaryListener);
        ((GridLayoutManager) mBinding.gridView.getLayoutManager()).setSpanCount(1);
        ((GridLayoutManager) mBinding.gridView.getLayoutManager()).setSmoothScroll(true);
        // Keeps up to five detached rows cached so short scrolls back do not rebind them.
        mBinding.gridView.setItemViewCacheSize(5);
        elementExposureHelper.start(mBinding.gridView, this, this);

        // The menu runs without item animations and uses the view model's tabBar as its adapter;
        // initial focus goes to the list, not the menu.
        mBinding.animGridView.setItemAnimator(null);
        mBinding.animGridView.setHasFixedSize(true);
        mBinding.animGridView.setBoundaryEnabled(true, true, false, false);
        mBinding.animGridView.setAdapter(mViewModel.state.tabBar);
        mBinding.gridView.requestFocus();
        mViewModel.state.tabBar.setItemListener(menuItemListener);
        // The error view is attached to the header binding root, whose visibility
        // loadingChangedCallback toggles.
        mViewModel.getErrorView().attachView(mBinding.header.getRoot());

        // The error flag drives loadingChangedCallback and focusState drives the logo and menu
        // slide animation.
        mViewModel.state.error.addOnPropertyChangedCallback(loadingChangedCallback);
        mViewModel.state.focusState.addOnPropertyChangedCallback(logoAnimCallback);
        // Read by the half-visibility checks, index 0 as width and index 1 as height.
        screenSize = ScreenUtils.getScreenSize(this);

        // Needed for onHorizontalScroll and onReceiveRankData to receive events; unregistered in
        // onDestroy.
        InterfaceTools.getEventBus().register(this);
    }

    @Override
    protected String getExtras() {
        // Builds a one-field JSON object, so channel id "abc" gives {"channelId":"abc"}; returns
        // an empty string when the view model is not yet created.
        return mViewModel != null ? "{\"channelId\":\"" + mViewModel.getChannelId() + "\"}" : "";
    }

    @Override
    public void setScrolling(boolean scrolling) {

    }

    /**
     * Handles down at the bottom edge: on any tab but the first the whole list plays a bounce
     * animation and the key is consumed; on the first tab false is returned so default handling
     * continues.
     */
    private boolean onDownBoundary(View view, int direction) {
        if (direction == View.FOCUS_DOWN && mViewModel.state.tabBar.getSelectedPosition() != 0) {
            BoundItemAnimator.animate(mBinding.gridView,
                    BoundItemAnimator.Boundary.DOWN_ALL);
            return true;
        }
        return false;
    }

    private RecyclerItemEventListener menuItemListener
            = new RecyclerItemEventListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder) {
            super.onItemClick(viewHolder);
            // Only a click on a tab other than the selected one switches: the list is hidden and
            // detached so old rows are not shown, then the view model loads the new tab and the
            // page path is recorded with the new channel extras.
            if (viewHolder != null && viewHolder.getAdapterPosition() != mViewModel.state.tabBar.getSelectedPosition()) {
                int position = viewHolder.getAdapterPosition();
                mViewModel.state.tabBar.setSelectedPosition(position);
                mBinding.gridView.setVisibility(View.INVISIBLE);
                mBinding.gridView.setAdapter(null);
                mViewModel.selectTab(position);
                TVCommonLog.i("MovieRankActivityTag", "mMenuCallback onFocusChange getExtras():" + getExtras());
                PathRecorder.getInstance().addPath(getFramekey(), getPathName(), PathType.ACTIVITY, getExtras());
            }
            // Any pending index id is cleared after menu interaction, so later data loads no
            // longer jump to that row.
            if (!TextUtils.isEmpty(mViewModel.getIndexId())) {
                mViewModel.setIndexId("");
            }
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder viewHolder, boolean hasFocus) {
            super.onItemFocusChange(viewHolder, hasFocus);
            if (hasFocus && viewHolder != null && viewHolder.getAdapterPosition() != mViewModel.state.tabBar.getSelectedPosition()) {
                int position = viewHolder.getAdapterPosition();
                mViewModel.state.tabBar.setSelectedPosition(position);
                mBinding.gridView.setVisibility(View.INVISIBLE);
                mBinding.gridView.setAdapter(null);
                mViewModel.selectTab(position);
                mBinding.animGridView.getLayoutManager().findViewByPosition(mViewModel.getSelectedIndex()).requestFocus();
                TVCommonLog.i("MovieRankActivityTag", "mMenuCallback onFocusChange getExtras():" + getExtras());
                PathRecorder.getInstance().addPath(getFramekey(), getPathName(), PathType.ACTIVITY, getExtras());
                mLineReportMap.clear();
                mHorizontalScrollReportMap.clear();
                mIsSwitchMenu = true;//切换菜单
            } else {
                mIsSwitchMenu = false;
            }

            TVCommonLog.i("MovieRankActivityTag", "mMenuCallback onFocusChange mIsSwitchMenu:" + mIsSwitchMenu + "hasFocus:" + hasFocus);

            // Three outcomes: losing focus without a switch means focus moved into the list, so
            // row 0 is marked selected; gaining focus without a switch clears the row highlight
            // with -1; a switch also uses -1 and ends back-press state.
            if (!mIsSwitchMenu && !hasFocus) {
                mIsBackPressedStatus = false;
                mSelectedRowIndex = 0;//选中第一行的值
                changeSelectedLineAlpha(mSelectedRowIndex);
            }
            if (!mIsSwitchMenu && hasFocus) {
                mSelectedRowIndex = -1;
                changeSelectedLineAlpha(mSelectedRowIndex);
            }

            if (mIsSwitchMenu) {
                mIsBackPressedStatus = false;
                mSelectedRowIndex = -1;
                changeSelectedLineAlpha(mSelectedRowIndex);
            }

            // The tab bar is locked while the list holds focus.
            mViewModel.state.tabBar.setLocked(mBinding.gridView.hasFocus());
            if (!TextUtils.isEmpty(mViewModel.getIndexId())) {
                mViewModel.setIndexId("");
            }
        }
    };

    /**
     * Gives every row of the list, including the header, the same top gap; the value is fixed at
     * construction.
     */
    private static class TopSpaceDecoration extends RecyclerView.ItemDecoration {
        private int topOffset; //顶部需空的高度

        public TopSpaceDecoration(int topOffset) {
            this.topOffset = topOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, androidx.recyclerview.widget.RecyclerView parent, androidx.recyclerview.widget.RecyclerView.State state) {
            outRect.top = topOffset;
        }
    }

    /**
     * Example: with mSelectedRowIndex 2 and selection 3, row 3 gets alpha 255 and the selected
     * text color while row 2 drops to 127 and the normal color. Nothing happens on an empty list
     * or while back-press state is on.
     */
    public void changeSelectedLineAlpha(int selection) {
        TVCommonLog.i("MovieRankActivityTag", "changeSelectedLineAlpha selection:" + selection + ",mSelectedRowIndex" + mSelectedRowIndex);
        if ((mViewModel.tabManager.getItemCount() == 0)) {
            return;
        }

        if (mIsBackPressedStatus) {
            return;
        }

        // With focusState false (selection 0 or below in onPageItemSelect) every row is dimmed
        // first, so only the row handled below can end up highlighted.
        if (!mViewModel.state.focusState.get()) {
            int lineCount = mViewModel.tabManager.getItemCount();
            for (int i = 0; i < lineCount; i++) {
                View view = mBinding.gridView.getItemView(i);
                if (view == null || view.getBackground() == null) {
                    continue;
                }
                view.getBackground().mutate().setAlpha(127);
            }
        }

        // After a tab switch, row 0 is reset to the dim background and normal text color instead
        // of being highlighted.
        if (mIsSwitchMenu && selection == 0) {
            View view = mBinding.gridView.getItemView(0);
            if (view == null || view.getBackground() == null) {
                return;
            }
            view.getBackground().mutate().setAlpha(127);
            setFirstTextColor(view, DrawableGetter.getColor(R.color.rank_line_text_normal));
            return;
        }

        // -1 means no row is highlighted; only row 0 is reset here and the method stops.
        if (selection == -1) {
            View view = mBinding.gridView.getItemView(0);
            if (view == null || view.getBackground() == null) {
                return;
            }
            view.getBackground().mutate().setAlpha(127);
            setFirstTextColor(view, DrawableGetter.getColor(R.color.rank_line_text_normal));
            return;
        }

        // A different row: the new row is brightened and the previous one, looked up by
        // mSelectedRowIndex, is dimmed; either may be off screen and is then skipped.
        if (selection != mSelectedRowIndex) {
            View target = mBinding.gridView.getItemView(selection);
            View source = mBinding.gridView.getItemView(mSelectedRowIndex);
            if (target != null && target.getBackground() != null) {
                target.getBackground().mutate().setAlpha(255);
                setFirstTextColor(target, DrawableGetter.getColor(R.color.rank_line_text_selected));
            }

            if (source != null && source.getBackground() != null) {
                source.getBackground().mutate().setAlpha(127);
                setFirstTextColor(source, DrawableGetter.getColor(R.color.rank_line_text_normal));
            }
        } else {
            // Same row again: only row 0 is re-highlighted, covering focus entering the list at
            // row 0 after the menu branch already set mSelectedRowIndex to 0.
            if (selection == 0) {
                View target = mBinding.gridView.getItemView(selection);
                if (target != null && target.getBackground() != null) {
                    target.getBackground().mutate().setAlpha(255);
                    setFirstTextColor(target, DrawableGetter.getColor(R.color.rank_line_text_selected));
                }
            }
        }
    }

    /**
     * Cancels only animators that have started; called from onDestroy.
     */
    public void clearAnim() {
        if (mLogoOA != null && mLogoOA.isStarted()) {
            mLogoOA.cancel();
        }

        if (mMenuOA != null && mMenuOA.isStarted()) {
            mMenuOA.cancel();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int eventAction = event.getAction();
        int eventKeyCode = event.getKeyCode();

        if (eventAction == KeyEvent.ACTION_DOWN) {
            switch (eventKeyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back while an index id is selected clears it and finishes at once, skipping
                    // the return-to-menu path of onBackPressed.
                    if (mViewModel.isIndexIdSelected()) {
                        mViewModel.setIndexIdSelected(false);
                        mViewModel.setIndexId("");
                        finish();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down is swallowed while the loading view shows, so focus cannot move into a
                    // list that has no rows yet.
                    if (mBinding.loadingView.getVisibility() == View.VISIBLE) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onUserInteraction() {
        // The monitor is told of the interaction before the default handling runs.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onBackPressed() {
        // Set first so highlight changes triggered by the focus move below are ignored; the
        // current row is dimmed directly.
        mIsBackPressedStatus = true;
        boolean empty = (mViewModel.tabManager.getItemCount() == 0);
        View target = mBinding.gridView.getItemView(mSelectedRowIndex);
        if (!empty && target != null && target.getBackground() != null) {
            target.getBackground().mutate().setAlpha(127);
            setFirstTextColor(target, DrawableGetter.getColor(R.color.rank_line_text_normal));
        }
        // The first back from the list moves focus to the selected menu tab and scrolls to the top
        // instead of leaving; a back while the menu has focus, or while it is hidden, goes to
        // super and leaves the page.
        if (mBinding.animGridView.getVisibility() == View.VISIBLE
                && !mBinding.animGridView.hasFocus()) {
            mBinding.animGridView.getLayoutManager().findViewByPosition(mViewModel.getSelectedIndex()).requestFocus();
            mBinding.gridView.scrollToPosition(0);
            //焦点回到菜单后重新上报曝光，确保line0被上报
            reportElementShow();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown stops reporting, cancels animators, drops the bus and view model listener and
        // detaches both adapters before super.onDestroy.
        elementExposureHelper.stop();
        clearAnim();
        InterfaceTools.getEventBus().unregister(this);
        mViewModel.setListener(null);
        mBinding.animGridView.setAdapter(null);
        mBinding.gridView.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public void onExecute(Intent data) {//tv拾音链路
        // A non-empty tip from the config parser is spoken directly with feedback type 3; an empty
        // one sends the intent to handleCommand as a command.
        String voiceTip = AppConfig.getConfig(1).parseResult(data);
        if (TextUtils.isEmpty(voiceTip)) {
            handleCommand(data, 1);
        } else {
            Feedback feedback = new Feedback(this);
            feedback.begin(data);
            feedback.feedback(voiceTip, 3);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHorizontalScroll(CheckedFlag flag) {
        // The flag is stored even when not resumed, but reporting only runs when it is on and the
        // page is resumed.
        mIsNeedReportHorizontalScroll = flag.checked;

        if (!(mIsNeedReportHorizontalScroll && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))) {
            return;
        }

        // Removing the selected row from the reported lines makes the next pass walk that row's
        // columns again and report the newly shown ones.
        if (mLineReportMap.contains(mSelectedRowIndex)) {
            mLineReportMap.remove(mSelectedRowIndex);
        }

        reportElementShow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TVCommonLog.i("MovieRankActivityTag", "onPause()");
        // A pending pass is dropped and both sets cleared, so after onResume everything visible is
        // reported again.
        AsyncDataWorker.getHandler().removeCallbacks(reportElementShowRunnable);
        mLineReportMap.clear();
        mHorizontalScrollReportMap.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRankData(BundleHolder event) {
        // Events arriving when not resumed are ignored, leaving the list detached and hidden.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        // The adapter detached by a tab switch is reattached and the list shown; a pending index
        // id jumps the selection to its row.
        mBinding.gridView.setAdapter(mViewModel.tabManager);
        mBinding.gridView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mViewModel.getIndexId())) {
            TVCommonLog.i("MovieRankActivityTag", "onReceiveRankData jump tagId:" + mViewModel.getIndexId());
            mBinding.gridView.setSelectedPosition(mViewModel.getIndexIdPosition());
        }

        // The header and back-to-top button are added only when the tab has rows.
        if (!(mViewModel.tabManager.getItemCount() == 0)) { //非空时才显示header
            if (null == headerView) {
                LayoutInflater inflater = LayoutInflater.from(this);
                headerView = inflater.inflate(R.layout.rank_list_header, mBinding.gridView, false);
            }
            mBinding.gridView.addHeaderView(headerView);
            mBackToTopView = headerView.findViewById(R.id.back_to_top);
            // The button is a 48 by 360 component bound to the header view, with the same logo
            // drawable for normal and focused states.
            LogoTextCurveH72Component backToTopComponent = new LogoTextCurveH72Component();
            backToTopComponent.setSize(48, 360);
            mBackToTopView.bind(backToTopComponent, this);
            if (mBackToTopView != null) {
                backToTopComponent.setTitle(getResources().getString(R.string.back_to_top_title));
                int drawableId = R.drawable.back_to_top_logo;
                backToTopComponent.setLogoDrawable(DrawableGetter.getDrawable(drawableId));
                backToTopComponent.setFocusLogoDrawable(DrawableGetter.getDrawable(drawableId));
                mBackToTopView.setOnClickListener(backToTopClickListener);
                mBackToTopView.setOnFocusChangeListener(backToTopFocusListener);
                reportBackButtonShow();
            }
        }
        // Exposure traversal runs after every accepted data event, whether or not rows exist.
        DatongReportHelper.traverseExposure();
    }

    /**
     * Builds exposure parameters for the back button from the selected tab; index 2 becomes "2",
     * and a null tab name becomes "null" through string concatenation.
     */
    private void reportBackButtonShow() {
        Map<String, String> reportData = new HashMap<>();
        int tabIndex = mViewModel.getSelectedIndex();
        reportData.put("tab_idx", tabIndex + "");
        reportData.put("tab_name", mViewModel.getTabMenuText(tabIndex) + "");

        DatongReportHelper.setElementId(mBackToTopView, "back_btn");
        com.tencent.qqlivetv.datong.ReportModuleInfo moduleInfo = new com.tencent.qqlivetv.datong.ReportModuleInfo("list_rank_back", "返回按钮");
        Map<String, Object> subModuleId = DatongReportHelper.buildElementParams(moduleInfo, reportData, true);
        DatongReportHelper.setElementParams(mBackToTopView, "back_btn", subModuleId);
    }

    private View.OnClickListener backToTopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClicked(v);
            // Same return-to-menu path as onBackPressed, with back-press state set first, but run
            // 20 ms later on the main thread and only if the menu is visible and not focused.
            mIsBackPressedStatus = true;
            MainThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBinding.animGridView.getVisibility() == View.VISIBLE
                            && !mBinding.animGridView.hasFocus()) {
                        mBinding.animGridView.getLayoutManager().findViewByPosition(mViewModel.getSelectedIndex()).requestFocus();
                        mBinding.gridView.scrollToPosition(0);
                        reportElementShow();
                    }
                }
            }, 20);
        }
    };

    /**
     * Swaps the button's highlight image between focused and normal shadows; does nothing if no
     * component is bound.
     */
    private View.OnFocusChangeListener backToTopFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (mBackToTopView != null && mBackToTopView.getComponent() != null) {
                LogoTextCurveH72Component backToTopComponent = (LogoTextCurveH72Component) mBackToTopView.getComponent();
                if (hasFocus) {
                    backToTopComponent.setHighlightImage(DrawableGetter.getDrawable(R.drawable.back_to_top_shadow_focused));
                } else {
                    backToTopComponent.setHighlightImage(DrawableGetter.getDrawable(R.drawable.back_to_top_shadow_normal));
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        TVCommonLog.i("MovieRankActivityTag", "onResume()");
        // Each resume schedules a debounced exposure pass.
        reportElementShow();
    }

    @Override
    protected void onVoiceQuery(HashMap<String, String[]> map) {
        // Parses pairs joined by "&", each "name:v1,v2"; "a:x,y&b:z" puts a to [x, y] and b to
        // [z], and a pair without exactly one colon is skipped.
        String queryString = VoiceControl2.buildHomeQuery();
        if (!TextUtils.isEmpty(queryString)) {
            String[] params = queryString.split("&");
            for (String param : params) {
                String[] nameValuePair = param.split(":");
                if (nameValuePair.length == 2) {
                    String name = nameValuePair[0];
                    String[] valueParams = nameValuePair[1].split(",");
                    map.put(name, valueParams);
                }
            }
        }
    }

    /**
     * Episode commands go to the player with the index, "0_exit" runs onBackPressed and answers
     * with the exit text, and anything else, with null turned into "", goes to VoiceControl2; each
     * path ends in spoken feedback.
     */
    private void handleCommand(Intent intent, int index) {
        String command = intent.getStringExtra("_command");

        String response;
        if (TextUtils.equals("0_episode", command)) {
            // 处理选集指令
            response = MediaPlayerLifecycleManager.getInstance().executeVoice(intent, index);
        } else if (TextUtils.equals(command, "0_exit")) {
            onBackPressed();
            response = StringResources.getStringSafe(this, R.string.exit_feedback);
        } else {
            response = VoiceControl2.handleCommand(command == null ? "" : command);
        }

        TVCommonLog.i("MovieRankActivityTag", "command: " + command + ",index: -1");
        // 给语音一个反馈
        Feedback feedback = new Feedback(this);
        feedback.begin(intent);
        feedback.feedback(response, 3);
    }

    /**
     * Captures the list, channel id and tab index when created, so running on the worker reads no
     * activity state.
     */
    private static class ReportDataRunnable implements Runnable {
        List<ReportInfo> reportList;
        String channelId;
        int tabIndex;

        public ReportDataRunnable(List<ReportInfo> reportList, String channelId, int tabIndex) {
            this.reportList = reportList;
            this.channelId = channelId;
            this.tabIndex = tabIndex;
        }

        /**
         * Each non-null ReportInfo becomes an object of its reportData pairs written as quoted
         * strings, so two infos with a=1 and b=2 give [{"a":"1"},{"b":"2"}].
         */
        @Override
        public void run() {
            int listSize;
            StringBuilder reportDataBuilder = new StringBuilder();
            reportDataBuilder.append("[");
            listSize = (reportList != null) ? reportList.size() : 0;
            int j = 0;
            ReportInfo reportInfo;
            for (int i = 0; i < listSize; i++) {
                reportInfo = reportList.get(i);
                if (reportInfo != null) {
                    reportDataBuilder.append("{");
                    int k = 0;
                    for (String key : reportInfo.reportData.keySet()) {
                        k++;
                        reportDataBuilder.append("\"").append(key).append("\":\"")
                                .append(reportInfo.reportData.get(key)).append("\"");
                        // k counts written pairs so a comma goes only between pairs, never after
                        // the last one.
                        if (k != reportInfo.reportData.size()) {
                            reportDataBuilder.append(",");
                        }
                    }
                    reportDataBuilder.append("}");
                    if (j != listSize - 1) {
                        reportDataBuilder.append(",");
                    }

                    j++;
                }
            }
            reportDataBuilder.append("]");

            // An empty or null list yields "[]", which skips the component report while exposure
            // traversal still runs.
            if (!TextUtils.equals(reportDataBuilder, "[]")) {
                RankListStatReporter.reportComponentShow(channelId, tabIndex, reportDataBuilder.toString());
            }
            DatongReportHelper.traverseExposure();
        }
    }

    //判断Item是否有一半是可见的
    private boolean isItemHalfVisible(int line, int column) {
        // The row view is used directly unless it is a horizontal grid, in which case the item at
        // the column is measured instead; an unlaid item counts as not visible.
        View lineView = mBinding.gridView.getGroupView(line);
        if (lineView == null) {
            return false;
        }

        AddableSafeBoundAnimHGridView hgridView;
        if (lineView instanceof AddableSafeBoundAnimHGridView) {
            hgridView = (AddableSafeBoundAnimHGridView) lineView;
            lineView = hgridView.getLayoutManager().findViewByPosition(column);
            if (lineView == null) {
                return false;
            }
        }

        int[] locations = new int[2];
        lineView.getLocationInWindow(locations);
        int halfWidth = lineView.getMeasuredWidth() / 2;
        // Visible when the horizontal center lies within the screen: left -100 with width 300
        // gives center 50, visible; left -200 gives -50, not visible.
        if (((locations[0] + halfWidth) >= 0 && (locations[0] + halfWidth) <= screenSize[0])) {
            return true;
        }
        return false;
    }

    private boolean hasLineReported(int lineIndex) {
        return mLineReportMap.contains(lineIndex);
    }

    /**
     * A line with no column set counts every column as reported; reportVisibleElements always
     * stores a set for a line before its column loop.
     */
    private boolean hasItemReported(int line, int column) {
        LinkedHashSet<Integer> reportColumnSet = (LinkedHashSet<Integer>) mHorizontalScrollReportMap.get(line);
        if (reportColumnSet == null) {
            return true;
        }

        return reportColumnSet.contains(column);
    }

    private int[] screenSize;

    //判断行是否有一半是可见的
    private boolean isLineHalfVisible(int line) {
        // Same test vertically: a row 400 high with top -150 has its center at 50 and counts as
        // half visible.
        View lineView = mBinding.gridView.getViewByPosition(line);
        if (lineView == null) {
            return false;
        }

        int[] locations = new int[2];
        lineView.getLocationInWindow(locations);
        int halfHeight = lineView.getMeasuredHeight() / 2;
        if (((locations[1] + halfHeight) >= 0 && (locations[1] + halfHeight) <= screenSize[1])) {
            return true;
        }

        return false;
    }

    /**
     * One shared instance, so removeCallbacks can cancel a pass that is still waiting.
     */
    Runnable reportElementShowRunnable = () -> reportVisibleElements();

    /**
     * Debounces: calls within 500 ms collapse into a single pass on the worker handler.
     */
    public void reportElementShow() {
        AsyncDataWorker.getHandler().removeCallbacks(reportElementShowRunnable);
        AsyncDataWorker.getHandler().postDelayed(reportElementShowRunnable, 500l);
    }

    private void reportVisibleElements() {
        // Skipped while adapter updates are pending, since positions and views may not match yet.
        if (mBinding.gridView.hasPendingAdapterUpdates()) {
            return;
        }

        DatongReportHelper.traverseExposure();

        // Lines that left the visible range are dropped first, so they count as new when scrolled
        // back.
        removeOutScreenLines();

        //上下
        int lineStart = mBinding.gridView.getFirstVisibleIndex();
        int lineEnd = mBinding.gridView.getLastVisibleIndex();

        //检查越界索引
        if (lineStart == -1 || lineEnd == -1) {
            return;
        }

        TVCommonLog.isDebug();

        boolean isHalf, hasReport;
        //判断上下方向
        RunnableBatch reportInfoRunnableBatch = new RunnableBatch();
        // A half-visible unreported line is marked and its columns walked; a reported line that is
        // no longer half visible is unmarked so it reports again later; other lines are left as
        // they are.
        for (; lineStart <= lineEnd; lineStart++) {
            isHalf = isLineHalfVisible(lineStart);
            hasReport = hasLineReported(lineStart);
            TVCommonLog.i("MovieRankActivityTag", "ReportElementShowRunnable isHalf:" + isHalf + "hasReport:" + hasReport);
            if (isHalf && !hasReport) {
                mLineReportMap.add(lineStart); //记录已上报的line

                ItemViewHolder viewHolder = null;
                List<ReportInfo> reportInfos = new ArrayList<>();

                Set<Integer> reportColumnSet;
                Integer column;
                int columnStart = mBinding.gridView.getGroupFirstIndex(lineStart);
                int columnEnd = mBinding.gridView.getGroupLastIndex(lineStart);

                // A line whose column range is not known yet is unmarked and skipped, so the rest
                // of the pass still runs and the line is tried again on a later pass.
                if (columnStart == -1 || columnEnd == -1) {
                    mLineReportMap.remove(lineStart);
                    continue;
                }

                TVCommonLog.i("MovieRankActivityTag", "ReportElementShowRunnable start=" + columnStart + ",end=" + columnEnd);

                // With the flag on, columns outside the current range are dropped and the rest
                // kept; with it off, a fresh empty set makes every half-visible column report.
                if (mIsNeedReportHorizontalScroll) {//如果需要上报
                    reportColumnSet = mHorizontalScrollReportMap.get(lineStart);
                    // No set has been recorded yet for this line while the flag is on, for example
                    // after onPause cleared the maps. The line then starts with a fresh empty set.
                    if (reportColumnSet == null) {
                        reportColumnSet = new LinkedHashSet<>();
                    }
                    if (!reportColumnSet.isEmpty()) {
                        // Example: set {0, 1, 5} with range 0 to 3 keeps {0, 1}.
                        for (Iterator<Integer> it = reportColumnSet.iterator(); it.hasNext(); ) {
                            column = it.next();
                            if (column >= columnStart && column <= columnEnd) {

                            } else {
                                it.remove();
                            }
                        }
                    }
                    mHorizontalScrollReportMap.put(lineStart, reportColumnSet);
                } else {
                    reportColumnSet = new LinkedHashSet<>();
                    mHorizontalScrollReportMap.put(lineStart, reportColumnSet);
                }

                // A half-visible, unreported column is recorded and its ReportInfo collected; a
                // reported column no longer half visible is removed so it reports again when it
                // returns.
                for (int i = columnStart; i <= columnEnd; i++) {
                    //判断左右方向
                    boolean leftRightIsHalf = isItemHalfVisible(lineStart, i);
                    boolean itemReported = hasItemReported(lineStart, i);
                    TVCommonLog.i("MovieRankActivityTag", "ReportElementShowRunnable isItemHalf:" + leftRightIsHalf + ",isItemHasReport:" + itemReported);
                    if (leftRightIsHalf && !itemReported) {
                        reportColumnSet.add(i); //记录已上报的column

                        viewHolder = (ItemViewHolder) mBinding.gridView.getViewHolder(lineStart, i);
                        TVCommonLog.i("MovieRankActivityTag", "ReportElementShowRunnable (lineIndex:" + lineStart + ",i:" + i + ")");
                        if (viewHolder != null) {
                            ReportInfo reportInfo = viewHolder.getViewModel().getReportInfo();
                            if (reportInfo != null) {
                                reportInfos.add(reportInfo);
                            }
                        }
                    } else if (!leftRightIsHalf && itemReported) {//如果已上报且不在可见范围
                        //移除reportColumnSet
                        removeOutScreenItem(lineStart, i);
                    }
                }
                //update report map
                mHorizontalScrollReportMap.put(lineStart, reportColumnSet);
                // One report task per newly marked line, even with no infos, in which case it only
                // runs exposure traversal; channel and tab index are taken now.
                reportInfoRunnableBatch.addTask(new ReportDataRunnable(reportInfos, mViewModel.getChannelId(), mViewModel.getSelectedIndex()));
            } else if (!isHalf && hasReport) {
                //移除mLineReportMap
                mLineReportMap.remove(lineStart);
            }
        }

        // The batch is posted to the same handler, so reports run after this pass finishes.
        if (!reportInfoRunnableBatch.isEmpty()) {
            AsyncDataWorker.getHandler().post(reportInfoRunnableBatch);
        }
    }

    /**
     * Drops one column from a line's reported set; a line with no set is ignored.
     */
    private void removeOutScreenItem(int line, int column) {
        TVCommonLog.i("MovieRankActivityTag", "removeOutScreenItem column:" + column);
        LinkedHashSet<Integer> reportColumnSet = (LinkedHashSet<Integer>) mHorizontalScrollReportMap.get(line);
        if (reportColumnSet == null) {
            return;
        }
        reportColumnSet.remove(column);
        //update report map
        mHorizontalScrollReportMap.put(line, reportColumnSet);
    }

    /**
     * Keeps only lines inside the visible range: visible 3 to 6 turns {0, 2, 3, 5} into {3, 5}.
     */
    private void removeOutScreenLines() {
        int lineStart = mBinding.gridView.getFirstVisibleIndex();
        int lineEnd = mBinding.gridView.getLastVisibleIndex();
        //remove lines out of screen from mLineReportMap
        Integer line;
        if (!mLineReportMap.isEmpty()) {
            for (Iterator<Integer> it = mLineReportMap.iterator(); it.hasNext(); ) {
                line = it.next();
                if (line >= lineStart && line <= lineEnd) {

                } else {
                    it.remove();
                }
            }
        }
    }

    @Override
    public OnPageScrollListener getOnPageScrollListener() {
        // A new listener is returned on each call.
        return new OnPageScrollListener() {
            @Override
            public void onPageItemSelect(int selection, boolean has_data) {
                TVCommonLog.i("MovieRankActivityTag", "onPageItemSelect selection:" + selection + ",mSelectedRowIndex:" + mSelectedRowIndex);
                // The highlight is updated before mSelectedRowIndex so the previous row can be
                // dimmed.
                changeSelectedLineAlpha(selection);
                mSelectedRowIndex = selection;

                // Row 0 or above-list selections clear focusState and deeper rows set it, which
                // drives logoAnimCallback and the dimming in changeSelectedLineAlpha.
                if (selection <= 0) {
                    mViewModel.state.focusState.set(false);
                } else {
                    mViewModel.state.focusState.set(true);
                }

                // Vertical movement resets the horizontal flag, so the next pass rebuilds column
                // sets from scratch.
                mIsNeedReportHorizontalScroll = false;
                reportElementShow();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                TVCommonLog.i("MovieRankActivityTag", "onPageScrollStateChanged state:" + state);
            }
        };
    }

    /**
     * Routes list boundary events to onDownBoundary.
     */
    private BoundaryHelper.BoundaryListener boundaryListener = (view, direction) -> onDownBoundary(view, direction);

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }

    @Override
    protected boolean canConsumeFirstJump() {
        return true;
    }

    @Override
    public int getActionId() {
        return 89;
    }

    @Override
    protected String getDTReportPageId() {
        return "page_list_rank";
    }

    @Override
    public int getPageFeedbackModel() {
        return 2390;
    }

    @Override
    protected String getPathName() {
        return "MovieRankActivity";
    }

    @Override
    public void addLifecycleObserver(LifecycleObserver observer) {
        // All four observer methods delegate to PlayerLifecycles with this activity.
        PlayerLifecycles.addLifecycleObserver(this, observer);
    }

    @Override
    public void addTvLifecycleObserver(TvLifecycleObserver observer) {
        PlayerLifecycles.addTvLifecycleObserver(this, observer);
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
     * Expects a LinearLayout whose first child is a LinearLayout starting with a TextView; any
     * other structure silently leaves colors unchanged.
     */
    private void setFirstTextColor(View root, int color) {
        if (root == null) {
            return;
        }
        if (root instanceof LinearLayout) {
            View titleLayout = ((LinearLayout) root).getChildAt(0);
            if (titleLayout == null || !(titleLayout instanceof LinearLayout)) {
                return;
            }
            View titleTv = ((LinearLayout) titleLayout).getChildAt(0);//第一个是textView
            if (titleTv == null || !(titleTv instanceof TextView)) {
                return;
            }
            ((TextView) titleTv).setTextColor(color);
        }
    }

    private Observable.OnPropertyChangedCallback loadingChangedCallback
            = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // The error flag is read as "loading": true shows the error view. If the list had
            // focus, focus moves back to the selected menu tab so it does not remain on a hidden
            // list.
            boolean loading = ((ObservableBoolean) sender).get();
            if (loading) {
                mBinding.header.getRoot().setVisibility(View.VISIBLE);
                mViewModel.getErrorView().bind(MovieRankActivity.this);
                if (mBinding.gridView.hasFocus()) {
                    mBinding.gridView.setVisibility(View.INVISIBLE);

                    // Focus moves to the menu only if tags exist and the selected tab's view is
                    // laid out.
                    if (mViewModel.state.tags.size() > 0 && mBinding.animGridView.getLayoutManager().findViewByPosition(mViewModel.getSelectedIndex()) != null) {
                        mBinding.animGridView.getLayoutManager().findViewByPosition(mViewModel.getSelectedIndex()).requestFocus();
                    }

                }
                // With at most one tag there is no other tab to switch to, so the global error is
                // shown.
                if (mViewModel.state.tags.size() <= 1) {
                    mViewModel.getErrorView().showGlobalError();
                }
            } else {
                // Clearing the flag unbinds the error view and hides the header.
                mViewModel.getErrorView().unbind(MovieRankActivity.this);
                mBinding.header.getRoot().setVisibility(View.GONE);
            }
        }
    };

    private Observable.OnPropertyChangedCallback logoAnimCallback
            = new Observable.OnPropertyChangedCallback() {
        // One interpolator shared by all animators this callback creates.
        private EaseExponentialOutInterpolator interpolator = new EaseExponentialOutInterpolator();
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            boolean hasFocus = ((ObservableBoolean) sender).get();
            // Both running animators are cancelled first so two animators never drive translationY
            // at once.
            if (mLogoOA != null) {
                mLogoOA.cancel();
            }
            if (mMenuOA != null) {
                mMenuOA.cancel();
            }
            // With focus in deeper rows the logo dims to 0.6 and logo and menu slide up 15 design
            // px over 300 ms; otherwise they return to 0 with full alpha.
            if (hasFocus) {
                mBinding.image.setAlpha(0.6f);
                mLogoOA = ObjectAnimator.ofFloat(mBinding.image, "translationY", -AutoDesignUtils.designpx2px(15.f));
                mLogoOA.setDuration(300);
                mLogoOA.setInterpolator(interpolator);
                mMenuOA = ObjectAnimator.ofFloat(mBinding.animGridView, "translationY", -AutoDesignUtils.designpx2px(15.f));
                mMenuOA.setDuration(300);
                mMenuOA.setInterpolator(interpolator);
                mLogoOA.start();
                mMenuOA.start();
            } else {
                mBinding.image.setAlpha(1.f);
                mLogoOA = ObjectAnimator.ofFloat(mBinding.image, "translationY", 0);
                mLogoOA.setDuration(300);
                mLogoOA.setInterpolator(interpolator);
                mMenuOA = ObjectAnimator.ofFloat(mBinding.animGridView, "translationY", 0);
                mMenuOA.setDuration(300);
                mMenuOA.setInterpolator(interpolator);
                mLogoOA.start();
                mMenuOA.start();
            }
        }
    };

    /**
     * Mirrors the view model's selected index into the menu's selected position whenever its data
     * changes.
     */
    private MovieRankViewModel.OnDataChangedListener menuSelectionCallback
            = new MovieRankViewModel.OnDataChangedListener() {
        @Override
        public void onChanged() {
            int selectIndex = mViewModel.getSelectedIndex();
            mBinding.animGridView.setSelectedPosition(selectIndex);
        }
    };
}
