/*
 * Enforces a children's viewing time limit for the player. The chosen limit and the play-time
 * counters are static, so every instance shares them, while a single-threaded scheduler polls
 * playback progress every 10 seconds. onEnter must run first: it stores the player manager and
 * event bus and registers for player events. onEvent then starts or cancels polling and resets the
 * counters. When played time reaches the limit, the counters are cleared and a dialog is posted to
 * the main thread that pauses playback and offers to quit or continue; a separate task clears the
 * limit 24 hours after it is chosen.
 */
package com.tencent.qqlivetv.tvplayer.module;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.mine.CommonCfgUtils;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.widget.ChildClockTimeUpDialog;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ChildClock implements ITVMediaPlayerEventListener, IModuleBase {
    private static final String TAG = "ChildClock";
    public static final String CHILD_CLOCK_NEW_FLAG = "CHILD_CLOCK_NEW_FLAG";
    public static final String CHILD_CLOCK_TOAST_ATTENTION = "CHILD_CLOCK_TOAST_ATTENTION";

    private TVMediaPlayerMgr mTVMediaPlayerMgr;

    // 当前设置的定时时长(分钟)，0表示没有设置
    public static Integer childClockTime = 0;

    // 当前已累计播放的时间(毫秒)
    public static long childPlayedTime = 0;
    /**
     * Milliseconds counted in the current play, recomputed on each tick as the player position
     * minus the anchor below.
     */
    public static long childPlayedTimeInOnePlay = 0;
    /**
     * Player position when counting began in this play; it is zero after openPlay, so the reported
     * played time counts in full.
     */
    public static long childPlayedTimeAnchorInOnePlay = 0;

    // 定时设置列表（以后台配置为准）
    public static List<Integer> childClockConfigList = null;

    /**
     * One static scheduler thread runs both the polling and the expiry tasks for every instance,
     * so those tasks never run at the same time as each other.
     */
    private static ScheduledExecutorService clockThreadPool = Executors.newSingleThreadScheduledExecutor();
    /**
     * Rescheduled only when null, cancelled or done, which keeps a single polling task per
     * instance.
     */
    private ScheduledFuture taskFuture = null;
    /**
     * Static so that a new choice made in any instance can cancel the pending expiry.
     */
    private static ScheduledFuture cancelExpiredSettingFuture = null;

    private ChildClockTimeUpDialog mDialog;
    private TVMediaPlayerEventBus mTVMediaPlayerEventBus;

    public ChildClock(Context context) {

    }

    @Override
    public void onEnter(TVMediaPlayerMgr tvMediaPlayerMgr, TVMediaPlayerEventBus tvMediaPlayerEventBus) {
        mTVMediaPlayerMgr = tvMediaPlayerMgr;
        mTVMediaPlayerEventBus = tvMediaPlayerEventBus;

        // Only openPlay, stop, completion, error, play and CHILD_CLOCK_CHOOSED are acted on in
        // onEvent.
        ArrayList<String> listeners = new ArrayList<String>();
        listeners.add("openPlay");
        listeners.add("play");
        listeners.add("pause");
        listeners.add("error");
        listeners.add("stop");
        listeners.add("completion");
        listeners.add("startBuffer");
        listeners.add("endBuffer");
        listeners.add("CHILD_CLOCK_CHOOSED");

        mTVMediaPlayerEventBus.addBatcEventListener(listeners, this);

        // Set before any dialog can be posted; showTimeUpDialog checks this flag on the main
        // thread.
        mIsAlive = true;
    }

    /**
     * A weak reference stops the scheduler queue from keeping an exited module reachable. When the
     * limit has been cleared to 0, the task cancels its own future instead of counting.
     */
    private static class CountTimeTask implements Runnable {
        private WeakReference<ChildClock> clockRef = null;
        CountTimeTask(ChildClock clock) {
            clockRef = new WeakReference<ChildClock>(clock);
        }

        @Override
        public void run() {
            ChildClock dialog = clockRef.get();
            if (dialog == null) {
                TVCommonLog.w(TAG, "ChildClock recycled");
            } else {
                if (childClockTime.intValue() > 0) {
                    dialog.countTime();
                }
                else {
                    if (dialog.taskFuture != null) {
                        dialog.taskFuture.cancel(false);
                    }
                }
            }
        }
    }

    @Override
    public EventResult onEvent(PlayerEvent playerEvent) {
        TVCommonLog.e(TAG, "onEvent : " + playerEvent.getEvent());
        // Polling starts on openPlay only for children-mode videos while a limit is set.
        if (TextUtils.equals(playerEvent.getEvent(), "openPlay")) {
            if (childClockTime.intValue() > 0 && mTVMediaPlayerMgr != null && mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() != null
                    && mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().isChildrenMode()) {
                // 累计上一次播放到的时长到总时间内
                childPlayedTime += childPlayedTimeInOnePlay;
                childPlayedTimeInOnePlay = 0;
                childPlayedTimeAnchorInOnePlay = 0;

                // 启动后台定时任务
                if (taskFuture == null || taskFuture.isCancelled() || taskFuture.isDone()) {
                    taskFuture = clockThreadPool.scheduleAtFixedRate(new CountTimeTask(this), 0, 10000, TimeUnit.MILLISECONDS);
                }
            }
        } else if (TextUtils.equals(playerEvent.getEvent(), "stop")) {
            if (taskFuture != null) {
                taskFuture.cancel(false);
            }
        } else if (TextUtils.equals(playerEvent.getEvent(), "completion")) {
            if (taskFuture != null) {
                taskFuture.cancel(false);
            }
        } else if (TextUtils.equals(playerEvent.getEvent(), "error")) {
            if (taskFuture != null) {
                taskFuture.cancel(false);
            }
        } else if (TextUtils.equals(playerEvent.getEvent(), "play")) {
            // If playback resumes while the time-up dialog is showing, it is paused again.
            if (mDialog != null && mDialog.isShowing()) {
                pausePlayer();
            }
        } else if (TextUtils.equals(playerEvent.getEvent(), "CHILD_CLOCK_CHOOSED")) {
            // The first source-vector element carries the chosen minutes, 0 meaning cancel.
            Integer time = (Integer) playerEvent.getSourceVector().get(0);
            TVCommonLog.i(TAG, "CHILD_CLOCK_CHOOSED time : " + time);

            // Cancels the earlier expiry so only the latest choice's 24-hour timer is pending;
            // choosing 0 leaves no expiry pending.
            if (cancelExpiredSettingFuture != null) {
                cancelExpiredSettingFuture.cancel(false);
            }
            // 新的设置立即生效，并清除已计时时长
            childClockTime = time;
            childPlayedTime = 0;
            childPlayedTimeInOnePlay = 0;
            if (mTVMediaPlayerMgr != null) {
                // Anchoring at the current position keeps time already watched in this video from
                // counting against the new limit.
                childPlayedTimeAnchorInOnePlay = mTVMediaPlayerMgr.getPlayedTime();
            }

            // 选择0表示取消定时，停止计时任务
            if (time == 0) {
                if (taskFuture != null) {
                    taskFuture.cancel(false);
                }
            } else {
                // 开启24小时后定时清除设置
                cancelExpiredSettingFuture = clockThreadPool.schedule(new ExpireSettingTask(this), 24, TimeUnit.HOURS);

                // 启动后台定时任务
                if (taskFuture == null || taskFuture.isCancelled() || taskFuture.isDone()) {
                    taskFuture = clockThreadPool.scheduleAtFixedRate(new CountTimeTask(this), 0, 10000, TimeUnit.MILLISECONDS);
                }
            }
        }
        return null;
    }

    @Override
    public void onPlayStateUpdate(int state) {

    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent playerEvent) {
        return null;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onExit() {
        // Clears the alive flag first, so a time-up runnable that is still queued will not show a
        // dialog.
        TVCommonLog.i(TAG, "onDestroy.");
        mIsAlive = false;
        if (taskFuture != null) {
            taskFuture.cancel(false);
        }
        if (mTVMediaPlayerEventBus != null) {
            mTVMediaPlayerEventBus.removeEventListener(this);
            mTVMediaPlayerEventBus = null;
        }
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    // 根据当前播放进度累计本次播放时长(毫秒)，达到定时时长后触发到时处理
    private void countTime() {
        if (mTVMediaPlayerMgr != null) {
            long now = mTVMediaPlayerMgr.getPlayedTime();
            TVCommonLog.i(TAG, "countTime playedTime : " + now/1000 + "  childPlayedTimeAnchorInOnePlay : " + childPlayedTimeAnchorInOnePlay/1000);
            // A position of 0 or less, or a negative anchor, is logged and skipped, leaving the
            // counters unchanged.
            if (now > 0 && childPlayedTimeAnchorInOnePlay >= 0) {
                childPlayedTimeInOnePlay = now - childPlayedTimeAnchorInOnePlay;
                TVCommonLog.i(TAG, "childPlayedTimeInOnePlay : " + childPlayedTimeInOnePlay/1000 + " childPlayedTime : " + childPlayedTime/1000 +
                        "childClockTime : " + (childClockTime.intValue()*60));
                // The comparison uses integer seconds. Example: limit 30 gives 1800 s; 1,200,000
                // ms from earlier plays plus 600,000 ms in this play gives 1800, which triggers
                // time-up.
                if ((childPlayedTimeInOnePlay + childPlayedTime)/1000 >= childClockTime.intValue()*60) {
                    processTimeUp();
                }
            } else {
                TVCommonLog.e(TAG, "getPlayedTime wrong");
            }
        }
    }

    /**
     * Polling is cancelled first so later ticks cannot post a second dialog. The limit is then
     * reset to 0, so the user must choose again.
     */
    private void processTimeUp() {
        if (taskFuture != null) {
            taskFuture.cancel(false);
        }

        childClockTime = 0;
        childPlayedTime = 0;
        childPlayedTimeInOnePlay = 0;
        showTimeUpDialog();
    }

    private void pausePlayer() {
        if (mTVMediaPlayerMgr != null) {
            mTVMediaPlayerMgr.pause(false, false);
        }
    }

    /**
     * The static counters are reset even if the module has been collected; polling is cancelled
     * only if the instance is still reachable.
     */
    private static class ExpireSettingTask implements Runnable {
        private WeakReference<ChildClock> clockRef = null;
        ExpireSettingTask(ChildClock clock) {
            clockRef = new WeakReference<ChildClock>(clock);
        }


        @Override
        public void run() {
            TVCommonLog.i(TAG, "child clock setting expired, canceled");
            childClockTime = 0;
            childPlayedTime = 0;
            childPlayedTimeInOnePlay = 0;
            if (clockRef != null) {
                ChildClock dialog = clockRef.get();
                if (dialog != null && dialog.taskFuture != null) {
                    dialog.taskFuture.cancel(false);
                }
            }
        }
    }

    /**
     * Main-looper handler, because the dialog must be created and shown on the UI thread while
     * countTime runs on the scheduler thread.
     */
    private static final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private boolean mIsAlive = false;
    private void showTimeUpDialog() {
        TVCommonLog.i(TAG, "clock time up, showTimeUpDialog");
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, because onExit may run between the post and
                // this runnable.
                if (mIsAlive) {
                    // An existing dialog is reused, but its callbacks are set again each time.
                    if (mDialog != null) {
                    } else {
                        mDialog = MediaPlayerContextManager.getInstance().createChildClockTimeUpDialog();
                    }
                    if (mDialog != null) {
                        mDialog.setDialogShowCallback(new ChildClockTimeUpDialog.OnDialogShowCallback() {
                            @Override
                            public void onShow() {
                                TVCommonLog.i(TAG, "process onShow");
                                // Playback is paused as soon as the dialog appears, and the play
                                // handler in onEvent keeps it paused.
                                pausePlayer();
                            }
                        });
                        mDialog.setButtonClickedCallback(new ChildClockTimeUpDialog.OnButtonClickedCallback() {
                            @Override
                            public void processRest() {
                                WindowPlayerProxy.restoreSmallWindow();
                                reportDialogClicked("exit");

                                TVCommonLog.i(TAG, "processRest");

                                mDialog.dismiss();

                                ActionValueMap actionValueMap = new ActionValueMap();
                                FrameManager.getInstance().startAction(FrameManager.getInstance().getTopActivity(), 4, actionValueMap);

                                if (MediaPlayerContextManager.getInstance().getCurentContext() instanceof TVPlayerActivity) {
                                    TVPlayerActivity mTVPlayerActivity = (TVPlayerActivity) MediaPlayerContextManager.getInstance().getCurentContext();
                                    // Sends 0 for CHILD_CLOCK_CHOOSED, the same value onEvent
                                    // handles as cancelling the limit and stopping polling.
                                    TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "CHILD_CLOCK_CHOOSED", Integer.valueOf(0));
                                    mTVPlayerActivity.videoFinish();
                                }
                            }

                            @Override
                            public void processContinue() {
                                TVCommonLog.i(TAG, "processContinue");

                                reportDialogClicked("continue");

                                mDialog.dismiss();

                                if (mTVMediaPlayerMgr != null) {
                                    mTVMediaPlayerMgr.play();
                                    TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "CHILD_CLOCK_CHOOSED", Integer.valueOf(0));
                                }
                            }
                        });

                        // Cancelling the dialog, reported as "back", resumes playback and clears
                        // the limit just like continue.
                        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                reportDialogClicked("back");

                                if (mTVMediaPlayerMgr != null) {
                                        mTVMediaPlayerMgr.play();
                                        TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "CHILD_CLOCK_CHOOSED", Integer.valueOf(0));
                                }
                            }
                        });
                    }

                    if(mIsAlive) {
                        mDialog.show();
                    }
                    // Reports that the dialog was displayed, adding the current video's vid when
                    // video info is available.
                    Properties param = new Properties();
                    param.put("event_name", "children_mediaplayer_displayed");
                    if (mTVMediaPlayerMgr != null && mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() != null) {
                        param.put("vid", mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo().vid);
                    }
                    UniformStatData data = StatUtil.getInitedStatData();
                    data.setElementData("PlayerActivity", "", "", "", null, null);
                    StatUtil.setUniformStatData(data, param, PathRecorder.getInstance().getRecentPathsJson(), "show", "PlayerActivity");
                    StatUtil.reportUAStream(data);
                    StatUtil.reportCustomEvent("children_mediaplayer_displayed", param);
                }
            }
        });
    }

    /**
     * op is one of "exit", "continue" or "back", matching the three ways the dialog is closed.
     */
    private void reportDialogClicked(String op)
    {
        Properties param = new Properties();
        param.put("event_name", "children_mediaplayer_pop-up_clicked");
        param.put("op", op);
        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData("PlayerActivity", "pop-up", "", "", null, null);
        StatUtil.setUniformStatData(data, param, PathRecorder.getInstance().getRecentPathsJson(), "click", "PlayerActivity");
        StatUtil.reportUAStream(data);
        StatUtil.reportCustomEvent("children_mediaplayer_pop-up_clicked", param);
    }

    @Override
    public void doSwitchWindows(WindowPlayerPresenter.WindowType windowType) {

    }

    /**
     * The cached list is loaded once from common config and copied before sorting, so the cache
     * keeps its order. Each value is followed by a comma, so [60, 30, 45] gives "30,45,60,".
     * Missing config or an empty list both give "".
     */
    public static String getChildClockConfigListString() {
        if (childClockConfigList == null) {
            childClockConfigList = CommonCfgUtils.getChildClockList();
        }
        if (childClockConfigList == null) {
            return "";
        }

        List<Integer> list = new ArrayList<Integer>(childClockConfigList);
        Collections.sort(list);

        StringBuilder str = new StringBuilder(list.size()*2);
        for (Integer i : list) {
            str.append(i).append(",");
        }
        return str.toString();
    }

    public static int getChildClockTime() {
        return childClockTime;
    }

    /**
     * Unlike CHILD_CLOCK_CHOOSED, this changes the limit without resetting counters or starting or
     * stopping any task.
     */
    public static void setChildClockTime(int clockTime) {
        ChildClock.childClockTime = clockTime;
    }
}
