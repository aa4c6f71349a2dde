/*
 * Lets the user reorder navigation channels on a TV screen with a remote, on a paged 8-column grid
 * of 48 channels per page. Two RecyclerViews in a RecyclerViewSwitcher take turns: the current one
 * shows the active page and the other is filled with the neighbouring page just before an animated
 * page turn. Clicking a channel selects it. Directional key releases then swap it with the cell
 * the focus finder picks, keeping locked channels in place, or carry it onto the next or previous
 * page. The selection is shared between the adapter's view-info position, mSelectedPosition,
 * lastFocusedView and the pending page fields. On back, a changed order is written to the home
 * data adapter on a worker thread and the result is reported.
 */
package com.lanvenex.video.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.Playlist;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataAdapter;
import com.tencent.qqlivetv.arch.viewmodels.ChannelViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewHolder;
import com.tencent.qqlivetv.arch.yjview.LogoTextMenuSortComponent;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;
import com.tencent.qqlivetv.utils.BoundedFocusFinder;
import com.tencent.qqlivetv.widget.GridLayoutManager;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.RecyclerViewSwitcher;
import com.tencent.qqlivetv.widget.StrictFocusRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import app.adapter.RecyclerItemEventListener;
import app.ui.BaseListAdapter;
import app.viewmodel2.BaseComponentViewModel;
import home.channel.AsyncDataWorker;
import home.channel.SmartNavigationHelper;
import home.navtip.ChannelPageStates;
import home.navtip.PagedList;

/**
 * The activity is both the screen and the key router: item views forward keys to
 * handleKeyDirection and handleKeyBack through the adapter's key listener, and page turns come
 * from the bound listener, dispatchKeyEvent and moveItem.
 */
public class MenuSortActivity extends TVActivity {
    private static final String TAG = "MenuSortActivityTAG";
    private static final String PAGE_ID = "page_customize_navigate";
    private static final String PATH_NAME = "MenuSortActivity";

    private static final String ENTER_WAY_KEY = "enter_way";
    private static final String ENTER_WAY_GUIDE = "1";
    private static final String ENTER_WAY_MINE = "2";
    private static final String CHANNEL_INDEX = "channel_index";

    /**
     * Parsed once by setSubTitle and kept in static fields, so every instance reuses the same two
     * Spanned texts.
     */
    private static Spanned selectedSubTitle;
    private static Spanned defaultSubTitle;

    /**
     * 48 items per page, matching the 8 grid columns used by the layout manager and the page-state
     * computation, so each page holds 6 rows.
     */
    protected final PagedList<ChannelInfo> channelList = new PagedList<>(8 * 6);
    /**
     * The item view last moved by the keys; the item animator refreshes icon flags only for this
     * view, and back clears it when the selection is dropped.
     */
    protected View lastFocusedView;
    private String enterWay;
    /**
     * Set only when entered from the guide; -1 leaves the grid on its default page and focus.
     */
    private int initialChannelIndex = -1;

    /**
     * Index across all pages of the selected channel, taken from channelList.indexOf; -1 means
     * nothing is selected.
     */
    public int mSelectedPosition = -1;

    /**
     * Shared by both page adapters and holding the activity only weakly.
     */
    private final ChannelFocusListener itemListener = new ChannelFocusListener(this);
    private final ChannelPageStates focusInfoHolder = new ChannelPageStates();
    protected RecyclerViewSwitcher viewSwitcher;
    private TextView subTitleView;
    //region 边界监听
    private StrictFocusRecyclerView.BoundListener boundListener = new StrictFocusRecyclerView.BoundListener() {

        @Override
        public void onBound(View view, int direction) {
            if (direction == View.FOCUS_DOWN) {
                transformToNext();
            } else if (direction == View.FOCUS_UP) {
                transformToPrevious();
            }
        }
    };

    /**
     * Maps a D-pad key to the edge for the bump animation; null for other keys, which never reach
     * it because moveItem is only called for the four D-pad codes.
     */
    private BoundItemAnimator.Boundary keyCodeToBoundary(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return BoundItemAnimator.Boundary.LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return BoundItemAnimator.Boundary.RIGHT;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return BoundItemAnimator.Boundary.DOWN;
            case KeyEvent.KEYCODE_DPAD_UP:
                return BoundItemAnimator.Boundary.UP;
            default:
                return null;
        }
    }
    //endregion

    //region 翻页动画
    private int pendingGroup = -1;

    /**
     * Together with pendingGroup, records the page-relative slot and page of a selected channel
     * that is being carried across pages; both are -1 when nothing is pending.
     */
    private int pendingPosition = -1;

    private ChannelAdapter getNextAdapter() {
        return (ChannelAdapter) getNextRecyclerView().getAdapter();
    }

    private StrictFocusRecyclerView getNextRecyclerView() {
        return (StrictFocusRecyclerView) viewSwitcher.getNextView();
    }

    /**
     * Must run before channelList moves to the new page, because nextPage is derived from the
     * current page index. If the current page has a selection, it is recorded as pending. When the
     * pending channel already lives on the target page, only focus and selection are restored
     * there. Otherwise the channel is swapped with the first unlocked item of the next page (down)
     * or the last unlocked one (up) by editing the lists returned by getPage in place.
     */
    private void moveChannelToPage(int direction) {
        if (getCurrentAdapter().getViewInfoPosition() != -1) {
            pendingPosition = getCurrentAdapter().getViewInfoPosition();
            pendingGroup = channelList.getCurrentPageIndex();
        }
        int currentPage = channelList.getCurrentPageIndex();
        int nextPage = currentPage + (View.FOCUS_DOWN == direction ? 1 : -1);

        // Pending state survives a page turn in which nothing could be swapped, so returning to
        // the channel's own page lands here and re-selects it at its old slot.
        if (pendingGroup != -1 && pendingGroup == nextPage) {
            getNextRecyclerView().setInitialFocusedPosition(pendingPosition);
            getNextAdapter().canHandleViewInfo(pendingPosition);
            getCurrentAdapter().canHandleViewInfo(-1);
        } else if (pendingGroup != -1 && pendingPosition != -1) {
            List<ChannelInfo> nextPageItems = channelList.getPage(nextPage);
            boolean moved = false;
            // Example going down with the selected channel at slot 5 of page 0 and page 1 starting
            // [locked, A, ...]: slot 0 is skipped, A is taken out, the selected channel is put at
            // slot 1 of page 1 and A goes to slot 5 of page 0. Focus and selection then follow to
            // slot 1.
            if (View.FOCUS_DOWN == direction) {
                for (int i = 0; i < nextPageItems.size(); i++) {
                    if (!isLocked(nextPageItems.get(i))) {
                        ChannelInfo nextPageItem = nextPageItems.remove(i);
                        nextPageItems.add(i, channelList.getPage(pendingGroup).remove(pendingPosition));
                        channelList.getPage(pendingGroup).add(pendingPosition, nextPageItem);
                        pendingPosition = -1;
                        pendingGroup = -1;
                        // Converted back to an index across all pages so getFocusBean can look up
                        // the state of the channel's new place.
                        mSelectedPosition = channelList.indexOf(nextPage, i);
                        getNextRecyclerView().setInitialFocusedPosition(i);
                        getNextAdapter().canHandleViewInfo(i);
                        getCurrentAdapter().canHandleViewInfo(-1);
                        moved = true;
                        break;
                    }
                }
            } else {
                for (int i = nextPageItems.size() - 1; i >= 0; i--) {
                    if (!isLocked(nextPageItems.get(i))) {
                        ChannelInfo nextPageItem = nextPageItems.remove(i);
                        nextPageItems.add(i, channelList.getPage(pendingGroup).remove(pendingPosition));
                        channelList.getPage(pendingGroup).add(pendingPosition, nextPageItem);
                        pendingPosition = -1;
                        pendingGroup = -1;
                        mSelectedPosition = channelList.indexOf(nextPage, i);
                        getNextRecyclerView().setInitialFocusedPosition(i);
                        getNextAdapter().canHandleViewInfo(i);
                        getCurrentAdapter().canHandleViewInfo(-1);
                        moved = true;
                        break;
                    }
                }

            }
            // Every slot on the target page is locked, so the selection is dropped on both views
            // and the new page gets no preset focus; the pending fields are left set.
            if (!moved) {
                getNextAdapter().canHandleViewInfo(-1);
                getCurrentAdapter().canHandleViewInfo(-1);
                getNextRecyclerView().setInitialFocusedPosition(-1);
            }
        }
    }

    /**
     * 判断是否切换到下一页
     */
    public boolean transformToNext() {
        if (!channelList.hasNext()) {
            return false;
        }
        getNextAdapter().setChannels(channelList.nextPageItems());
        moveChannelToPage(View.FOCUS_DOWN);
        getNextAdapter().notifyDataSetChanged();
        channelList.nextPage();
        viewSwitcher.showNext();
        return true;
    }

    /**
     * 判断是否切换到上一页
     */
    public boolean transformToPrevious() {
        if (!channelList.hasPrevious()) {
            return false;
        }
        getNextAdapter().setChannels(channelList.previousPageItems());
        moveChannelToPage(View.FOCUS_UP);
        getNextAdapter().notifyDataSetChanged();
        channelList.previousPage();
        viewSwitcher.showPrevious();
        return true;
    }
    //endregion

    //region 位置调整上报
    private void reportClose(int type, String guideline) {
        Properties properties = new NullableProperties();
        properties.put("change_type", type);
        if (type == 1) {
            properties.put("new_guideline", guideline == null ? "" : guideline);
            DatongReportHelper.putReportParam(this, "rank_after", guideline);
        }
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("MenuSortActivity", "", "", "", "", "", "guideline_editpage_close");
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "close", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Reports that the page finished loading; a missing entry way is reported as the guide entry.
     */
    private static void reportLoad(String type) {
        Properties properties = new NullableProperties();
        if (type == null) {
            type = ENTER_WAY_GUIDE;
        }
        properties.put("enter_way", type);
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("MenuSortActivity", "", "", "", "", "", "guideline_editpage_load_finished");
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Compares the two lists of channelList slot by slot by channelID, up to the shorter length.
     * Slots with a null channel or null base_info never count as a change. Any differing ID marks
     * the order as changed.
     */
    private void reportSortResult() {
        ArrayList<ChannelInfo> channels = channelList.getAllItems();
        boolean update = false;
        for (int i = 0; i < channels.size() && i < channelList.getItems().size(); i++) {
            ChannelInfo oldInfo = channelList.getItems().get(i);
            ChannelInfo newInfo = channels.get(i);
            if (oldInfo != null && oldInfo.base_info != null && newInfo != null && newInfo.base_info != null && !TextUtils.equals(newInfo.base_info.channelID, oldInfo.base_info.channelID)) {
                update = true;
                break;
            }
        }
        // The save runs on the AsyncDataWorker handler; the home adapter is looked up now and may
        // be null by then, in which case only the personal-navigation flag is set.
        if (update) {
            final HomeDataAdapter homeAdapter = (HomeDataAdapter) SmartNavigationHelper.getInstance().getCurrent();
            AsyncDataWorker.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (homeAdapter != null) {
                        homeAdapter.updateUserChannelInfos(channels);
                    }
                    SmartNavigationHelper.getInstance().setPersonalNavigation(true);
                }
            });
        }
        // Builds a JSON-style array of quoted channel IDs, e.g. ["a","b"]; when nothing changed it
        // stays "[]".
        StringBuilder newGuideLine = new StringBuilder("[");
        if (update) {
            for (int i = 0; i < channels.size(); i++) {
                newGuideLine.append("\"");
                newGuideLine.append(channels.get(i).base_info.channelID);
                newGuideLine.append("\"");
                if (i != channels.size() - 1) {
                    newGuideLine.append(",");
                }
            }
        }
        newGuideLine.append("]");
        reportClose(update ? 1 : 0, newGuideLine.toString());
    }
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupSwitcher must run before the two setupRecyclerView calls, because the current and
        // next RecyclerViews are taken from the switcher, whose views come from the factory
        // installed there.
        setContentView(ResourceIds2.menu_sort);

        viewSwitcher = (RecyclerViewSwitcher) findViewById(R.id.recycler_view_switcher);
        subTitleView = (TextView) findViewById(R.id.sub_title);

        ActionValueMap actionValueMap = (ActionValueMap) getIntent().getSerializableExtra(
                "extra_data");
        // Entry way "1" also carries the channel to focus first; any other value, or no extras,
        // leaves the default focus.
        if (actionValueMap != null) {
            enterWay = actionValueMap.getString(ENTER_WAY_KEY);
            if (TextUtils.equals(enterWay, ENTER_WAY_GUIDE)) {
                initialChannelIndex = (int) actionValueMap.getInt(CHANNEL_INDEX);
                DatongReportHelper.putReportParam(this, "adjust_from", "home_clck");
            } else if (TextUtils.equals(enterWay, ENTER_WAY_MINE)) {
                DatongReportHelper.putReportParam(this, "adjust_from", "my_clck");
            }
        }
        setupSwitcher();
        setupRecyclerView(getCurrentRecyclerView());
        setupRecyclerView(getNextRecyclerView());

        loadChannels();
        getCurrentRecyclerView().requestFocus();
        reportLoad(enterWay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getCurrentAdapter().addListener(null);
        getNextAdapter().addListener(null);
    }

    /**
     * Stops with an empty grid when no channels could be loaded. Page states are computed over the
     * full list before paging. A valid, unlocked initial index switches to that index's page and
     * focuses its slot. A locked or out-of-range index keeps the first page.
     */
    private void loadChannels() {
        ArrayList<ChannelInfo> channels = loadChannelInfos();
        if (channels == null) {
            return;
        }

        focusInfoHolder.computeStates(8, channels);
        channelList.load(channels);
        if (initialChannelIndex >= 0 && initialChannelIndex < channelList.getItems().size()) {
            if (!isLocked(channelList.getItems().get(initialChannelIndex))) {
                channelList.setCurrentPage(channelList.pageOf(initialChannelIndex));
                int initialPosition = channelList.columnOf(initialChannelIndex);
                getCurrentRecyclerView().setInitialFocusedPosition(initialPosition);
            }
        }
        getCurrentRecyclerView().requestFocus();
        getCurrentAdapter().setChannels(channelList.currentItems());
        getCurrentAdapter().notifyDataSetChanged();
    }

    /**
     * The first showNext has no animation because animating the first view is turned off just
     * before it.
     */
    private void setupSwitcher() {
        viewSwitcher.setNextAnimations(
                AnimationUtils.loadAnimation(this, Playlist.page_next_in),
                AnimationUtils.loadAnimation(this, Playlist.page_next_out)
        );
        viewSwitcher.setPreviousAnimations(
                AnimationUtils.loadAnimation(this, Playlist.page_previous_in),
                AnimationUtils.loadAnimation(this, Playlist.page_previous_out)
        );
        viewSwitcher.setAnimateFirstView(false);
        viewSwitcher.setFactory(this::createRecyclerView);
        viewSwitcher.showNext();
    }

    /**
     * Run once for each of the two RecyclerViews, so both share the same animator settings,
     * spacing, drawing order, bound listener and key handling, each with its own adapter.
     */
    private void setupRecyclerView(StrictFocusRecyclerView recyclerView) {
        setSubTitle(false);
        ChannelItemAnimator animator = new ChannelItemAnimator();

        animator.setMoveDuration(200);
        animator.setChangeDuration(200);
        animator.setSupportsChangeAnimations(false);

        // When a move animation ends on the view that was just moved, its state flags are
        // refreshed from mSelectedPosition, so its icons match its new place on the page.
        animator.setBoundListener(new OnHolderBoundListener() {
            @Override
            public void onHolderBound(RecyclerView.ViewHolder holder) {
                if (holder.itemView != lastFocusedView) {
                    return;
                }
                ChannelViewModel viewModel = (ChannelViewModel) ((ItemViewHolder) holder).getViewModel();
                setViewModelIconVisibility(viewModel, mSelectedPosition);
            }
        });
        recyclerView.setItemAnimator(animator);
        recyclerView.addItemDecoration(
                new GridSpacingDecoration(8, AutoDesignUtils.designpx2px(36f))
        );
        recyclerView.setLayoutManager(new GridLayoutManager(this, 8));

        // While the list has focus, the selected child is drawn last so it sits on top of its
        // neighbours; e.g. with 5 children and selection 1, the order is 0, 2, 3, 4, 1. A computed
        // index outside the child range falls back to the natural order.
        recyclerView.setChildDrawingOrderCallback(new RecyclerView.ChildDrawingOrderCallback() {
            @Override
            public int onGetChildDrawingOrder(int childCount, int i) {
                if (!recyclerView.hasFocus()) {
                    return i;
                }
                int focusIndex = ((ChannelAdapter) recyclerView.getAdapter()).getViewInfoPosition();
                // 重新排列试图顺序，将带焦点的item放到最上层
                int j = i;
                if (focusIndex != -1) {
                    if (i == childCount - 1) {
                        j = focusIndex;
                    } else if (i >= focusIndex) {
                        j = i + 1;
                    }
                }
                return j < 0 || j >= childCount ? i : j;
            }
        });
        recyclerView.setBoundListener(boundListener);

        ChannelAdapter adapter = new ChannelAdapter();
        adapter.setLifecycleOwner(this);
        // Direction keys are tried before back; anything else is left unconsumed.
        adapter.setKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (handleKeyDirection(v, keyCode, event)) {
                    return true;
                }
                if (handleKeyBack(v, keyCode, event)) {
                    return true;
                }
                return false;
            }
        });
        adapter.addListener(itemListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Clipping is turned off so a focused or bumped item can draw beyond its cell and the list
     * bounds.
     */
    private View createRecyclerView() {
        StrictFocusRecyclerView recyclerView = new StrictFocusRecyclerView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(params);
        recyclerView.setFocusable(true);
        recyclerView.setFocusableInTouchMode(true);
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        return recyclerView;
    }

    /**
     * Missing state for the position, including -1, clears all four flags.
     */
    public void setViewModelIconVisibility(ChannelViewModel viewModel, int position) {
        ChannelPageStates.PageState result = focusInfoHolder.getState(position);
        if (result == null) {
            viewModel.setStateFlags(false, false, false, false);
        } else {
            viewModel.setStateFlags(result.startEdge, result.beyondFirstPage,
                    result.endEdge, result.beforeLastPage);
        }
    }

    /**
     * Back or escape presses are always consumed. On release, an active selection is dropped and
     * the key is consumed. Without a selection it returns false and leaves the key to other
     * handlers.
     */
    public boolean handleKeyBack(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                if (getCurrentAdapter().getViewInfoPosition() != -1) {
                    lastFocusedView = null;
                    getCurrentAdapter().canHandleViewInfo(-1);
                    setSubTitle(false);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据按键移动item
     */
    public boolean handleKeyDirection(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                    return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                    moveItem(v, keyCode);
                    return true;
            }
        }
        return false;
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected String getPathName() {
        return PATH_NAME;
    }

    @Override
    protected String getDTReportPageId() {
        return PAGE_ID;
    }

    @Override
    public int getActionId() {
        return 205;
    }

    /**
     * Returns -1 for keys other than the four D-pad codes.
     */
    private int keyCodeToDirection(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
        }
        return -1;
    }

    /**
     * 处理导航移动逻辑
     */
    private void moveItem(View v, int keyCode) {
        if (v == null) {
            return;
        }

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) v.getLayoutParams();
        int position = layoutParams.getViewAdapterPosition();
        lastFocusedView = v;
        View findView = BoundedFocusFinder.getInstance().findNextFocus(getCurrentRecyclerView(),
                lastFocusedView, keyCodeToDirection(keyCode));
        if (findView == null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (transformToPrevious()) {
                    return;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (transformToNext()) {
                    return;
                }
            }
            if (!getCurrentRecyclerView().isAnimating()) {
                BoundItemAnimator.animate(v, keyCodeToBoundary(keyCode));
            }
            return;
        }
        // Before the final move, each run of locked items between the target and the source is
        // stepped over by shifting the next unlocked item across it. This keeps every locked item
        // at its index. Example [S, A, L, B] moving S from 0 to 3: B goes to slot 2, giving [S, A,
        // B, L], then S moves to the end, giving [A, B, L, S].
        int findPos = getCurrentRecyclerView().getChildAdapterPosition(findView);
        int pre = findPos;
        boolean stickyFlag = false;

        if (findPos > position) {
            for (int i = findPos; i >= position; i--) {
                if (!isLocked(channelList.currentItems().get(i))) {
                    if (stickyFlag) {
                        ChannelInfo rmInfo = channelList.currentItems().remove(pre);
                        channelList.currentItems().add(i + 1, rmInfo);
                        getCurrentRecyclerView().getAdapter().notifyItemMoved(pre, i + 1);
                        stickyFlag = false;
                    }
                    pre = i;
                } else {
                    stickyFlag = true;
                }
            }
        } else {
            for (int i = findPos; i <= position; i++) {
                if (!isLocked(channelList.currentItems().get(i))) {
                    if (stickyFlag) {
                        ChannelInfo rmInfo = channelList.currentItems().remove(pre);
                        channelList.currentItems().add(i - 1, rmInfo);
                        getCurrentRecyclerView().getAdapter().notifyItemMoved(pre, i - 1);
                        stickyFlag = false;
                    }
                    pre = i;
                } else {
                    stickyFlag = true;
                }
            }
        }

        // The page list from currentItems() is edited in place and handed back to the adapter
        // before the final moved notification.
        ChannelInfo removedChannel = channelList.currentItems().remove(position);
        channelList.currentItems().add(findPos, removedChannel);
        getCurrentAdapter().setChannels(channelList.currentItems());
        mSelectedPosition = channelList.indexOf(channelList.getCurrentPageIndex(), findPos);
        getCurrentAdapter().notifyItemMoved(position, findPos);
        onItemMoved();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (getCurrentRecyclerView().isFocused() &&
                event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if (transformToPrevious()) {
                return true;
            }
        } else if (getCurrentRecyclerView().isFocused() &&
                event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (transformToNext()) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Used by each bound view model as its icon provider, so all items read the state of the
     * current selection.
     */
    public ChannelPageStates.PageState getFocusBean() {
        return focusInfoHolder.getState(mSelectedPosition);
    }

    /**
     * Hook for subclasses, called after an item has been moved.
     */
    protected void onItemMoved() {

    }

    /**
     * Returns null only when there is no home adapter, which leaves the grid empty. A missing
     * channel list becomes an empty list. Counting stops at two unlocked channels; fewer than two
     * shows a toast, but the list is still returned.
     */
    protected ArrayList<ChannelInfo> loadChannelInfos() {
        ArrayList<ChannelInfo> result = null;
        HomeDataAdapter adapter = (HomeDataAdapter) SmartNavigationHelper.getInstance().getCurrent();
        if (adapter == null) {
            TVCommonLog.e(TAG, "initData adapter null");
            return null;
        }
        result = adapter.getUserChannelInfos();
        if (result == null) {
            result = new ArrayList<ChannelInfo>();
            TVCommonLog.i(TAG, "getChannelInfos == null");
        }

        int availCount = 0;
        for (int i = 0; i < result.size(); i++) {
            if (isLocked(result.get(i))) {
                continue;
            }
            availCount++;
            if (availCount >= 2) {
                break;
            }
        }
        if (availCount < 2) {
            TvToastUtil.showToast(this, "抱歉，暂时无法调整导航顺序");
        }
        return result;
    }

    /**
     * Assumes both the channel and its base_info are non-null; any positive lock value counts as
     * locked.
     */
    protected boolean isLocked(ChannelInfo info) {
        return info.base_info.lock > 0;
    }

    protected ChannelAdapter getCurrentAdapter() {
        return (ChannelAdapter) getCurrentRecyclerView().getAdapter();
    }

    protected StrictFocusRecyclerView getCurrentRecyclerView() {
        return (StrictFocusRecyclerView) viewSwitcher.getCurrentView();
    }

    @Override
    public boolean isCanShowScreenSaver() {
        return false;
    }

    @Override
    public String getPageExtra() {
        return null;
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    /**
     * The sort result is reported after the default back handling has run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        reportSortResult();
    }

    /**
     * Adapter for one page; positions are relative to that page, not to the whole channel list.
     */
    protected class ChannelAdapter extends BaseListAdapter<ChannelInfo> {
        private List<ChannelInfo> channels;

        private View.OnKeyListener keyListener;

        public ChannelAdapter() {
            // Items move between slots, so ids are just positions and not marked stable.
            setHasStableIds(false);
        }

        @Override
        public long getId(int position, ChannelInfo data) {
            return position;
        }

        /**
         * Keeps the given list itself rather than a copy, so later in-place edits to the page list
         * show up after a notify call.
         */
        public void setChannels(List<ChannelInfo> channels) {
            this.channels = channels;
        }

        public void setKeyListener(View.OnKeyListener keyListener) {
            this.keyListener = keyListener;
        }

        @Override
        public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseComponentViewModel<ChannelInfo, LogoTextMenuSortComponent> viewModel = new ChannelViewModel();
            viewModel.onCreateView(parent);
            return new ComponentViewHolder(viewModel);
        }

        /**
         * The key listener and icon provider are set before the base bind so the view model has
         * them while binding. The report parameters use the page-relative position as the tab
         * index.
         */
        @Override
        public void onBindViewHolder(ComponentViewHolder holder,
                                     int position,
                                     List<Object> payloads) {
            ((ChannelViewModel) holder.getViewModel()).setKeyListener(keyListener);
            ((ChannelViewModel) holder.getViewModel()).setIconProvider(
                    MenuSortActivity.this::getFocusBean);
            super.onBindViewHolder(holder, position, payloads);
            ReportModuleInfo reportModuleInfo = new ReportModuleInfo("tab", "tab");
            reportModuleInfo.modId = "more_setting_detail";
            reportModuleInfo.itemIdx = position;
            final BaseViewModel vm = holder.getViewModel();
            if (vm != null) {
                View view = vm.getRootView();
                DatongReportHelper.setElementIdAndParams(view, "tab",
                        DatongReportHelper.buildReportParams(reportModuleInfo, null, false));
                final ChannelInfo channelInfo = getItem(position);
                if (channelInfo != null) {
                    DatongReportHelper.setElementParam(view, "tab_name", channelInfo.base_info.channelID);
                    DatongReportHelper.setElementParam(view, "is_locked", isLocked(channelInfo) ? "1" : "0");
                }
                DatongReportHelper.setElementParam(view, "tab_idx", String.valueOf(position));
            }
        }

        @Override
        public int getItemCount() {
            return channels == null ? 0 : channels.size();
        }

        @Override
        public ChannelInfo getItem(int position) {
            // Returns null before any list is set; the position is not range-checked.
            return channels == null ? null : channels.get(position);
        }
    }

    private static final class ChannelFocusListener extends RecyclerItemEventListener {
        /**
         * The adapters hold this listener, so only a weak reference to the activity is kept.
         */
        private WeakReference<MenuSortActivity> activityRef;

        private ChannelFocusListener(MenuSortActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean onItemHover(RecyclerView.ViewHolder holder, MotionEvent event) {
            // A hovered item takes focus; returns whether it has focus afterwards.
            if (holder != null) {
                return holder.itemView.hasFocus() || holder.itemView.requestFocus();
            }
            return false;
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            // Clicking the selected item clears the selection; clicking any other item moves the
            // selection there and switches the subtitle to its selected text.
            if (holder == null || activityRef.get() == null) {
                return;
            }
            MenuSortActivity activity = activityRef.get();
            int oldIndex = ((ChannelAdapter) activity.getCurrentRecyclerView().getAdapter()).getViewInfoPosition();
            if (holder.getAdapterPosition() == oldIndex) {
                activity.mSelectedPosition = -1;
                ((ChannelAdapter) activity.getCurrentRecyclerView().getAdapter()).canHandleViewInfo(-1);
                activity.setSubTitle(false);
            } else {
                activity.mSelectedPosition = activity.channelList.indexOf(
                        activity.channelList.getCurrentPageIndex(), holder.getAdapterPosition());
                ((ChannelAdapter) activity.getCurrentRecyclerView().getAdapter()).canHandleViewInfo(holder.getAdapterPosition());
                activity.setSubTitle(true);
            }
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {

        }
    }

    /**
     * Reports each holder when its animation finishes, so the activity can update icons once a
     * move has settled.
     */
    static class ChannelItemAnimator extends androidx.recyclerview.widget.DefaultItemAnimator {
        private OnHolderBoundListener boundListener;

        public void setBoundListener(OnHolderBoundListener boundListener) {
            this.boundListener = boundListener;
        }

        @Override
        public void onAnimationFinished(RecyclerView.ViewHolder holder) {
            super.onAnimationFinished(holder);
            if (boundListener != null) {
                boundListener.onHolderBound(holder);
            }
        }
    }

    private interface OnHolderBoundListener {
        void onHolderBound(RecyclerView.ViewHolder holder);
    }

    static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;

        public GridSpacingDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        /**
         * Each side gets half the spacing, so neighbours sit one full spacing apart; e.g. 36 px
         * gives 18 px per side. The first row, positions 0 to spanCount - 1, gets no top gap.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, androidx.recyclerview.widget.RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int halfspace = spacing / 2;
            outRect.left = outRect.right = halfspace;
            outRect.top = outRect.bottom = halfspace;
            if (position >= 0 && position < spanCount) {
                outRect.top = 0;
            }
        }
    }

    /**
     * Reads strings through the application context, so the cached texts do not depend on this
     * activity instance.
     */
    public void setSubTitle(boolean isSelected) {
        if (selectedSubTitle == null) {
            selectedSubTitle = Html.fromHtml(ApplicationConfig.getAppContext().getString(R.string.menu_sort_item_condition_2));
        }
        if (defaultSubTitle == null) {
            defaultSubTitle = Html.fromHtml(ApplicationConfig.getAppContext().getString(R.string.menu_sort_item_condition_1));
        }
        subTitleView.setText(isSelected ? selectedSubTitle : defaultSubTitle);
    }
}
