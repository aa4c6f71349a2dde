/*
 * Routes projection control messages to per-action handlers and reports the resulting play state
 * back through the link manager. A single lazily built instance registers every handler into a map
 * keyed by control action, and processMsgRes looks up the handler for each incoming action; mirror
 * messages skip the phone-info and statistics steps. Player updates arrive through onPlayChange,
 * which carries the session id forward, stores the latest control as shared state and arms a
 * 60-second timer that re-queries and re-reports play status on each tick. A statistics round
 * started in reportTvCastReceive is consumed once by reportTvCast to emit the first-play report.
 */
package com.tencent.qqlive.projection.control.processor;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.stat.ReportConst;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.projection.common.data.PlayData;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.RPCProjectionQueryModel;
import com.lanvenex.projection.common.entity.RPCProjectionQueryReplyModel;
import com.lanvenex.projection.common.entity.VideoInfo;
import com.lanvenex.projection.common.entity.Volume;
import com.lanvenex.projection.common.statistic.ProjectionStatistics;
import com.lanvenex.transmissionsdk.utils.ThreadPoolUtils;
import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.control.Projection;
import com.tencent.qqlive.projection.control.ProjectionDispatcher;
import com.tencent.qqlive.projection.directmsgevent.AppStateEvent;
import com.tencent.qqlive.projection.directmsgevent.ShowToastByPhoneEvent;
import com.tencent.qqlive.projection.diversion.TriggerPhoneDiversion;
import com.tencent.qqlive.projection.ipc.ProjectionClient;
import com.tencent.qqlive.projection.mirror.bean.MirrorControl;
import com.tencent.qqlive.projection.utils.DataConverter;

import java.util.concurrent.ConcurrentHashMap;

public class ProjectionMessageProcessor {

    private static final String TAG = "ProjectionMessageProcessor";

    /**
     * Lock taken by startNewPlay while it replaces the last control and marks it as open_play.
     */
    private final Object mPpcLock = new Object();

    /**
     * Handlers keyed by getControlAction, filled once in the constructor; a second handler for the
     * same key aborts construction with a RuntimeException, so getInstance would then fail.
     */
    private final ConcurrentHashMap<Integer, IProjectionMsgProcessor> mMsgProcessorMap = new ConcurrentHashMap<>();
    /**
     * Phone that last sent a control; replaced only by a non-null phone in processPhoneInfo and
     * passed with every report.
     */
    private volatile PhoneInfo mTvBindPhoneInfo = new PhoneInfo();
    /**
     * Link manager from the most recent processMsgRes call; null until the first message arrives,
     * and while it is null the reports that need it are skipped.
     */
    private IProjectionManager mDefaultProjectionManager;
    /**
     * Per-cast statistics state, replaced each time reportTvCastReceive starts a new round; while
     * null the receive time reads as 0.
     */
    private StatisticsReport mStatisticsReport;
    /**
     * Latest known play control: the source of the session id, the base of isNewPlaying's
     * comparison and the state re-reported by the periodic sync.
     */
    private ProjectionPlayControl mLastProjectionPlayControl = null;
    /**
     * Syncs once and then re-arms itself, so after the first checkPlayOffsetThread call the sync
     * keeps repeating every 60 seconds.
     */
    private final Runnable mPlayOffsetRunnable = () -> {
        doSyncPlayStatus();
        checkPlayOffsetThread();
    };

    public static ProjectionMessageProcessor getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Order matters: the session id is copied from the previous control before
     * checkAndFixReportPpc replaces it, and reportTvCast runs first because its return value sets
     * the needReport flag handed to the later reports.
     */
    public void onPlayChange(final ProjectionPlayControl ppc) {
        if (ppc == null) {
            ICLog.e(TAG, "onPlayChange, can't find ppc");
            return;
        }
        // Both play and ad_play count as playing.
        if (isPlayStatus(ppc)) {
            CastPlayProcessor.onPlay();
        }

        ICLog.i(TAG, "onPlayChange, " + ppc.playAction + " " + ppc);
        checkExitPlayChangeAndHandle(ppc);
        handleSessionId(ppc);
        boolean needReport = reportTvCast(ppc);
        // Mirror controls go through their own manager lookup and never become the last control or
        // arm the sync timer.
        if (ppc instanceof MirrorControl) {
            onMirrorPlayChange((MirrorControl) ppc, mTvBindPhoneInfo, mDefaultProjectionManager, needReport);
        } else {
            checkAndFixReportPpc(ppc);
            reportPlayState(ppc, needReport);
            //云次元播放统一处理
            CastPlayProcessor.onPlayChange(ppc);
        }
    }

    /**
     * Makes ppc the last control, restarts the 60-second sync timer from now and fills in its
     * volume: a missing volume becomes a new Volume, and a volume whose value is not -1 is
     * replaced by the one held in PlayData.
     */
    private void checkAndFixReportPpc(ProjectionPlayControl ppc) {
        if (ppc == null) {
            ICLog.e(TAG, "checkReportPpc can't get ppc");
            return;
        }
        // Needed for controls coming from doSyncPlayStatus, which have not passed through
        // onPlayChange.
        handleSessionId(ppc);
        mLastProjectionPlayControl = ppc;
        checkPlayOffsetThread();
        if (mLastProjectionPlayControl.vol == null) {
            mLastProjectionPlayControl.vol = new Volume();
        }
        if (mLastProjectionPlayControl.vol.value != -1) {
            mLastProjectionPlayControl.vol = PlayData.getInstance().getVolume();
        }
    }

    private void checkExitPlayChangeAndHandle(ProjectionPlayControl ppc) {
        if (TextUtils.equals("exit", ppc.playAction)) {
            TriggerPhoneDiversion.clearLastDlnaMetaDataExtra();
        }
    }

    /**
     * 循环触发同步周期，播放状态自动同步，无需lifecycle相关设置
     */
    private void checkPlayOffsetThread() {
        // Removing before posting keeps at most one pending sync, so each call pushes the next
        // tick a full 60 seconds out.
        Handler handler = ThreadPoolUtils.getAsyncWorkThreadPublicHandler();
        handler.removeCallbacks(mPlayOffsetRunnable);
        handler.postDelayed(mPlayOffsetRunnable, 60 * 1000); // 60秒后吊起投屏同步
    }

    /**
     * Re-queries the player with query type 3 and reports the reply as the new last control,
     * passing needReport false. The condition reduces to: the last control has video info and
     * either a non-empty play URL or a non-empty cid, vid or lid.
     */
    public void doSyncPlayStatus() {
        if (mLastProjectionPlayControl != null && mLastProjectionPlayControl.videoinfo != null) {
            // 象素派类型的需要经过判断，防止时间范围内附带url的无用ppc被上报
            if (!TextUtils.isEmpty(mLastProjectionPlayControl.playUrl)
                    || (TextUtils.isEmpty(mLastProjectionPlayControl.playUrl)
                        && (!TextUtils.isEmpty(mLastProjectionPlayControl.videoinfo.cid)
                            || !TextUtils.isEmpty(mLastProjectionPlayControl.videoinfo.vid)
                            || !TextUtils.isEmpty(mLastProjectionPlayControl.videoinfo.lid)))) {
                // 查询最新状态
                RPCProjectionQueryReplyModel rpcVideoControlQueryReplyModel = playQuery();
                if (rpcVideoControlQueryReplyModel != null) {
                    ICLog.i(TAG,
                            "checkPlayOffsetThread RPCProjectionQueryReplyModel:" + rpcVideoControlQueryReplyModel);
                    // A null control in the reply makes checkAndFixReportPpc return early, so the
                    // old last control is reported again; the runnable still re-arms the timer
                    // afterwards.
                    ProjectionPlayControl newPpc = rpcVideoControlQueryReplyModel.ppc;
                    checkAndFixReportPpc(newPpc); // 更新双端差值
                    // 上报新状态
                    reportPlayState(mLastProjectionPlayControl, false);
                } else {
                    ICLog.i(TAG, "checkPlayOffsetThread can't find RPCProjectionQueryReplyModel");
                }
            }
        }
    }

    /**
     * When both controls carry video info, copies the previous session id onto ppc so every
     * control of one playback shares the id; with no previous control ppc keeps its own id.
     */
    private void handleSessionId(ProjectionPlayControl ppc) {
        if (mLastProjectionPlayControl != null) {
            VideoInfo lastVideoInfo = mLastProjectionPlayControl.videoinfo;
            if (lastVideoInfo != null && ppc.videoinfo != null) {
                // 手机端的sessionid沿用上次的，由手机端来维持本次播放sessionid不变的逻辑
                ppc.videoinfo.sessionId = lastVideoInfo.sessionId;
            }
        }
    }

    private static class Holder {
        public static final ProjectionMessageProcessor INSTANCE = new ProjectionMessageProcessor();
    }

    /**
     * Actions must be unique across both init methods, otherwise registerProcessor throws during
     * construction.
     */
    private ProjectionMessageProcessor() {
        initMsgProcessor();
        initMirrorMsgProcessor();
        mAppStateEvent = new AppStateEvent();
    }

    private void initMsgProcessor() {
        registerProcessor(new QueryDurationProcessor());
        registerProcessor(new QueryPlayStatusProcessor());
        registerProcessor(new PlayStartProcessor());
        registerProcessor(new PlayPauseProcessor());
        registerProcessor(new PlayResumeProcessor());
        registerProcessor(new PlaySeekProcessor());
        registerProcessor(new PlayExitProcessor());
        registerProcessor(new SetVolumeProcessor());
        registerProcessor(new PlayForwardProcessor());
        registerProcessor(new PlayRewindProcessor());
        registerProcessor(new PlaySwitchDefProcessor());
        registerProcessor(new AdjustVolumeProcessor());
        registerProcessor(new DirectProcessor());
        registerProcessor(new UnSupportProcessor()); // 将不支持的控制指令统一注册
    }

    private void registerProcessor(final IProjectionMsgProcessor processor) {
        // put has already stored the new handler when the duplicate is detected; the exception is
        // what stops construction.
        IProjectionMsgProcessor old = mMsgProcessorMap.put(processor.getControlAction(), processor);
        if (old != null) {
            throw new RuntimeException("this processor is registered, don't put again, controlAction="
                    + processor.getControlAction() + " processor=" + processor);
        }
    }

    /**
     * Releases the IPC client and the app state event that init registered.
     */
    public void release() {
        ProjectionClient.getInstance().releaseClient();
        mAppStateEvent.release();
    }

    private void processPhoneInfo(PhoneInfo phoneInfo) {
        // A null phone keeps the previous binding, so reports still go to the last known phone.
        if (phoneInfo != null) {
            mTvBindPhoneInfo = phoneInfo;
            DataManager.setPhoneInfo(mTvBindPhoneInfo);
            ICLog.e(TAG, "processPhoneInfo 投射的手机信息为" + mTvBindPhoneInfo.toString());
        }
    }

    /**
     * 此函数是处理电视端返回的消息
     * @param ppc 电视端返回的消息对象
     * @param linkManager {@link Projection#getProjectionManager(int)}
     * @return 返回值为处理后的ppc对象
     */
    public ProjectionPlayControl processMsgRes(ProjectionPlayControl ppc, IProjectionManager linkManager,
                                               int controlAction) {
        // Every incoming message overwrites the link manager, so later reports follow the link of
        // the latest message; the phone info below is stored before reportTvCastReceive so
        // statistics carry this message's phone.
        mDefaultProjectionManager = linkManager;

        // Actions 42 and 46 skip logging; 46 is the action registered by
        // ReceiveAudioJpegProcessor.
        if (controlAction != 42 && controlAction != 46)
            ICLog.i(TAG, "processMsgRes: " + controlAction + ", playType=" + ppc.playType + " link:" + linkManager);
        if (controlAction != 42 && controlAction != 46)
            ICLog.i(TAG, "processMsgRes:" + controlAction + ", ppc=" + ppc);
        //1.镜像消息特殊处理
        if (ppc instanceof MirrorControl) {
            if (controlAction != 42) {
                ICLog.d(TAG, "processMirrorMsg:" + ppc);
            }
            IProjectionMsgProcessor mirrorProcessor = mMsgProcessorMap.get(controlAction);
            if (mirrorProcessor != null) {
                return mirrorProcessor.processMsg(ppc, linkManager);
            } else {
                ICLog.w(TAG, "processMsgRes mirror msg error because of processor is null, actionType=" + controlAction);
            }
            return null;
        }
        //2.处理手机端上报的信息
        processPhoneInfo(ppc.phone);
        //3.上报性能日志
        reportTvCastReceive(controlAction, ppc);
        //4.处理常规的数据
        IProjectionMsgProcessor processor = mMsgProcessorMap.get(controlAction);
        // An unregistered action yields null after a warning.
        if (processor != null) {
            return processor.processMsg(ppc, linkManager);
        }
        ICLog.w(TAG, "processMsgRes error because of processor is null, actionType=" + controlAction);
        return null;
    }

    /**
     * 投射元素 - 投射启动时长 上报投射启动
     * @param actionType 控制指令的action类型
     * @param ppc 电视端传入的数据
     */
    private synchronized void reportTvCastReceive(int actionType, ProjectionPlayControl ppc) {
        if (ppc == null) {
            ICLog.e(TAG, "reportTvCastReceive fail: ppc is null");
            return;
        }
        // Starts a new statistics round, with a fresh receive timestamp and a pending first-play
        // report, for action 4 when isNewPlaying reports new content, and for actions 40 and 43
        // unconditionally.
        if ((actionType == 4 && isNewPlaying(ppc))
                || actionType == 40 || actionType == 43) {
            mStatisticsReport = new StatisticsReport();
            ProjectionStatistics.reportTvCastReceive(ppc, mTvBindPhoneInfo);
            mStatisticsReport.isNeedReportPlayOpen = true;

            // reportTvCast clears isNeedReportPlayOpen, so the later player callback does not send
            // the first-play report a second time.
            if (TextUtils.equals(ppc.mediaType, "image")) {
                // 此时还没有收到播放器回调，先上报一次开始播放，后面图片不会再上报开始播放
                // 为COMS提供一条开始播放的数据，否则拿不到播放类型、分发类型等信息
                reportTvCast(ppc);
            }
        }
    }

    /**
     * 判断上一次非退出状态和本次是否是新播放或播放同一个视频
     * @param ppc 本次的播放控制数据
     */
    boolean isNewPlaying(ProjectionPlayControl ppc) {
        // Without a link manager every message counts as not new, so action 4 starts no statistics
        // round.
        if (mDefaultProjectionManager != null) {
            return mDefaultProjectionManager.isNewPlaying(mLastProjectionPlayControl, ppc);
        }
        ICLog.e(TAG, "isNewPlaying,can't find mDefaultProjectionManager");
        return false;
    }

    public void onTvChange(String message) {
        reportTvChange(message);
    }

    public void reportTvChange(final String result) {
        if (result == null) {
            ICLog.e(TAG, "reportTvChange message null");
            return;
        }
        // Dropped silently when no link manager has been seen yet.
        if (mDefaultProjectionManager != null) {
            mDefaultProjectionManager.reportTvChange(mTvBindPhoneInfo, result);
        }
    }

    public RPCProjectionQueryReplyModel playQuery() {
        // The int cast keeps only the low 32 bits of the millisecond time, so the sequence wraps
        // and may be negative.
        return playQuery(3,
                (int) currentTimeMillis());
    }

    void sendPlayControl(final ProjectionPlayControl control) {
        // Logs the vid, or the play URL when there is no video info, then hands the control to
        // ProjectionDispatcher even when it is null.
        if (control != null) {
            if (control.videoinfo != null) {
                ICLog.i(TAG, "sendPlayControl:" + control.playAction + " vid:" + control.videoinfo.vid);
            } else {
                ICLog.i(TAG, "sendPlayControl:" + control.playAction + " vid:" + control.playUrl);
            }
        }
        ProjectionDispatcher.onPlayControl(control);
    }

    void startNewPlay(ProjectionPlayControl ppc, final PhoneInfo phoneInfo, final JsonObject playExtra) {
        if (ppc == null) {
            return;
        }
        // Replaced before CastPlayProcessor starts playback, so later session-id copies and
        // isNewPlaying compare against the new content.
        synchronized(mPpcLock) {
            mLastProjectionPlayControl = ppc;
            mLastProjectionPlayControl.playAction = "open_play";
        }
        CastPlayProcessor.startNewPlay(ppc, phoneInfo, mDefaultProjectionManager, playExtra);
    }

    RPCProjectionQueryReplyModel playQuery(int queryType) {
        return playQuery(queryType,
                (int) currentTimeMillis());
    }

    /**
     * Sends one query through ProjectionDispatcher and returns the reply as it is, possibly null.
     * For query type 1 a result of -1 is replaced by a state derived from the reply's control by
     * DataConverter; other types keep -1.
     */
    public RPCProjectionQueryReplyModel playQuery(int queryType, int querySeq) {
        ICLog.i(TAG, "playQuery type:" + queryType + " seq:" + querySeq);

        final RPCProjectionQueryModel rpcVideoQueryModel = new RPCProjectionQueryModel();
        rpcVideoQueryModel.querySeq = querySeq;
        rpcVideoQueryModel.queryType = queryType;
        RPCProjectionQueryReplyModel rpcVideoControlQueryReplyModel = ProjectionDispatcher.playQuery(rpcVideoQueryModel);
        if (rpcVideoControlQueryReplyModel != null && rpcVideoControlQueryReplyModel.ppc != null) {
            if (rpcVideoControlQueryReplyModel.result == -1 && queryType == 1) {
                rpcVideoControlQueryReplyModel.result = DataConverter.ppcAction2KtVideoState(rpcVideoControlQueryReplyModel.ppc);
            }
            ICLog.i(TAG, "playQuery action:" + rpcVideoControlQueryReplyModel.ppc.playAction + " result:" + rpcVideoControlQueryReplyModel.result);
        } else {
            ICLog.e(TAG, "playQuery get empty");
        }
        return rpcVideoControlQueryReplyModel;
    }

    /**
     * Timing state of one cast: the receive time is fixed at construction on the elapsed-realtime
     * clock, and isNeedReportPlayOpen lets exactly one first-play report through.
     */
    private static class StatisticsReport {
        public volatile boolean isNeedReportPlayOpen = true;
        public long receiveElapsedRealtime;

        public StatisticsReport() {
            receiveElapsedRealtime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Synced clock time from RenbeLixManager, used as the query sequence number.
     */
    public static long currentTimeMillis(){
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public void reportVol() {
        // When a last control exists, its vol field is overwritten in place; otherwise a blank
        // control carries the volume.
        Volume vol = PlayData.getInstance().getVolume();
        if (vol != null) {
            ProjectionPlayControl fakePpc = mLastProjectionPlayControl;
            if (fakePpc == null) {
                fakePpc = new ProjectionPlayControl();
            }
            fakePpc.vol = vol;
            reportVol(fakePpc);
        } else {
            ICLog.e(TAG, "reportVol can't find vol");
        }
    }

    private void reportVol(ProjectionPlayControl ppc) {
        String log = "reportVol:" + ppc.vol.toString();
        if (mDefaultProjectionManager != null) {
            ICLog.i(TAG, log + ";linkType: " + mDefaultProjectionManager);
            // Volume reports pass needReport false and a receive time of 0.
            mDefaultProjectionManager.reportRequest(mTvBindPhoneInfo, ppc, "volume", false, 0);
        } else {
            ICLog.e(TAG, "reportVol,can't find mDefaultProjectionManager");
        }
    }

    private void reportPlayState(ProjectionPlayControl ppc, boolean needReport) {
        // Controls without video info are not sent; only the VIDEOINFO_EMPTY result is recorded,
        // and only when needReport is set.
        if (ppc == null || ppc.videoinfo == null) {
            ICLog.i(TAG, "reportPlayState cancel, ppc null:");
            reportSendResultIfNeed(ppc, ReportConst.SendResult.VIDEOINFO_EMPTY, needReport);
            return;
        }
        // 无法找到任何连接管理，说明phonelinkapplication初始化可能出现问题
        if (mDefaultProjectionManager != null) {
            ICLog.i(TAG, "reportPlayState " + ppc + " link:" + mDefaultProjectionManager);
            mDefaultProjectionManager.reportRequest(mTvBindPhoneInfo, ppc, "video", needReport,
                    getReceiveElapsedRealtime());
        } else {
            ICLog.e(TAG, "can't find ProjectionManager");
        }
    }

    private void reportSendResultIfNeed(ProjectionPlayControl ppc, ReportConst.SendResult result, boolean needReport) {
        if (needReport) {
            ProjectionStatistics.reportTvCastReportResult(ppc, mTvBindPhoneInfo, result, getReceiveCastElapsedTime());
        }
    }

    /**
     * 初始化手机本地控制的消息
     */
    private void initMirrorMsgProcessor() {
        // Mirror handlers share mMsgProcessorMap with the others, so their actions must not clash
        // with those of initMsgProcessor.
        registerProcessor(new StartMirrorProcessor());
        registerProcessor(new StartAudioProcessor());
        registerProcessor(new MirrorConnectErrorProcessor());
        registerProcessor(new StopMirrorProcessor());
        registerProcessor(new StopAudioProcessor());
        registerProcessor(new PlayAudioProcessor());
        registerProcessor(new ReceiveAudioJpegProcessor());
        registerProcessor(new ReceiveAudioProgressProcessor());
        registerProcessor(new ReceiveAudioSongInfoProcessor());
        registerProcessor(new ReceiveMirrorAudioRateProcessor());
    }

    /**
     * @return true 正在播放
     */
    private boolean isPlayStatus(ProjectionPlayControl ppc) {
        if (ppc == null || TextUtils.isEmpty(ppc.playAction)) {
            return false;
        }
        return (TextUtils.equals(ppc.playAction, "play")
                || TextUtils.equals(ppc.playAction, "ad_play"));
    }

    /**
     * 手机播放mirror播放控制上报，由于mirror的特殊性，单独一份
     */
    private void onMirrorPlayChange(MirrorControl ppc, final PhoneInfo phoneInfo, final IProjectionManager defaultManager,
                                    boolean needReport) {
        // The manager registered for the control's play type wins; the default link manager is the
        // fallback.
        IProjectionManager manager = Projection.getInstance().getProjectionManager(ppc.playType);
        if (manager != null) {
            ICLog.i(TAG, "onMirrorPlayChange " + ppc.playAction + " link:" + manager);
            manager.reportRequest(phoneInfo, ppc, "video", needReport, getReceiveElapsedRealtime());
        } else if (defaultManager != null) {
            ICLog.i(TAG, "onMirrorPlayChange " + ppc.playAction + " default link:" + defaultManager);
            defaultManager.reportRequest(phoneInfo, ppc, "video", needReport, getReceiveElapsedRealtime());
        } else {
            ICLog.e(TAG, "onMirrorPlayChange, can't find ProjectionManager");
        }
    }

    private synchronized boolean reportTvCast(ProjectionPlayControl ppc) {
        // Error and no_auth actions emit an error report, and an empty reason on no_auth defaults
        // to "no auth".
        if (TextUtils.equals(ppc.playAction, "error") || TextUtils.equals(ppc.playAction, "no_auth")) {
            String result = ppc.result;
            if (TextUtils.equals("no_auth", ppc.playAction)) {
                if (TextUtils.isEmpty(ppc.result)) {
                    result = "no auth";
                }
            }
            ProjectionStatistics.reportTvCastPlayError(ppc, mTvBindPhoneInfo, result);
        }

        // 投射元素 - 本次投射的首次播放上报
        if (mStatisticsReport != null && mStatisticsReport.isNeedReportPlayOpen) {
            ProjectionStatistics.reportTvCastPlayOpen(ppc, mTvBindPhoneInfo,
                    getReceiveCastElapsedTime());
            mStatisticsReport.isNeedReportPlayOpen = false;
            return true;
        }
        return false;
    }

    /**
     * 计算从收到电视端消息开始到目前的时间(ms)
     */
    public long getReceiveCastElapsedTime() {
        // Example: received at 10,000 ms and now 12,500 ms gives 2,500; a clock not ahead of the
        // receive time gives 0. With no statistics round the receive time is 0, so the result is
        // the whole elapsed realtime.
        final long receiveCastElapsedTime = getReceiveElapsedRealtime();
        final long currentTime = SystemClock.elapsedRealtime();
        if (currentTime > receiveCastElapsedTime) {
            return currentTime - receiveCastElapsedTime;
        }
        return 0;
    }

    private long getReceiveElapsedRealtime() {
        if (mStatisticsReport != null) return mStatisticsReport.receiveElapsedRealtime;
        return 0;
    }

    PhoneInfo getTvBindPhoneInfo() {
        return mTvBindPhoneInfo;
    }

    /**
     * Created in the constructor; init registers it for direct messages and release releases it.
     */
    private final AppStateEvent mAppStateEvent;

    public void init() {
        // Starts cloud device search before registering the toast and app-state direct message
        // events.
        DirectMsgProcessor.startCloudDeviceSearch();
        DirectMsgProcessor.registerDirectMsgEvent(new ShowToastByPhoneEvent());
        mAppStateEvent.init();
        DirectMsgProcessor.registerDirectMsgEvent(mAppStateEvent);
    }
}
