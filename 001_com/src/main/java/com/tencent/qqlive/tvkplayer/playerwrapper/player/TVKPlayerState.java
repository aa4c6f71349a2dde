package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import java.util.Arrays;
import java.util.TreeSet;

import util.LogUtil;

/**
 * The player's state: the current and previous main state, a suspend state that marks a
 * switch or retry in progress (100 when none), and a set of extra flags. Every change of the main
 * state is told to the listener given at construction and logged under the player's log tag.
 */
public class TVKPlayerState implements PlayerEventListener {

    /** Told after each change of the main state. */
    public interface StateChangeListener {
        void onStateChanged(TVKPlayerState state);
    }

    private final StateChangeListener listener;
    private int curState = 1;
    private int preState = 1;
    private int suspendState = 100;
    private final TreeSet<Integer> extraStates = new TreeSet<>();
    private String logTag = "TVKPlayer[TVKPlayerState]";

    public TVKPlayerState(StateChangeListener listener) {
        this.listener = listener;
    }

    /** A snapshot with the same states and flags and no listener. */
    public synchronized TVKPlayerState copy() {
        TVKPlayerState copy = new TVKPlayerState(null);
        copy.curState = curState;
        copy.preState = preState;
        copy.suspendState = suspendState;
        copy.extraStates.addAll(extraStates);
        return copy;
    }

    public void changeState(int state) {
        int from;
        synchronized (this) {
            from = curState;
            preState = curState;
            curState = state;
        }
        LogUtil.info(logTag, "state change : " + from + " -> " + state);
        if (listener != null) listener.onStateChanged(this);
    }

    public synchronized int state() {
        return curState;
    }

    public synchronized int preState() {
        return preState;
    }

    /** Whether the main state is one of states. */
    public synchronized boolean is(int... states) {
        for (int s : states) {
            if (s == curState) return true;
        }
        return false;
    }

    /** Whether the main state is before state. */
    public synchronized boolean less(int state) {
        return curState < state;
    }

    public synchronized void changeSuspendState(int state) {
        suspendState = state;
    }

    /** Whether the suspend state is one of states. */
    public synchronized boolean suspendIs(int... states) {
        for (int s : states) {
            if (s == suspendState) return true;
        }
        return false;
    }

    public synchronized void recordExtraState(int state) {
        extraStates.add(state);
    }

    public synchronized void removeExtraState(int state) {
        extraStates.remove(state);
    }

    public synchronized void removeAllExtraState() {
        extraStates.clear();
    }

    public synchronized boolean hasExtra(int state) {
        return extraStates.contains(state);
    }

    public synchronized String curStateToString() {
        return String.valueOf(curState);
    }

    public synchronized String preStateToString() {
        return String.valueOf(preState);
    }

    public synchronized String suspendToString() {
        return String.valueOf(suspendState);
    }

    public synchronized String extraToString() {
        return Arrays.toString(extraStates.toArray());
    }

    @Override
    public void logContext(LogContext c) {
        logTag = LogContext.buildLogTag(c);
    }

    @Override
    public synchronized String toString() {
        return "state:" + curState + ", pre:" + preState + ", suspend:" + suspendState + ", extra:" + extraToString();
    }
}
