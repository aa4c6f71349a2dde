/*
 * A ticking handler that can seek on entry and then polls the player every 500 ms. After a 2 s
 * warm-up, it compares getDuration against a saved baseline; once the value has moved ahead by
 * more than 2 s, it dispatches SeekCompleteCall and calls clearPlayer. Both tracking fields are
 * reset on entry and on leave.
 */
package com.tencent.qqlivetv.media.tvk;

import android.os.SystemClock;

import com.tencent.qqlivetv.media.base.MediaCall;

import java.util.concurrent.TimeUnit;

import utils.ArgUtils;

public class PlaybackStallHandler extends TickHandler {
    private static final long stallThreshold = TimeUnit.SECONDS.toMillis(2);
    private long lastPosition = Long.MIN_VALUE;
    private long stallStartTime = Long.MIN_VALUE;

    public PlaybackStallHandler() {
        super(TimeUnit.MILLISECONDS.toMillis(500));
    }

    @Override
    protected void onEnter(PlayerContext actionInfo, Object state, Object catalyst, Object... extras) {
        lastPosition = Long.MIN_VALUE;
        stallStartTime = Long.MIN_VALUE;
        // A non-negative first extra is a seek target: it is stored as the start position and
        // sought to before the base ticking begins.
        long position = ArgUtils.getLongArg(extras, 0, Long.MIN_VALUE);
        if (position >= 0) {
            actionInfo.getPlayerData().setStartPosition(position);
            actionInfo.seekTo(position);
        }
        super.onEnter(actionInfo, state, catalyst, extras);
    }

    @Override
    protected void onLeave(PlayerContext actionInfo, Object finalState) {
        super.onLeave(actionInfo, finalState);
        lastPosition = Long.MIN_VALUE;
        stallStartTime = Long.MIN_VALUE;
    }

    @Override
    protected void onTick(PlayerContext actionInfo) {
        long nowTime = SystemClock.uptimeMillis();
        if (stallStartTime < 0) {
            stallStartTime = nowTime;
        }
        // 2s 后再开始判断
        if (nowTime - stallStartTime <= TimeUnit.SECONDS.toMillis(2)) {
            return;
        }
        long position = actionInfo.getDuration();
        // The first reading after warm-up only sets the baseline. For example, a baseline of 10000
        // and a later reading of 12500 differ by 2500, which is over 2000, so the call fires.
        if (lastPosition < 0) {
            lastPosition = position;
        } else if (position - lastPosition > stallThreshold) {
            actionInfo.dispatchCall(MediaCall.SeekCompleteCall);
            clearPlayer();
        }
    }
}
