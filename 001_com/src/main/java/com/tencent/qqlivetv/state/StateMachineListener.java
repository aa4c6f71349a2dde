/*
 * Receives a callback for each state entry, state exit and performed transition.
 */
package com.tencent.qqlivetv.state;

/**
 * 状态机监听器
 */
public interface StateMachineListener {

    void onStateEntered(State2 state);
    void onStateExited(State2 state);
    void onTransitionPerformed(StateTransition transition);
}
