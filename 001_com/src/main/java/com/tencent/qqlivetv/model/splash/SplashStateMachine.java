/*
 * Defines the splash lifecycle as a fixed transition table over SplashState and passes each
 * entered state to listeners through a SplashStateDispatcher. Every change goes through
 * transferState, which moves itself onto the main thread. The new state's callback then runs
 * inline or is posted, depending on the synchronous flag. Timeout, empty order, jump, skip and
 * completion callbacks request SPLASH_RELEASED, and the release callback clears the listeners.
 * Subclasses overriding the protected callbacks must call super to keep both the dispatch and that
 * release.
 */
package com.tencent.qqlivetv.model.splash;

import static com.tencent.qqlivetv.model.splash.SplashState.*;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import app.detail2.ListUtils;

import java.util.List;

public class SplashStateMachine {

    /**
     * The identity hash tells log lines of different machines apart.
     */
    protected final String tag = getClass().getSimpleName() + "_" + hashCode();

    private final SplashStateDispatcher dispatcher = new SplashStateDispatcher(tag);

    private final StateMachine<SplashState> stateMachine;

    /**
     * Assigned in the constructor before buildStateMachine, which reads it.
     */
    private boolean synchronous;

    private StateMachine<SplashState> buildStateMachine() {
        StateMachine.StateMachineBuilder<SplashState> builder = new StateMachine.StateMachineBuilder<>(SPLASH_IDLE);

        // From IDLE only a request or an early release is allowed; RELEASED gets no outgoing
        // transitions, so it is final.
        builder.getOrCreateNode(SPLASH_IDLE).allowTransitions(SPLASH_REQUESTING, SPLASH_RELEASED);

        builder.getOrCreateNode(SPLASH_REQUESTING).allowTransitions(SPLASH_REQUEST_TIME_OUT, SPLASH_EMPTY_ORDER,
                        SPLASH_VALID_ORDER, SPLASH_RELEASED)
                .setCallback(this::onRequesting);

        builder.getOrCreateNode(SPLASH_REQUEST_TIME_OUT).allowTransitions(SPLASH_RELEASED).setCallback(this::onTimeout);

        builder.getOrCreateNode(SPLASH_EMPTY_ORDER).allowTransitions(SPLASH_RELEASED).setCallback(this::onEmptyOrder);

        // A valid order must reach SHOWING before jump, skip or completion can follow.
        builder.getOrCreateNode(SPLASH_VALID_ORDER).allowTransitions(SPLASH_SHOWING, SPLASH_RELEASED)
                .setCallback(this::onValidOrder);

        builder.getOrCreateNode(SPLASH_SHOWING).allowTransitions(SPLASH_JUMP, SPLASH_SKIP, SPLASH_COMPLETION,
                SPLASH_RELEASED).setCallback(this::onShowing);

        builder.getOrCreateNode(SPLASH_JUMP).allowTransitions(SPLASH_RELEASED).setCallback(this::onJump);
        builder.getOrCreateNode(SPLASH_SKIP).allowTransitions(SPLASH_RELEASED).setCallback(this::onSkip);
        builder.getOrCreateNode(SPLASH_COMPLETION).allowTransitions(SPLASH_RELEASED).setCallback(this::onCompletion);

        builder.getOrCreateNode(SPLASH_RELEASED).setCallback(this::onReleased);
        if (synchronous) {
            builder.enableSynchronous();
        }
        return builder.build();
    }

    private void postTransferState(SplashState state) {
        transferState(state);
    }

    public SplashStateMachine() {
        this(false);
    }

    public SplashStateMachine(boolean synchronous) {
        this.synchronous = synchronous;
        stateMachine = buildStateMachine();
    }

    public void addListener(SplashStateListener listener) {
        dispatcher.addListener(listener);
    }

    public SplashState getState() {
        return stateMachine.getCurrentState();
    }

    /**
     * Returns the newest history entry, which is the current state, unless it is RELEASED: history
     * IDLE, REQUESTING, EMPTY_ORDER, RELEASED gives EMPTY_ORDER.
     */
    public SplashState getPreviousState() {
        List<SplashState> ss = stateMachine.getHistory();
        if (ListUtils.isEmpty(ss)) {
            return getState();
        }
        SplashState pre = ss.get(ss.size() - 1);
        if (pre != SplashState.SPLASH_RELEASED) {
            return pre;
        }

        // 最后一个状态为 released 时，对外返回它之前的状态
        if (ss.size() == 1) {
            return pre;
        }

        return ss.get(ss.size() - 2);
    }

    protected void onEmptyOrder() {
        dispatcher.onEmptyOrder(this);
        transferState(SPLASH_RELEASED);
    }

    protected void onValidOrder() {
        dispatcher.onValidOrder(this);
    }

    protected void onRequesting() {
        dispatcher.onRequesting(this);
    }

    protected void onTimeout() {
        dispatcher.onTimeout(this);
        transferState(SPLASH_RELEASED);
    }

    protected void onCompletion() {
        dispatcher.onCompletion(this);
        transferState(SPLASH_RELEASED);
    }

    protected void onJump() {
        dispatcher.onJump(this);
        transferState(SPLASH_RELEASED);
    }

    /**
     * Listeners hear the release and are then dropped; nothing more is dispatched, since RELEASED
     * allows no transition.
     */
    protected void onReleased() {
        dispatcher.onReleased(this);
        dispatcher.clearListeners();
    }

    protected void onShowing() {
        dispatcher.onShowing(this);
    }

    protected void onSkip() {
        dispatcher.onSkip(this);
        transferState(SPLASH_RELEASED);
    }


    /**
     * Accepted from every state except RELEASED; a repeated call is rejected and only logged.
     */
    public void release() {
        transferState(SPLASH_RELEASED);
    }

    /**
     * Accepted only from IDLE, so each machine requests at most once.
     */
    public void startRequest() {
        transferState(SPLASH_REQUESTING);
    }

    protected void transferState(SplashState state) {

        // Calls from other threads are re-posted, so the transition happens later and its result
        // is not visible to the caller.
        if (!MainThreadChecker.isMainThread()) {
            ThreadPoolUtils.postRunnableOnMainThread(() -> {
                postTransferState(state);
            });
            return;
        }

        SplashState from = stateMachine.getCurrentState();

        // A disallowed move returns false and leaves the state unchanged; the result is only
        // logged.
        boolean result = stateMachine.transitionTo(state);

        TVCommonLog.i(tag, "transferState: from " + from + " to " + state + " result " + result);

    }


}
