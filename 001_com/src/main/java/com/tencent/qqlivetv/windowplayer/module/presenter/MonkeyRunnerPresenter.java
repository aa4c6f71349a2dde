/*
 * Runs scripted stress operations against playback. On each "prepared" event it reads the
 * "monkey_config" config, generates OpInst operations sized to the video duration, and posts each
 * one as an InstRunnable on a main-looper handler at its scheduleTime. Each runnable hands its
 * operation to InstExecutor. If the operation waits for playback and the new definition-switch
 * path is off, the runnable pauses the remaining runnables and the play timer and records itself
 * as pending. The next "prepared" then resumes the paused runnables instead of generating a new
 * set. The view shows elapsed play time and the queued operations. Stop, completion, error and
 * onExit cancel everything.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.common.TimeFormatUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.business.monkey.InstExecutor;
import com.tencent.qqlivetv.windowplayer.module.business.monkey.MonkeyConfig;
import com.tencent.qqlivetv.windowplayer.module.business.monkey.MonkeyGenerator;
import com.tencent.qqlivetv.windowplayer.module.business.monkey.OpInst;
import com.tencent.qqlivetv.windowplayer.module.view.MonkeyRunnerView;

import java.util.ArrayList;
import java.util.List;

public class MonkeyRunnerPresenter extends Presenter {

    /**
     * Created lazily on the first "videosUpdate" that has a playerContext, then reset on every
     * later one.
     */
    private InstExecutor instExecutor;

    /**
     * Non-null only between an operation that paused the queue and the "prepared" event that
     * resumes it.
     */
    private InstRunnable pendingRunnable;
    /**
     * Holds every generated operation. scheduledRunnables holds only the delayed ones still
     * waiting, and each runnable removes itself when it runs.
     */
    private final List<OpInst> opInsts = new ArrayList<OpInst>();
    private final List<InstRunnable> scheduledRunnables = new ArrayList<InstRunnable>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long playStartTime = 0L;
    /**
     * Play time gathered before the last pause. The display adds the time since playStartTime to
     * it.
     */
    private long accumulatedTime = 0L;
    private Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (moduleView != null) {
                // Example: with accumulatedTime 60000 and playStartTime 10 s ago, it shows 70000
                // ms. It re-posts itself about every 900 ms until stopTimer removes it or
                // moduleView is null.
                long playTime = accumulatedTime + System.currentTimeMillis() - playStartTime;
                ((MonkeyRunnerView)moduleView).setPrimaryText(
                        TimeFormatUtils.formatTime(playTime));
                handler.postDelayed(this, 900L);
            }
        }
    };

    public MonkeyRunnerPresenter(String tag, WindowHost windowHost) {
        super(tag, windowHost);
    }

    @Override
    public ModuleView createModule(WindowHost windowHost) {
        return createView(windowHost);
    }

    private boolean isNewDefSwitchEnabled() {
        return TVKMediaPlayerConfig.PlayerConfig.is_use_new_def_switch.c();
    }

    private long getVideoDuration() {
        return playerContext != null ? playerContext.getDuration() : 0L;
    }

    private long getCurrentPosition() {
        return playerContext != null ? playerContext.getCurrentPosition() : 0L;
    }

    /**
     * Hides the view straight away outside the full-screen window. doSwitchWindows toggles it
     * later.
     */
    public MonkeyRunnerView createView(WindowHost windowHost) {
        windowHost.setLayout(R.layout.player_monkey_view);
        moduleView = (MonkeyRunnerView) windowHost.getView();
        if (moduleView != null && windowType != WindowPlayerConstants.WindowType.FULL) {
            ((MonkeyRunnerView)moduleView).setVisibility(View.GONE);
        }
        return (MonkeyRunnerView) moduleView;
    }

    @Override
    public void onEnter(MediaPlayerManager mediaPlayerManger, PlayerContext ctx) {
        super.onEnter(mediaPlayerManger, ctx);
        ArrayList<String> events = new ArrayList<String>();
        events.add("videosUpdate");
        events.add("prepared");
        events.add("seekComplete");
        events.add("stop");
        events.add("error");
        events.add("completion");
        getEventDispatcher().registerEvents(events, this);
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        TVCommonLog.i("MonkeyRunner", "onEvent: " + event.getName());
        if (TextUtils.equals(event.getName(), "videosUpdate")) {
            // The executor needs a playerContext, so it cannot be created earlier. reset runs each
            // time the video list changes.
            if (instExecutor == null && playerContext != null) {
                instExecutor = new InstExecutor(playerContext);
            }
            if (instExecutor != null) {
                instExecutor.reset();
            }
        } else if (TextUtils.equals(event.getName(), "prepared")) {
            // A pending operation means this "prepared" came from the definition switch that
            // operation started. Resuming the queue here avoids throwing away the remaining
            // operations.
            if (consumePendingInst()) {
                TVCommonLog.i("MonkeyRunner", "switch def inst finished");
                return null;
            }
            // resetState must run before new operations are generated. Otherwise the old runnables
            // and list entries would stay alongside the new ones.
            resetState();
            createView();
            startTimer(false);
            createMonkeyInsts();
            scheduleInsts();
            updateInstView();
        } else if (TextUtils.equals(event.getName(), "seekComplete")) {
            // Loops playback: a seek that lands within 30000 ms of the end, on either side, jumps
            // back to 0. Example: duration 600000 and position 585000 give a gap of 15000, so it
            // seeks to 0.
            if (instExecutor != null && (Math.abs(getVideoDuration() - getCurrentPosition()) < 30000L)
                    && playerContext != null) {
                playerContext.seekTo(0L);
            }
        } else if (TextUtils.equals(event.getName(), "stop")
                || TextUtils.equals(event.getName(), "completion")
                || TextUtils.equals(event.getName(), "error")) {
            resetState();
        }
        return null;
    }

    private void createMonkeyInsts() {
        MonkeyConfig monkeyConfig = MonkeyConfig
                .fromJson(ConfigManager.getInstance().getConfig("monkey_config"));
        MonkeyGenerator monkeyGenerator = new MonkeyGenerator(getVideoDuration());
        opInsts.addAll(
                monkeyGenerator.generate(monkeyConfig));
    }

    /**
     * With playing false the existing start time is kept unless it is unset (<= 0). resumeInsts
     * passes true to restart counting after a pause.
     */
    private void startTimer(boolean playing) {
        if (playStartTime <= 0L || playing) {
            playStartTime = System.currentTimeMillis();
        }
        handler.post(updateTimeRunnable);
    }

    private void stopTimer() {
        handler.removeCallbacks(updateTimeRunnable);
    }

    /**
     * Zeroes both time counters so the next startTimer begins counting from now. Every delayed
     * runnable still queued is removed from the handler.
     */
    private void resetState() {
        stopTimer();
        playStartTime = 0L;
        accumulatedTime = 0L;
        pendingRunnable = null;
        for (InstRunnable runnable : scheduledRunnables) {
            handler.removeCallbacks(runnable);
        }
        scheduledRunnables.clear();
        opInsts.clear();
    }

    private void scheduleInsts() {
        for (OpInst opInst : opInsts) {
            // Operations due within 50 ms are posted at once and are not added to
            // scheduledRunnables. They are therefore neither listed in the view nor paused.
            if (opInst.scheduleTime <= 50L) {
                TvLog.d("MonkeyRunner", "execute immediately(time):"
                        + opInst.getDescription());
                handler.post(new InstRunnable(opInst));
            } else {
                TvLog.d("MonkeyRunner", "schedule new inst(time): "
                        + opInst.getDescription()
                        + ", delay(ms): "
                        + opInst.scheduleTime);
                InstRunnable instRunnable = new InstRunnable(opInst);
                // Stamped with elapsedRealtime so pauseInsts can measure how long this runnable
                // has already waited.
                instRunnable.startRealtime = SystemClock.elapsedRealtime();
                scheduledRunnables.add(instRunnable);
                handler.postDelayed(instRunnable, opInst.scheduleTime);
            }
        }
    }

    private boolean consumePendingInst() {
        if (pendingRunnable != null) {
            pendingRunnable = null;
            resumeInsts();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds the elapsed wall time to accumulatedTime, so the display continues from the same value
     * after resumeInsts.
     */
    private void pauseInsts() {
        long now = System.currentTimeMillis();
        accumulatedTime += now - playStartTime;
        stopTimer();
        for (InstRunnable runnable : scheduledRunnables) {
            handler.removeCallbacks(runnable);
            // Adds the time waited since the last posting to remainingDelay. Example: scheduleTime
            // 120000, paused after 45000 ms, so resumeInsts re-posts it with a delay of 75000.
            runnable.remainingDelay += SystemClock.elapsedRealtime()
                    - runnable.startRealtime;
        }
    }

    private void resumeInsts() {
        startTimer(true);
        for (InstRunnable runnable : scheduledRunnables) {
            runnable.startRealtime = SystemClock.elapsedRealtime();
            // Re-stamps startRealtime, so a later pause adds only the wait since this resume.
            handler.postDelayed(runnable,
                    runnable.opInst.scheduleTime - runnable.remainingDelay);
        }
    }

    private void updateInstView() {
        StringBuilder builder = new StringBuilder();
        builder.append("Inst To Execute:\n")
                .append(buildInstListText());
        if (moduleView != null) {
            ((MonkeyRunnerView) moduleView)
                    .setSecondaryText(builder.toString());
        }
    }

    private String buildInstListText() {
        // Lists at most 12 pending operations, then a row of dots. currentIdx is fixed at 0, so
        // the arrow always marks the first entry in list order.
        final int maxCount = 12;
        final int currentIdx = 0;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < scheduledRunnables.size(); i++) {
            if (i >= maxCount) {
                builder.append("...............");
                break;
            }
            InstRunnable runnable = scheduledRunnables.get(i);
            builder.append(indentPrefix(i, currentIdx));
            builder.append(runnable.opInst.getDescription())
                    .append(" @")
                    .append(TimeFormatUtils.formatTime(runnable.opInst.scheduleTime))
                    .append("\n");
        }
        return builder.toString();
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType type) {
        super.doSwitchWindows(type);
        if (moduleView != null) {
            // Shows the view only in the full-screen window type.
            if (type != WindowPlayerConstants.WindowType.FULL) {
                ((MonkeyRunnerView) moduleView).setVisibility(View.GONE);
            } else {
                ((MonkeyRunnerView) moduleView).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        resetState();
    }

    @Override
    public void notifyEventBus(String event, Object... args) {

    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    private String indentPrefix(int curIdx, int currentIdx) {
        return curIdx == currentIdx ? "### -> " : "###      ";
    }

    private class InstRunnable implements Runnable {
        /**
         * elapsedRealtime when this runnable was last posted with a delay.
         */
        private long startRealtime;
        /**
         * Total time already waited across pauses. It is subtracted from scheduleTime when the
         * runnable is re-posted.
         */
        private long remainingDelay;
        private OpInst opInst;

        InstRunnable(OpInst opInst) {
            this.opInst = opInst;
        }

        @Override
        public void run() {
            // Removes itself first, so it is not listed, paused or re-posted again.
            scheduledRunnables.remove(this);
            if (!isNewDefSwitchEnabled() && opInst.opCode.waitsForPlayed()) {
                // 清晰度切换需要在playerReady后再执行
                pendingRunnable = this;
                // The queue pauses before the operation runs, so no other operation fires while
                // the switch is in progress. The pending runnable is consumed on the next
                // "prepared".
                pauseInsts();
            }
            TVCommonLog.i("MonkeyRunner", "execute inst: " + opInst.getDescription());
            if (instExecutor != null) {
                instExecutor.execInst(opInst);
            }
            updateInstView();
        }
    }
}
