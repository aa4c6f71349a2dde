/*
 * Holds the machine, the host object, the ids of active states and the transitions already
 * performed; StateMachine changes these through the package-private methods, while actions receive
 * the context and can read it.
 */
package com.tencent.qqlivetv.state;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 状态转移上下文
 */
public class StateMachineContext {

    public final StateMachine machine;
    public final Object host;

    private final List<String> activeStates;
    private final List<StateTransition> performedTransitions;

    StateMachineContext(StateMachine machine, Object host) {
        this.machine = machine;
        this.host = host;
        activeStates = new ArrayList<>();
        performedTransitions = new ArrayList<>();
    }

    /**
     * Rejects empty ids and ids already active, so the list never holds duplicates.
     */
    boolean activate(String stateId) {
        return !TextUtils.isEmpty(stateId) && !activeStates.contains(stateId) &&
                activeStates.add(stateId);
    }

    List<String> getActiveStates() {
        return new ArrayList<>(activeStates);
    }

    /**
     * Returns null when host is null or is not an instance of type.
     */
    public <T> T getHost(Class<T> type) {
        return type.isInstance(host) ? (T) host : null;
    }

    public boolean isActive(String stateId) {
        return !TextUtils.isEmpty(stateId) && activeStates.contains(stateId);
    }

    /**
     * contains uses StateTransition.equals, so a distinct but field-equal transition also counts
     * as performed.
     */
    boolean hasPerformed(StateTransition transition) {
        return transition != null && performedTransitions.contains(transition);
    }

    boolean deactivate(String stateId) {
        return !TextUtils.isEmpty(stateId) && activeStates.remove(stateId);
    }

    void markPerformed(StateTransition transition) {
        if (transition != null && !performedTransitions.contains(transition)) {
            performedTransitions.add(transition);
        }
    }

}
