/*
 * Runs a live-event detail page. It follows the page model and the live view model through
 * LiveData and keeps the live status (1 preparing, 2 live, 3 ended or replay) in step with the
 * server by polling. It also builds player data wrappers from the current control info and video
 * lists. Polling runs on mainHandler through pollingRunnable, with at most one request in flight,
 * guarded by pollingRequest; it starts in onResume and stops in onPause. Poll results update
 * liveStatus, header tips and the watermark, and can refresh the page through the parent
 * DetailIntroFragment or the live view model. Stream cut-off and angle-removal pushes arrive
 * through a group listener that is registered while the page is resumed.
 */
package app.detail4;

import app.scene.ClientSceneProxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MediatorLiveData;

import com.lanvenex.transmissionsdk.api.ConfigWssChannel;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.detail.DetailLiveActivity;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.liveDetails.PollingInfo;
import com.lanvenex.video.data.jce.liveDetails.PollingStream;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.BatchData;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LivePlayPage;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveStyleControl;
import com.lanvenex.video.data.jce.tvVideoSuper.StreamData;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.activity.TvBaseActivity;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.detail.event.LegacyFlagEvent;
import com.tencent.qqlivetv.drama.model.cover.DetailLiveMenuDataModel;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.DetailPlayerFragment;
import com.tencent.qqlivetv.windowplayer.helper.DetailPlayerDataWrapper;

import ad2.TVMediaPlayerUtils;

import app.batch.BatchUrlBuilder;
import app.config2.LiveDataBus;
import app.data.DataMessenger;
import app.detail.LivePageModel;
import app.detail.LivePollingRequest;
import app.detail.LivePollingResponse;
import app.detail.funcbtn.DetailHeaderTinyPlayViewModel;
import app.detail2.BaseViewModel;
import app.detail2.DetailLiveViewModel;
import app.detail2.DetailPageUtils;
import app.detail2.KeyDispatcher;
import com.tencent.qqlivetv.arch.viewmodels.events.NeedPollingEvent;
import app.model.line.VideoDataListModel2;
import app.session.PlayerEventManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import live.cutoff.LiveCutOffPushGroupEvent;
import live.cutoff.StopMachineMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import player.callback.LivePageListener;
import player.callback.PlayReportListener;

/**
 * Acts as the cut-off push listener (onStreamCutOff, onStopMachine) and as the play report
 * listener (onPlayReport) for the page it shows; most fields below are shared between the
 * lifecycle callbacks, the polling callbacks and the player-building methods.
 */
public class DetailLivePageFragment extends DetailBasePageFragment implements LiveCutOffPushGroupEvent.CutOffListener,
        PlayReportListener {

    private static final String TAG = "DetailLivePageFragment";
    /**
     * Fallback wait between polls, used whenever the server returns a polling_interval of zero or
     * less.
     */
    private static final int POLLING_INTERVAL_DEFAULT_SEC = 10;

    /**
     * Set by the buy button path in bindItemHolder; onActivityResult reads it to skip reopening
     * the player after payment, then clears it.
     */
    private boolean buyClicked = false;
    /**
     * Latest control info from the page model and the source of pid, status, stream data and
     * payment fields for polling and player wrappers; null until a model delivers it and again
     * after the model is detached.
     */
    private LiveControlInfo controlInfo;
    /**
     * Can differ from controlInfo.live_status: when the overall status is 3 but a sub-stream is
     * still at 2, this holds 2.
     */
    private int liveStatus; // 直播状态：1-筹备, 2-直播, 3-回看
    private LivePageModel livePageModel;
    private String livePid;
    private String coverId;
    /**
     * Read from the arguments in onCreate and added to the load-finished report only when
     * non-empty.
     */
    private String actionId;
    /**
     * Last poll result accepted by onPollingSuccess.
     */
    private PollingInfo pollingInfo;

    private boolean suppressStatusBar = false; // 是否压制状态栏
    private boolean suppressDynamicBackground = false; // 是否压制动态背景

    /**
     * Set the first time openPlayer2 runs; cleared by resetPlayFlags and refreshWithBundle, so the
     * next open again marks the line as requested.
     */
    private boolean hasOpenedPlayer = false;

    /**
     * Created lazily with the livePid current at that moment and reused for every later register
     * and unregister.
     */
    private LiveCutOffPushGroupEvent groupEventListener = null;

    /**
     * Created on the first onPlayReport call and refreshed in place afterwards, so its page data
     * is added to livePlayPageData only once.
     */
    private DetailLiveMenuDataModel menuModel = null;
    /**
     * Mirrors the menu model's page data; registerModelObservers binds it to LivePageListener on
     * modelObserverMgr so the player side receives it.
     */
    private final MediatorLiveData<LivePlayPage> livePlayPageData = new MediatorLiveData<>();


    protected final LiveDataBus modelObserverMgr;


    /**
     * Cached by getPlayerState on first use.
     */
    private DetailLiveViewModel viewModel = null;
    /**
     * Result left by the last canPlay() call and returned by isBackRoute; canPlay() sets it to
     * false only for unpaid live content outside tiny play and full screen.
     */
    private boolean canPlay = true;

    /**
     * Holds the deferred refresh task that onForceRefresh installs and onDestroyView clears.
     */
    private final KeyDispatcher keyDispatcher;


    public DetailLivePageFragment() {
        this.keyDispatcher = new KeyDispatcher(this);
        this.modelObserverMgr = new LiveDataBus();
    }

    /**
     * Returns true once the switch is posted, not once it has happened; the index must fall inside
     * the multi-angle line's list, otherwise the call logs and returns false.
     */
    private boolean changePlayingAngle(String vid) {
        int index = indexOfVideo(vid);
        VideoDataListModel2 model = findPlayingLine(videoModelList);
        if (model == null || index < 0 || index >= model.getVideoList().size()) {
            TVCommonLog.i(TAG, "changePlayingAngle: not find video " + vid);
            return false;
        }
        // The switch runs later on the main thread, so a caller on another thread gets its answer
        // before the player changes.
        ThreadPoolUtils.postRunnableOnMainThread(() -> switchAngle(model, index));
        return true;
    }

    /**
     * 监听页面数据和直播ViewModel
     */
    private void observeViewModels() {
        // Called from both onViewCreated and onStart; the matching removal is in onStop and
        // onDestroyView. Page-model observers are attached only while a model is already set,
        // because later models are wired in setLivePageModel.
        if (livePageModel != null) {
            livePageModel.getLiveData().observe(this, this::setRowList);
            livePageModel.getTitleLiveData().observe(this, this::setAdKey);
            livePageModel.getVideoDataModels().observe(this, this::setVideoModelList);
            livePageModel.getLiveControlInfoLiveData().observe(this, this::setControlInfo);
        }
        DetailLiveViewModel liveViewModel = getPlayerState();
        if (liveViewModel != null) {
            // A new live model goes through setLivePageModel, which detaches the old page model's
            // observers and attaches the new one's.
            liveViewModel.getLiveModelData().observe(this, this::setLivePageModel);
            //支持播放器的异步信号触发的刷新
            liveViewModel.getLiveStatusData().observe(this, this::onAsyncRefresh);
        }
    }

    /**
     * 移除页面数据和直播ViewModel的监听
     */
    private void removeViewModelObservers() {
        // The view model is detached first, so no new page model can arrive through
        // setLivePageModel while the current one's observers are being removed.
        DetailLiveViewModel liveViewModel = getPlayerState();
        if (liveViewModel != null) {
            liveViewModel.getLiveModelData().removeObservers(this);
            liveViewModel.getLiveStatusData().removeObservers(this);
        }
        if (livePageModel != null) {
            livePageModel.getLiveData().removeObservers(this);
            livePageModel.getTitleLiveData().removeObservers(this);
            livePageModel.getVideoDataModels().removeObservers(this);
            livePageModel.getLiveControlInfoLiveData().removeObservers(this);
        }
    }

    /**
     * Picks the first line with multi-angle enabled; returns null for a null or empty list, or
     * when no line qualifies.
     */
    private VideoDataListModel2 findPlayingLine(List<VideoDataListModel2> dataModelList) {
        if (dataModelList == null || dataModelList.isEmpty()) {
            return null;
        }
        for (VideoDataListModel2 model : dataModelList) {
            if (model.isMultiAngleEnabled()) {
                return model;
            }
        }
        return null;
    }

    /**
     * Matches the vid against each Video's imageUrl inside the multi-angle line; returns -1 for an
     * empty vid, a missing line or no match.
     */
    private int indexOfVideo(String vid) {
        if (TextUtils.isEmpty(vid)) {
            return -1;
        }
        VideoDataListModel2 model = findPlayingLine(videoModelList);
        if (model == null) {
            return -1;
        }
        List<Video> activeList = model.getVideoList();
        for (int i = 0; i < activeList.size(); ++i) {
            Video video = activeList.get(i);
            if (video != null && TextUtils.equals(video.imageUrl, vid)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Reads the cover_id argument from the line's batch data and falls back to cid when that is
     * empty; the result can still be empty.
     */
    private String getCoverId(VideoDataListModel2 videoDataListModel2) {
        BatchData batchData = videoDataListModel2.getBatchData();
        String cid = BatchUrlBuilder.getUriArg(batchData, "cover_id");
        if (TextUtils.isEmpty(cid)) {
            //读取cover_id失败时读取cid
            cid = BatchUrlBuilder.getUriArg(batchData, "cid");
        }
        return cid;
    }

    /**
     * Three steps, each able to override the one before: the specify_vid argument, then the
     * history record's vid, then the first non-empty video key. Each match also moves the line's
     * playing position. Example: if specify_vid matches index 2 and the history vid matches index
     * 0, the playing position ends at 0 and the coverId of item 0 is returned. Requires fragment
     * arguments, as set by newInstance.
     */
    private String resolvePlayVid(List<Video> videos, VideoDataListModel2 listModel) {
        String playVid = null;
        Bundle arguments = getArguments();
        String specifyVid = arguments.getString("common_argument.specify_vid");
        if (!TextUtils.isEmpty(specifyVid)) {
            for (int i = 0; i < videos.size(); i++) {
                Video video = videos.get(i);
                if (TVMediaPlayerUtils.isVideoWithId(video, specifyVid)) {
                    listModel.setPlayingPosition(i);
                    playVid = video.coverId;
                    break;
                }
            }
        }

        //播放历史的vid非空时，定位到相同vid的角度
        VideoInfo msg = HistoryManager.getRecordByCoverAndVid(livePid, coverId);
        if (msg != null) {
            String vidInMsg = msg.v_vid;
            if (!TextUtils.isEmpty(vidInMsg)) {
                for (int i = 0; i < videos.size(); i++) {
                    Video video = videos.get(i);
                    if (TVMediaPlayerUtils.isVideoWithId(video, vidInMsg)) {
                        listModel.setPlayingPosition(i);
                        playVid = video.coverId;
                        break;
                    }
                }
            }
        }

        // Runs only when neither id matched; it walks listModel's own list and not the videos
        // parameter, and the assignment inside the condition keeps the first non-empty key.
        if (TextUtils.isEmpty(playVid)) {
            List<Video> videoList = listModel.getVideoList();
            if (videoList != null && !videoList.isEmpty()) {
                for (Video video : videoList) {
                    if (video != null && !TextUtils.isEmpty(playVid = TVMediaPlayerUtils.getVideoKey(video))) {
                        break;
                    }
                }
            }
        }
        return playVid;
    }

    /**
     * True only when the event is over: overall status 3 with no sub-streams, or overall 3 with
     * every sub-stream also at 3. Example: overall 3 with streams [3, 2] gives false, so polling
     * goes on.
     */
    private static boolean isLiveStateAfterSmarter(PollingInfo pollingInfo) {
        if (pollingInfo.streams_info == null || pollingInfo.streams_info.isEmpty()) {
            //接口没有子直播流，只看整体状态
            return pollingInfo.live_status == 3;
        } else {
            if (pollingInfo.live_status == 3) {
                for (PollingStream stream : pollingInfo.streams_info) {
                    //多个子流，只要有一个没结束，就返回false
                    if (stream.live_status != 3) {
                        TVCommonLog.i(TAG, "isLiveStateAfterSmarter false, streamId: [" + stream.stream_id + "], status: [" + stream.live_status + "]");
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Compares the polled status with the local liveStatus. The one special case is local 2 with
     * polled 3 and sub-streams present: any sub-stream still at 2 means "no change". Example:
     * liveStatus 2, polled 3, streams [3, 2] gives false; streams [3, 3] gives true.
     */
    private boolean isLiveStateDiffSmarter(PollingInfo pollingInfo) {
        TVCommonLog.isDebug();
        if (pollingInfo.streams_info == null || pollingInfo.streams_info.isEmpty()) {
            //接口没有子直播流，只看整体状态
            return liveStatus != pollingInfo.live_status;
        } else {
            if (pollingInfo.live_status == 3 && liveStatus == 2) {
                for (PollingStream stream : pollingInfo.streams_info) {
                    //多个子流，只要有一个处于直播中，就认为状态没有变化，返回false
                    if (stream.live_status == 2) {
                        TVCommonLog.i(TAG, "isLiveStateDiffSmarter false, streamId: [" + stream.stream_id + "], status: [" + stream.live_status + "]");
                        return false;
                    }
                }
                return true;
            } else {
                return liveStatus != pollingInfo.live_status;
            }
        }
    }

    /**
     * 切换到指定角度播放
     */
    private void switchAngle(VideoDataListModel2 listModel, int position) {
        // Passes false as the third argument, the same flag for every angle switch made from this
        // page.
        getPlayerFragment().switchPlay(listModel, position, false);
    }

    /**
     * 刷新页面
     *
     * @param pid
     */
    private void refreshByPid(String pid) {
        // Always a seamless refresh without forcing the player to reopen; the thread switching
        // happens in refreshOnMainThread.
        refreshOnMainThread(pid);
    }


    private void refreshPage(String pid) {
        // Entry point for the runnable posted from refreshOnMainThread; same arguments as the
        // main-thread branch.
        scheduleRefreshPage(pid, true, false);
    }

    private void resetPlayFlags() {
        // Clears both the base class flag and this class's flag, so the next control-info or
        // resume path can open the player again.
        playerOpened = false;
        hasOpenedPlayer = false;
    }

    public static DetailLivePageFragment newInstance(Bundle args) {
        TVCommonLog.isDebug();
        DetailLivePageFragment fragment = new DetailLivePageFragment();
        // The fragment keeps its own Bundle built from args rather than the caller's instance.
        Bundle arguments = new Bundle(args);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void onAsyncRefresh(Integer status) {
        TVCommonLog.i(TAG, "onAsyncRefresh: " + status);
        // Any non-null status from the view model's async refresh clears the play flags, so the
        // refreshed data can open the player again.
        if (status != null) {
            resetPlayFlags();
        }
    }

    private void pollLiveStatus() {
        TVCommonLog.isDebug();
        // Skips the poll while an earlier request is in flight or before control info exists; the
        // request is cleared only by onPollingSuccess or onPollingFailed.
        if (pollingRequest.get() != null || controlInfo == null) {
            // 前一个请求还未返回
            return;
        }
        final String pid = controlInfo.pid;
        // 再判断一次
        if (this.pollingRequest.get() == null && !TextUtils.isEmpty(pid)) {
            String streamId = null;
            if (controlInfo != null && controlInfo.streams_info != null && !controlInfo.streams_info.isEmpty()
                    && controlInfo.streams_info.get(0) != null) {
                // The first stream's id is the default stream id, turned into a string by
                // concatenation.
                streamId = "" + controlInfo.streams_info.get(0).stream_id;
            }

            String version = controlInfo != null ? controlInfo.version : null;
            // A vid from the player replaces the first stream's id, so the poll reports the stream
            // actually on screen.
            if (playerFragment != null && !TextUtils.isEmpty(playerFragment.getCurrentVid())) {
                //播放器有当前播放的流时，优先把它传给轮询接口
                streamId = playerFragment.getCurrentVid();
            }
            // Tells the server whether this poll follows a pending async refresh, as reported by
            // the view model's consumePendingRefresh.
            boolean isAsyncRefreshCall = getPlayerState() != null && getPlayerState().consumePendingRefresh();
            LivePollingRequest request = new LivePollingRequest(pid, streamId, version, isAsyncRefreshCall);
            // The compare-and-set lets only one request claim the slot even if two calls pass the
            // checks above; the response holds this request so the callbacks can reject answers to
            // an older one.
            if (pollingRequest.compareAndSet(null, request)) {
                TVCommonLog.i(TAG, "polling, pid = [" + pid + "], streamId: " + streamId);
                InterfaceTools.netWorkService().get(request, new LivePollingResponse(this, request));
            }
        }
    }

    /**
     * Copies the status and tip fields of the control info into a fresh PollingInfo, so the header
     * gets tips in the same form as poll results; does nothing except log when no page model is
     * set.
     */
    private void postTipsToHeader(LiveControlInfo controlInfo) {

        if (livePageModel == null) {
            TVCommonLog.e(TAG, "postTips2Header model null");
            return;
        }
        PollingInfo tipInfo = new PollingInfo();
        tipInfo.live_status = controlInfo.live_status;
        tipInfo.live_tips = controlInfo.live_tips;
        tipInfo.highlight_tips = controlInfo.highlight_tips;
        tipInfo.remainder_time = controlInfo.remainder_time;
        livePageModel.postPollingInfo(tipInfo);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Live Stream Event
    ///////////////////////////////////////////////////////////////////////////

    private void registerGroupEvent2() {
        // Called on every onResume; the listener is built once with the pid of that moment and
        // reused afterwards.
        if (groupEventListener == null) {
            groupEventListener = new LiveCutOffPushGroupEvent(livePid, this);
        }
        ConfigWssChannel.getInstance().registerGroupEvent(groupEventListener);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Refresh
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 切换到主线程刷新页面数据
     *
     * @param pid 直播pid
     */
    private void refreshOnMainThread(final String pid) {
        // On the main thread the refresh is scheduled at once; otherwise it is posted, and both
        // paths reach scheduleRefreshPage(pid, true, false).
        if (MainThreadChecker.isMainThread()) {
            scheduleRefreshPage(pid, true, false);
        } else {
            ThreadPoolUtils.postRunnableOnMainThread(() -> refreshPage(pid));
        }
    }

    private void scheduleRefreshPage(String pid, boolean isSeamless, boolean forceReopen) {
        // A non-zero pageRefreshState means a refresh is already running, so the request is
        // dropped with a warning.
        if (pageRefreshState != 0) {
            TVCommonLog.w(TAG, "scheduleRefreshPage: is refreshing");
        } else {
            // Only a parent of type DetailIntroFragment can reload the page; with any other parent
            // the request is only logged.
            DetailIntroFragment parentFragment = TvVideoUtils.castIfInstance(getParentFragment(), DetailIntroFragment.class);
            if (parentFragment == null) {
                TVCommonLog.w(TAG, "scheduleRefreshPage: invalid parent fragment" + getParentFragment());
            } else {
                TVCommonLog.i(TAG, "scheduleRefreshPage: pid = " + pid + ", isSeamless = " + isSeamless + ", forceReopen = " + forceReopen);
                // Marks the refresh as started before handing it to the parent; setVideoModelList
                // reads this state to skip hiding the player during the refresh.
                pageRefreshState = 2;
                parentFragment.refreshWithPid(pid, isSeamless, forceReopen);
                // A non-seamless refresh also drops anchor focus, empties the rows and puts the
                // page back into its first-page state.
                if (!isSeamless) {
                    MediaPlayerLifecycleManager.getInstance().clearAnchorRecordFocus(getActivity());
                    setRowList(Collections.emptyList());
                    updateFirstPageState(true);
                }
            }
        }
    }

    /**
     * Called with each control info the page model publishes. It decides whether the status change
     * should open the player, after posting the new tips to the header.
     */
    private void setControlInfo(final LiveControlInfo info) {
        if (info == null) {
            TVCommonLog.e(TAG, "setControlInfo null");
            return;
        }
        final LiveControlInfo oldControlInfo = controlInfo;
        TVCommonLog.i(TAG, "setControlInfo newStatus: [" + info.live_status + ", oldStatus:[" + (oldControlInfo != null ? oldControlInfo.live_status : -1));
        if (livePageModel != null) {
            postTipsToHeader(info);
        }
        // When the status has not changed, tiny play is off and the player is already open, the
        // new info and pid are stored without restoring or reopening anything.
        if (oldControlInfo != null && oldControlInfo.live_status == info.live_status && !isPlayerMode() && hasOpenedPlayer()) {
            TVCommonLog.i(TAG, "setControlInfo control same");
            this.controlInfo = info;
            livePid = info.pid;
            return;
        }
        // A missing previous info counts as status 1, so the first info that arrives with status 2
        // counts as the start of the live.
        final int oldStatus = oldControlInfo != null ? oldControlInfo.live_status : 1;
        controlInfo = info;
        livePid = info.pid;
        // isRestoring lets clearPageData run once per restore cycle; refreshWithBundle clears it
        // again.
        if (isShow() && !isRestoring) {
            isRestoring = true;
            clearPageData();
        }
        this.liveStatus = info.live_status;
        if (livePageModel != null) {
            boolean needFullScreen = true;
            // A player that is starting or started needs no full-screen open, which stops a
            // repeated status 2 from reopening it.
            if (getPlayerFragment() != null && getPlayerFragment().isStartingOrStarted()) {
                needFullScreen = false;
            }
            //live_status:(1:等待, 2:直播中, 3:已结束)
            boolean triggerLive = (oldStatus == 1 || needFullScreen) && info.live_status == 2;
            //直播没有播放列表的时候，更新播放信息
            boolean triggerListLive = info.live_status == 3 && videoModelList != null && videoModelList.isEmpty();
            //直播没有播放列表的时候，更新播放信息
            boolean triggerTitle = info.live_status == 1 && videoModelList != null && videoModelList.isEmpty();
            triggerLive = triggerLive || triggerListLive || triggerTitle;
            boolean motoChanged = false;
            // A deleted current angle during a live forces a reopen and clears playerOpened, so
            // the base class will open the player again.
            if (info.live_status == 2 && DetailPageUtils.isCurrentAngleDeleted(getPlayerFragment(), info)) {
                motoChanged = true;
            }
            if (motoChanged) {
                TVCommonLog.i(TAG, "setControlInfo: reset mHasOpenedPlayer angleDeleted");
                playerOpened = false;
            }
            triggerLive = triggerLive || motoChanged;

            // The player opens only in tiny-play mode or when the player is already full screen;
            // in any other state the change only updates the fields.
            if (triggerLive && isPlayerMode()) {
                TVCommonLog.i(TAG, "setControlInfo fireOpenPlay");
                openPlayerIfReady();
            } else if (triggerLive && BaseLifecycleManager.isFullScreen()) {
                TVCommonLog.i(TAG, "setControlInfo no tiny fireOpenPlay");
                openPlayerIfReady();
            }
        }
    }

    private void setPlayerVisible(boolean visible) {
        // Visibility is the view model's enabled flag; nothing happens before the view model
        // exists.
        BaseViewModel viewModel = getPlayerState();
        if (viewModel != null) {
            viewModel.setEnabled(visible);
        }
    }


    private void setLivePageModel(LivePageModel model) {
        TVCommonLog.i(TAG, "setLivePageModel: oldModel = [" + (livePageModel == null ? null : livePageModel.hashCode()) + "]");
        TVCommonLog.i(TAG, "setLivePageModel: newModel = [" + (model == null ? null : model.hashCode()) + "]");
        // The same instance, including null after null, is ignored, so repeated LiveData values
        // don't reset any state.
        if (livePageModel == model) {
            return;
        }
        // Needs a non-null activity; observers are removed or added only once the activity is at
        // least CREATED.
        boolean isCreated = getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED);
        TVCommonLog.i(TAG, "setLivePageModel: created = [" + isCreated + "]");
        if (livePageModel != null) {
            // Clears the old model's control info and pending-data flag, and on a created activity
            // also drops the video lists and any pending player open.
            controlInfo = null;
            hasPendingData = false;
            if (isCreated) {
                livePageModel.getLiveData().removeObservers(this);
                livePageModel.getTitleLiveData().removeObservers(this);
                livePageModel.getVideoDataModels().removeObservers(this);
                livePageModel.getLiveControlInfoLiveData().removeObservers(this);
                videoModelList = null;
                cancelOpenPlayer();
            }
        }
        if (livePageModel != model) {
            livePageModel = model;
        }

        if (model != null) {
            // Starts from the model's current control info, so liveStatus is correct before the
            // control-info LiveData delivers anything.
            controlInfo = model.getLiveControlInfo();
            setLiveStatusFromControl(controlInfo);
            // Pending data is flagged only when control info exists and its pay_type is not 8.
            hasPendingData = controlInfo != null && controlInfo.pay_type != 8;
            if (isCreated) {
                model.getLiveData().observe(this, this::setRowList);
                model.getTitleLiveData().observe(this, this::setAdKey);
                model.getVideoDataModels().observe(this, this::setVideoModelList);
                model.getLiveControlInfoLiveData().observe(this, this::setControlInfo);
            }
        }
    }

    /**
     * 根据轮询结果更新直播状态，已结束但仍有子流在直播时视为直播中
     */
    private void setLiveStatusSmarter(PollingInfo pollingInfo) {
        // Like setLiveStatusFromControl, a missing streams_info means only the overall status
        // counts.
        TVCommonLog.isDebug();
        // Example: overall 3 with streams [3, 2] sets liveStatus to 2; overall 3 with streams [3,
        // 3], or overall 2 with any streams, takes the overall value.
        if (pollingInfo.live_status == 3 && pollingInfo.streams_info != null) {
            for (PollingStream stream : pollingInfo.streams_info) {
                if (stream.live_status == 2) {
                    TVCommonLog.i(TAG, "setLiveStatusSmarter living, streamId: [" + stream.stream_id + "], status: [" + stream.live_status + "]");
                    liveStatus = stream.live_status;
                    return;
                }
            }
            liveStatus = pollingInfo.live_status;
        } else {
            liveStatus = pollingInfo.live_status;
        }
    }

    /**
     * 更新直播的整体状态，以及播放过程发生冲突时的状态优先级问题
     *
     * @param info 后台传回的直播状态信息
     */
    private void setLiveStatusFromControl(LiveControlInfo info) {
        // A null info leaves liveStatus untouched.
        if (info == null) {
            return;
        }
        TVCommonLog.isDebug();
        // Follows the same rule as setLiveStatusSmarter, but reads the control info's StreamData
        // list, and an empty list is treated like a missing one.
        if (info.streams_info == null || info.streams_info.isEmpty()) {
            //接口没有子直播流，只看整体状态
            liveStatus = info.live_status;
        } else {
            if (info.live_status == 3) {
                for (StreamData stream : info.streams_info) {
                    if (stream.live_status == 2) {
                        TVCommonLog.i(TAG, "setLiveStatusSmarter living, streamId: [" + stream.stream_id + "]");
                        liveStatus = stream.live_status;
                        return;
                    }
                }
                liveStatus = info.live_status;
            } else {
                liveStatus = info.live_status;
            }
        }
    }

    private void unregisterGroupEvent2() {
        // The listener is kept after unregistering, so the next onResume registers the same object
        // again.
        if (groupEventListener != null) {
            ConfigWssChannel.getInstance().unregisterGroupEvent(groupEventListener);
        }
    }

    @Override
    protected void onPlayerBack() {
        // Status 1 shows the load-failure toast and status 3 the no-network toast; status 2 shows
        // nothing.
        if (liveStatus == 1) {
            DetailPageUtils.showLoadFailToast();
        } else if (liveStatus == 3) {
            DetailPageUtils.showNoNetworkToast();
        }
    }

    /**
     * 直播只要有一条线路在线，就要满足openPlay的开口
     */
    void openPlayerIfReady() {
        TVCommonLog.isDebug();
        // Outside tiny play and full screen, only a preview wrapper is prepared and nothing plays.
        if (isPlayerMode() || BaseLifecycleManager.isFullScreen()) {
            if (controlInfo != null && !TextUtils.isEmpty(controlInfo.pid)) {
                // With a pid, a live status opens the player even without play lists; other
                // statuses need a non-empty list.
                if (controlInfo.live_status == 2) {
                    setPlayerVisible(true);
                    InterfaceTools.getEventBus().postSticky(new LegacyFlagEvent(false));
                    openPlayerLater();
                } else if (videoModelList == null || videoModelList.isEmpty()) {
                    TVCommonLog.i(TAG, "no play data");
                    setPlayerVisible(false);
                    // The default LegacyFlagEvent is posted sticky, so subscribers registered
                    // later still receive the last flag; the (false) variant is posted whenever
                    // the player is shown.
                    InterfaceTools.getEventBus().postSticky(new LegacyFlagEvent());
                    if (BaseLifecycleManager.isFullScreen()) {
                        // Leaving full screen is needed because the player was just hidden with
                        // nothing to play.
                        MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
                    }
                } else {
                    setPlayerVisible(true);
                    InterfaceTools.getEventBus().postSticky(new LegacyFlagEvent(false));
                    openPlayerLater();
                }
            } else if (videoModelList == null || videoModelList.isEmpty()) {
                TVCommonLog.i(TAG, "no play data");
                setPlayerVisible(false);
                InterfaceTools.getEventBus().postSticky(new LegacyFlagEvent());

                if (BaseLifecycleManager.isFullScreen()) {
                    MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
                }
            } else {
                setPlayerVisible(true);
                InterfaceTools.getEventBus().postSticky(new LegacyFlagEvent(false));
                openPlayerLater();
            }
        } else {
            showPlayerPreview();
        }
    }

    @Override
    void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ComponentViewHolder componentViewHolder = (ComponentViewHolder) holder;
        TvViewModel viewModel = componentViewHolder.getViewModel();
        Action action = viewModel.resolveAction();
        if (action != null && action.actionId != 0) {
            ReportInfo reportInfo = viewModel.getReportInfo();
            if (viewModel instanceof DetailHeaderTinyPlayViewModel && action.actionId == 13 && reportInfo != null && reportInfo.getReportData() != null
                    && TextUtils.equals("buy", reportInfo.getReportData().get("btn_type"))) {
                // Records the purchase so onActivityResult does not open the player itself after
                // payment.
                buyClicked = true;
                VideoDataListModel2 firstListModel = null;
                if (videoModelList != null && videoModelList.size() > 0) {
                    firstListModel = videoModelList.get(0);
                }
                // The cover id comes from the first line only, and is null when there are no
                // lines.
                String cid = firstListModel != null ? getCoverId(firstListModel) : null;
                TvBaseActivity tvBaseActivity = TvVideoUtils.castIfInstance(getActivity(), TvBaseActivity.class);
                if (tvBaseActivity != null) {
                    // Asks the activity to protect itself from strict memory handling while the
                    // payment page is in front.
                    tvBaseActivity.setProtectFromStrictMemory(true);
                }
                // Ended or replay content is bought by cover id; live content is bought by pid and
                // stream.
                if (liveStatus == 3) {
                    TVCommonLog.i(TAG, "onClick cid:[" + (cid != null ? cid : "") + "]");
                    H5Helper.startPay(getActivity(), 0,
                            0, cid, "", 201, "live_details", null);
                } else {
                    //当前直播
                    TVCommonLog.i(TAG, "onClick pid:[" + livePid + "]");
                    Map<String, Value> actionArgs = action.actionArgs;
                    // Without action arguments the payment page is built from the control info;
                    // with arguments the server-provided action is started unchanged.
                    if (actionArgs == null || actionArgs.isEmpty()) {
                        String streamId = "";
                        if (controlInfo != null) {
                            streamId = "" + controlInfo.stream_id;
                        }
                        String title = "";
                        if (controlInfo != null) {
                            title = controlInfo.title;
                        }
                        H5Helper.startPay(getActivity(), 0, 0, cid, livePid, streamId, title, liveStatus, 206, "live_details", "livedetail.buy", null);
                    } else {
                        FrameManager.getInstance().startAction(getActivity(), action.getActionId(), TvVideoUtils.toActionValueMap(action));
                    }
                }
            }
            else if (!DetailPageUtils.showActionDialogExt(getActivity(), viewModel.resolveAction(),
                    viewModel.getExtraData(), "", UserAccountInfoServer.getInstance().getVipProvider().isVip(),
                    livePid, "")) {
                FrameManager.getInstance().startAction(getActivity(), action.getActionId(), TvVideoUtils.toActionValueMap(action));
            }
        }
    }

    @Override
    protected void onPostponedTransitionDone() {
        // Re-posts the tips once the postponed transition ends, so the header shows the current
        // status.
        if (controlInfo != null) {
            postTipsToHeader(controlInfo);
        }
    }

    @Override
    public DetailLiveViewModel getPlayerState() {
        // Lazily fetched and cached; later calls return the same instance.
        if (viewModel == null) {
            viewModel = getViewModel(DetailLiveViewModel.class);
        }
        return viewModel;
    }

    @Override
    protected String createPageKey() {
        // Fragment's hashCode is the identity hash, so every page instance gets its own key.
        return "live_detail_" + hashCode();
    }

    @Override
    public void onStopMachine(StopMachineMessage message) {
        TVCommonLog.i(TAG, "handleStopLiveAngle: " + message);
        // 播放实体收到停播通知，更新播放列表详情；
        // 若当前需要被切走的流是正在播放的视频，则需要切换播放视频地址；
        if (message == null || TextUtils.isEmpty(message.forbidMachineId)
                || TextUtils.isEmpty(message.replaceMachineId)) {
            TVCommonLog.i(TAG, "handleStopLiveAngle invalid param");
            return;
        }
        // Angle stops apply only to the multi-angle line; without one there is nothing to switch
        // or remove.
        final VideoDataListModel2 playingListModel = findPlayingLine(videoModelList);
        if (playingListModel == null) {
            TVCommonLog.i(TAG, "handleStopLiveAngle: has no live play list");
            return;
        }
        DetailPlayerFragment playerFragment = getPlayerFragment();
        Video playConfig = playerFragment != null ? playerFragment.getPlayerConfig() : null;
        // The player's current Video is compared by its imageUrl, the same field indexOfVideo
        // matches, and the switch happens only when the stopped angle is the one on screen.
        if (playConfig != null && TextUtils.equals(playConfig.imageUrl, message.forbidMachineId)) {
            TVCommonLog.i(TAG, "handleStopLiveAngle: switch playing angle");
            if (changePlayingAngle(message.replaceMachineId)) {
                TipsToastManager.getInstance().showText(getString(R.string.e6));
            } else {
                TVCommonLog.i(TAG, "handleStopLiveAngle: switch play failed");
            }
        }
        // The angle is removed from the line whether or not it was playing; DataMessenger runs the
        // removal after the switch above has been requested.
        DataMessenger.post(() -> applyStopAngle(playingListModel, message));
    }

    private static void applyStopAngle(VideoDataListModel2 live, StopMachineMessage message) {
        // Static, so the posted task holds only the line and the message and not the fragment.
        live.handleRemoveLiveAngle(message.forbidMachineId);
    }

    @Override
    protected void onCustomMessage(Message msg) {
        super.onCustomMessage(msg);
        // Message 4 is the delayed force refresh that onPollingSuccess schedules in the async
        // refresh case.
        if (msg.what == 4) {
            onForceRefresh();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Player
    ///////////////////////////////////////////////////////////////////////////

    @Override
    void openPlayer2() {
        DetailPlayerDataWrapper wrapper = new DetailPlayerDataWrapper();
        if (controlInfo == null) {
            TVCommonLog.e(TAG, "openPlayer controlInfo null");
            return;
        }
        TVCommonLog.i(TAG, "openPlayer() status:[" + controlInfo.live_status + "]");
        VideoDataListModel2 listModel;
        // Outside a live, the line marked as playing is used, or else the first line. Its videos
        // are copied into the wrapper, and its cover id becomes both coverId and the episode id.
        if (controlInfo.live_status != 2) {
            //展示等待、回看状态界面时，没有在播角度的情况下以第一个角度为默认给player配置
            listModel = null;
            if (videoModelList != null) {
                for (VideoDataListModel2 model : videoModelList) {
                    if (model.isPlay()) {
                        listModel = model;
                        break;
                    }
                }
            }
            if (listModel == null && videoModelList != null && videoModelList.size() > 0) {
                listModel = videoModelList.get(0);
            }
            if (listModel == null) {
                TVCommonLog.e(TAG, "openPlayer failed due to no play line");
                return;
            }
            wrapper.videoList = new ArrayList<>(listModel.getVideoList());
            coverId = getCoverId(listModel);
            wrapper.episodeId = coverId;
        } else {
            // During a live the multi-angle line is used and can be null; playListModel then
            // receives null.
            listModel = findPlayingLine(videoModelList);
        }

        // Only the first open after a reset marks the line as requested.
        if (!hasOpenedPlayer) {
            hasOpenedPlayer = true;
            if (listModel != null) {
                listModel.setLineRequested(true);
            }
        }
        DetailPlayerFragment fragment = getPlayerFragment();
        if (fragment != null) {
            wrapper.videoId = controlInfo.title;
            wrapper.hasTrailer = true;
            wrapper.audioTrack = controlInfo.pid;
            Map<String, String> extraData = new HashMap<>();
            // Missing title or pid are stored as empty strings in the extra data.
            extraData.put("pid", wrapper.audioTrack == null ? "" : wrapper.audioTrack);
            extraData.put("pname", wrapper.videoId == null ? "" : wrapper.videoId);
            updateExtraData(extraData);
            VideoDataListModel2 defaultLine = findDefaultModel();
            List<Video> dstList = defaultLine != null ? defaultLine.getVideoList() : null;
            // Outside a live the vid comes from resolvePlayVid, which also moves the default
            // line's playing position; during a live the first legal live vid is used.
            if (defaultLine != null && dstList != null && controlInfo.live_status != 2) {
                wrapper.coverImageUrl = resolvePlayVid(dstList, defaultLine);
            } else {
                wrapper.coverImageUrl = DetailPageUtils.getLegalLiveVid(defaultLine, 0);
            }
            String vid = DetailPageUtils.getLegalLiveVid(defaultLine, 0);
            // With no valid vid, the stream id stands in for the vid in streamId.
            wrapper.streamId = TextUtils.isEmpty(vid) ? "" + controlInfo.stream_id : vid;
            // The wrapper's startPosition carries the live status, and isAdEnabled follows the
            // is_multi_angle flag.
            wrapper.startPosition = controlInfo.live_status;
            LiveStyleControl liveStyleControl = controlInfo.live_style;
            wrapper.isAdEnabled = liveStyleControl != null && liveStyleControl.is_multi_angle != 0;
            wrapper.volume = controlInfo.paid;
            wrapper.liveStyleControl = liveStyleControl;
            wrapper.streamDataList = controlInfo.streams_info;
            wrapper.isEnabled = isPlayerMode();
            wrapper.playUrl = "1";
            wrapper.retryCount = controlInfo.pay_type;
            // The license id is copied only when the license info and its id both exist.
            if (controlInfo.specific_license_info != null && controlInfo.specific_license_info.LicenseID != null) {
                wrapper.extraInfo = controlInfo.specific_license_info.LicenseID;
            }
            TVCommonLog.i(TAG, "openPlayer() pid:[" + controlInfo.pid + "], stream_id:[" + controlInfo.stream_id + "], vid:[" + wrapper.coverImageUrl + "]");
            //有了基础数据信息后就可以进行播放操作
            fragment.setDataWrapper(wrapper);

            // The wrapper is set before playListModel, so playback starts with the data of this
            // call.
            fragment.playListModel(listModel);
        }
    }

    @Override
    protected boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // In tiny play or full screen the result belongs to the player: it is forwarded when there
        // is data and reported as handled either way.
        final boolean tinyPlay = isPlayerMode();
        boolean isFullScreen = BaseLifecycleManager.isFullScreen();
        TVCommonLog.i(TAG, "onActivityResult: isSupportTinyPlay = [" + tinyPlay + "], isFullScreen = [" + isFullScreen + "]");
        if (tinyPlay || isFullScreen) {
            if (data != null) {
                DetailPlayerFragment fragment = getPlayerFragment();
                if (fragment != null) {
                    fragment.dispatchActivityResult(requestCode, resultCode, data);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onTopRowBack() {
        // Only an unpaid live outside tiny play reacts: it enters the player, goes full screen and
        // opens the payment page for the current stream with status 2.
        if (liveStatus == 2) {
            if (!isPlayerMode() && controlInfo != null && controlInfo.paid != 1) {
                AbstractPlayerFragment playerFragment = getPlayerFragment();
                if (playerFragment != null) {
                    playerFragment.enterIfReady();
                }
                MediaPlayerLifecycleManager.getInstance().setFullScreen();
                H5Helper.startPay(getActivity(), 0, 0, "", livePid, String.valueOf(controlInfo.stream_id), controlInfo.title, 2, 206, "", "", null);
            }
        }
    }

    @Override
    protected void clearPageData() {
        Properties properties = new NullableProperties();
        properties.put("pid", livePid);
        properties.put("miniscreen_play", isPlayerMode() ? "1" : "0");
        if (!TextUtils.isEmpty(actionId)) {
            properties.put("action_id", actionId);
        }
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(getPageName(), "", "", "",
                "", "", "livedetail_load_finished");
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statData);
    }

    public void dispatchKeyEvent2(KeyEvent event) {
        // Key events drive the refresh task that onForceRefresh installs; while the dispatcher is
        // disabled they do nothing here.
        keyDispatcher.dispatch(event);
    }

    @Override
    protected boolean isBackRoute() {
        // Returns the flag left by the last canPlay() call rather than computing a new answer.
        return canPlay;
    }

    @Override
    protected void reportPageEntered() {
        // Adds a "live_detail_page_page_show" report with the pid after the base class's own
        // report.
        super.reportPageEntered();
        Properties properties = new NullableProperties();
        properties.put("pid", livePid);
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(getPageName(), "", "", "",
                "", "", "live_detail_page_page_show");
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statData);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Polling
    ///////////////////////////////////////////////////////////////////////////

    private int pollingIntervalSec = POLLING_INTERVAL_DEFAULT_SEC;

    public void onPollingFailed(TVRespErrorData errorData, LivePollingRequest request) {
        TVCommonLog.w(TAG, "onPollingFailed");
        // Clears the in-flight slot only if this is still the current request; a late failure of
        // an older request changes nothing.
        if (this.pollingRequest.compareAndSet(request, null)) {
            // Retries after the current interval unless the event has ended, e.g. 10 seconds
            // becomes 10000 ms; removing first keeps only one retry queued.
            if (liveStatus != 3 /*直播未结束*/) {
                // 如果轮询失败，重新轮询
                mainHandler.removeCallbacks(pollingRunnable);
                mainHandler.postDelayed(pollingRunnable, pollingIntervalSec * 1000L);
            }
        } else {
            TVCommonLog.w(TAG, "onPollingFailed: outdated request");
        }
    }

    /**
     * Handles a poll answer. It releases the in-flight slot and reschedules or stops polling. It
     * checks the status change against the old liveStatus before updating it, then applies
     * watermark, stream-stop and force-refresh instructions.
     */
    public void onPollingSuccess(PollingInfo pollingInfo, LivePollingRequest request) {
        if (pollingInfo == null || controlInfo == null) {
            TVCommonLog.e(TAG, "onPollingSuccess fatal null");
        } else {
            TVCommonLog.i(TAG, "onPollingSuccess status:[" + pollingInfo.live_status + "], old_status:[" + controlInfo.live_status + "]");
        }

        // Answers to an older request are dropped before any field changes.
        if (!pollingRequest.compareAndSet(request, null)) {
            TVCommonLog.w(TAG, "onPollingSuccess: outdated request");
            return;
        }
        if (pollingInfo == null) {
            TVCommonLog.w(TAG, "onPollingSuccess: content null");
            return;
        }
        // Example: polling_interval 0 or -5 gives 10 seconds; 30 gives 30.
        pollingIntervalSec = pollingInfo.polling_interval <= 0 ? POLLING_INTERVAL_DEFAULT_SEC : pollingInfo.polling_interval;
        TVCommonLog.i(TAG, "onPollingSuccess: refresh_page: " + pollingInfo.refresh_page + "， pollingInterval: " + pollingIntervalSec);
        LivePageModel model = livePageModel;
        if (model != null) {
            //只有一直处于等待状态时才保留倒计时时间
            if (pollingInfo.live_status != 1) {
                pollingInfo.remainder_time = 0;
            } else if (controlInfo != null && controlInfo.live_status != 1) {
                //直播状态变成了等待，把倒计时时间重置为0
                pollingInfo.remainder_time = 0;
            }
            // Tips are posted only when the status is unchanged; a status change goes through the
            // refresh paths below instead.
            if (controlInfo != null && pollingInfo.live_status == controlInfo.live_status) {
                model.postPollingInfo(pollingInfo);
            }
        }
        this.pollingInfo = pollingInfo;

        if (isResumed()) {
            // 继续轮询
            mainHandler.postDelayed(pollingRunnable, pollingIntervalSec * 1000);
        }
        // An ended event with every sub-stream ended cancels the poll queued just above.
        if (isLiveStateAfterSmarter(pollingInfo)) {
            mainHandler.removeCallbacks(pollingRunnable);
        }

        // Uses liveStatus before setLiveStatusSmarter changes it: an async refresh applies when
        // the scene allows it and the page moves from waiting (1) to live (2).
        final boolean isLiveWait = 1 == liveStatus;
        final boolean isLiveStart = 2 == pollingInfo.live_status;
        final boolean triggerAsyncRefresh = ClientSceneProxy.isLiveAsyncRefresh() && isLiveWait && isLiveStart;

        // The async case lets the view model refresh the status in place; otherwise the page is
        // marked for refresh, and only while it sits in an unfinished DetailLiveActivity.
        if (isLiveStateDiffSmarter(pollingInfo)) {
            if (triggerAsyncRefresh) {
                //支持异步刷新场景
                TVCommonLog.i(TAG, "onPollingSuccess: triggerAsyncRefresh");
                DetailLiveViewModel playerState = getPlayerState();
                if (playerState != null) {
                    playerState.refreshLiveStatus(pollingInfo.live_status);
                } else {
                    TVCommonLog.i(TAG, "onPollingSuccess: triggerAsyncRefresh failed to find DetailLiveViewModel");
                }
            } else {
                Activity activity = getActivity();
                if (activity instanceof DetailLiveActivity && !activity.isFinishing()) {
                    TVCommonLog.i(TAG, "onPollingSuccess refresh now");
                    markPageRefresh();
                }
            }
        }
        // Must run after the change check above, which compares against the previous liveStatus.
        setLiveStatusSmarter(pollingInfo);
        DetailPlayerFragment fragment = getPlayerFragment();
        // The watermark is updated only when the logo has non-zero width and height.
        if (pollingInfo.logo_info != null && pollingInfo.logo_info.w != 0 && pollingInfo.logo_info.h != 0 && fragment != null) {
            fragment.updateWaterMark(pollingInfo.logo_info);
        }
        // The player fragment is null-checked here, like the watermark branch above.
        if (TextUtils.equals(pollingInfo.live_intervene, "stop_stream")
                && fragment != null && fragment.getPlayerMgr() != null) {
            TVCommonLog.i(TAG, "polling stop stream");
            fragment.getPlayerMgr().stopMediaPlayer();
        }

        // 强制刷新
        if (1 == pollingInfo.refresh_page) {
            // A negative wait time counts as 0.
            long refreshWaitTime = Math.max(0, pollingInfo.refresh_wait_time);
            if (triggerAsyncRefresh) {
                //支持异步刷新场景：后台强制刷新做延时处理
                if (!mainHandler.hasMessages(4)) {
                    TVCommonLog.i(TAG, "onPollingSuccess: asyncRefresh wait: " + refreshWaitTime);
                    mainHandler.sendEmptyMessageDelayed(4, TimeUnit.SECONDS.toMillis(refreshWaitTime));
                }
            } else {
                mainHandler.removeMessages(4);
                onForceRefresh();
            }
        }


    }

    /**
     * A single runnable instance, so removeCallbacks and postDelayed always refer to the same
     * queued poll.
     */
    public final Runnable pollingRunnable = this::pollLiveStatus;

    /**
     * Holds the request in flight, or null when none is; pollLiveStatus sets it and the two poll
     * callbacks clear it.
     */
    private final AtomicReference<LivePollingRequest> pollingRequest = new AtomicReference<>();

    @Override
    public void onPlayReport(String pid, String streamId, int is_play, int changeType) {
        String mPid;
        if (controlInfo == null || TextUtils.isEmpty(controlInfo.pid)) {
            mPid = pid;
        } else {
            mPid = controlInfo.pid;
        }

        if (TextUtils.isEmpty(mPid)) {
            TVCommonLog.w(TAG, "refreshMenuData: should provide legal pid");
            return;
        }
        TVCommonLog.i(TAG, "refreshMenuData: triggered refreshed. pid=" + mPid + ", videoDataListType=" + is_play + ", reqType=" + changeType);

        // The same-pid check compares the menu model with the reported pid, not with the pid
        // chosen above.
        if (menuModel != null && TextUtils.equals(menuModel.getPid(), pid)) {
            TVCommonLog.i(TAG, "refreshMenuData: same pid");
            return;
        }

        ActionValueMap params = new ActionValueMap();
        params.put("pid", mPid);
        params.put("player_scene", "4");
        params.put("has_videos", true);
        params.put("menu_refresh", String.valueOf(changeType));
        // The first call creates the model and adds its page data as a source of livePlayPageData,
        // which passes every value on; later calls refresh the existing model.
        if (menuModel == null) {
            menuModel = new DetailLiveMenuDataModel(params);
            livePlayPageData.addSource(menuModel.getPageLiveData(), livePlayPageData::setValue);
        } else {
            menuModel.refresh(params);
        }
    }

    @Override
    protected ReportInfo createReportInfo() {
        // Every report carries the live pid and empty name fields.
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.reportData = new HashMap<String, String>();
        reportInfo.reportData.put("pid", livePid);
        reportInfo.reportData.put("nameid", "");
        reportInfo.reportData.put("name", "");
        return reportInfo;
    }

    public void registerModelObservers() {
        // Binds livePlayPageData to LivePageListener on modelObserverMgr, so the player's
        // observers receive the menu page data.
        modelObserverMgr.bindSource(LivePageListener.class, livePlayPageData);
    }

    @Override
    protected DetailPlayerFragment getPlayerFragment() {
        if (playerFragment == null) {
            DetailPlayerFragment df = super.getPlayerFragment();
            if (df != null) {
                df.setDelegate(this);
                modelObserverMgr.register(df.getModelObserverMgr());
                registerModelObservers();
            }
        }
        return playerFragment;
    }

    @Override
    void setVideoModelList(List<VideoDataListModel2> videoModelList) {
        super.setVideoModelList(videoModelList);
        boolean requestRefresh = pageRefreshState != 0;
        boolean videoRefresh = videoModelList == null || videoModelList.isEmpty();
        if (!requestRefresh && videoRefresh
                && (liveStatus == 3 || liveStatus == 1)) {
            // 播单被清空，且处于直播候场或者回看状态
            TVCommonLog.i(TAG, "setVideoDataModelList live after no play data");
            setPlayerVisible(false);
            InterfaceTools.getEventBus().postSticky(new LegacyFlagEvent());
            if (BaseLifecycleManager.isFullScreen()) {
                MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
            }
        }
    }

    @Override
    public void onForceRefresh() {
        String pid = null;
        if (controlInfo != null) {
            pid = controlInfo.pid;
        }
        if (TextUtils.isEmpty(pid)) {
            TVCommonLog.w(TAG, "handleForceRefresh: empty pid");
            return;
        }

        final String refreshPid = pid;
        keyDispatcher.setRefreshTask(() -> {
            refreshByPid(refreshPid);
        });
        keyDispatcher.setEnabled(true);
    }

    @Override
    public void onStreamCutOff() {
        // Stops playback through the global player event dispatcher, not through this page's
        // player fragment.
        TVCommonLog.i(TAG, "handleStopStream");
        PlayerEventManager.getInstance().getDispatcher().stopMediaPlayer();
    }

    @Override
    public void refreshWithBundle(Bundle bundle, boolean forceResetPlayerFlag) {
        // After the base refresh, the open and restore flags are cleared, so the next control info
        // can open the player and restore again.
        super.refreshWithBundle(bundle, forceResetPlayerFlag);

        hasOpenedPlayer = false;
        isRestoring = false;
    }

    @Override
    boolean isPortraitLayout() {
        // The layout counts as portrait unless the status bar is suppressed.
        return !suppressStatusBar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 支付成功后需要刷新数据
        boolean isPay = (data != null && data.getBooleanExtra("isPay", false));
        boolean isLoginSucc = (data != null && data.getBooleanExtra("isLoginStateChaged", false));
        if (isLoginSucc && isPay && requestCode == 1235) { // 来自h5的支付页请求
            // Only outside tiny play, with a pid and a live status; otherwise the result goes on
            // to the base class.
            if (!isPlayerMode() && !TextUtils.isEmpty(livePid)) {
                if (controlInfo != null && controlInfo.live_status == 2) {
                    // When the purchase did not start from the buy button, the player opens full
                    // screen here and is marked as opened.
                    if (!buyClicked) {
                        openPlayer2();
                        MediaPlayerLifecycleManager.getInstance().setFullScreen();
                        playerOpened = true;
                    }
                    buyClicked = false;
                    TVCommonLog.i(TAG, "onActivityResult: live isPaid");
                    resetPlayingModels();
                    markPageRefresh();
                    // Returning here skips the base handling, because the page is being refreshed
                    // anyway.
                    return;//支付成功刷新页面后就不用进行简单刷新
                }
            }
        } else if (!isPlayerMode() && requestCode == 1235 && !isPay) {
            if (controlInfo != null && controlInfo.live_status == 2) {
                TVCommonLog.i(TAG, "onActivityResult restoreSmallWindow");
                MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TVCommonLog.isDebug();
        super.onCreate(savedInstanceState);
        // Arguments are required; newInstance supplies them.
        Bundle arguments = getArguments();
        livePid = arguments.getString("common_argument.pid");
        suppressStatusBar = arguments.getBoolean("common_argument.suppress_status_bar", false);
        suppressDynamicBackground = arguments.getBoolean("common_argument.suppress_dynamic_background", false);
        actionId = arguments.getString("action_id");
    }


    /**
     * Bus subscriber registered in onViewCreated and unregistered in onDestroyView. A
     * NeedPollingEvent replaces any queued poll with one that runs a second later on the main
     * thread.
     */
    private final Object eventBusSubscriber = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onNeedPolling(NeedPollingEvent event) {
            DetailLivePageFragment.this.mainHandler.removeCallbacks(pollingRunnable);
            DetailLivePageFragment.this.mainHandler.postDelayed(pollingRunnable, 1000);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disabling and clearing the dispatcher drops any pending refresh task before the view
        // goes away.
        keyDispatcher.setEnabled(false);
        keyDispatcher.setRefreshTask(null);
        removeViewModelObservers();
        // Detaching the model also clears controlInfo, so polls queued later stop at their
        // controlInfo check.
        setLivePageModel(null);
        InterfaceTools.getEventBus().unregister(eventBusSubscriber);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops queued polls and push events; an in-flight request can still return and is handled
        // by the callbacks.
        mainHandler.removeCallbacks(pollingRunnable);
        unregisterGroupEvent2();
    }

    @Override
    public void onResume() {
        super.onResume();
        TVCommonLog.isDebug();
        // Reopens the player only when control info is already known.
        if (controlInfo != null) {
            openPlayerIfReady();
        }
        // 继续轮询
        mainHandler.removeCallbacks(pollingRunnable);
        mainHandler.postDelayed(pollingRunnable, 1000);
        registerGroupEvent2();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attaches observers again after onStop removed them.
        observeViewModels();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Observers are detached while the fragment is stopped.
        removeViewModelObservers();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers are attached as soon as the view exists.
        observeViewModels();
        InterfaceTools.getEventBus().register(eventBusSubscriber);
    }


    @Override
    void showPlayerPreview() {
        VideoDataListModel2 listModel = findDefaultModel();
        if (listModel == null || controlInfo == null) {
            return;
        } else {
            // coverId is set before resolvePlayVid, because the history lookup there uses it.
            coverId = getCoverId(listModel);
        }
        List<Video> dataList = listModel.getVideoList();
        if (dataList == null) {
            return;
        }
        String vid = resolvePlayVid(dataList, listModel);

        DetailPlayerDataWrapper wrapper = new DetailPlayerDataWrapper();
        wrapper.videoId = DetailPageUtils.toNonNullString(controlInfo.title);
        wrapper.hasTrailer = true;
        wrapper.audioTrack = controlInfo.pid;
        wrapper.startPosition = controlInfo.live_status;

        LiveStyleControl liveStyleControl = controlInfo.live_style;
        wrapper.isAdEnabled = liveStyleControl != null && liveStyleControl.is_multi_angle != 0;
        wrapper.volume = controlInfo.paid;
        wrapper.liveStyleControl = liveStyleControl;
        wrapper.streamDataList = controlInfo.streams_info;
        // Unlike openPlayer2, the stream id here always comes from controlInfo.stream_id.
        wrapper.streamId = "" + controlInfo.stream_id;
        wrapper.isEnabled = isPlayerMode();
        wrapper.playUrl = "1";
        wrapper.episodeId = coverId;
        wrapper.retryCount = controlInfo.pay_type;
        wrapper.coverImageUrl = vid;

        if (controlInfo.specific_license_info != null && controlInfo.specific_license_info.LicenseID != null) {
            wrapper.extraInfo = controlInfo.specific_license_info.LicenseID;
        }

        //非直播状态下构造播单，并定位当前播放位置
        if (controlInfo.live_status != 2) {
            VideoDataListModel2 curModel = null;
            if (videoModelList != null) {
                for (VideoDataListModel2 model : videoModelList) {
                    if (model.isPlay()) {
                        curModel = model;
                        break;
                    }
                }
            }
            if (curModel == null && videoModelList != null && videoModelList.size() > 0) {
                curModel = videoModelList.get(0);
            }
            if (curModel != null) {
                wrapper.videoList = new ArrayList<>(curModel.getVideoList());
                wrapper.episodeId = getCoverId(curModel);

                List<Video> videoList1 = curModel.getVideoList();
                for (int i = 0; i < videoList1.size(); i++) {
                    Video video = videoList1.get(i);
                    if (TVMediaPlayerUtils.isVideoWithId(video, vid)) {
                        curModel.setPlayingPosition(i);
                        break;
                    }
                }
            }
            // Keeps coverId consistent with the episode id the wrapper was given.
            coverId = wrapper.episodeId;
        }

        DetailPlayerFragment fragment = getPlayerFragment();
        if (fragment != null) {
            fragment.setDataWrapper(wrapper);
        }
    }

    @Override
    boolean canPlay() {
        canPlay = true;
        TVCommonLog.i(TAG, "isCanPlay: [" + liveStatus + "]");
        if (liveStatus == 2) {
            if (!isPlayerMode() && controlInfo != null && controlInfo.paid != 1) {
                //未付费且非小窗播放时，只有全屏才视为可播放
                if (BaseLifecycleManager.isFullScreen()) {
                    return !TextUtils.isEmpty(livePid);
                }
                canPlay = false;
                return false;
            }
            return !TextUtils.isEmpty(livePid);
        } else {
            return videoModelList != null && !videoModelList.isEmpty();
        }
    }

    @Override
    protected String getPageName() {
        // The page name used in every report built in this class.
        return "LIVE_DETAIL_PAGE";
    }

    @Override
    final boolean useBatchReport() {
        return true;
    }
}
