/*
 * Drives states and transitions loaded from a StateMachineConfig, keeping the active states and
 * performed transitions in a context shared with actions. handleEvent scans the active states for
 * a transition matching the event. performTransition marks that transition performed, runs its
 * actions, then exits the source and enters the target. Exiting transitions keep their source
 * active until all of them have run, and entering transitions hold back their target until all of
 * them have run. The listener hears each entry, exit and transition.
 */
package com.tencent.qqlivetv.state;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple state machine implementation
 */
public class StateMachine {

    private final StateMachineContext context;
    private final StateMachineListener listener;

    private final Map<String, State2> statesById;

    private final Map<String, List<StateTransition>> transitionsByTarget; // transitions keyed by target state
    /**
     * Keyed by source state id; findEventTransition then filters by event id.
     */
    private final Map<String, List<StateTransition>> transitionsBySource;  // transitions keyed by source state

    /**
     * The initial state is entered at the end with a null event, so its listener call and entry
     * actions run before the constructor returns; an id missing from the config leaves no state
     * active.
     */
    public StateMachine(StateMachineConfig config, String initialState, Object host, StateMachineListener listener) {
        this.listener = listener;
        // load states
        statesById = new HashMap<>();
        for (State2 state : config.getStates()) {
            statesById.put(state.stateId, state);
        }
        // load transitions
        transitionsByTarget = new HashMap<>();
        transitionsBySource = new HashMap<>();
        for (StateTransition tx : config.getTransitions()) {
            // update transitions by target
            List<StateTransition> txList = transitionsByTarget.get(tx.targetStateId);
            if (txList == null) {
                txList = new ArrayList<>();
                transitionsByTarget.put(tx.targetStateId, txList);
            }
            txList.add(tx);

            // update transitions by source
            List<StateTransition> txList2 = transitionsBySource.get(tx.sourceStateId);
            if (txList2 == null) {
                txList2 = new ArrayList<>();
                transitionsBySource.put(tx.sourceStateId, txList2);
            }
            txList2.add(tx);
        }

        // create context
        context = new StateMachineContext(this, host);
        enterState(initialState, null);
    }

    /**
     * Does nothing for an unknown id or an already active state; the listener is told before the
     * entry actions run.
     */
    private void enterState(String stateId, StateEvent event) {
        final State2 state = statesById.get(stateId);
        if (state != null && context.activate(stateId)) {
            notifyStateEntered(state);
            state.enter(context, event);
        }
    }

    private void exitState(String stateId, StateEvent event) {
        final State2 state = statesById.get(stateId);
        if (state != null && context.deactivate(stateId)) {
            notifyStateExited(state);
            state.exit(context, event);
        }
    }

    private void performTransition(StateTransition tx, StateEvent event) {
        if (tx == null) return;
        // performed this transition
        context.markPerformed(tx);
        // before perform
        notifyTransition(tx);
        tx.performActions(context, event);
        // exit source state if no exiting transition from it is still pending
        String sourceId = tx.sourceStateId;
        String targetId = tx.targetStateId;
        // tx was marked performed first, so this lookup skips it. Example: A has exiting
        // transitions t1 and t2; after t1, t2 is still pending and A stays active; after t2 none
        // remain and A is exited. A plain type 0 transition is never counted, so it exits A unless
        // an exiting transition from A is pending.
        if (findTransitionByEvent(sourceId) == null) {
            exitState(sourceId, event);
        }
        // enter target state if no entering transition to it is still pending
        if (findTransitionByTarget(targetId) == null) {
            // With entering transitions t3 and t4 into B, B is entered only after both have been
            // performed.
            enterState(targetId, event);
        }
    }

    private StateTransition findTransitionByTarget(String stateId) {
        List<StateTransition> transitions = transitionsByTarget.get(stateId);
        return pickTransition(transitions, true);
    }

    /**
     * Looks only at the source id and returns the first unperformed exiting transition from
     * stateId, or null.
     */
    private StateTransition findTransitionByEvent(String stateId) {
        List<StateTransition> transitions = transitionsBySource.get(stateId);
        return pickTransition(transitions, false);
    }

    /**
     * When check is true only entering transitions are kept, and when false only exiting ones;
     * returns the first in config order that is not yet performed, or null for a missing or empty
     * list.
     */
    private StateTransition pickTransition(List<StateTransition> transitions, boolean check) {
        StateTransition transition = null;
        if (transitions != null && !transitions.isEmpty()) {
            for (StateTransition tx : transitions) {
                if (tx == null || (check && !tx.isEntering()) || (!check && !tx.isExiting())) continue;
                if (!context.hasPerformed(tx)) {
                    transition = tx;
                    break;
                }
            }
        }
        return transition;
    }

    /**
     * The event must be non-null. Ordinary transitions can match on every event, while entering or
     * exiting ones match only until performed, which also keeps handleEvent's loop finite.
     */
    private StateTransition findEventTransition(String stateId, StateEvent event) {
        StateTransition ret = null;
        List<StateTransition> transitions = transitionsBySource.get(stateId);
        if (transitions != null && !transitions.isEmpty()) {
            for (StateTransition tx : transitions) {
                if (tx == null) continue;
                if (!TextUtils.equals(tx.eventId, event.eventId)) continue;
                // if event hasn't the same source state than transition, ignore
                if (!TextUtils.equals(tx.sourceStateId, stateId)) continue;
                // entering/exiting transitions are performed only once
                boolean check = tx.isEntering() || tx.isExiting();
                if (check && context.hasPerformed(tx)) continue;
                ret = tx;
                break;
            }
        }
        return ret;
    }

    private void notifyStateEntered(State2 state) {
        listener.onStateEntered(state);
    }

    private void notifyStateExited(State2 state) {
        listener.onStateExited(state);
    }

    private void notifyTransition(StateTransition transition) {
        listener.onTransitionPerformed(transition);
    }

    public void handleEvent(StateEvent event) {
        // Iterates a copy of the active list, so states entered during handling are not visited in
        // this pass. Example: A has two exiting transitions on one event; the first leaves A
        // active, the loop finds the second, which exits A, and the loop stops.
        for (String stateId : context.getActiveStates()) {
            if (TextUtils.isEmpty(stateId)) continue;
            while (true) {
                StateTransition tx = findEventTransition(stateId, event);
                if (tx == null) break;
                performTransition(tx, event);
                // continue only after an exiting transition that left the state active
                if (!tx.isExiting()) break;
                if (!context.isActive(stateId)) break;
            }
        }
    }

    public boolean isActive(String stateId) {
        return context.isActive(stateId);
    }
}
