/*
 * Fans each state callback from SplashStateMachine out to the registered listeners in the order
 * they were added, after recording the state for debugging. It implements SplashStateListener
 * itself, so the machine calls it like a single listener.
 */
package com.tencent.qqlivetv.model.splash;

import android.os.SystemClock;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.List;

public class SplashStateDispatcher implements SplashStateListener {


    /**
     * Plain ArrayList iterated by for-each: adding or clearing listeners from inside a callback
     * throws ConcurrentModificationException. Callbacks arrive on the main thread via
     * SplashStateMachine.transferState.
     */
    private final List<SplashStateListener> listeners = new ArrayList<>();

    private long lastUpdateTime = 0;
    private SplashState currentState = SplashState.SPLASH_IDLE;

    private final String tag;

    public SplashStateDispatcher(String tag) {
        this.tag = tag;
        lastUpdateTime = SystemClock.uptimeMillis();
    }

    /**
     * Does nothing unless TVCommonLog is in debug mode, so currentState and lastUpdateTime only
     * track debug runs.
     */
    private void recordState(SplashState state) {
        if (!TVCommonLog.isDebug()) {
            return;
        }
        currentState = state;
        lastUpdateTime = SystemClock.uptimeMillis();
    }

    @Override
    public void onValidOrder(SplashStateMachine self) {
        // getState is read when the callback runs; with posted callbacks it may already be a later
        // state than the one that triggered this call.
        recordState(self.getState());
        for (SplashStateListener listener : listeners) {
            listener.onValidOrder(self);
        }
    }

    @Override
    public void onShowing(SplashStateMachine self) {
        recordState(self.getState());
        for (SplashStateListener listener : listeners) {
            listener.onShowing(self);
        }
    }

    @Override
    public void onEmptyOrder(SplashStateMachine self) {
        recordState(self.getState());
        for (SplashStateListener listener : listeners) {
            listener.onEmptyOrder(self);
        }
    }

    @Override
    public void onReleased(SplashStateMachine self) {
        recordState(self.getState());
        for (SplashStateListener listener : listeners) {
            listener.onReleased(self);
        }
    }

    @Override
    public void onTimeout(SplashStateMachine self) {
        recordState(self.getState());
        for (SplashStateListener listener : listeners) {
            listener.onTimeout(self);
        }
    }

    @Override
    public void onCompletion(SplashStateMachine self) {
        recordState(self.getState());
        for (SplashStateListener listener : listeners) {
            listener.onCompletion(self);
        }
    }

    @Override
    public void onJump(SplashStateMachine self) {
        recordState(self.getState());
        for (SplashStateListener listener : listeners) {
            listener.onJump(self);
        }
    }

    @Override
    public void onSkip(SplashStateMachine self) {
        recordState(self.getState());
        for (SplashStateListener listener : listeners) {
            listener.onSkip(self);
        }
    }

    @Override
    public void onRequesting(SplashStateMachine self) {
        recordState(self.getState());
        for (SplashStateListener listener : listeners) {
            listener.onRequesting(self);
        }
    }

    /**
     * Duplicates are kept, so a listener added twice gets every callback twice.
     */
    public void addListener(SplashStateListener listener) {
        listeners.add(listener);
    }

    /**
     * Called by SplashStateMachine.onReleased right after the release is dispatched.
     */
    public void clearListeners() {
        listeners.clear();
    }
}
