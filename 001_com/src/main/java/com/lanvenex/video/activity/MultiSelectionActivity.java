/*
 * Runs a TV screen with a horizontal channel menu above a pager whose pages are channel fragments
 * or a shared frame view. ChannelModel loads the channel list, and onChannelMenuDataStatusChange
 * turns it into menu items or an error view. ExposureHelper then calls onMenuDataReady, which
 * hands the list to ChannelDataLoader and picks the default channel the first time. The pager
 * adapter reads its count and items from menuAdapter, so the menu data decides the pages. Menu
 * focus runs onMenuSelectedWithCheck, which schedules the page switch through pageDelay; a page
 * change runs onFragmentSelectedWithCheck, which updates report parameters and moves the menu
 * selection to match.
 */
package com.lanvenex.video.activity;

import androidx.lifecycle.Lifecycle;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.channel.ChannelDataLoader;
import com.lanvenex.video.channel.ChannelModel;
import com.lanvenex.video.channel.MenuAdapter;
import com.lanvenex.video.channel.MenuDataSource;
import com.lanvenex.video.channel.MenuSelectionHelper;
import com.lanvenex.video.data.jce.tvChannelList.ListChannelInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ExperimentInfo;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.widget.ChannelFragment;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.lanvenex.video.widget.multi.DefaultViewPool;
import com.lanvenex.video.widget.multi.MultiPager;
import com.lanvenex.video.widget.multi.PageHolder;
import com.tencent.qqlivetv.arch.observable.ChannelItemData;
import com.tencent.qqlivetv.arch.util.ExposureHelper;
import com.tencent.qqlivetv.arch.viewmodels.ErrorViewModel;
import com.tencent.qqlivetv.arch.viewmodels.event.HomeSelectEvent;
import com.tencent.qqlivetv.arch.viewmodels.event.RetryEvent;
import com.tencent.qqlivetv.dtreport.ReportHelper;
import com.tencent.qqlivetv.error.BtnType;
import com.tencent.qqlivetv.error.CommonErrorView;
import com.tencent.qqlivetv.error.DefaultErrorViewCallback;
import com.tencent.qqlivetv.error.ErrorActionListener;
import com.tencent.qqlivetv.error.ErrorButton;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.account.AccountStateHolder;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.report.PageReporter;
import com.tencent.qqlivetv.uikit.widget.OnHomePageScrollListener;
import com.tencent.qqlivetv.uikit.widget.OnPageScrollListener;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.utils.ActivityHelper;
import com.tencent.qqlivetv.utils.LongPressScrollHelper;
import layout.items.ItemEventListener;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;

import app.data2.DefaultCallback;
import app.page.PageExperimentIdManager;
import app.pager.FragmentPagerAdapter;
import app.pager.FragmentViewHolder;
import callback2.CallbackState;
import callback2.PostedCallback;
import home.channel.AsyncDataWorker;
import ui.diff.UpdateSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Receives load states from ChannelModel as its listener; the OnHomePageScrollListener callbacks
 * are empty here.
 */
public class MultiSelectionActivity extends BasePlayerActivity implements ChannelModel.Listener,
        OnHomePageScrollListener {

    private static final String TAG = "MultiSelectionActivity";
    /**
     * Passed as the scene argument of every page-show report sent by PageReportTask.
     */
    public static final String SCENE_FROM = "cp_square";

    /**
     * Read from the intent extra "extra_data" in onCreate, so it is null when that extra is
     * absent; the same map is passed to the first channel load and to every retry.
     */
    private ActionValueMap actionValues = null;
    private MultiPager pager;

    private HorizontalScrollGridView menuListView;

    private FragmentManager fragmentManager;

    /**
     * Channel id of the page most recently requested or shown; it starts empty, and
     * onPageSetWithCheck and onFragmentSelectedWithCheck write it. onSaveInstanceState stores it
     * under "channelId".
     */
    private String currentChannelId = "";

    private ChannelPagerAdapter pagerAdapter;

    private ChannelModel channelModel;

    private MenuAdapter menuAdapter;

    /**
     * Holds the delayed menu-side work, the page report and the fragment-driven menu selection,
     * keyed by position and channel id; it is resumed when a scroll ends and reset in onDestroy.
     */
    private CallbackState leftMenuDelay = new CallbackState(this, "menuState");

    /**
     * Schedules pager switches for menu selections; onFragmentSelectedWithCheck also tells it
     * which page is shown now.
     */
    private CallbackState pageDelay = new CallbackState(this, "pageState");

    /**
     * While true, a page change leaves the menu selection where it is instead of calling
     * syncMenuSelection.
     */
    private boolean suppressMenuSync = false;

    private FrameLayout containerLayout;

    /**
     * Looked up lazily by showLoading, so hideLoading does nothing if showLoading has not found
     * the view.
     */
    private FrameLayout loadingView = null;

    /**
     * One instance is reused; each menu selection posts it again on leftMenuDelay 2000 ms later.
     */
    private PageReportTask pageReportTask = new PageReportTask();

    private ErrorViewModel errorView;
    /**
     * Handed to each ChannelFragment that the pager adapter creates.
     */
    private OnPageScrollListener pageScrollListener;

    /**
     * A single view built in initPageResChooser; createFrameView returns it for every type 2
     * request, so all such pages share it.
     */
    private FrameLayout frameContainer;

    /**
     * Built on the main looper; its callback forwards each update source to
     * pagerAdapter.notifyObservers.
     */
    private ChannelDataLoader channelDataLoader;

    /**
     * Its visibility is switched by showFloatingMenu.
     */
    public TVCompatImageView mHomeMenuMaskBackground;

    private ItemEventListener menuItemListener = new ItemEventListener() {
        @Override
        public boolean onItemLongClick(RecyclerView.ViewHolder viewHolder) {
            // When the account state is 0 the long press is consumed by returning true and the
            // default handling is skipped; any other state defers to the base listener.
            if (AccountStateHolder.getInstance().getState() != 0) {
                return super.onItemLongClick(viewHolder);
            }

            return true;
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder viewHolder, boolean hasFocuse) {
            if (menuAdapter == null) {
                return;
            }
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "onFocusChange menu position:" + (viewHolder == null ? null : viewHolder.getLayoutPosition()));
            }
            // Focus coming onto the menu marks it active; dispatchKeyEvent clears that flag when
            // DPAD_DOWN is pressed inside the menu.
            if (hasFocuse) {
                menuAdapter.setMenuActive(true);
            }
            if (viewHolder == null) {
                return;
            }
            // Uses the adapter position, not the layout position logged above, because that index
            // is what menuAdapter and the pager use.
            int pos = viewHolder.getAdapterPosition();
            if (hasFocuse) {
                // Focus alone selects the item in the adapter and the list and then drives the
                // page switch, so the page follows the focus without a click.
                menuAdapter.setSelectedPosition(pos);
                menuListView.setSelectedPosition(pos);
                onMenuSelectedWithCheck(pos);
            }
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder) {
            // A click only moves focus from the menu into the current channel fragment's recycler
            // view, and only when that view is visible; otherwise the click does nothing.
            if (menuListView != null && menuListView.hasFocus()) {
                if (pagerAdapter != null && pagerAdapter.getCurrentFragment() instanceof ChannelFragment) {
                    com.lanvenex.video.widget.component.ItemRecyclerView recyclerView =
                            ((ChannelFragment) pagerAdapter.getCurrentFragment()).getRecyclerView();
                    if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
                        recyclerView.requestFocus();
                    }
                }
            }
        }
    };

    /**
     * Handles the buttons the default error callback leaves unhandled; the left button can retry
     * or go back, the right button can only go back.
     */
    private ErrorActionListener errorButtonListener = new DefaultErrorViewCallback() {
        @Override
        protected void onLeftButtonUnhandled(CommonErrorView view, ErrorButton button) {
            BtnType type = BtnType.fromErrorButton(button);
            if (type == BtnType.BTN_RETRY) {
                // The error view is hidden before the reload so the menu and pager are visible
                // again when new data arrives; a RetryEvent is then posted on the event bus.
                hideErrorView();
                //加载频道数据
                if (channelModel != null) {
                    channelModel.loadChannels(actionValues);
                }

                InterfaceTools.getEventBus().post(new RetryEvent());
            } else if (type == BtnType.BTN_BACK) {
                onBackPressed();
            } else {
                TVCommonLog.i(TAG, "onLeftBtnClickedBackend: unHandle: " + type);
            }
        }

        @Override
        protected void onRightButtonUnhandled(CommonErrorView view, ErrorButton button) {
            BtnType type = BtnType.fromErrorButton(button);
            if (type == BtnType.BTN_BACK) {
                onBackPressed();
            } else {
                TVCommonLog.i(TAG, "onRightBtnClickedBackend: unHandle: " + type);
            }
        }
    };

    /**
     * Tracks long-press scrolling of the menu; the flag makes the start and stop logs appear once
     * per scroll, however often the helper calls back.
     */
    public class ScrollingListener implements LongPressScrollHelper.PressScrollListener {
        private boolean scrolling;

        ScrollingListener() {
            scrolling = false;
        }

        @Override
        public void onPressScrollStop() {
            if (scrolling) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG, "ScrollingListener onScrollingEnd");
                }
                scrolling = false;
            }
        }

        @Override
        public void onPressScrollStart() {
            if (!scrolling) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG, "ScrollingListener onScrollingStart");
                }
                scrolling = true;
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Removing the saved fragment state before super.onCreate makes the fragment manager start
        // empty, so the pager adapter rebuilds the pages from new data.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById. initViews must run before
        // initDataLoading, because the loading code uses menuAdapter and menuListView.
        setContentLayout(R.layout.activity_multi_selection);

        actionValues = (ActionValueMap) getIntent().getSerializableExtra("extra_data");
        fragmentManager = getSupportFragmentManager();
        showLoading();
        setClipChildren(false);
        initOptionalViews();
        initViews();
        initDataLoading();
        // Marks this activity for exposure reporting and gives it the same page id that
        // getDTReportPageId returns.
        ReportHelper.forceIncludeExposureFlag(this, true);
        ReportHelper.setPageIdOnMain(this, getDTReportPageId());
    }


    @Override
    protected void onResume() {
        super.onResume();
        ActivityHelper.onActivityResume(this);
    }


    private void initViews() {
        menuListView = (HorizontalScrollGridView) findViewById(R.id.home_menu_list);
        pager = (MultiPager) findViewById(R.id.home_view_pager);
        containerLayout = findViewById(R.id.home_container);
        mHomeMenuMaskBackground = findViewById(R.id.home_menu_mask_background);
        menuAdapter = new MenuAdapter();
        menuAdapter.setItemEventListener(menuItemListener);
        menuAdapter.bindActivity(this);

        // The pager adapter takes its items from menuAdapter, so menuAdapter must exist before
        // this line.
        pagerAdapter = new ChannelPagerAdapter(fragmentManager);

        menuListView.setAdapter(menuAdapter);
        pager.setAdapter(pagerAdapter);
        // Leaves a 100 px gap between adjacent pages.
        pager.setPageMargin(100);
        // The view pool has to be installed before the pager prepares any holder, because
        // onPrepareViewHolder asks it for views by type.
        initPageResChooser();
        menuListView.setAnimateChildLayout(false);
        menuListView.setOnScrollingListener(new ScrollingListener());

        // Pages chosen inside the pager, by focus or scrolling, go through
        // onFragmentSelectedWithCheck, which keeps the menu and report state in line.
        pager.setOnPageChangedListener(new MultiPager.OnPageChangeListener2() {
            @Override
            public void onPageSelected(int position) {
                MultiSelectionActivity.this.onFragmentSelectedWithCheck(position);
            }

            @Override
            public void onPageScrollStateChanged(int scrollState) {

            }
        });

    }



    private void initDataLoading() {
        channelDataLoader = new ChannelDataLoader(Looper.getMainLooper());
        channelDataLoader.setCallback(new DefaultCallback<ListChannelInfo>() {
            @Override
            public void onApply(List<ListChannelInfo> list, UpdateSource source, Object o) {
                // The null check covers callbacks that arrive when no pager adapter exists.
                if (pagerAdapter != null) {
                    pagerAdapter.notifyObservers(source);
                }
            }
        });
        // The data source wraps the menu adapter's own list, so ExposureHelper sees whatever
        // setData puts there; onMenuDataReady is its data callback, and onDestroy unbinds it.
        MenuDataSource dataSource = new MenuDataSource(menuAdapter.getDataList());
        MenuSelectionHelper provider = new MenuSelectionHelper();
        new ExposureHelper.Builder<>(menuListView, dataSource, provider)
                .bindLifecycle(getTVLifecycle())
                .setDataCallback(this::onMenuDataReady)
                .setTag("multi_selection_menu").build();
        channelModel = new ChannelModel();
        channelModel.setListener(this);
        // Results come back through onChannelMenuDataStatusChange.
        channelModel.loadChannels(actionValues);
    }

    /**
     * Returns early once onDestroy has nulled menuAdapter, or before the pager exists.
     */
    private void onMenuDataReady(List<?> infos, UpdateSource menuData, boolean changed, Object initData) {
        if (menuAdapter == null || pager == null) {
            return;
        }
        String lastSelectChannelId = currentChannelId;
        // Passes the model's current channel list to the loader, or null when there is no model.
        channelDataLoader.replaceItems(channelModel == null ? null : channelModel.getChannelList());
        // A menu list with no child views has not shown any item yet, so this call is treated as
        // the first fill. Only then is the default channel selected; later updates keep the user's
        // choice. Example: first data with 5 channels and default position 2 calls
        // onMenuSelectedWithCheck(2); a later update with items already on screen selects nothing.
        boolean menuIsAdapter = menuListView.getChildCount() == 0;
        int menuItemCount = menuAdapter.getItemCount();
        if (menuIsAdapter && menuItemCount != 0) {
            int position;
            if (channelModel != null) {
                position = channelModel.getDefaultPosition();
            } else {
                position = 0;
            }
            onMenuSelectedWithCheck(position);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("channelId", currentChannelId);
    }

    /**
     * Schedules the page switch with forced item selection first. It then posts
     * onMenuSelectedFromFocus on leftMenuDelay, 500 ms later, keyed by this position.
     */
    public void onMenuSelectedWithCheck(int position) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "onMenuItemSelect position=" + position);
        }
        onPageSetWithCheck(position, true);

        // Read after onPageSetWithCheck, so the key is the channel at the new position whenever
        // that position has channel info.
        String channelId = currentChannelId;
        int delay = getSelectionDelayTime();
        PostedCallback action = new PostedCallback(() -> onMenuSelectedFromFocus(position), position, channelId);
        leftMenuDelay.post(action, delay);
    }

    private void onMenuSelectedFromFocus(int position) {
        onMenuSelected(position);
    }

    /**
     * The position is logged only. The report task posted here reads the selection when it runs
     * 2000 ms later, so quick moves report where the menu settled.
     */
    public void onMenuSelected(int position) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "onMenuItemSelect position=" + position);
        }


        leftMenuDelay.postDelayed(pageReportTask, 2000L);
    }

    /**
     * Writes the page id, experiment ids, channel id and menu index onto the fragment's recycler
     * view and onto this activity. It logs and returns when the fragment or its view is missing,
     * and returns without logging when the menu item has no channel info.
     */
    private void fillInDtPageSite(int pos, String channelId) {
        ChannelFragment fragment = getFragmentAt(pos);
        if (fragment == null || fragment.getRecyclerView() == null) {
            TVCommonLog.e(TAG,
                    "fillInDtPageSite fragment or view invalid. pos: " + pos + ", channelId: " + channelId);
            return;
        }
        ListChannelInfo channelInfo = null;
        if (menuAdapter != null && menuAdapter.getItem(pos) != null) {
            channelInfo = menuAdapter.getItem(pos).getChannelInfo();
        }
        if (channelInfo == null) {
            return;
        }
        // Joins the ids of the non-null experiments with "#"; for example ids a, null, b give
        // "a#b". The value stays empty when there are no experiments.
        String expId = "";
        if (channelInfo.dtReportInfo != null && channelInfo.dtReportInfo.experiments != null
                && !channelInfo.dtReportInfo.experiments.isEmpty()) {
            ArrayList<ExperimentInfo> experimentInfos = channelInfo.dtReportInfo.experiments;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < experimentInfos.size(); i++) {
                if (experimentInfos.get(i) == null) {
                    continue;
                }
                // The separator goes in only before later entries, so the result never starts or
                // ends with "#".
                if (sb.length() > 0) {
                    sb.append("#");
                }
                sb.append(experimentInfos.get(i).id);
            }
            expId = sb.toString();
        }
        TVCommonLog.i(TAG , "fillInDtPageSite experimentId:" + expId + ", channelId: " + channelId);
        String fragmentPageId = "page_cp_square";
        ReportHelper.setPageIdOnMain(fragment.getRecyclerView(), fragmentPageId);
        ReportHelper.setPageParam(fragment.getRecyclerView(), "lm_experiment_id", expId);
        // The same experiment string is also saved per activity in PageExperimentIdManager.
        PageExperimentIdManager.getInstance().savePageExperiment(this, expId);

        ReportHelper.setPageParam(fragment.getRecyclerView(), "site", channelId);
        // The menu position as a decimal string; for example position 3 becomes "3".
        String idx = String.valueOf(pos);
        ReportHelper.setPageParam(fragment.getRecyclerView(), "site_idx", idx);

        ReportHelper.setPageParam(this, "lm_experiment_id", expId);
        ReportHelper.setPageParam(this, "site", channelId);
        ReportHelper.setPageParam(this, "site_idx", idx);
    }

    /**
     * 从pager中获取指定位置的fragment
     */
    private ChannelFragment getFragmentAt(int position) {
        // Returns null for a negative position, for a holder that does not hold a fragment, and
        // for a fragment that is not a ChannelFragment.
        if (pager == null || position < 0) {
            return null;
        }
        PageHolder pageItem = pager.getViewHolder(position);
        if (pageItem instanceof FragmentViewHolder) {
            TvWidgetFragment Fragment = ((FragmentViewHolder) pageItem).getFragment();
            if (Fragment instanceof ChannelFragment) {
                return ((ChannelFragment) Fragment);
            }
        }
        return null;
    }

    private String getSelectedChannelId() {
        // With no menuAdapter the position is -1, so the range check returns "" before the adapter
        // is used.
        int pos = getSelectedMenuPosition();
        if ((pos < 0) || (pos >= menuAdapter.getItemCount())) {
            return "";
        }
        String channelId = "";
        ChannelItemData channelData = menuAdapter.getItem(pos);
        if (channelData != null && channelData.getChannelInfo() != null) {
            channelId = channelData.getChannelInfo().strChannelId;
        }
        return channelId;
    }

    public int getSelectedMenuPosition() {
        return menuAdapter == null ? -1 : menuAdapter.getSelectedPosition();
    }

    private class PageReportTask implements Runnable {
        @Override
        public void run() {
            // Both values are read on the thread that runs the task, at run time, and then passed
            // by value to the worker thread.
            String channelId = getSelectedChannelId();
            int pos = getSelectedMenuPosition();
            // The report is built on the data worker thread (AsyncDataWorker, the home data
            // server's work handler), using values read on the calling thread.
            AsyncDataWorker.getHandler().post(() -> reportCurrentPage(channelId, pos));

        }

        private void reportCurrentPage(String channelId, int position) {
            PageReporter.reportPageShow(channelId, String.valueOf(position), SCENE_FROM);
        }
    }


    /**
     * forceSelctItem is passed on to pager.selectItem when the delayed switch runs.
     */
    public void onPageSetWithCheck(int position, boolean forceSelctItem) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "onPageSetWithCheck " + position);
        }
        // While long scrolling the page switch is delayed by 200 ms; otherwise it runs at once
        // (pageDelay runs an immediate callback with no delay right away).
        boolean grabFocus = isLongScrolling();
        ListChannelInfo channelInfo = pagerAdapter.getItemAt(position);
        // A position with no channel info returns before currentChannelId changes and before any
        // switch is scheduled.
        if (channelInfo == null) {
            return;
        }
        // Updated before the switch runs, so it names the requested page even while the switch
        // waits.
        currentChannelId = channelInfo.strChannelId;

        int index = position;
        // The callback is keyed by index and channel id so pageDelay can tell one request from
        // another.
        PostedCallback action = new PostedCallback(()-> switchPage(index, forceSelctItem), index, currentChannelId);
        pageDelay.postCallback(action, null, (grabFocus ? 200 : 0), true);
    }

    private void switchPage(int index, boolean selectItem) {
        selectPage(index, selectItem);
    }

    private void selectPage(int index, boolean selectItem) {
        // Skips selectItem when the pager is already on this page, so the page is not selected
        // a second time.
        if (index != pager.getCurrentItem()) {
            pager.selectItem(index, selectItem);
        }

    }

    /**
     * Does nothing when the layout has no loading view.
     */
    private void showLoading() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "startLoading");
        }
        if (loadingView == null) {
            loadingView = findViewById(R.id.loading);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "hideLoading");
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Scans the model's channel list for the first id equal to channelId, using TextUtils.equals,
     * which also treats two nulls as equal. It returns -1 when there is no model, no list, an
     * empty list or no match. The indexes match menu positions because the menu items are built
     * from this same list in order.
     */
    private int findMenuPosition(String channelId) {
        if (channelModel == null || channelModel.getChannelList() == null) {
            return -1;
        }
        int index = -1;
        ArrayList<ListChannelInfo> channelList = channelModel.getChannelList();
        if (channelList == null || channelList.size() <= 0) {
            return index;
        }
        for (int i = 0; i < channelList.size(); i++) {
            ListChannelInfo channelInfo = channelList.get(i);
            if (TextUtils.equals(channelInfo.strChannelId, channelId)) {
                return i;
            }
        }

        return index;
    }

    /**
     * A fixed 500 ms delay for the menu-side posts, from both menu focus and page changes.
     */
    public static int getSelectionDelayTime() {
        return 500;
    }


    /**
     * Handles a page chosen inside the pager. It posts HomeSelectEvent, takes the channel id from
     * the menu item at that position (empty when out of range), and may schedule menu handling. It
     * then fills the report parameters, tells pageDelay which page is shown, and moves the menu
     * selection to the same channel.
     */
    public void onFragmentSelectedWithCheck(int position) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "onFragmentSelectedWithCheck position=" + position);
        }
        InterfaceTools.getEventBus().post(new HomeSelectEvent());
        String channelId = getChannelIdAt(position);
        currentChannelId = channelId;

        // The menu handling is posted only when leftMenuDelay says the key has changed, so a page
        // change for the same channel the menu has just posted for does not queue a second report.
        if (leftMenuDelay.isKeyChanged(currentChannelId)) {
            leftMenuDelay.post(new PostedCallback(()->onFragmentMenuSelected(position), position, channelId), getSelectionDelayTime());
        }

        fillInDtPageSite(position, currentChannelId);
        // Records the page now shown so pageDelay's state matches the pager after a change made
        // outside the menu.
        pageDelay.updateState(position, channelId);
        int menuPos = getSelectedMenuPosition();
        if(!suppressMenuSync) {
            syncMenuSelection(channelId);
        }
    }

    private void onFragmentMenuSelected(int position) {
        onMenuSelected(position);
    }
    /**
     * An unknown channel id falls back to position 0. The method returns without changes when that
     * position is past the menu's end; for example an empty menu gives 0 >= 0.
     */
    private void syncMenuSelection(String channelId) {
        int position = findMenuPosition(channelId);
        if (position < 0) {
            position = 0;
        }
        if (position >= menuAdapter.getItemCount()) {
            return;
        }

        if (TVCommonLog.isDebug()) {
            TVCommonLog.e(TAG, "setMenuSelection real_menu_pos=" + position + "，channelId=" + channelId);
        }
        menuListView.setSelectedPosition(position);
        menuAdapter.setSelectedPosition(position);
    }


    private String getChannelIdAt(int pos) {
        // Returns "" when there is no adapter or the position is out of range, and also when the
        // item or its channel info is null.
        if (menuAdapter == null || pos < 0 || pos >= menuAdapter.getItemCount()) {
            return "";
        }
        String channelId = "";
        ChannelItemData channelData = menuAdapter.getItem(pos);
        if (channelData != null && channelData.getChannelInfo() != null) {
            channelId = channelData.getChannelInfo().strChannelId;
        }
        return channelId;
    }


    /**
     * Empty: page item selection from the scroll listener is not used on this screen.
     */
    @Override
    public void onPageItemSelect(int position, boolean requestFocus) {

    }

    @Override
    public void onPageItemSelect(int position, boolean isFromTopTab, boolean requestFocus) {

    }

    /**
     * The fragment gets the channel id under "area_id" and a flag that marks it as opened from
     * this screen.
     */
    protected ChannelFragment createPageFragment(String channelId) {
        Bundle args = new Bundle();
        args.putString("area_id", channelId);
        args.putBoolean("key_is_from_multi_selection", true);
        return ChannelFragment.newInstance(args);
    }

    protected void initPlayer() {

    }

    @Override
    protected String getDTReportPageId() {
        // The same page id that fillInDtPageSite sets on each fragment's recycler view.
        return "page_cp_square";
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected String getPathName() {
        return "MultiSelection";
    }

    /**
     * Changes the mask's visibility only when it differs from the wanted state; a missing mask
     * view is ignored.
     */
    public void showFloatingMenu(boolean isSelect) {
        if (isSelect) {
            if (mHomeMenuMaskBackground == null) {
                return;
            }
            if (mHomeMenuMaskBackground.getVisibility() == View.VISIBLE) {
                return;
            }
            mHomeMenuMaskBackground.setVisibility(View.VISIBLE);
        } else {
            if (mHomeMenuMaskBackground == null) {
                return;
            }
            if (mHomeMenuMaskBackground.getVisibility() == View.GONE) {
                return;
            }
            mHomeMenuMaskBackground.setVisibility(View.GONE);
        }
    }

    /**
     * Takes its item count and items from menuAdapter, so pages and menu entries share positions,
     * and it uses channel ids as tags and item ids.
     */
    private class ChannelPagerAdapter extends FragmentPagerAdapter<ListChannelInfo, FragmentViewHolder<ListChannelInfo>> {
        public ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int findNextPosition(int position, int direction) {
            // Ignores direction: an in-range position is returned unchanged and anything else
            // gives -1.
            if (position >= 0 && position < getItemCount()) {
                return position;
            } else {
                return -1;
            }
        }

        @Override
        public long resolveItemId(int position, ListChannelInfo item) {
            ListChannelInfo channelInfo = null;
            if (menuAdapter != null && menuAdapter.getItem(position) != null) {
                channelInfo = menuAdapter.getItem(position).getChannelInfo();
            }
            // The item id is the hash of the channel id, or 0 when the position has no channel
            // info.
            return channelInfo != null ? channelInfo.strChannelId.hashCode() : 0;
        }

        @Override
        public String getItemTag(int position) {
            ListChannelInfo info = getItemAt(position);
            // A missing item gets the literal tag "null".
            return info == null ? "null" : info.strChannelId;
        }

        @Override
        public int getPositionForTag(String key) {
            // Maps a tag back to a position through findMenuPosition, which is the reverse of
            // getItemTag for known channels.
            return findMenuPosition(key);
        }

        @Override
        public int resolveViewType(ListChannelInfo item) {
            // Channel "local_detail_tab" uses type 2, the shared frame view, and every other
            // channel uses type 1, the recycler view; these numbers match the factories in
            // initPageResChooser.
            if (TextUtils.equals("local_detail_tab", item.strChannelId)) {
                return 2;
            }
            return 1;
        }

        @Override
        public void onViewHolderDetached(FragmentViewHolder<ListChannelInfo> holder) {
            // Hides the content view when a holder detaches and shows it again on attach, so the
            // shared frame container appears only while its page is attached.
            super.onViewHolderDetached(holder);
            View content = holder.getContentView();
            if (content != null) {
                content.setVisibility(View.GONE);
            }
        }

        @Override
        public void onViewHolderAttached(FragmentViewHolder<ListChannelInfo> holder) {
            super.onViewHolderAttached(holder);
            View content = holder.getContentView();
            if (content != null) {
                content.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Type 1 attaches the shared recycler view to the fragment. Type 2 only installs the frame
         * container and binds no fragment for the holder.
         */
        @Override
        public void onPrepareViewHolder(FragmentViewHolder<ListChannelInfo> holder, int position) {
            super.onPrepareViewHolder(holder, position);
            switch (holder.getViewType()) {
                case 1:
                    // The cast holds because createFragment only makes ChannelFragment instances.
                    ChannelFragment fragment = (ChannelFragment) holder.getFragment();
                    com.lanvenex.video.widget.component.ItemRecyclerView recyclerView =
                            (com.lanvenex.video.widget.component.ItemRecyclerView) getView(holder,
                            holder.getViewType());
                    if (recyclerView != null) {
                        TVCommonLog.d(TAG, "onAttachView addView " + position);
                        recyclerView.setVisibility(View.VISIBLE);
                        // The fragment gets the pooled recycler view together with
                        // containerLayout.
                        fragment.attachView(recyclerView, containerLayout);
                    }
                    break;
                case 2:
                    FrameLayout container = (FrameLayout) getView(holder,
                            holder.getViewType());
                    if (container != null) {
                        holder.setContentView(container);
                    }
                    // Type 2 holders are marked as not needing a bind, so no fragment content is
                    // bound for them.
                    holder.setNeedBind(false);
                    break;
            }
        }

        @Override
        public TvWidgetFragment createFragment(ListChannelInfo channel) {

            // A null channel yields no fragment.
            if (channel == null) {
                TVCommonLog.e(TAG, "getItem null position: ");
                return null;
            }
            TVCommonLog.d(TAG, "getItem position=" + channel.strChannelId);
            String channelId = channel.strChannelId;
            ChannelFragment fragment = createPageFragment(channelId);
            fragment.setOnPageScrollListener(pageScrollListener);
            Bundle args = fragment.getArguments();
            // Adds the channel id under "TAG" next to the arguments set by createPageFragment.
            args.putString("TAG", channelId);
            return fragment;
        }


        @Override
        public int getItemCount() {
            // Returns 0 before the menu adapter exists and after onDestroy nulls it, which empties
            // the pager.
            return menuAdapter == null ? 0 : menuAdapter.getItemCount();
        }


        @Override
        public ListChannelInfo getItemAt(int position) {
            ListChannelInfo channelInfo = null;
            if (menuAdapter != null && menuAdapter.getItem(position) != null) {
                channelInfo = menuAdapter.getItem(position).getChannelInfo();
            }
            return channelInfo;
        }

        public TvWidgetFragment getCurrentFragment() {
            // The fragment on the pager's current page, or null when that page holds no
            // ChannelFragment.
            return getFragmentAt(pager.getCurrentItem());
        }
    }


    private void initOptionalViews() {
    }

    private void initPageResChooser() {
        // Registers one view factory per view type: 1 gives the component recycler view, 3 gives a
        // HiveView, and 2 gives the shared frame container built below.
        DefaultViewPool resChooser = new DefaultViewPool(this, pager);
        resChooser.registerFactory(1, MultiSelectionActivity::createMenuRecyclerView, 2);
        resChooser.registerFactory(3, MultiSelectionActivity::createHiveView, 2);
        AutoFrameLayout frameView = new AutoFrameLayout(this);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The same 90 design-px bottom margin used by the recycler view and HiveView pages.
        lp.bottomMargin = AutoDesignUtils.designpx2px(90);
        frameView.setLayoutParams(lp);
        frameView.setClickable(false);
        frameView.setClipChildren(false);
        frameView.setClipToPadding(false);
        // Starts hidden; onViewHolderAttached and onViewHolderDetached switch its visibility.
        frameView.setVisibility(View.GONE);
        frameView.setFocusable(true);
        frameView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        frameView.setFocusAutoToChildren(true);
        frameView.setId(R.id.home_frame_container);
        // Left, right and down are marked as boundaries; up is not.
        frameView.setBoundaryOptions(true, View.FOCUS_LEFT);
        frameView.setBoundaryOptions(true, View.FOCUS_RIGHT);
        frameView.setBoundaryOptions(true, View.FOCUS_DOWN);
        frameView.setTag(R.id.item_ignore_bound, Integer.MAX_VALUE);
        frameContainer = frameView;
        // frameContainer is set before this factory is registered and the chooser is installed, so
        // createFrameView returns the built view.
        resChooser.registerFactory(2,  this::createFrameView, 2);
        pager.setResChooser(resChooser);
    }

    /**
     * Builds a fresh DetailRecyclerView for each type 1 request, with the same full-size layout
     * and 90 design-px bottom margin as the other page views.
     */
    private static View createMenuRecyclerView(Context context, ViewGroup parent) {
        // component页面
        com.lanvenex.video.widget.component.ItemRecyclerView recyclerView =
                new com.tencent.qqlivetv.detail.view.DetailRecyclerView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        lp.bottomMargin = AutoDesignUtils.designpx2px(90);
        recyclerView.setLayoutParams(lp);
        recyclerView.setClickable(true);
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        recyclerView.setFocusable(true);
        // A view cache size of 0 keeps no detached item views for reuse.
        recyclerView.setItemViewCacheSize(0);
        // Focus is blocked at the left, right and bottom edges; only the upward direction is left
        // unblocked.
        recyclerView.setFocusBoundaryBlocked(true, View.FOCUS_LEFT);
        recyclerView.setFocusBoundaryBlocked(true, View.FOCUS_RIGHT);
        recyclerView.setFocusBoundaryBlocked(true, View.FOCUS_DOWN);
        recyclerView.setTag(R.id.item_ignore_bound, Integer.MAX_VALUE);
        return recyclerView;
    }

    private static View createHiveView(Context context, ViewGroup parent){
        HiveView hiveView = new HiveView(context);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        lp.bottomMargin = AutoDesignUtils.designpx2px(90);
        hiveView.setLayoutParams(lp);
        return hiveView;
    }

    private View createFrameView(Context context, ViewGroup parent){
        return frameContainer;
    }


    @Override
    public void onBackPressed() {
        // The player layer gets the back key first and ends handling when it consumes it.
        if (getPlayerLayer() != null && getPlayerLayer().handleBackPressed2()) {
            return;
        }

        boolean consumed = false;

        // With focus in the menu on a non-default item, back moves the selection to the default
        // item and stops. For example, default 0 and selected 3 set the selection to 0 and consume
        // the key; a second back then reaches the fragment or the activity.
        if (menuListView.hasFocus() && menuAdapter.getSelectedPosition() != channelModel.getDefaultPosition()) {
            menuAdapter.setSelectedPosition(channelModel.getDefaultPosition());
            menuListView.setSelectedPosition(channelModel.getDefaultPosition());
            consumed = true;
        } else {

            if (pagerAdapter != null) {
                TvWidgetFragment fragment = pagerAdapter.getCurrentFragment();
                if (fragment instanceof ChannelFragment) {
                    // Otherwise the current ChannelFragment may consume the key; if nothing does,
                    // the activity handles it normally.
                    consumed = ((ChannelFragment) fragment).handleBackPressed();
                }
            }
        }
        if (consumed) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Posts made to the delayed states while a long scroll was on wait for its end; they run now.
     */
    @Override
    protected void onScrollEnd() {
        // Both delay states resume after the base class handles the scroll end.
        super.onScrollEnd();
        leftMenuDelay.resume();
        pageDelay.resume();
    }

    /**
     * 让菜单列表获取焦点
     */
    public void requestHomeMenuFocus() {
        if (menuListView != null) {
            menuListView.requestFocus();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the event bus only if registered, then resets both delay states before
        // the pager and menu adapters are dropped.
        super.onDestroy();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        leftMenuDelay.reset();
        pageDelay.reset();
        pager.setAdapter(null);
        ExposureHelper.unbind(menuListView, menuAdapter);
        // After this, the pager adapter's count is 0 and the null checks in the listeners and
        // callbacks return early.
        menuAdapter = null;
        releaseErrorView();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "onDestroyView");
        }
    }

    /**
     * 解除错误页与当前页面的绑定
     */
    private void releaseErrorView() {
        // Unbinds only a bound error view, then drops it so a later ensureErrorView builds a new
        // one.
        if (errorView != null) {
            if (errorView.isBound()) {
                errorView.unbind(this);
            }
            errorView = null;
        }
    }

    //菜单有焦点时按下方向键，更新菜单状态
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On key-down of DPAD_DOWN with focus in the menu, the menu is marked inactive before
        // normal dispatch; every event is then passed to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                boolean focusInMenu = menuListView.hasFocus();
                if (focusInMenu) {
                    menuAdapter.setMenuActive(false);
                }
            }

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onChannelMenuDataStatusChange(int state, TVRespErrorData errorData) {
        TVCommonLog.i(TAG, "onChannelMenuDataStatusChange status=" + state);
        // A lifecycle below CREATED means the activity is already destroyed, so late results are
        // ignored.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            TVCommonLog.i(TAG, "already destoryed");
            return;
        }

        switch (state) {
            // State 1 means success: each channel becomes a menu item of view type 0, in list
            // order.
            case 1: {
                ArrayList<ChannelItemData> itemDataList = new ArrayList<>();
                if (channelModel == null) {
                    return;
                }
                ArrayList<ListChannelInfo> channelList = channelModel.getChannelList();
                if (channelList != null && channelList.size() > 0) {
                    for (ListChannelInfo info : channelList) {
                        ChannelItemData channelViewData = new ChannelItemData();
                        channelViewData.setChannelInfo(info);
                        channelViewData.setViewType(0);
                        itemDataList.add(channelViewData);
                    }

                    // Loading is hidden only for a non-empty list. setData runs either way, so an
                    // empty result clears the menu while the loading view stays visible.
                    hideLoading();

                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.i(TAG, "onChannelMenuDataStatusChange:" + Arrays.toString(channelList.toArray()));
                    }
                }
                menuAdapter.setData(itemDataList);
            }
            break;
            // States 3 and 4 hide loading and show the error view built from the error's codes and
            // message; other states are ignored.
            case 3:
            case 4: {
                hideLoading();
                TVErrorUtil.TVErrorData cgiErrorData = TVErrorUtil.getCgiErrorData(2411, errorData.errCode, errorData.bizCode, errorData.errMsg);
                showErrorView(cgiErrorData);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Binds the error view with the retry and back handling, hides the menu and pager with
     * INVISIBLE, and gives focus to the error view's root so remote keys reach its buttons.
     */
    private void showErrorView(TVErrorUtil.TVErrorData tis) {

        ensureErrorView().updateViewData(tis);
        ensureErrorView().setErrorCallback(errorButtonListener);
        ensureErrorView().bind(this);
        menuListView.setVisibility(View.INVISIBLE);
        pager.setVisibility(View.INVISIBLE);
        if (ensureErrorView().getRootView() != null) {
            View firstView = ensureErrorView().getRootView();
            firstView.requestFocus();
        }

    }

    /**
     * Creates the error view once. It reuses the root's margin params, or makes full-size ones,
     * and moves the root up by 92 design px. The root is added to containerLayout only when it has
     * no parent yet.
     */
    private ErrorViewModel ensureErrorView() {
        if (errorView == null) {
            errorView = ErrorViewModel.create(containerLayout, R.id.home_error_view);
            ViewGroup.MarginLayoutParams lp = null;
            if (errorView.getRootView() != null) {
                lp = (ViewGroup.MarginLayoutParams) errorView.getRootView().getLayoutParams();
            }
            if (lp == null) {
                lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            lp.topMargin = AutoDesignUtils.designpx2px(-92);

            if (errorView.getRootView() != null) {
                errorView.getRootView().setLayoutParams(lp);
                if (errorView.getRootView().getParent() == null) {
                    containerLayout.addView(errorView.getRootView());
                }
            }


        }
        return errorView;
    }

    /**
     * Does nothing when no error view exists. Otherwise it unbinds the view if bound and makes the
     * menu and pager visible again; the retry button calls this before reloading.
     */
    private void hideErrorView() {
        if (errorView != null) {
            if (ensureErrorView().isBound()) {
                ensureErrorView().unbind(this);
            }
            menuListView.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
        }
    }

}
