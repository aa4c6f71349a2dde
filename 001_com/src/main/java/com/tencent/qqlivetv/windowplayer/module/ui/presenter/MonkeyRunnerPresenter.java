/*
 * Runs an automated sequence of player operations while the monkey environment is enabled. On a
 * fresh "played" event it clears old state, builds instructions from the "monkey_config" setting,
 * and posts each one to a main-looper handler at its scheduleTime. It also shows a running clock
 * and the pending list in the view. When an instruction whose op code waits for "played" runs, the
 * schedule pauses: the clock and pending runnables are removed and the time already waited is
 * recorded. The next "played" event reposts the remainder with what is left of each delay. Stop,
 * completion, error and exit clear everything.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.common.TimeFormatUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.Validator;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer.SyncEventResult;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.business.monkey.InstExecutor;
import com.tencent.qqlivetv.windowplayer.module.business.monkey.MonkeyConfig;
import com.tencent.qqlivetv.windowplayer.module.business.monkey.MonkeyEnv;
import com.tencent.qqlivetv.windowplayer.module.business.monkey.MonkeyGenerator;
import com.tencent.qqlivetv.windowplayer.module.business.monkey.OpInst;
import com.tencent.qqlivetv.windowplayer.module.ui.view.MonkeyRunnerView;

import annotation.EnterTrack;

import java.util.ArrayList;
import java.util.List;

import app.player2.MediaPlayerManager;
import app.keys.MediaEvent;

@EnterTrack(enterTime = EnterTime.played, validator = MonkeyRunnerPresenter.MonkeyRunnerValidator.class)
public class MonkeyRunnerPresenter extends BaseModulePresenter<MonkeyRunnerView> {

    /**
     * Instructions for the current run: loadInstructions appends to it, postInsts posts every
     * entry, and resetInsts clears it.
     */
    private final List<OpInst> instList = new ArrayList<>();
    public InstExecutor executor;

    /**
     * Set to the instruction that paused the schedule; a non-null value tells finishSwitchInst
     * that the next "played" event should resume rather than start over.
     */
    public InstRunnable currentRunnable;
    /**
     * Delayed instructions still pending. Each one removes itself when it runs, so pausing,
     * resuming, resetting and the on-screen list all work on what is left.
     */
    public final List<InstRunnable> runnables = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * startTime marks the start of the current running segment and elapsedTime sums earlier
     * segments. For example, after 40 s, a pause and a resume, elapsedTime is 40000 and startTime
     * is the resume time, so the clock carries on from 0:40.
     */
    public long startTime = 0, elapsedTime = 0;

    /**
     * Shows total run time and reposts itself every 900 ms until stopTimer removes it or mView is
     * null.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (mView != null) {
                mView.setPrimaryText(TimeFormatUtils.formatTime(elapsedTime + currentTime() - startTime));
                handler.postDelayed(tickRunnable, 900);
            }
        }
    };

    public static long currentTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public MonkeyRunnerPresenter(PlayerType playerType,
            ModuleStub moduleStub) {
        super(playerType, moduleStub);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.monkey_runner_layout);
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType target) {
        // The runner view is visible only in the FULL window and hidden in every other window
        // type.
        super.doSwitchWindows(target);
        if(mView != null) {
            if(target != MediaPlayerConstants.WindowType.FULL)
            {
                mView.setVisibility(View.GONE);
            }
            else {
                mView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreateViewFinish() {
        if (mWindowType != MediaPlayerConstants.WindowType.FULL) {
            mView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        // With the environment disabled no listeners are registered, so the presenter receives no
        // events and does nothing.
        if (!MonkeyEnv.getInstance().isEnabled()) {
            return;
        }

        ArrayList<String> events = new ArrayList<>();
        events.add("videosUpdate");
        events.add("played");
        events.add("seekComplete");
        events.add("stop");
        events.add("error");
        events.add("completion");
        mMediaPlayerEventBus.addEventListeners(events, this);
    }

    @Override
    public void notifyEventBus(String type, Object... args) {

    }

    @Override
    public SyncEventResult onEvent(MediaEvent event) {
        TVCommonLog.i("MonkeyRunner", "onEvent: " + event.getName());
        if (TextUtils.equals(event.getName(), "videosUpdate")) {
            // The executor is created once, when a media player manager is first available, and
            // reset on every video update.
            if (executor == null && mMediaPlayerMgr != null) {
                executor = new InstExecutor(mMediaPlayerMgr);
            }
            if (executor != null) {
                executor.reset();
            }
        } else if (TextUtils.equals(event.getName(), "played")) {
            // A "played" event that follows a waiting instruction counts as that instruction
            // finishing, so the schedule resumes and no new list is generated.
            if (finishSwitchInst()) {
                TVCommonLog.i("MonkeyRunner", "switch def inst finished");
                return null;
            }
            // Old state must be cleared first because loadInstructions appends and postInsts posts
            // everything in instList.
            resetInsts();
            createView();
            startTimer(false);

            loadInstructions();
            postInsts();
            showInstList();
        } else if (TextUtils.equals(event.getName(), "seekComplete")) {
            if (executor != null) {
                long dur = getPlayerDuration();
                long pos = getPlayerPosition();
                // With dur 600000 and pos 585000 the gap is 15000, below 30000, so playback seeks
                // to 0.
                long delta = 30000;
                // Near the end of the video, restart from the beginning
                if (Math.abs(dur - pos) < delta) {
                    if (mMediaPlayerMgr != null) {
                        mMediaPlayerMgr.seekTo(0);
                    }
                }
            }
        } else if (TextUtils.equals(event.getName(), "stop")
                || TextUtils.equals(event.getName(), "completion")
                || TextUtils.equals(event.getName(), "error")) {
            // Any of these events ends the run and drops all pending delayed instructions.
            resetInsts();
        }
        return null;
    }

    private boolean finishSwitchInst() {
        if (currentRunnable != null) {
            currentRunnable = null;
            scheduleInsts();
            return true;
        }
        return false;
    }

    @Override
    public void onExit() {
        super.onExit();
        resetInsts();
    }

    /**
     * The config comes from the "monkey_config" string, or defaults if that is unusable, and the
     * generator receives the value from getPlayerDuration.
     */
    private void loadInstructions() {
        MonkeyConfig config = MonkeyConfig.fromJsonOrDefault(ConfigManager.getInstance().getConfig("monkey_config"));
        instList.addAll(new MonkeyGenerator(getPlayerDuration()).generate(config));
    }

    private void resetInsts() {
        // The clock is stopped and both time fields are zeroed so that the next startTimer(false)
        // begins a new clock.
        stopTimer();
        startTime = elapsedTime = 0;

        currentRunnable = null;
        for (InstRunnable runnable: runnables) {
            handler.removeCallbacks(runnable);
        }
        runnables.clear();
        instList.clear();
    }

    private void scheduleInsts() {
        // Starts a new clock segment and reposts each pending runnable with its remaining wait.
        // For example, scheduleTime 20000 with delayMs 5000 is reposted after 15000 ms;
        // scheduledAt is refreshed so a later pause adds only the newly waited time.
        startTimer(true);
        for (InstRunnable runnable : runnables) {
            runnable.scheduledAt = SystemClock.elapsedRealtime();
            handler.postDelayed(runnable, runnable.inst.scheduleTime - runnable.delayMs);
        }
    }

    private void postInsts() {
        for (OpInst inst: instList) {
            // Instructions at 50 ms or less are posted at once and never added to runnables, so
            // the list display, pauseInsts and resetInsts do not cover them.
            if (inst.scheduleTime <= 50) {
                handler.post(new InstRunnable(inst));
            } else {
                InstRunnable runnable = new InstRunnable(inst);
                runnable.scheduledAt = SystemClock.elapsedRealtime();
                runnables.add(runnable);
                handler.postDelayed(runnable, inst.scheduleTime);
            }
        }
    }

    private void startTimer(boolean reset) {
        if (startTime <= 0 || reset) {
            startTime = currentTime();
        }
        handler.post(tickRunnable);
    }

    private void stopTimer() {
        handler.removeCallbacks(tickRunnable);
    }

    private String buildInstListText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < runnables.size(); i++) {
            // At most 12 entries are listed; the rest are shown as a row of dots.
            if (i >= 12) {
                sb.append("...............");
                break;
            }
            InstRunnable it = runnables.get(i);
            sb.append(formatPrefix(i, 0));
            sb.append(it.inst.getDescription());
            sb.append(" @").append(TimeFormatUtils.formatTime(it.inst.scheduleTime)).append("\n");
        }
        return sb.toString();
    }

    private String formatPrefix(int i, int cur) {
        // Only the entry whose index equals cur gets the arrow; buildInstListText passes 0, so the
        // first pending instruction is marked.
        return i == cur ? "### -> " : "###      ";
    }

    private long getPlayerPosition() {
        if (mMediaPlayerMgr != null) {
            return mMediaPlayerMgr.getDuration();
        }
        return 0;
    }

    private long getPlayerDuration() {
        if (mMediaPlayerMgr != null) {
            return mMediaPlayerMgr.getPlayTime();
        }
        return 0;
    }

    public boolean isInstBlocked() {
        // Always false, so whether an instruction pauses the schedule depends only on its op code.
        return false;
    }

    public void pauseInsts() {
        // Adds the finished segment to elapsedTime and records how long each pending runnable has
        // waited. For example, posted at 1000 and paused at 6000 adds 5000 to delayMs.
        elapsedTime += currentTime() - startTime;
        stopTimer();

        for (InstRunnable runnable: runnables) {
            handler.removeCallbacks(runnable);

            runnable.delayMs += SystemClock.elapsedRealtime() - runnable.scheduledAt;
        }
    }

    public void showInstList() {
        StringBuilder sb = new StringBuilder();

        sb.append("Inst To Execute:").append("\n");
        sb.append(buildInstListText());

        if (mView != null) {
            mView.setSecondaryText(sb.toString());
        }
    }

    /**
     * Lets the module enter only when the MMKV flag "monkey_env" is true; it defaults to false.
     */
    public static class MonkeyRunnerValidator implements Validator
    {

        @Override
        public boolean validator()
        {
            return MmkvUtils.getBool("monkey_env", false);
        }
    }

    /**
     * Wraps one instruction with the bookkeeping needed to pause and resume its delay: delayMs is
     * the total time already waited, and scheduledAt is the elapsedRealtime of the last post.
     */
    private class InstRunnable implements Runnable {
        public OpInst inst;

        public long delayMs;
        public long scheduledAt;

        InstRunnable(OpInst inst) {
            this.inst = inst;
        }

        @Override
        public void run() {
            // Removing the runnable before executing keeps it out of any pause or repost triggered
            // by this instruction; for instructions posted at once this has no effect.
            runnables.remove(this);

            // Instructions that wait for the next "played" event pause the schedule
            if (!isInstBlocked() && inst.opCode.waitsForPlayed()) {
                // The schedule is paused before executing, so no later instruction fires until
                // "played" reports that this operation finished.
                currentRunnable = this;
                pauseInsts();
            }

            TVCommonLog.i("MonkeyRunner", "execute inst: " + inst.getDescription());
            if (executor != null) {
                executor.execInst(inst);
            }
            // Redraws the pending list without the instruction that just ran.
            showInstList();
        }
    }
}
