/*
 * Drives the player's top status bar from media-player events so that it shows, hides and tracks
 * buffering. The constructor builds a TopAdapter, registers this object on the event bus, links
 * three state objects to their observers and loads a low-speed tip config on a pool thread.
 * onEvent handles each incoming event by updating the buffer and full-screen states, showing or
 * hiding StatusRollView, and starting or stopping the adapter's network-speed runnable and the
 * LowSpeedChecker. It then passes the event to the processEvent hook for subclasses.
 * LowSpeedChecker runs on the main-looper Handler and shares its count under this object's lock.
 * exit() detaches observers, listeners and pending runnables.
 */
package com.tencent.qqlivetv.windowplayer.module.statusRoll.control;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.KeyEventCommon;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.Definition;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.widget.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.StatusRollHelper;
import com.tencent.qqlivetv.windowplayer.module.statusRoll.adapter.TopAdapter;
import com.tencent.qqlivetv.windowplayer.module.statusRoll.logic.UpdateRunnable;
import com.tencent.qqlivetv.windowplayer.module.statusRoll.observer.TopBuffObserver;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.observer.ViewBirthObserver;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.state.BufferState;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.state.FullState;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.state.MediaPlayerState;
import com.tencent.qqlivetv.windowplayer.module.ui.view.StatusRollView;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 顶部状态栏逻辑控制基类
 */
public class BaseStatusRollControl implements ITVMediaPlayerEventListener, UpdateRunnable.UpdateListener,
        StatusRollView.FinishCallback {
    private static final String TAG = "SRL-BaseStatusRollControl";

    protected final Context mContext;
    /**
     * Set to true by the "play" event, or by setFull while the player is already playing. Nothing
     * in this class sets it back to false. It gates showing the bar on startBuffer and the
     * window-switch handling.
     */
    protected boolean mIsStartPlay = false; //播放开始，满屏或者小窗均有可能
    // 状态栏是否正在显示
    protected boolean mIsStatusBarShowing = false;

    protected TVMediaPlayerMgr mTVMediaPlayerMgr;
    protected TVMediaPlayerEventBus mMediaPlayerEventBus;
    protected StatusRollView mStatusRollView;
    /**
     * Its canBeBorn callback prepares the view. It is registered on FullState and is also told the
     * full flag on every event that onEvent does not drop.
     */
    ViewBirthObserver mViewBirthObserver;
    private MediaPlayerState mMediaPlayerState;
    private BufferState mBufferState;
    private FullState mFullState;
    private final TopAdapter mTopAdapter;
    private Handler mHandler;
    /**
     * When true, onEvent drops every event except openPlay and videosUpdate. It is recomputed only
     * on openPlay.
     */
    private boolean mIsPrePlay;
    /**
     * Limits the video tips toast to at most one attempt per openPlay. It is re-armed on openPlay
     * and consumed on prepared.
     */
    private boolean mIsShowTips = true;
    /**
     * While true, startBuffer is ignored. It is set by seamless_switch_start and cleared by
     * seamless_switch_success, seamless_switch_fail, error, stop or completion.
     */
    private boolean mIsForbiddenBuffering = false;
    // 低速检测器
    private LowSpeedChecker mLowSpeedChecker;

    /**
     * The order matters: registerEvent reads the bus through getEventBus, so the fields must be
     * set first, and initStateMachine hands mTopAdapter to the observers, so the adapter must
     * exist before it.
     */
    public BaseStatusRollControl(Context context, StatusRollView statusRollView, TVMediaPlayerMgr playerMgr,
                                 TVMediaPlayerEventBus eventBus) {
        mContext = context;
        mStatusRollView = statusRollView;
        mMediaPlayerEventBus = eventBus;
        mTVMediaPlayerMgr = playerMgr;
        mTopAdapter = new TopAdapter(mTVMediaPlayerMgr, mMediaPlayerEventBus, context);
        mTopAdapter.setUpdateSpeedListener(this);
        registerEvent(provideEventNames());
        initStateMachine();
        initBufferCheckerAsync();
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Created lazily on the main looper, so LowSpeedChecker posts always run on the UI thread.
     */
    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(getContext().getMainLooper());
        }
        return mHandler;
    }

    /**
     * Adds this object as a batch listener for the given names and as a fast-rewind and
     * fast-forward listener. updateEventBus calls it again after swapping the bus.
     */
    protected final void registerEvent(ArrayList<String> eventNames) {
        getEventBus().addBatcEventListener(eventNames, this);
        getEventBus().addFastRewindEventListener(this);//注册快退事件
        getEventBus().addFastForwardEventListener(this); //注册快进
    }

    @NonNull
    protected ArrayList<String> provideEventNames() {
        ArrayList<String> eventNames = new ArrayList<String>();

        eventNames.add("hide_for_preplayview");
        eventNames.add("startBuffer");
        eventNames.add("endBuffer");
        eventNames.add("openPlay"); //开始切播视频
        eventNames.add("switchDefinition");
        eventNames.add("switchDefinitionInnerStar");
        eventNames.add("videosUpdate");
        eventNames.add("videoUpdate");
        eventNames.add("prepared");
        eventNames.add("stop"); //播放器停止
        eventNames.add("completion"); //播放器播放完毕
        eventNames.add("error"); //播放器播放错误
        eventNames.add("pauseViewOpen"); //暂停界面显示
        eventNames.add("pause"); //暂停视频
        eventNames.add("smallWindowsToast");
        eventNames.add("menuViewOpen"); //菜单界面打开
        eventNames.add(KeyEventCommon.getKeyEventName(19, 1)); //up
        eventNames.add(KeyEventCommon.getKeyEventName(4, 0));
        eventNames.add("play"); //开始播放
        eventNames.add("interSwitchPlayerWindow");
        eventNames.add("mid_ad_start");
        eventNames.add("adPreparing");
        eventNames.add("postroll_ad_prepared");
        eventNames.add("retryPlayerStart");
        eventNames.add("retryPlayerDown");
        eventNames.add("seamless_switch_start"); //seamless switch
        eventNames.add("seamless_switch_success");
        eventNames.add("seamless_switch_fail");

        eventNames.add("SHOW_STATUS_BAR");
        return eventNames;
    }
    /**
     * One TopBuffObserver is shared by the buffer, full-screen and media-player states, so a
     * change in any of the three reaches the same adapter. FullState also feeds ViewBirthObserver.
     */
    private void initStateMachine() {
        TVCommonLog.d(TAG, "initStateMachine");

        //view初始化顺序
        mViewBirthObserver = new ViewBirthObserver(new ViewBirthObserver.Callback() {
            @Override
            public boolean canBeBorn() {
                boolean viewInit = false;
                if ((getContext()!= null) && (mStatusRollView != null) && (mTVMediaPlayerMgr != null)
                        && (mMediaPlayerEventBus != null)) {
                    TVCommonLog.d(TAG, "initStateMachine:viewInit");
                    mStatusRollView.prepare(mTVMediaPlayerMgr);
                    mStatusRollView.setTopAdapter(mTopAdapter);
                    onViewInited();
                    viewInit = true;
                    TVCommonLog.i(TAG, "ViewBirthObserver viewInit true");
                } else {
                    TVCommonLog.e(TAG, "ViewBirthObserver viewInit false.");
                }
                return viewInit;
            }
        });

        TopBuffObserver buffObserver = new TopBuffObserver(mTopAdapter, mTVMediaPlayerMgr);

        //buff逻辑
        mBufferState = new BufferState();
        mBufferState.registerObserver(buffObserver);

        //全屏逻辑
        mFullState = new FullState();
        mFullState.registerObserver(mViewBirthObserver);
        mFullState.registerObserver(buffObserver);

        //mediaplayer 逻辑
        mMediaPlayerState = new MediaPlayerState(mTVMediaPlayerMgr);
        mMediaPlayerState.registerObserver(buffObserver);
    }
    /**
     * Updates FullState, which notifies its observers. If the player is already playing, it also
     * marks playback as started so that later window switches call doSwitchPlayerWindows.
     */
    public void setFull(boolean full) {
        mFullState.setFull(full);
        if (mTVMediaPlayerMgr != null) {
            if (mTVMediaPlayerMgr.isPlaying()) {
                mIsStartPlay = true;
            }
        }
    }
    public boolean isFull() {
        return mFullState.isFull();
    }
    public FullState getFullState() {
        return mFullState;
    }
    public boolean isBuffering() {
        return mBufferState.isBuffering();
    }

    /**
     * 设置当前的缓冲状态，不提供外部访问，只能供内部调用
     *
     * @param buffering 是否缓冲中
     */
    protected void setBuffering(boolean buffering) {
        TVCommonLog.d(TAG, "tomtest setBuffering,buffering=" + buffering);
        mBufferState.setBuffering(buffering);
    }
    public BufferState getBufferState() {
        return mBufferState;
    }

    protected TVMediaPlayerEventBus getEventBus() {
        return mMediaPlayerEventBus;
    }

    /**
     * Replaces the bus and registers this listener and its event names on the new one. This
     * restores a bus that exitRunnablesAndEventBus cleared.
     */
    public void updateEventBus(TVMediaPlayerEventBus bus) {
        mMediaPlayerEventBus = bus;
        registerEvent(provideEventNames());
    }

    public StatusRollView getStatusRollView() {
        return mStatusRollView;
    }

    /**
     * Subclass hook. onEvent returns whatever this returns for every event that it does not end
     * early with its own return.
     */
    protected EventResult processEvent(PlayerEvent event) {
        return null;
    }

    /**
     * 一些定制化（和显示逻辑相关的）操作在这里完成(比如播放位置)
     */
    protected void onViewInited() {

    }

    /**
     * 重置buffing状态，只能供外部调用，内部调用保证逻辑一致性
     */
    public final void resetBuffingState() {
        mBufferState.setBuffering(false);
    }

    /**
     * 资源清除
     */
    public final void exit() {
        TVCommonLog.d(TAG, "exit");
        mFullState.unregisterAll();
        mBufferState.unregisterAll();
        mMediaPlayerState.unregisterAll();
        mBufferState.setBuffering(false);

        if ( mTopAdapter != null) {
            mTopAdapter.removeUpdateSpeedListener();
        }

        onExit();

        exitRunnablesAndEventBus();
    }

    /**
     * Cancels the network runnable and the low-speed check, resetting its count, then removes this
     * listener and nulls the bus. Until updateEventBus runs, getEventBus returns null.
     */
    public final void exitRunnablesAndEventBus() {
        stopNetWorkRunnable();
        stopBufferChecker(true);
        if (mMediaPlayerEventBus != null) {
            mMediaPlayerEventBus.removeEventListener(this);
            mMediaPlayerEventBus = null;
        }
    }

    protected void onExit() {
    }

    /**
     * 重置buffering状态
     */
    protected final void reset() {
        setBuffering(false);
        stopNetWorkRunnable();
        if (mStatusRollView != null) {
            mStatusRollView.reset();
        }

        onRest();
        mIsStatusBarShowing = false;
    }

    protected void onRest() {
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        TVCommonLog.i(TAG, "onEvent event = " + event.getEvent());

        if (mIsPrePlay) {
            // 预览态时，屏蔽除 openPlay 和 videosUpdate 事件外的其他事件
            if (!TextUtils.equals("openPlay", event.getEvent()) && !TextUtils.equals(
                    "videosUpdate", event.getEvent())) {
                TVCommonLog.i(TAG, "onEvent mIsPrePlay=TRUE,return.");
                return null;
            }
        }
        // Re-reports the current full-screen flag to the view observer before any branch runs.
        mViewBirthObserver.onFullChanged(mFullState.isFull());

        if (TextUtils.equals("openPlay", event.getEvent())) {
            if ((mTVMediaPlayerMgr == null) || (mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() == null)) {
                TVCommonLog.e(TAG, "onEvent,error,mTVMediaPlayerMgr is empty");
                return null;
            }
            // If this is true, every later event except openPlay and videosUpdate is dropped until
            // the next openPlay.
            mIsPrePlay = StatusRollHelper.judgeIfPrePlay(mTVMediaPlayerMgr);
            mIsShowTips = true;
            setBuffering(false);
            mTopAdapter.onReset(); //恢复默认title

            if (mStatusRollView != null) {
                mStatusRollView.disappear(false, true);
            }
            // Passing true also zeroes the low-speed count, so stalls from the previous video are
            // not carried over.
            stopBufferChecker(true);
        } else if (TextUtils.equals("prepared", event.getEvent())) {
            TVCommonLog.i(TAG, "reset when prepared");
            // reset runs before the manager null check, so the bar is cleared even when the branch
            // returns early.
            reset();
            if (mTVMediaPlayerMgr == null) {
                TVCommonLog.e(TAG, "error,mTVMediaPlayerMgr is empty");
                return null;
            }
            TVMediaPlayerVideoInfo videoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
            if (videoInfo == null || mTVMediaPlayerMgr.isPreviewPayIsShow()) {
                TVCommonLog.e(TAG, "can't find mVideoInfo or isPreviewPayIsShow:" + mTVMediaPlayerMgr
                        .isPreviewPayIsShow());
                return null;
            }
            TVCommonLog.i(TAG, "PREPARED isPreViewMovie:" + videoInfo.isPreViewMovie() + " mIsFull:" + mFullState
                    .isFull() + " mIsShowTips:" + mIsShowTips + " isPlayingAD:" + mTVMediaPlayerMgr
                    .isPlayingVideoAD());
            // The flag is cleared even if showToastTipsTop shows nothing because the player is not
            // in full screen. A tip that arrives in the small window is therefore used up without
            // being shown.
            if (mIsShowTips && videoInfo.getCurrentVideo() != null
                    && !TextUtils.isEmpty(videoInfo.getCurrentVideo().tips)
                    && !videoInfo.isProjection() && !mTVMediaPlayerMgr.isPlayingVideoAD()) {
                mIsShowTips = false;
                showToastTipsTop(videoInfo.getCurrentVideo().tips);
            }
        } else if (TextUtils.equals("startBuffer", event.getEvent())) {
            if (mIsForbiddenBuffering) {
                TVCommonLog.e(TAG, "startBuffer mIsForbiddenBuffering=true");
                return null;
            }
            // Buffering is marked before the visibility check, so observers see it even in the
            // small window.
            mBufferState.setBuffering(true);

            if ((mIsStartPlay) && mFullState.isFull() && (mTVMediaPlayerMgr != null)
                    && (mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() != null)) {
                if (mStatusRollView != null) {
                    mStatusRollView.appear(false);
                }
            }

            // The network speed runnable starts at once (delay 0), and the low-speed check is
            // scheduled triggerTime milliseconds later.
            startBufferChecker();
            startNetWorkRunnable(0L);
        } else if (TextUtils.equals("endBuffer", event.getEvent())) {
            stopNetWorkRunnable();
            // Passing false keeps the count, so separate long stalls add up toward triggerCount.
            stopBufferChecker(false);
            mBufferState.setBuffering(false);

            // In full screen the bar is left as it is after buffering ends. It is hidden here only
            // in the small window.
            if (!isFull()) {
                TVCommonLog.d(TAG, "endBuffer,disappear.");
                if (mStatusRollView != null) {
                    mStatusRollView.disappear(false, true);
                }
            }
        } else if (TextUtils.equals("videosUpdate", event.getEvent())) {
            if ((mTVMediaPlayerMgr != null) && (mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() != null)) {
                if (isFull()) {
                    mTopAdapter.updateTitleText();
                }
            }
        } else if (TextUtils.equals("interSwitchPlayerWindow", event.getEvent())) {
            // Reads index 1 of the source vector as the new full-screen flag. A missing or
            // non-Boolean entry throws.
            boolean windows = (boolean) event.getSourceVector().get(1);
            mFullState.setFull(windows);
            if (mIsStartPlay) {
                doSwitchPlayerWindows(windows);
            }
        } else if (TextUtils.equals("pauseViewOpen", event.getEvent())) {
            mBufferState.setBuffering(false);
            if (mStatusRollView != null) {
                mStatusRollView.disappear(false, true);
            }
        } else if (TextUtils.equals("pauseViewClose", event.getEvent())) {
            return new EventResult(event, true);
        } else if (TextUtils.equals("error", event.getEvent())
                || TextUtils.equals("stop", event.getEvent())
                || TextUtils.equals("completion", event.getEvent())) {
            // Clearing the forbidden flag here stops a seamless switch that never reported success
            // or failure from blocking buffering afterwards.
            setIsForbiddenBuffering(false);
            mBufferState.setBuffering(false);
            if (TextUtils.equals("completion", event.getEvent())) {
                TVCommonLog.i(TAG, "reset when COMPLETION");
                reset();
            }
            if (mStatusRollView != null) {
                mStatusRollView.disappear(false, true);
            }
        } else if (TextUtils.equals(KeyEventCommon.getKeyEventName(19, 1),
                event.getEvent())) {
            if (mTVMediaPlayerMgr == null) {
                return null;
            }
            // In full screen with no ad showing, the bar is shown and then hidden with an
            // animation; the "up" key only briefly reveals it.
            if (mFullState.isFull() && !mTVMediaPlayerMgr.isShowingAD()) {
                if (mStatusRollView != null) {
                    mStatusRollView.appear(false);
                    mStatusRollView.disappear(true, true);
                }
            }
        } else if (TextUtils.equals("menuViewOpen", event.getEvent())) {
            if (!mBufferState.isBuffering()) {
                if (mStatusRollView != null) {
                    mStatusRollView.disappear(false, true);
                }
            } else {
                // 立即隐藏，不显示退场动画
                if (mStatusRollView != null) {
                    // If buffering is in progress, the bar is hidden at once with no exit
                    // animation.
                    mStatusRollView.disappear(false, false);
                }
            }
        } else if (TextUtils.equals(KeyEventCommon.getKeyEventName(4, 0),
                event.getEvent())) {
            // For preview movies the manager records that the back key was pressed before the bar
            // is hidden.
            TVCommonLog.i(TAG, "onEvent KEYCODE_BACK");
            if ((mTVMediaPlayerMgr != null) && (mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() != null)
                    && (mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().isPreViewMovie())) {
                mTVMediaPlayerMgr.setIsKeyBack(true);
            }
            if (mStatusRollView != null) {
                mStatusRollView.disappear(false, true);
            }
        } else if (TextUtils.equals("mid_ad_start", event.getEvent())
                || TextUtils.equals("adPreparing", event.getEvent())
                || TextUtils.equals("postroll_ad_prepared", event.getEvent())) {
            // Tells MediaPlayerState observers that the player changed, because an ad takes over
            // playback, then clears buffering.
            mMediaPlayerState.notifyPlayerChanged();
            mBufferState.setBuffering(false);
            if (mStatusRollView != null) {
                mStatusRollView.disappear(false, true);
            }
        } else if (TextUtils.equals(event.getEvent(), "retryPlayerStart")
                || TextUtils.equals(event.getEvent(), "retryPlayerDown")) {

            mBufferState.setBuffering(false);
            if (mStatusRollView != null) {
                mStatusRollView.disappear(false, true);
            }
        } else if (TextUtils.equals(event.getEvent(), "play")) {
            mIsStartPlay = true;
            TVCommonLog.i(TAG, "onEvent mIsStartPlay === true ");
        } else if (TextUtils.equals(event.getEvent(), "hide_for_preplayview")) {
            // Index 0 of the source vector says whether the top bar must be hidden.
            boolean isHideTop = (boolean) event.getSourceVector().get(0);
            if (isHideTop && (mStatusRollView != null)) {
                mStatusRollView.disappear(false, true);
            }
        } else if (TextUtils.equals(event.getEvent(), "seamless_switch_start")) {
            // The forbidden flag is set before buffering is cleared, so any startBuffer during the
            // switch is dropped.
            setIsForbiddenBuffering(true);
            mBufferState.setBuffering(false);
            if (mStatusRollView != null) {
                mStatusRollView.disappear(false, true);
            }
        } else if (TextUtils.equals(event.getEvent(), "seamless_switch_success") || TextUtils
                .equals(event.getEvent(), "seamless_switch_fail")) {
            setIsForbiddenBuffering(false);
        } else if (TextUtils.equals("SHOW_STATUS_BAR", event.getEvent())) {
            if (mTVMediaPlayerMgr == null) {
                return null;
            } else if (getFullState().isFull() && !mTVMediaPlayerMgr.isShowingAD()) {
                if (null != mStatusRollView) {
                    mStatusRollView.appear(false);
                    // Passing this as the callback makes onFinish clear
                    // mIsStatusBarShowing once the animated hide finishes.
                    mStatusRollView.disappearWithCallback(true, true, this);
                    mIsStatusBarShowing = true;
                }
            }
        } else if (TextUtils.equals("switchDefinition", event.getEvent())
                || TextUtils.equals("switchDefinitionInnerStar", event.getEvent())) {
            //开始切换，停掉低速检测
            stopBufferChecker(true);
        }
        return processEvent(event);
    }

    /**
     * @param isForbiddenBuffering ：在seamless switch start -- success(fail)之间，不允许出现缓冲图标
     */
    private void setIsForbiddenBuffering(boolean isForbiddenBuffering) {
        TVCommonLog.i(TAG, "setIsForbiddenBuffering=" + isForbiddenBuffering);
        mIsForbiddenBuffering = isForbiddenBuffering;
    }

    /**
     * The bar is shown only in full screen, with no ad, and when the player state is neither 103
     * nor -1. Any other case hides the bar, cancels its pending work and cancels the current
     * toast.
     */
    protected final void doSwitchPlayerWindows(boolean isFull) {
        if (isFull && (mTVMediaPlayerMgr != null) && !mTVMediaPlayerMgr.isShowingAD()
                && (mTVMediaPlayerMgr.getPlayerState() != 103)
                && (mTVMediaPlayerMgr.getPlayerState() != -1)) {
            if (mStatusRollView != null) {
                mStatusRollView.appear(true);
                mStatusRollView.disappear(true, true);
            }
        } else {
            hideSwitchPlayerWindowsImpl();
        }
    }

    private void hideSwitchPlayerWindowsImpl() {
        if (mStatusRollView != null) {
            mStatusRollView.disappear(false, true);
            mStatusRollView.cancelPending();
        }
        ToastTipsNew.getInstance().cancelToastTips();
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void doSwitchWindows(WindowPlayerPresenter.WindowType windowType) {

    }

    /**
     * The title is shown as a bottom toast, and only in full screen; in the small window this does
     * nothing.
     */
    protected final void showToastTipsTop(String title) {
        TVCommonLog.i(TAG, "showToastTipsTop title");
        if (mFullState.isFull()) {
            ToastTipsNew.getInstance().showToastTipsBottom(title, 1);
        }
    }
    private void startNetWorkRunnable(long delay) {
        // No null check is needed because mTopAdapter is final and assigned in the constructor.
        mTopAdapter.startNetWorkRunnable(delay);
    }

    private void stopNetWorkRunnable() {
        if (mTopAdapter != null) {
            mTopAdapter.stopNetWorkRunnable();
        }
    }

    /**
     * 异步去获取低速检测配置，并初始化
     */
    private void initBufferCheckerAsync() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                String config = TvBaseHelper.getStringForKey("buffer_tips_config", null);
                TVCommonLog.i(TAG, "init buffer checker with config:" + config);
                if (!TextUtils.isEmpty(config)) {
                    try {
                        JSONObject configObj = new JSONObject(config);
                        if (configObj.getBoolean("is_open")) {
                            final int triggerTime = configObj.getInt("trigger_time");
                            final int triggerCount = configObj.getInt("trigger_count");
                            final String tipContent = configObj.getString("tip_content");
                            // Both numbers must be positive and the tip non-empty; for example,
                            // trigger_count 0 leaves the checker unset.
                            if ((triggerTime > 0) && (triggerCount > 0) && !TextUtils.isEmpty(tipContent)) {
                                // Takes the same lock as startBufferChecker and stopBufferChecker,
                                // because the field is written on a pool thread and read on the
                                // event thread.
                                synchronized (BaseStatusRollControl.this) {
                                    if (mLowSpeedChecker == null) {
                                        mLowSpeedChecker = new LowSpeedChecker(triggerTime, triggerCount, tipContent);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        TVCommonLog.e(TAG, "parse buffer tips config failed");
                    }
                }
            }
        });
    }

    // 缓冲开始时启动低速检测
    private void startBufferChecker() {
        // isLastDef also returns true when the video info or its definition is missing, so in that
        // case no check is scheduled either.
        if (isLastDef()) { //如果是最末清晰度，缓存时不弹tips toast
            TVCommonLog.i(TAG, "already last def, do not need to show toast");
            return;
        }
        synchronized (this) {
            if (mLowSpeedChecker != null) {
                TVCommonLog.i(TAG, "start buffer checker");
                // Removing before posting keeps at most one pending run. A repeated startBuffer
                // restarts the triggerTime countdown instead of queuing a second run.
                getHandler().removeCallbacks(mLowSpeedChecker);
                getHandler().postDelayed(mLowSpeedChecker, mLowSpeedChecker.triggerTime);
            } else {
                TVCommonLog.i(TAG, "mLowSpeedChecker has not been initialized or already scheduled");
            }
        }
    }

    /**
     * reset=true zeroes the stall count, as on openPlay, definition switch and exit. reset=false
     * only cancels the pending run, as on endBuffer and onPause.
     */
    private synchronized void stopBufferChecker(boolean reset) {
        TVCommonLog.i(TAG, "stop buffer checker, is reset:" + reset);
        if (mLowSpeedChecker != null) {
            getHandler().removeCallbacks(mLowSpeedChecker);
            if (reset) {
                mLowSpeedChecker.count = 0;
            }
        }
    }

    /**
     * Returns true when the current definition is the top one, and also when the manager, video
     * info or definition is absent.
     */
    private boolean isLastDef() {
        if ((null != mTVMediaPlayerMgr) && (null != mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo())) {
            Definition definition = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getDefinition();
            if (null != definition) {
                return definition.isTopDefinition();
            }
        }

        return true;
    }

    public void onPause() {
        // Cancels a pending check but keeps the count, like endBuffer.
        stopBufferChecker(false);
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        // Async events are ignored; the base class returns no result for them.
        return null;
    }
    protected void onUpdatePositionImpl() {
    }

    /**
     * The adapter calls back through onUpdateNetSpeed, since the constructor set this object as
     * its speed listener, and the text is passed straight back to the adapter for display.
     */
    protected final void onUpdateNetSpeedImpl(String netSpeed) {
        mTopAdapter.setSpeedText(netSpeed);
    }

    @Override
    public void onUpdatePosition() {
        onUpdatePositionImpl();
    }

    @Override
    public void onUpdateNetSpeed(String speed) {
        onUpdateNetSpeedImpl(speed);
    }

    @Override
    public void onFinish() {
        // Called by StatusRollView after the hide started in the SHOW_STATUS_BAR branch finishes.
        mIsStatusBarShowing = false;
    }

    /**
     * Posted once per startBuffer and never reposts itself, so each stall that lasts at least
     * triggerTime adds at most one to count.
     */
    private class LowSpeedChecker implements Runnable {
        final int triggerTime;
        final int triggerCount;
        final String tipContent;
        /**
         * Read and written on the main thread by run, and zeroed under the outer lock by
         * stopBufferChecker.
         */
        private int count;

        private LowSpeedChecker(int triggerTime, int triggerCount, String tipContent) {
            this.triggerTime = triggerTime;
            this.triggerCount = triggerCount;
            this.tipContent = tipContent;
        }

        @Override
        public void run() {
            // Runs only in full screen; a run while the player is in the small window leaves count
            // unchanged.
            if (isFull()) {
                count++;
                // With triggerCount 3, the third stall lasting at least triggerTime shows the tip
                // and count returns to 0. An openPlay or definition switch in between starts the
                // count from zero again.
                if (count >= triggerCount) {
                    count = 0;
                    ToastTipsNew.getInstance().showToastTipsBottom(tipContent);
                }
            }
        }
    }
}
