/*
 * Base class for the state-machine node handlers that drive a player. dispatch takes the player
 * adapter from the first argument, removes it, runs the onEnter hook and then forwards the event
 * to that adapter. canHandle strips the adapter the same way before calling onGuard, and exit
 * calls onLeave on the adapter remembered by the last dispatch. Subclasses override only these
 * hooks. All instances share one lazily started background HandlerThread.
 */
package com.tencent.qqlivetv.media.tvk;

import android.os.Handler;
import android.os.HandlerThread;

import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.media.base.MediaCall;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import org.apache.commons.lang.ArrayUtils;

import app.dispatch.EventNode.NodeHandler;
import utils.ArgUtils;

public class BaseStateHandler implements NodeHandler {
    private static volatile Handler handler;
    private static volatile HandlerThread handlerThread;

    private MediaPlayerEventAdapter machine = null;

    /**
     * Maps the overall state to one call: PAUSED and USER_PAUSED give their pause calls, and any
     * state not listed dispatches nothing. STARTED gives PauseCall while the hierarchy is
     * invisible, StartedCall while the snapshot still matches STARTING, and otherwise StartCall.
     */
    protected static void dispatchForState(PlayerContext ctx) {
        OverallState state = ctx.getOverallState();
        switch (state) {
            case PAUSED:
                ctx.dispatchCall(MediaCall.PauseCall);
                break;
            case USER_PAUSED:
                ctx.dispatchCall(MediaCall.UserPauseCall);
                break;
            case STARTED:
                if (ctx.getStateSnapshot().matches(MediaState.HIERARCHY_INVISIBLE)) {
                    ctx.dispatchCall(MediaCall.PauseCall);
                } else {
                    if (ctx.getStateSnapshot().matches(MediaState.STARTING)) {
                        ctx.dispatchCall(MediaCall.StartedCall);
                    } else {
                        ctx.dispatchCall(MediaCall.StartCall);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates the Handler on the shared thread's looper on first use and caches it in the volatile
     * field.
     */
    public static Handler getHandler() {
        Handler ret = handler;
        if (ret != null) return ret;
        return (handler = new Handler(getHandlerThread().getLooper()));
    }

    private static HandlerThread getHandlerThread() {
        HandlerThread ret = handlerThread;
        if (ret != null) return ret;
        // The volatile read above skips the lock once the thread exists, and the recheck under the
        // lock stops concurrent first callers from each starting a thread.
        synchronized (BaseStateHandler.class) {
            if (handlerThread != null) return handlerThread;
            HandlerThread toRet = new HandlerThread("TvkStateHandler-Internal");
            toRet.start();
            handlerThread = toRet;
            return toRet;
        }
    }

    @Override
    public final void dispatch(Object event, Object state, Object... args) {
        // A null state means nothing is entered, so neither onEnter nor notifyEvent runs.
        boolean matched = state == null;
        if (!matched && DevAssertion.must(args != null)) {
            // the first argument carries the player, the rest belongs to the handler
            machine = ArgUtils.getArgOfType(args, 0, MediaPlayerEventAdapter.class);
            // The adapter stays in the field after dispatch so that exit can reach it later.
            if (DevAssertion.must(machine != null)) {
                Object[] newArgs = ArrayUtils.remove(args, 0);
                onEnter(machine, event, state, newArgs);
                machine.notifyEvent(event, state, newArgs);
            }
        }
    }

    @Override
    public void schedule(Runnable r) {
        // The work lands on the shared background thread, which is not the main thread, so isReady
        // holds there.
        getHandler().post(r);
    }

    @Override
    public boolean isReady() {
        return !MainThreadChecker.isMainThread();
    }

    @Override
    public final boolean canHandle(Object event, Object... args) {
        // Without arguments or without an adapter in them, onGuard is not consulted and the event
        // is accepted.
        if (!DevAssertion.must(args != null)) {
            return true;
        }
        MediaPlayerEventAdapter sink = ArgUtils.getArgOfType(args, 0, MediaPlayerEventAdapter.class);
        if (!DevAssertion.must(sink != null)) {
            return true;
        }

        Object[] newArgs = ArrayUtils.remove(args, 0);
        return onGuard(sink, event, newArgs);
    }

    @Override
    public final void exit(Object event) {
        // Uses the adapter stored by the latest dispatch that had a state. Before such a dispatch
        // the field is null and nothing is called.
        MediaPlayerEventAdapter machine = this.machine;
        if (machine != null) {
            onLeave(machine, event);
        }
    }

    protected void onEnter(PlayerContext ctx, Object event, Object state, Object... arg) {

    }

    protected boolean onGuard(PlayerContext ctx, Object ve, Object... arg) {
        return true;
    }

    protected void onLeave(PlayerContext ctx, Object event) {

    }

}
