/*
 * Hosts a match detail page as a TV fragment. An activity-scoped view model supplies list data,
 * which is diffed into a recycler list, and match control data, which drives page exposure, live
 * push-group registration and live play. Each bind, attach, scroll end and zero-delay tick runs
 * checkListState to decide whether the list fits on screen; the result sets the focus align ratio,
 * slides the status bar in or out and sets the view model's loading flag. Refreshes come from the
 * menu key while a refresh is pending, from a two-stage handler timer, from account and pay events
 * held until resume, and from the auto refresher. Item clicks and recycled items send click and
 * exposure reports that merge page, sticky match and item data.
 */
package app.detail4;

import app.scene.ClientSceneProxy;
import app.databinding.StatusBarBinding;
import app.detail2.AutoRefresher;
import app.detail2.BackToTopEvent;
import app.detail2.DetailMatchViewModel;
import app.detail2.DetailPageUtils;
import app.detail2.FragmentLifecycleObserver;
import app.detail2.KeyEventListener;
import app.detail2.MatchReporter;
import app.detail2.MatchUtils;
import app.detail2.RefreshTips;
import app.detail2.ScrollStateListener;
import app.follow.event.PassThroughEleven;
import app.follow.event.StateHolder;
import app.home.layout2.LayoutHelperFinder;
import app.keys.KeyEventUtils2;
import app.listdata.ListData2;
import app.matchdetail.MatchDetailState;
import app.player.PlayerPausePolicy;
import app.refresh.ItemGroup2;
import app.refresh.Unit2;
import app.search4.ExposureAdapter;
import app.search4.ImageListAdapter;
import app.search4.UnitViewHolder;
import app.search5.ViewExposeService;
import app.session.PlayerEventManager;
import app.statusbar.RichStatusBarCalibrator;
import app.ui.PreloadUtils;
import app.config2.DelayedTaskRunner;
import layout.SpacedLayoutStrategy;
import live.cutoff.LiveCutOffHelper;
import live.cutoff.LiveCutOffPushGroupEvent;
import live.cutoff.StopMachineMessage;
import ui.diff.UpdateSource;
import ui.style.LayoutInfo;
import ui.style.PaddedLayoutInfo;
import app.statusbar.rich.StatusBarVisibilityHelper;
import app.statusbar.rich.StatusBarVisibleListener;
import app.detail.model.MultiGroupLayout;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.lanvenex.transmissionsdk.api.ConfigWssChannel;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchControlInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.lanvenex.video.widget.component.ComponentItemListener;
import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.lanvenex.video.widget.component.ItemRecyclerView;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.viewmodels.BaseGridViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.event.PollingStatusChangedEvent;
import com.tencent.qqlivetv.detail.event.PollingStatusInfo;
import com.tencent.qqlivetv.detail.fragment.DetailMatchPlayHelper;
import com.tencent.qqlivetv.detail.solrania.DialogFragmentManager;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.statusbar.base.StatusBar;
import com.tencent.qqlivetv.statusbar.base.StatusBarFactory;
import com.tencent.qqlivetv.statusbar.base.rich.RichStatusBarLayout;
import com.tencent.qqlivetv.statusbarmanager.StatusbarHelper;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.PageReportProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements several callback interfaces itself, so collaborators built with this (AutoRefresher,
 * LiveCutOffPushGroupEvent, DetailMatchPlayHelper) call back into the same instance.
 */
public class DetailMatchFragment extends TvWidgetFragment
                                 implements PageReportProvider, PlayerPausePolicy,
                                            AutoRefresher.RefreshListener, KeyEventListener,
                                            LiveCutOffPushGroupEvent.CutOffListener {

    private static final String TAG = "DetailMatchFragment";

    /**
     * Bundle keys read in onCreate: the serialized ActionValueMap comes from saved state first,
     * then from the arguments, and the page name comes only from the arguments.
     */
    private static final String EXTRA_DATA = "common_argument.extra_data";
    private static final String EXTRA_PAGE = "common_argument.page";
    private static final String KEY_SOURCE_NAME = "DetailMatchFragment";
    /**
     * Message codes for the two-stage refresh timer: MSG_DELAY_REFRESH waits out the configured
     * delay and then schedules MSG_REFRESH after a further random delay.
     */
    private static final int MSG_DELAY_REFRESH = 1;
    private static final int MSG_REFRESH = 2;

    public StatusBar statusBar = null;
    public RichStatusBarCalibrator contentOverlay = null;
    public StatusBarVisibilityHelper overlayHelper = null;
    public View lazyView = null;
    /**
     * Supplies the mask view to StatusBarVisibilityHelper by inflating the overlay stub on first
     * request.
     */
    private final StatusBarVisibilityHelper.MaskProvider lazyViewProvider = new StatusBarVisibilityHelper.MaskProvider() {
        @Override
        public View getMask() {
            // The inflated view is cached because a ViewStub can be inflated only once and then
            // leaves the hierarchy, so a second lookup of the stub would return null.
            if (lazyView != null) {
                return lazyView;
            }
            // Before onCreateView, or after the view is destroyed, there is no root, and the
            // helper gets null rather than a mask.
            View content = getView();
            if (content == null) {
                return null;
            }
            ViewStub stub = content.findViewById(R.id.status_bar_overlay_stub);
            if (stub == null) {
                return null;
            }
            lazyView = stub.inflate();
            return lazyView;
        }
    };
    public ItemRecyclerView itemList = null;
    public RichStatusBarLayout statusBarLayout = null;
    /**
     * Queues refreshRunnable after binds, attaches and scroll ends, so the initial-mode list check
     * runs after the synchronous check.
     */
    public final DelayedTaskRunner delayedPoster = new DelayedTaskRunner();
    private DetailMatchViewModel matchViewModel = null;
    private ModelRecycledPool recyclePool = null;
    private ComponentLayoutManager layoutManager = null;
    private DetailMatchPlayHelper playHelper = null;
    /**
     * Created in onCreate on the main looper with messageCallback; onPause clears every message on
     * it.
     */
    public Handler messageHandler;
    private StatusBarBinding binding = null;


    // 是否应该检查列表可用
    private boolean checkEnabled = true;
    private final FragmentLifecycleObserver lifecycleObserver = FragmentLifecycleObserver.create(this);
    private final MatchReporter reporter = new MatchReporter();
    private ActionValueMap extraData = null;
    private AutoRefresher keyHandler = null;
    /**
     * True from the moment restartRefreshTimer starts a timer until the timer fires or the menu
     * key takes over; the menu key refreshes only while it is true.
     */
    public final AtomicBoolean refreshPending = new AtomicBoolean(false);

    /**
     * Runs checkListState(true), the mode that also measures content height and forces hiding when
     * a multi-group's next header is not bound.
     */
    public final Runnable refreshRunnable = this::checkListOnTimer;
    private LiveCutOffPushGroupEvent groupEventListener = null;
    /**
     * Holds whether hideRichStatusBar actually hid a visible root at pause; onResume calls
     * restoreLiveState once and clears it.
     */
    private boolean wasLiveStatePending = false;
    private MatchDetailState liveInfo = null;
    /**
     * Set by account events that arrive while not resumed; onResume consumes it together with
     * payChanged, so both together still cause a single refresh.
     */
    private boolean accountChanged = false;
    private boolean payChanged = false;
    /**
     * Limits page exposure to one report per resume cycle; onPause resets it.
     */
    private boolean reportSent;
    /**
     * Lets LiveCutOffHelper handle a forced refresh, passing this fragment as the cut-off
     * listener.
     */
    @Override
    public void onForceRefresh()
    {
        LiveCutOffHelper.dispatch(this);
    }

    @Override
    public void onStreamCutOff() {
        TVCommonLog.i(TAG, "handleStopStream");
        PlayerEventManager.getInstance().getDispatcher().stopMediaPlayer();
    }

    @Override
    public void onStopMachine(StopMachineMessage message) {
        TVCommonLog.i(TAG, "handleStopLiveAngle " + message);
    }

    @Override
    public void onRefresh(boolean changed) {
        refreshPage();
    }


    /**
     * Posts a back-to-top event with a null action before jumping to the first item.
     */
    public void scrollToTop() {
        scrollAndReport(null);
    }

    /**
     * Does nothing until initRecyclerView has created both the list and its layout manager.
     */
    void scrollAndReport(String action) {
        if (itemList == null || layoutManager == null) {
            return;
        }

        // Both branches post the sticky event first; only the second argument differs: selection 8
        // (above 5) calls setSelectedPosition(0, false), while selection 3 calls
        // setSelectedPosition(0, true).
        int pos = itemList.getSelectedPosition();
        if (pos > 5) {
            postStickyPage(action);
            layoutManager.setSelectedPosition(0, false);
        } else {
            postStickyPage(action);
            layoutManager.setSelectedPosition(0, true);
        }

        DatongReportHelper.traversePage(getView());
    }

    /**
     * Returns true only for items flagged is_match_recommend_view whose match and competition ids
     * equal the current control info; other items fall through to normal action handling.
     */
    private boolean handleLivePlayClick(@Nullable ItemInfo info) {
        boolean goLive = TvVideoUtils.getBoolExtra(info, "is_match_recommend_view", false);
        if (!goLive) {
            return false;
        }

        MatchControlInfo value = getViewModel().getMatchControlLiveData().getValue();
        if (value == null) {
            return false;
        }
        boolean isSame = MatchUtils.isSameMatch(info, value.matchId, value.competitionId);
        if (!isSame) {
            return false;
        }

        // The click counts as consumed even when clickToPlay fails or playHelper is null, so
        // handleItemClick starts no frame action for a matching recommend item.
        boolean result = playHelper != null && playHelper.clickToPlay();
        if (result) {
            TVCommonLog.i(TAG, "handleLivePlayClick: open live");
        } else {
            TVCommonLog.i(TAG, "handleLivePlayClick: open live fail");
        }
        return true;
    }

    /**
     * Starts the two-stage refresh: MSG_DELAY_REFRESH fires after
     * MatchUtils.getDelayAutoRefreshMills, and its handler then schedules MSG_REFRESH after a
     * random delay.
     */
    private void restartRefreshTimer() {
        MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
        if (playHelper != null) {
            playHelper.clearAndShowTips();
        }

        // Removing both codes first keeps one chain alive, so a second call restarts the wait from
        // stage one instead of stacking refreshes.
        messageHandler.removeMessages(MSG_DELAY_REFRESH);
        messageHandler.removeMessages(MSG_REFRESH);
        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(MSG_DELAY_REFRESH), MatchUtils.getDelayAutoRefreshMills());
        TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getText(R.string.refresh_pending_toast));
        refreshPending.set(true);
    }

    /**
     * Acts only on feeds-button actions, and only once playHelper exists.
     */
    private void handleLiveAction(RecyclerView.ViewHolder holder, int itemPosition, @Nullable Action action) {
        if (action == null) {
            return;
        }

        boolean feeds = DetailPageUtils.isFeedsButtonAction(action);
        if (!feeds) {
            return;
        }

        boolean fromPlaylist = DetailPageUtils.isFromPlaylistAction(action);
        DetailMatchPlayHelper callHelper = playHelper;
        if (callHelper == null) {
            return;
        }

        // A playlist action always switches the helper to playlist mode, but tries to open
        // playback only when the clicked item has been exposed.
        if (fromPlaylist) {
            callHelper.setPlaylistMode(true);
            if (ExposureAdapter.isItemExposed(holder, itemPosition)) {
                callHelper.tryOpenIfReady();
            }
        } else {
            // A non-playlist action leaves playlist mode only when the open succeeds, so a failed
            // attempt keeps whatever mode was set.
            boolean ok = callHelper.tryOpenIfReady();
            if (ok) {
                callHelper.setPlaylistMode(false);
            }
        }
    }

    @Override
    public void onScrollStart() {
        // Pauses image loading for this fragment while scrolling, but only once the TV lifecycle
        // has reached INITIALIZED.
        super.onScrollStart();
        if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.INITIALIZED)) {
            GlideServiceHelper.getGlideService().with(this).pauseRequests();
        }

    }

    @Override
    public void onScrollEnd() {
        super.onScrollEnd();
        // Image requests resume only from STARTED upward; a scroll ending earlier leaves them
        // paused until a later scroll end.
        if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.STARTED)) {
            GlideServiceHelper.getGlideService().with(this).resumeRequests();
        }

        // Runs the cheap check now, then queues the initial-mode check for later.
        checkListState(false);
        delayedPoster.post(refreshRunnable, 0);
    }

    /**
     * Consumes only a menu key-down that arrives while a timed refresh is pending. Both timer
     * messages are dropped, and the page reloads at once with the same tips the timer would show.
     */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // 用户刷新
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            TVCommonLog.i(TAG, "onInterceptKeyEvent: waiting for user refresh:" + refreshPending.get());
            if (refreshPending.get()) {
                refreshPending.set(false);
                messageHandler.removeMessages(MSG_DELAY_REFRESH);
                messageHandler.removeMessages(MSG_REFRESH);
                refreshPage(new RefreshTips(ApplicationConfig.getAppContext().getString(R.string.refresh_tips_title), ApplicationConfig.getAppContext().getString(R.string.refresh_tips_content)));
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one exposure report per recycled or changed item. master gathers page-level data;
     * slave gathers item data for single-entry and plain multi-entry holders.
     */
    public void reportItemExposure(@Nullable ComponentViewHolder holder) {
        if (holder == null) {
            return;
        }

        Unit2 child = ExposureAdapter.getItemData(holder);
        // Group units are skipped and report nothing.
        if (child instanceof ItemGroup2) {
            return;
        }

        TvViewModel viewModel = holder.getViewModel();
        // The page record starts with is_miniscreen 0, takes the view model's page report and the
        // sticky pid, cid and vid.
        ReportInfo master = new ReportInfo(new HashMap<>(), true);
        TvVideoUtils.putReportData(master, "is_miniscreen", "0");
        TvVideoUtils.mergeReportInfo(master, getViewModel().getReportInfo());

        addStickyIds(master);

        ReportInfo slave = new ReportInfo(new HashMap<>(), true);
        ArrayList<ReportInfo> infoList = viewModel.getReportInfoList();
        // Any pgc_id among the item's entries puts is_subscribed into slave, which makes slave
        // non-empty for the check at the end.
        copySubscriptionStatus(infoList, slave);
        boolean isStaggeredGrid = viewModel instanceof BaseGridViewModel;

        String module = null;
        String submodule = null;
        String tabName = null;

        // A single entry is merged into slave, and the module fields are read back from the merged
        // map.
        if (infoList.size() == 1) {
            ReportInfo reportInfo = infoList.get(0);
            TvVideoUtils.mergeReportInfo(slave, reportInfo);
            module = slave.reportData.get("module");
            submodule = slave.reportData.get("sub_module");
            tabName = slave.reportData.get("tab_name");
        } else if (isStaggeredGrid) {
            // 只取第一个有上报数据的 item 的模块信息
            boolean firstFound = false;
            for (ReportInfo reportInfo : infoList) {
                if (reportInfo != null) {
                    TvVideoUtils.mergeReportInfo(reportInfo, slave);
                }

                if (firstFound || reportInfo == null) {
                    continue;
                }

                Map<String, String> reportData = reportInfo.reportData;
                if (reportData != null) {
                    module = reportData.get("module");
                    submodule = reportInfo.reportData.get("sub_module");
                    tabName = reportInfo.reportData.get("tab_name");
                    firstFound = true;
                }
            }
        } else {
            // Plain multi-entry holders keep the first non-empty module, sub_module and tab_name
            // across entries and pack every non-empty entry into a JSON array stored on master as
            // boxes.
            JSONArray result = new JSONArray();
            for (ReportInfo reportInfo : infoList) {
                if (reportInfo == null || reportInfo.reportData == null || reportInfo.reportData.isEmpty()) {
                    continue;
                }

                if (TextUtils.isEmpty(module)) {
                    module = reportInfo.reportData.get("module");
                }

                if (TextUtils.isEmpty(submodule)) {
                    submodule = reportInfo.reportData.get("sub_module");
                }

                if (TextUtils.isEmpty(tabName)) {
                    tabName = reportInfo.reportData.get("tab_name");
                }

                JSONObject object = new JSONObject();
                TvVideoUtils.putReportDataJson(object, reportInfo);
                result.put(object);
            }

            if (result.length() > 0) {
                TvVideoUtils.putReportData(master, "boxes", result.toString());
            }
        }

        // The dedup key prefers sub_module, then module. A single entry with neither gives null
        // and no report; with several entries the unit object itself becomes the key.
        Object key;
        if (!TextUtils.isEmpty(submodule)) {
            key = submodule;
        } else if (!TextUtils.isEmpty(module)) {
            key = module;
        } else if (infoList.size() == 1) {
            key = null;
        } else {
            key = child;
        }

        TvVideoUtils.putReportData(master, "module", module);
        TvVideoUtils.putReportData(master, "sub_module", submodule);
        TvVideoUtils.putReportData(master, "tab_name", tabName);

        // Staggered grids post one report per non-empty entry under the shared key, while other
        // holders post a single master and slave pair.
        if (key != null && isStaggeredGrid) {
            for (ReportInfo reportInfo : infoList) {
                if (reportInfo == null || reportInfo.reportData == null || reportInfo.reportData.isEmpty()) {
                    continue;
                }

                if (TVCommonLog.isDebug()) {
                    logExposedItem(master, reportInfo, key);
                }

                reporter.postReport(key, master, reportInfo);
            }
        } else if (key != null && (!slave.reportData.isEmpty() || master.reportData.containsKey("boxes"))) {
            if (TVCommonLog.isDebug()) {
                logExposedItem(master, slave, key);
            }

            // Reached only when slave carries data or boxes was written; a multi-entry holder
            // whose entries are all empty sends nothing.
            reporter.postReport(key, master, slave);
        }
    }

    /**
     * Debug-only dump of the page and item maps around a posted exposure.
     */
    private static void logExposedItem(ReportInfo pageReport, ReportInfo itemReport, Object key) {
        TVCommonLog.i(TAG, "handleItemExposed: ========================================");
        TVCommonLog.i(TAG, "handleItemExposed: " + key);
        TVCommonLog.i(TAG, "handleItemExposed: page is ********************************");
        dumpReportInfo(Collections.singletonList(pageReport));
        TVCommonLog.i(TAG, "handleItemExposed: ****************************************");
        TVCommonLog.i(TAG, "handleItemExposed: item is ********************************");
        dumpReportInfo(Collections.singletonList(itemReport));
        TVCommonLog.i(TAG, "handleItemExposed: ****************************************");
        TVCommonLog.i(TAG, "handleItemExposed: ========================================");
    }

    /**
     * Returns true when it settled visibility: the first item not bound hides the list, and
     * content that spans no more than the list height shows it. Non-initial calls stop before
     * measuring.
     */
    private boolean checkContentHeight(boolean initial) {
        ItemRecyclerView list = itemList;
        RecyclerView.Adapter adapter = list == null ? null : list.getAdapter();
        if (list == null || adapter == null) {
            return false;
        }

        int itemTotal = adapter.getItemCount();
        int listBottom = list.getHeight();

        if (!initial) {
            return false;
        }

        // 1, 如果列表开头还没有出现在屏幕，直接早走
        int pos = 0;
        RecyclerView.ViewHolder viewHolder = TvVideoUtils.getViewHolder(list, pos);
        // With position 0 not bound, the list is scrolled past its start, so the check ends in
        // not-fully-visible.
        if (viewHolder == null) {
            updateListVisible(false);
            return true;
        }

        // 2，从开头到末尾都完全显示，直接结束列表检测
        int last = itemTotal - 1;
        RecyclerView.ViewHolder lastView = TvVideoUtils.getViewHolder(list, last);
        // An unbound last item means the content runs past the screen; returning false hands the
        // decision to checkSelection.
        if (lastView == null) {
            return false;
        }

        int listTop = getViewTop(viewHolder, pos);
        int listBottom2 = getViewBottom(lastView, last);
        // With list height 1080, first top 0 (after margins and padding) and last bottom 900, the
        // span is 900, which is at most 1080, so the list counts as fully visible.
        if (listBottom2 - listTop > listBottom) {
            return false;
        }

        TVCommonLog.i(TAG, "checkContentHeight: very short list! " + listTop + ", " + listBottom2);
        updateListVisible(true);
        return true;
    }

    /**
     * Hides the list when the focused item's lower edge, with margins and layout padding, passes
     * the list height; returns true when it changed or settled visibility.
     */
    private boolean checkSelection(boolean initial) {
        ItemRecyclerView list = itemList;
        if (list == null) {
            return false;
        }

        int focus = list.getSelectedPosition();
        int listBottom = list.getHeight();
        RecyclerView.ViewHolder viewHolder = TvVideoUtils.getViewHolder(list, focus);
        // A selection that is not bound forces the fully-visible state only on initial checks;
        // both modes still end the check.
        if (viewHolder == null) {
            TVCommonLog.w(TAG, "checkSelection: missing selection item! " + initial);
            if (initial) {
                updateListVisible(true);
            }
            return true;
        }

        // After the list has been marked not fully visible, this check no longer runs; only
        // quickCheck or checkContentHeight can mark it fully visible again.
        if (!checkEnabled) {
            return false;
        }

        // 检测焦点 item 未完全显示时，判定为列表不可用
        int selectionBottom = getViewBottom(viewHolder, focus);

        // 焦点视图为 multi_group 的组视图时，取下一个组的头视图作为焦点下界
        ComponentLayoutManager manager = this.layoutManager;
        if (manager != null) {
            // For a multi-group layout, the lower edge becomes the bottom of the next group's
            // first item, so the whole group must fit before the list counts as fully visible.
            int index = manager.getPresenterIndex(focus);
            if (manager.getPresenterAt(index) instanceof MultiGroupLayout) {
                LayoutInfo nextGroup = manager.getPresenterAt(index + 1);
                if (nextGroup != null) {
                    int i = nextGroup.getStartPosition();
                    RecyclerView.ViewHolder viewHolder1 = TvVideoUtils.getViewHolder(list, i);
                    // If that header is not bound, an initial check uses Integer.MAX_VALUE and
                    // always hides the list, while a non-initial check keeps the focused item's
                    // bottom.
                    if (viewHolder1 == null) {
                        if (initial) {
                            selectionBottom = Integer.MAX_VALUE;
                        }
                    } else {
                        selectionBottom = getItemBottom(viewHolder1, nextGroup);
                    }
                }
            }
        }

        // Example: list height 1080 and lower edge 1150 hide the list, while a lower edge of 1080
        // changes nothing.
        if (selectionBottom <= listBottom) {
            return false;
        }

        updateListVisible(false);

        return true;
    }

    /**
     * Runs three steps, and the first one that returns true ends the check: quickCheck for trivial
     * lists and top selection, checkContentHeight for short content, then checkSelection.
     */
    public void checkListState(boolean initial) {
        if (quickCheck()) {
            return;
        }

        if (checkContentHeight(initial)) {
            return;
        }

        checkSelection(initial);
    }

    private void checkListOnTimer() {
        checkListState(true);
    }

    /**
     * Non-initial apply, so repeating the current state is a no-op.
     */
    private void updateListVisible(boolean fullVisible) {
        applyListVisible(fullVisible, false);
    }

    /**
     * checkEnabled doubles as the current state; initial is true only from onViewCreated, which
     * forces the first apply even though the field already starts true.
     */
    private void applyListVisible(boolean fullVisible, boolean initial) {
        if (checkEnabled == fullVisible && !initial) {
            return;
        }

        checkEnabled = fullVisible;
        ComponentLayoutManager manager = layoutManager;
        if (manager != null) {
            if (fullVisible) {
                // Fully visible uses align ratio 1; otherwise 0.5. Layout is requested in a later
                // main-thread post, so the ratio change is not applied inside the current layout
                // or bind pass.
                manager.setFocusAlignRatio(1f);
            } else {
                manager.setFocusAlignRatio(0.5f);
            }
            MainThreadUtils.post(() -> manager.requestLayout());
        }

        // Fully visible slides the status bar back in and hides the rich status bar root;
        // otherwise the bar slides out above the list.
        if (fullVisible) {
            slideStatusBarIn();
            hideRichStatusBar();
        } else {
            slideStatusBarOut();
            restoreLiveState();
        }

        // The fully-visible flag is passed unchanged to setLoading.
        getViewModel().setLoading(fullVisible);
    }

    // 滑入，展示
    private void slideStatusBarIn() {

        // Animates translationY back to 0 in about 0.648 ms per pixel: translationY -120 gives
        // offset 120 and (long) 77.78 = 77 ms, and the bar becomes user-visible only when the
        // animation ends.
        if (statusBarLayout != null) {
            float offset = -statusBarLayout.getTranslationY();
            ViewCompat.animate(statusBarLayout)
                    .withLayer()
                    .translationYBy(offset)
                    .setDuration((long) (Math.abs(offset) * 0.6481481f))
                    .withEndAction(this::showStatusBar)
                    .start();
        }
    }

    private void showStatusBar() {
        if (statusBar != null) {
            statusBar.setUserVisible(true);
        }
    }

    // 滑出，隐藏
    private void slideStatusBarOut() {
        if (statusBarLayout != null) {
            // Moves the bar to exactly minus its height from wherever it sits: height 120 at
            // translationY 0 gives offset -120 and 77 ms, and a bar already at -120 gets offset 0
            // and duration 0.
            float offset = -statusBarLayout.getHeight() - statusBarLayout.getTranslationY();
            ViewCompat.animate(statusBarLayout)
                    .withLayer()
                    .translationYBy(offset)
                    .setDuration((long) (Math.abs(offset) * 0.6481481f))
                    .withEndAction(this::hideStatusBar)
                    .start();
        }
    }

    /**
     * Always leaves the binding root INVISIBLE and returns whether it was VISIBLE beforehand;
     * clearPlayState runs only on that change. Returns false before onCreateView.
     */
    private boolean hideRichStatusBar()
    {
        if(binding==null)
        {
            return false;
        }
        boolean changed =binding.rootLayout.getVisibility() == View.VISIBLE;
        binding.rootLayout.setVisibility(View.INVISIBLE);
        if (changed) {
            clearPlayState();
        }
        return changed;
    }

    private void clearPlayState() {
    }

    private void restoreLiveState() {
    }

    private void hideStatusBar() {
        if (statusBar != null) {
            statusBar.setUserVisible(false);
        }
    }

    /**
     * The listener is built once, from the first control info with a non-empty pid, and later pids
     * do not replace it; every call with a listener registers it on the config channel.
     */
    private void registerGroupEvent3(MatchControlInfo matchControlInfo) {
        if (groupEventListener == null && matchControlInfo != null && !TextUtils.isEmpty(matchControlInfo.pid)) {
            groupEventListener = new LiveCutOffPushGroupEvent(matchControlInfo.pid, this);
        }
        if (groupEventListener != null) {
            ConfigWssChannel.getInstance().registerGroupEvent(groupEventListener);
        }
    }

    /**
     * Only unregisters; the same listener object is registered again by the next onResume or match
     * info change.
     */
    private void unregisterGroupEvent3() {
        if (groupEventListener != null) {
            ConfigWssChannel.getInstance().unregisterGroupEvent(groupEventListener);
        }
    }

    private void refreshLiveView() {
    }

    /**
     * Copies the caller's entries into a fresh Bundle, so a null input still yields a fragment
     * with empty arguments.
     */
    public static Fragment newInstance(Bundle data) {
        Bundle bundle = new Bundle();
        if (data != null) {
            bundle.putAll(data);
        }
        Fragment fragment = new DetailMatchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Sends one page show per resume cycle. With no report info yet, the flag stays false, so a
     * later match info change or resume can still send it.
     */
    private void reportPageExposure() {
        ReportInfo data = getViewModel().getReportInfo();
        if (data == null) {
            return;
        }

        if (!reportSent) {
            reportSent = true;
            MatchReporter.reportShow(Collections.singletonList(data));
        }
    }



    /**
     * Forwards keys to the AutoRefresher created in onViewCreated; keys arriving earlier are
     * dropped.
     */
    public void handleKey(KeyEvent event) {
        AutoRefresher helper = keyHandler;
        if (helper != null) {
            helper.onKeyEvent(event);
        }
    }

    /**
     * Runs live play first, then feeds-button handling and navigation, then sends a click report;
     * holders that are not component holders are ignored.
     */
    public void handleItemClick(ExposureAdapter adapter, RecyclerView.ViewHolder holder, int subPosition) {
        ComponentViewHolder composer = TvVideoUtils.castIfInstance(holder, ComponentViewHolder.class);
        if (composer == null) {
            return;
        }

        TvViewModel viewModel = composer.getViewModel();

        Action action = viewModel.resolveAction();
        ItemInfo data = viewModel.getItemInfo();

        // An absent action maps to id 0, and id 0 starts no frame action.
        int actionId = action == null ? 0 : action.actionId;

        // 处理直播播放
        boolean handled = handleLivePlayClick(data);
        if (!handled) {
            handleLiveAction(holder, subPosition, action);
            if (actionId != 0) {
                FrameManager.getInstance().startAction(getActivity(), action.actionId, TvVideoUtils.toActionValueMap(action));
            }
        }


        // 点击上报，第一个为页面上报信息
        ArrayList<ReportInfo> reportInfoList = new ArrayList<>();
        // The item's own report is added only when present, but the page report from the view
        // model is always appended, even as null.
        ReportInfo reportInfo = viewModel.getReportInfo();
        if (reportInfo != null) {
            reportInfoList.add(reportInfo);
        }

        reportInfo = getViewModel().getReportInfo();
        reportInfoList.add(reportInfo);

        // The built page record goes in front: an item report plus a page report gives [built
        // page, item, page], and the built page takes is_subscribed from either entry.
        reportInfoList.add(0, buildPageReport(reportInfoList));
        MatchReporter.reportClick(reportInfoList);
    }

    /**
     * Creates a fresh record with the sticky pid, cid and vid plus is_subscribed derived from the
     * given list.
     */
    private ReportInfo buildPageReport(ArrayList<ReportInfo> reportInfoList) {
        ReportInfo pageReport = new ReportInfo(new HashMap<>(), true);
        addStickyIds(pageReport);
        copySubscriptionStatus(reportInfoList, pageReport);
        return pageReport;
    }

    /**
     * 如果reportInfoList中携带pgc_id，需要将订阅状态is_subscribed加入到page中
     *
     * @param reportInfoList 子item的reportInfoList
     * @param pageReport 上报info
     */
    private void copySubscriptionStatus(ArrayList<ReportInfo> reportInfoList, ReportInfo pageReport) {
        // Every pgc_id entry writes the same key, so with two entries the later one wins:
        // following pgc A and not pgc B leaves is_subscribed as 0.
        for (ReportInfo info : reportInfoList) {
            if (info == null || info.reportData == null) {
                continue;
            }

            for (Map.Entry<String, String> entry : info.reportData.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (TextUtils.equals(key, "pgc_id")) {
                    pageReport.reportData.put("is_subscribed", String.valueOf(DetailPageUtils.isFollowingPgc(value) ? 1 : 0));
                }
            }
        }
    }

    /**
     * Reads the sticky MatchStateHolder from the event bus; with none posted, the record is left
     * unchanged, and a missing match info or video skips only its own keys.
     */
    private void addStickyIds(ReportInfo matchInfo) {
        MatchStateHolder control = InterfaceTools.getEventBus().getStickyEvent(MatchStateHolder.class);
        if (control != null) {
            MatchControlInfo matchControlInfo = control.getMatchInfo();
            if (matchControlInfo != null) {
                matchInfo.reportData.put("pid", matchControlInfo.pid);
            }

            Video video = control.getVideo();
            if (video != null) {
                matchInfo.reportData.put("cid", video.belongedCid);
                matchInfo.reportData.put("vid", video.vid);
            }
        }
    }

    /**
     * No control info means no pause; otherwise the answer comes from MatchUtils.isCodeTwo on the
     * live status.
     */
    @Override
    public boolean needPausePlayerWhenShown() {
        MatchControlInfo info = getViewModel().getMatchControlLiveData().getValue();
        if (info == null) {
            return false;
        }

        return MatchUtils.isCodeTwo(info.liveStatus);
    }

    /**
     * A back key-up first closes a focused rich status bar and is consumed; every other key also
     * reaches the AutoRefresher before normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (KeyEventUtils2.isBackKey(event.getKeyCode()) && event.getAction() == KeyEvent.ACTION_UP) {
            if (dismissStatusBarOnBack()) {
                return true;
            }
        }

        handleKey(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Acts only when the rich bar is showing and its layout holds focus, so back from the list is
     * not taken here.
     */
    private boolean dismissStatusBarOnBack() {
        if (statusBar != null && statusBar.isRichBarShowing()) {
            FrameLayout layout = statusBarLayout;
            if (layout != null && layout.hasFocus()) {
                statusBar.hideRichBar();
                return true;
            }
        }

        return false;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before any timer runs; onPause and the key handlers use this handler without
        // a null check.
        messageHandler = new Handler(Looper.getMainLooper(),messageCallback);
        extraData = null;
        // Saved state wins over the arguments, so a recreated fragment keeps the map it saved
        // rather than re-reading the original one.
        if (savedInstanceState != null) {
            extraData = (ActionValueMap) savedInstanceState.getSerializable(EXTRA_DATA);
        }

        String pageName = "";
        Bundle intentData = getArguments();
        if (intentData != null) {
            if (extraData == null) {
                extraData = (ActionValueMap) intentData.getSerializable(EXTRA_DATA);
            }
            // getString may yield null when the key is absent, and that value replaces the empty
            // default.
            pageName = intentData.getString(EXTRA_PAGE);
        }

        // The view model is shared with the activity, so the host must be set before initRequest
        // and is cleared in onDestroy.
        getViewModel().setHost(this);
        getViewModel().setSourceName(pageName);
        getViewModel().initRequest(extraData);

        // Stores each match detail state and calls refreshLiveView; observing with the fragment as
        // owner keeps this for the fragment's whole life.
        getViewModel().getMatchInfoLiveData().observe(this, this::setLiveInfo);

        FragmentActivity activity = getActivity();
        if (DevAssertion.must(activity != null)) {
            DialogFragmentManager.injectIntoActivity(activity, true);
        }

        // Page parameters are set once per creation, not on each resume.
        reportPageShow();
    }

    /**
     * Builds page-level report parameters; competition and match ids are added only when extra
     * data exists and may be null when their keys are missing.
     */
    private void reportPageShow() {
        Map<String, String> map = new HashMap<>();
        map.put("page_type", "match");
        if (extraData != null) {
            ActionValue competitionId = extraData.get("competition_id");
            ActionValue matchId = extraData.get("match_id");

            String id = competitionId == null ? null : competitionId.getStrVal();
            map.put("pg_comp_id", id);

            id = matchId == null ? null : matchId.getStrVal();
            map.put("pg_match_id", id);
        }
        map.put("is_full_screen_play", "0");
        map.put("is_played", "0");
        DatongReportHelper.setPageParams(getActivity(), map);
    }

    private void setLiveInfo(MatchDetailState matchInfo) {
        liveInfo = matchInfo;
        refreshLiveView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the binding so hideRichStatusBar can reach its root layout later.
        binding = StatusBarBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;

    }

    /**
     * The isRegistered guard avoids registering twice when the fragment is attached again, because
     * the event bus rejects duplicate registration; onDetach unregisters.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        DatongReportHelper.setPageIdOnMain(getActivity(), "page_detail");
    }


    /**
     * Order matters: the status bar must exist before the list callbacks slide it, and the layout
     * manager must exist before applyListVisible forces the initial fully-visible state.
     */
    @Override
    public void onViewCreated(View rootView,Bundle savedInstanceState)
    {
        super.onViewCreated(rootView,savedInstanceState);
        getTVLifecycle().addObserver(lifecycleObserver);
        initStatusBar();
        initRecyclerView();
        initPlayHelper();
        initKeyHandler();
        // Forces the fully-visible state on the first pass, even though checkEnabled already
        // starts true.
        applyListVisible(true, true);
    }

    private void initKeyHandler() {
        keyHandler = new AutoRefresher(this, this);
    }

    private void initPlayHelper() {
        playHelper = new DetailMatchPlayHelper(this);
        playHelper.observe2();
    }

    /**
     * Returns early without a layout manager when the layout has no item_list, and every list
     * check then falls back to fully visible through quickCheck.
     */
    private void initRecyclerView() {
        View content = getView();
        itemList = content == null ? null : content.findViewById(R.id.item_list);
        if (itemList == null) {
            return;
        }

        LayoutHelperFinder layoutHelperFinder = new LayoutHelperFinder();
        // The same 300 design-pixel value is used as the layout manager's extra space and as the
        // preload cache size.
        int margin = AutoDesignUtils.designpx2px(300f);

        layoutManager = new ComponentLayoutManager(getContext(), 1, false, itemList);
        layoutManager.setPrefetchEnabled(false);
        layoutManager.setContainer(layoutHelperFinder);
        layoutManager.setExtraSpace(margin);
        // Each selected child triggers the quick check and queues the initial-mode check.
        layoutManager.addChildSelectedListener(new ComponentItemListener() {
            @Override
            public void onBindItem(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position) {
                checkListState(false);

                delayedPoster.post(refreshRunnable, 0);
            }
        });

        // The adapter hooks route recycling to exposure reporting, attaching to the list checks,
        // and change callbacks to clicks or exposure.
        ExposureAdapter adapter = new ExposureAdapter(itemList) {
            @Override
            public void onItemRecycled(RecyclerView.ViewHolder holder) {
                super.onItemRecycled(holder);
                reportItemExposure(TvVideoUtils.castIfInstance(holder, ComponentViewHolder.class));
            }

            @Override
            protected void onItemAttached(RecyclerView.ViewHolder viewHolder) {
                super.onItemAttached(viewHolder);

                checkListState(false);
                delayedPoster.post(refreshRunnable, 0);
            }

            @Override
            protected void onItemDetached(RecyclerView.ViewHolder viewHolder) {
                super.onItemDetached(viewHolder);

                handleItemClick(this, viewHolder, -1);
            }

            @Override
            public void onItemChanged(RecyclerView.ViewHolder viewHolder, int action, int position, RecyclerView.ViewHolder otherHolder) {
                // Change code 3 is handled as a click at the given position and code 8 as exposure
                // of otherHolder; the base handling runs afterwards in both cases.
                if (action == 3) {
                    handleItemClick(this, viewHolder, position);
                } else if (action == 8) {
                    reportItemExposure(TvVideoUtils.castIfInstance(otherHolder, ComponentViewHolder.class));
                }

                super.onItemChanged(viewHolder, action, position, otherHolder);
            }
        };
        adapter.bind(this);

        // No item animator and a view cache of 0, so recycled holders go straight to the shared
        // pool and reach onItemRecycled for exposure reporting.
        itemList.setFlingerInDraw(true);
        itemList.setItemAnimator(null);
        itemList.setItemViewCacheSize(0);
        itemList.setTag(R.id.item_list_tag, 0 );
        itemList.setLayoutManager(layoutManager);
        itemList.setRecycledViewPool(getRecyclePool());
        itemList.setAdapter(adapter);
        itemList.addOnScrollListener(new ScrollStateListener(this));
        itemList.setOnKeyInterceptListener(keyInterceptor);

        // Page state is diffed into the adapter, and a null list becomes an empty one; both
        // observers follow the view lifecycle and stop in onDestroyView.
        getViewModel().getPageStateLiveData().observe(getViewLifecycleOwner(), data -> configRecyclerView(adapter, data));
        getViewModel().getMatchControlLiveData().observe(getViewLifecycleOwner(), this::onMatchInfoChanged);

        ImageListAdapter imageLoader = new ImageListAdapter(adapter.getLifecycleDelegate(), getRecyclePool(), GlideServiceHelper.getGlideService().with(this));
        // The preload builder also delivers the post-diff callback that installs layout helpers
        // and decides status bar visibility.
        new PreloadUtils.PreloadBuilder<>(itemList, imageLoader)
                .setLifecycle(getTVLifecycle())
                .setKey(KEY_SOURCE_NAME)
                .setDecoration(new SpacedLayoutStrategy())
                .setSpanCount(16)
                .setCacheSize(margin)
                .setViewListener((data, source, changed, authData) -> onRecyclerDataLoaded(layoutHelperFinder, data, source, changed, authData)).build();
    }

    /**
     * Back, escape and gamepad B scroll to the top only while focusable items lie before the
     * selection; both the down and up events are consumed.
     */
    private final ItemRecyclerView.KeyInterceptor keyInterceptor = new ItemRecyclerView.KeyInterceptor() {
        // 是否已收到返回键的按下事件
        private boolean pressed = false;


        @Override
        public boolean intercept(KeyEvent event) {
            // Every intercepted key also reaches the AutoRefresher before it is classified.
            handleKey(event);
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE
                    || keyCode == KeyEvent.KEYCODE_BUTTON_B) {
                int position = itemList.getSelectedPosition();
                // With nothing focusable above the selection, the key falls through, and back
                // leaves the page normally.
                if (TvVideoUtils.hasFocusableBefore(itemList, position)) {
                    // 释放返回键时才回到顶部，并拦截掉这个键
                    if (event.getAction() == KeyEvent.ACTION_UP && pressed) {
                        pressed = false;
                        // 回滚顶部
                        scrollToTop();
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        pressed = true;
                    }
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // The up of any other key clears the flag, so a later back-up without its own down
                // does not scroll.
                pressed = false;
            }
            return false;
        }
    };

    /**
     * Links the rich status bar and the list through a calibrator, and builds the overlay helper
     * around the lazily inflated mask.
     */
    private void initStatusBar() {
        View rootView = getView();
        if (rootView instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) rootView;
            contentOverlay = new RichStatusBarCalibrator(parent, R.id.rich_status_bar, R.id.item_list);
        }
        overlayHelper = new StatusBarVisibilityHelper(lazyViewProvider);

        statusBarLayout = rootView == null ? null : rootView.findViewById(R.id.rich_status_bar);
        if (statusBarLayout != null) {
            String sourceFrom = getViewModel().getSourceName();

            // Only when the layout has rich_status_bar: the bar is created with extra data and set
            // up for the page name already stored in onCreate.
            statusBar = StatusBarFactory.createStatusBar(this, statusBarLayout, extraData, 2, false);
            statusBar.setEnableRichStatusBar(true, true);
            statusBar.setRichListener(new StatusBarVisibleListener() {
                @Override
                public void onVisibleChanged(boolean visible) {
                    TVCommonLog.i(TAG, "onRichStatusBarVisibleChange() called with: visible = [" + visible + "]");
                    if (overlayHelper != null) {
                        overlayHelper.setVisible(visible);
                    }

                    if (contentOverlay != null) {
                        contentOverlay.scheduleCalibrate(visible);
                    }

                    // Focus returns to the list when the rich bar hides; showing it, or a missing
                    // list, only logs.
                    if (!visible && itemList != null) {
                        itemList.requestFocus();
                    } else {
                        TVCommonLog.i(TAG, "onRichStatusBarVisibleChange: unable to restore focus! " + itemList);
                    }

                }
            });
            StatusBarFactory.setCmsRequestPage(statusBar, sourceFrom);
            StatusBarFactory.setPage(statusBar, sourceFrom);
        }
    }

    /**
     * Both stages return false, and a plain Handler has no handleMessage body of its own, so
     * nothing else runs.
     */
    private final Handler.Callback messageCallback = new Handler.Callback() {


        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DELAY_REFRESH:
                    // 随机时间后刷新
                    long refreshDelay = MatchUtils.getRandomRefreshDelayMills();
                    TVCommonLog.i(TAG, "handleMessage: refresh delay: " + TimeUnit.MILLISECONDS.toSeconds(refreshDelay));
                    // Stage one only schedules stage two; refreshPending stays true so the menu
                    // key can still cut the wait short.
                    messageHandler.sendMessageDelayed(messageHandler.obtainMessage(MSG_REFRESH), refreshDelay);
                    break;
                case MSG_REFRESH:
                    // Clears the pending flag before reloading, so a menu press during the reload
                    // starts nothing.
                    refreshPending.set(false);
                    refreshPage(new RefreshTips(ApplicationConfig.getAppContext().getString(R.string.refresh_tips_title), ApplicationConfig.getAppContext().getString(R.string.refresh_tips_content)));
                    break;
            }
            return false;
        }
    };


    /**
     * Reload without refresh tips, used for account, pay, polling and auto-refresh triggers.
     */
    private void refreshPage() {
        refreshPage(null);
    }

    /**
     * Resets the play helper before the view model reloads, so playback state never outlives the
     * data it came from.
     */
    public void refreshPage(RefreshTips refreshTips) {
        TVCommonLog.i(TAG, "scheduleRefreshPage: " + refreshTips);
        if (playHelper != null) {
            playHelper.resetState();
        }
        getViewModel().reloadWithInput(refreshTips);
    }

    /**
     * Runs after each diff: sets the page id again, installs layout helpers from the bound list
     * data, and decides whether the status bar should show.
     */
    private void onRecyclerDataLoaded(LayoutHelperFinder populator, List data, UpdateSource updateSource, boolean changed, Object bindData) {
        DatongReportHelper.setPageIdOnMain(getActivity(), "page_detail");
        TVCommonLog.i(TAG, "configRecyclerView: finish diff " + changed);
        if (bindData instanceof ListData2) {
            ListData2 listData = (ListData2) bindData;
            populator.setHelpers(listData.createItems(itemList));
        }
        // A list of a single type counts as simple; the other single-type check also returns the
        // player from its small window.
        boolean simpleList = data != null && DetailPageUtils.isSingleTypeOneList(data);
        boolean halfScreen = data != null && DetailPageUtils.isSingleTypeTenList(data);
        if (halfScreen) {
            // 结束小窗播放
            MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
        }
        // 列表为空或为单一类型列表时不展示状态栏
        boolean netYoumeishi=simpleList || halfScreen || data == null || data.isEmpty();

        // netYoumeishi is true for empty, null or single-type lists, so the bar is asked to show
        // only for mixed non-empty lists.
        updateStatusBarVisibility(!netYoumeishi);
        DatongReportHelper.traversePage(getView());
    }

    /**
     * Static so it captures only the adapter; a null list becomes ListData2.EMPTY and clears the
     * adapter through the diff.
     */
    private static void configRecyclerView(@NonNull ExposureAdapter adapter, @Nullable ListData2 listData) {
        ListData2 finalData = listData == null ? ListData2.EMPTY : listData;
        TVCommonLog.i(TAG, "configRecyclerView: unit size = " + finalData.units.size());
        adapter.setItemsWithDiff(finalData.units, null, finalData);
    }

    /**
     * With the load option on, the layout is always visible and only a show request notifies the
     * bar; with it off, the layout toggles between VISIBLE and GONE.
     */
    private void updateStatusBarVisibility(boolean netYoumeishi) {
        if (statusBarLayout != null) {
            if (ClientSceneProxy.isStatusBarLoadOptEnabled()) {
                statusBarLayout.setVisibility(View.VISIBLE);
                if(netYoumeishi)
                {
                    if(statusBar!=null)
                    {
                        statusBar.onVisibilityChange(true);
                    }
                }
            } else {
                statusBarLayout.setVisibility(netYoumeishi ? View.VISIBLE : View.GONE);
            }
        }
    }


    /**
     * Null control info is ignored; any non-null update may send the page exposure and registers
     * the push group listener.
     */
    private void onMatchInfoChanged(MatchControlInfo info) {
        if (info != null) {
            reportPageExposure();
            this.registerGroupEvent3(info);
        }
    }


    /**
     * Created on first use from the pool utilities with UnitViewHolder as the factory, and shared
     * by the list and the image preloader.
     */
    @NonNull
    private ModelRecycledPool getRecyclePool() {
        if (recyclePool == null) {
            recyclePool = ModelRecycleUtils.getPool(this, UnitViewHolder::new, UnitViewHolder.class);
        }
        return recyclePool;
    }

    /**
     * Scoped to the activity, so other fragments of the same activity get the same instance; it is
     * cached after the first lookup.
     */
    private DetailMatchViewModel getViewModel() {
        if (matchViewModel == null) {
            matchViewModel = androidx.lifecycle.ViewModelProviders.of(requireActivity()).get(DetailMatchViewModel.class);
        }
        return matchViewModel;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resetting here lets the next resume report the page again.
        reportSent = false;
        // Drops both timer stages; refreshPending is left as it was.
        messageHandler.removeCallbacksAndMessages(null);
        unregisterGroupEvent3();
        // Keeps whether the rich status bar root was visible, so resume knows whether to restore
        // the live state.
        wasLiveStatePending = hideRichStatusBar();
    }

    @Override
    public void onResume() {
        super.onResume();

        View content = getView();
        if (content != null) {
            // Re-submits view exposure and refreshes user info only when the view exists.
            ViewExposeService.getInstance().clearAndResubmit(content);
            StatusbarHelper.getInstance().reqUserInfo(true, false);
        }

        reportPageExposure();
        registerGroupEvent3(getViewModel().getMatchControlLiveData().getValue());

        // Live state is restored only when pause actually hid a visible rich status bar.
        boolean delay = wasLiveStatePending;
        if (delay) {
            restoreLiveState();
            wasLiveStatePending = false;
        }

        // An account or pay change seen while paused causes one refresh here, followed by the view
        // model's onResume.
        if (accountChanged || payChanged) {
            accountChanged = false;
            payChanged = false;
            refreshPage();
            getViewModel().onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Requests user info again on stop with the same arguments as resume.
        StatusbarHelper.getInstance().reqUserInfo(true, false);
    }

    /**
     * Returns true, and marks the list fully visible, for no list, no adapter, no items, or a
     * selection at or before position 0.
     */
    private boolean quickCheck() {
        ItemRecyclerView list = itemList;
        if (list == null) {
            TVCommonLog.w(TAG, "quickCheck: missing view");
            updateListVisible(true);
            return true;
        }

        RecyclerView.Adapter adapter = list.getAdapter();
        if (adapter == null) {
            TVCommonLog.w(TAG, "quickCheck: has no adapter");
            updateListVisible(true);
            return true;
        }

        if (adapter.getItemCount() == 0) {
            TVCommonLog.w(TAG, "quickCheck: has no item");
            updateListVisible(true);
            return true;
        }

        // A selection of 0 always leaves the list fully visible, which slides the status bar back
        // in when the user returns to the top.
        if (list.getSelectedPosition() <= 0) {
            updateListVisible(true);
            return true;
        }

        return false;
    }

    /**
     * Adds the item's bottom margin and, for padded layouts, the layout's bottom padding and
     * margin: bottom 500, margin 10, padding 20, layout margin 8 give 538.
     */
    private int getItemBottom(RecyclerView.ViewHolder viewHolder, LayoutInfo info) {
        int result = viewHolder.itemView.getBottom();
        ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            result += ((ViewGroup.MarginLayoutParams) params).bottomMargin;
        }

        if (info instanceof PaddedLayoutInfo) {
            PaddedLayoutInfo padded = (PaddedLayoutInfo) info;
            result += padded.getBottomPadding();
            result += padded.getBottomMargin();
        }

        return result;
    }

    /**
     * Looks up the layout owning the adapter position, then applies the same bottom arithmetic.
     */
    private int getViewBottom(RecyclerView.ViewHolder viewHolder, int position) {
        return getItemBottom(viewHolder, findItemAt(position));
    }

    /**
     * A negative position or a missing layout manager yields null, so no layout padding is added.
     */
    private LayoutInfo findItemAt(int position) {
        ComponentLayoutManager lm = layoutManager;
        return lm == null || position < 0 ? null : lm.getPresenterAt(lm.getPresenterIndex(position));
    }

    /**
     * Mirror of getItemBottom: top 100 minus margin 10, padding 20 and layout margin 8 gives 62.
     */
    private int getItemTop(RecyclerView.ViewHolder viewHolder, LayoutInfo info) {
        int result = viewHolder.itemView.getTop();
        ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            result -= ((ViewGroup.MarginLayoutParams) params).topMargin;
        }

        if (info instanceof PaddedLayoutInfo) {
            PaddedLayoutInfo padded = (PaddedLayoutInfo) info;
            result -= padded.getTopPadding();
            result -= padded.getTopMargin();
        }

        return result;
    }

    private int getViewTop(RecyclerView.ViewHolder viewHolder, int position) {
        return getItemTop(viewHolder, findItemAt(position));
    }

    /**
     * Returns a new HashMap of the view model's report data, so callers cannot change the stored
     * map; returns null when detached or when no data exists.
     */
    @Override
    public Map<String, String> getPageReportInfo() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }

        ReportInfo info = getViewModel().getReportInfo();
        return info == null || info.reportData == null ? null : new HashMap<>(info.reportData);
    }
    /**
     * Sticky, so subscribers registered after the post still receive the latest back-to-top event.
     */
    protected void postStickyPage(String action) {
        InterfaceTools.getEventBus().postSticky(new BackToTopEvent(action));
    }

    /**
     * Logs each key and value; null records or maps are skipped.
     */
    private static void dumpReportInfo(List<ReportInfo> reportInfoList) {
        for (ReportInfo info : reportInfoList) {
            if (info == null || info.reportData == null) {
                continue;
            }

            for (Map.Entry<String, String> entry : info.reportData.entrySet()) {
                TVCommonLog.i(TAG, "dumpReportInfoList: " + entry.getKey()  + "->" + entry.getValue());
            }
        }
    }


    @Override
    public void onDestroy() {
        // Clears the view model host because the view model is activity-scoped and can outlive
        // this fragment.
        super.onDestroy();
        if (matchViewModel != null) {
            matchViewModel.setHost(null);
        }

        // Resources are released only when releaseOnDestroy was set, and the flag is cleared so
        // the release runs once.
        if (releaseOnDestroy) {
            if (matchViewModel != null) {
                matchViewModel.releaseResources();
            }
            releaseOnDestroy = false;
        }
    }

    private boolean releaseOnDestroy = false;

    @Override
    public void onDestroyView() {
        // Cancels pending calibration and overlay animation and releases the preloaded views,
        // since these belong to the destroyed view.
        super.onDestroyView();
        if (contentOverlay != null) {
            contentOverlay.cancel();
        }

        if (overlayHelper != null) {
            overlayHelper.cancelAnimation();
        }

        PreloadUtils.PreloadBuilder.releaseViews(itemList);

        // Pairs with the observer added in onViewCreated, so a recreated view does not register it
        // twice.
        getTVLifecycle().removeObserver(lifecycleObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the guarded registration in onAttach.
        InterfaceTools.getEventBus().unregister(this);
    }

    /**
     * Account change: refresh now when resumed, otherwise mark it for onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder loginSucEvent) {
        TVCommonLog.i(TAG, "onAccountChangedEvent:");
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            refreshPage();
            getViewModel().onResume();
        } else {
            accountChanged = true;
        }
    }

    /**
     * Same deferral as account changes, using payChanged as its own flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnPayStatusChangedEvent(PassThroughEleven onPayStatusChangedEvent) {
        boolean isResumed = getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        TVCommonLog.i(TAG, "onOnPayStatusChangedEvent: isResumed = " + isResumed);
        if (isResumed) {
            refreshPage();
            getViewModel().onResume();
        } else {
            payChanged = true;
        }
    }

    /**
     * Ignored below the SHOWED lifecycle state. A missing polling status, or any status other than
     * 2, reloads the page at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPollingStatusChanged(PollingStatusChangedEvent event) {
        TVCommonLog.i(TAG, "onPollingStatusChanged: lifeCycleState: " + getTVLifecycle().getCurrentState());
        if (event == null || !getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.SHOWED)) {
            return;
        }

        TVCommonLog.i(TAG, "onPollingStatusChanged refresh: " + event);

        boolean moveForward = true;
        PollingStatusInfo statusInfo = event.pollingStatus;
        if (statusInfo != null && statusInfo.currentStatus == 2) {
            moveForward = false;
        }

        if (moveForward) {
            refreshPage();
            return;
        }

        // Status 2 is passed to playHelper before the open attempt, so tryOpenIfReady sees it.
        if (playHelper != null) {
            playHelper.setLiveStatus(statusInfo.currentStatus);
        }

        // If playback opens, no refresh is scheduled.
        if (playHelper != null && playHelper.tryOpenIfReady()) {
            TVCommonLog.i(TAG, "onPollingStatusChanged: live done, open vod! ");
            return;
        }

        // Otherwise the small window is restored, tips are shown and the delayed two-stage refresh
        // starts.
        restartRefreshTimer();
    }

}
