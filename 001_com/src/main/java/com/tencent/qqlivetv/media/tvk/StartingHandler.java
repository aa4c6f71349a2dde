/*
 * Starts playback on entry, then on each tick copies player values into BasePlayerData and decides
 * when startup counts as confirmed. Without multiple audio tracks or Dolby, the first tick
 * dispatches StartedCall and calls clearPlayer. With either, it waits until the player is playing
 * and shows rendering evidence: the rendering flag while paused, a position drop while paused, or
 * a rise of more than POSITION_DELTA_MS. That path ends in BaseStateHandler.dispatchForState
 * instead of StartedCall. lastPosition and pollStartTime use Long.MIN_VALUE as an unset marker and
 * are reset on both entry and leave.
 */
package com.tencent.qqlivetv.media.tvk;

import android.os.SystemClock;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.base.MediaCall;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.base.OverallState;

import java.util.concurrent.TimeUnit;

import app.player.base.BasePlayerData;
import app.player2.PlayerDebugUtils;

/**
 * 首次起播完成，确认播放状态处理函数
 */
public class StartingHandler extends TickHandler {
    /**
     * toMillis on a millisecond value returns it unchanged, so this is 100.
     */
    private static final long POSITION_DELTA_MS = TimeUnit.MILLISECONDS.toMillis(100);

    /**
     * Any negative value counts as no sample yet, because the checks test for less than zero.
     */
    private long lastPosition = Long.MIN_VALUE;
    private long pollStartTime = Long.MIN_VALUE;

    public StartingHandler() {
        // Passes 1 to TickHandler, again unchanged by toMillis.
        super(TimeUnit.MILLISECONDS.toMillis(1));
    }

    @Override
    protected void onEnter(PlayerContext player, Object src, Object dst, Object... extras) {
        // Cleared before start so samples from an earlier entry cannot trigger this run.
        lastPosition = Long.MIN_VALUE;
        pollStartTime = Long.MIN_VALUE;
        player.start();
        super.onEnter(player, src, dst, extras);
        if (PlayerDebugUtils.notStartingSincePrepared(player.getStates())) {
            // the stream's pending seek, consumed here (Long.MIN_VALUE when none is pending)
            long playerSeekTime = player.getPlayerData().getPlayer().getCurrentPosition();
            // A negative value skips the seek.
            if (playerSeekTime >= 0) {
                player.seekTo(playerSeekTime);
            }
        }
    }

    @Override
    protected void onLeave(PlayerContext player, Object dst) {
        super.onLeave(player, dst);
        lastPosition = Long.MIN_VALUE;
        pollStartTime = Long.MIN_VALUE;
    }

    @Override
    protected void onTick(PlayerContext player) {
        BasePlayerData data = player.getPlayerData();
        // position takes getDuration and bufferPosition takes getPlayedTime; they are stored as
        // start and buffered positions below.
        long position = player.getDuration();
        long bufferPosition = player.getPlayedTime();

        {
            // 非拖动状态下的使用 duration 作为 start position
            if (!player.getStateSnapshot().matches(MediaState.SEEKING)) {
                // During SEEKING the stored start position is left alone, so the seek target is
                // not overwritten.
                data.setStartPosition(position);
            }
            data.setBufferedPosition(bufferPosition);
        }

        // 存在多音轨 || 杜比音效，等待首帧视频帧回调
        if (data.isMultiAudio() || data.isDolby()) {
            // Until playback runs, ticks only refresh the stored positions; timing and sampling
            // have not begun.
            if (!player.isPlaying()) {
                return;
            }
            long endTime = SystemClock.uptimeMillis();
            if (pollStartTime < 0) {
                // Marks the first playing tick; this time feeds only the logged durations.
                pollStartTime = endTime;
            }
            boolean rendering = data.isRendering();
            OverallState state = player.getOverallState();
            if (rendering && state.isAnyOf(OverallState.PAUSED, OverallState.USER_PAUSED)) {
                // 有视频帧回调，也处于暂停状态，兼容sdk起播时序
                TVCommonLog.i("StartingHandler", "onPolling: duration = [" + (endTime - pollStartTime) + "]");
                // Rendering already reported while paused confirms startup at once.
                BaseStateHandler.dispatchForState(player);
                clearPlayer();
            } else if (lastPosition < 0) {
                // 记录当前POSITION
                lastPosition = position;
            } else if (position < lastPosition) {
                // A position below the last sample is taken as a reset: the baseline and poll time
                // restart, and polling continues unless the player is paused.
                TVCommonLog.i("StartingHandler", "onPolling: duration = [" + (endTime - pollStartTime) + "]");
                // SDK返回Position再次从小于历史Position开始报告，认为发生了Position重置
                // 刷新POSITION
                lastPosition = position;
                // 刷新开始轮询时间
                pollStartTime = endTime;
                // 此时说明已有视频帧回调
                data.setRendering(true);
                // 处于暂停状态，移除轮询
                if (state.isAnyOf(OverallState.PAUSED, OverallState.USER_PAUSED)) {
                    BaseStateHandler.dispatchForState(player);
                    clearPlayer();
                }
            } else if ((position - lastPosition) > POSITION_DELTA_MS) {
                // 发生了有意义的Position变更
                // 并简单假定此时已经对视频画面进行了渲染
                data.setRendering(true);

                // The baseline stays fixed until this fires, so growth adds up across ticks: from
                // 2000, a tick at 2080 waits and one at 2120 fires, since 120 exceeds 100.
                BaseStateHandler.dispatchForState(player);
                clearPlayer();
            }
            // Keeps this path from also sending StartedCall, even while it is still waiting.
            return;
        }

        // Streams without multiple audio tracks or Dolby are confirmed on their first tick.
        player.dispatchCall(MediaCall.StartedCall);
        clearPlayer();
    }
}
