/*
 * Provides a small generic state machine. A builder collects one node per state, each with its
 * allowed next states and an optional callback. transitionTo checks the current node's allowed
 * list, switches nodes, appends to history, then runs the new node's callback at once or posts it
 * to the main thread. Nothing is synchronised, so callers must keep all calls on one thread.
 */
package com.tencent.qqlivetv.model.splash;

import com.lanvenex.video.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class StateMachine<State extends StateMachine.StateType> {

    private StateNode<State> currentNode;

    /**
     * Begins with the initial state and grows by one per successful transition, so its last entry
     * always equals the current state.
     */
    private List<State> history = new ArrayList<>();

    public interface StateType {
    }

    public interface TransitionCallback {
        void run();
    }

    private final Map<State,StateNode<State>> nodes;

    public State getCurrentState() {
        return currentNode.state;
    }

    public List<State> getHistory() {
        // A read-only view, not a copy, so it reflects later transitions.
        return Collections.unmodifiableList(history);
    }

    private boolean synchronous = false;

    public void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }

    public boolean transitionTo(State state) {

        if (!currentNode.allowedNext.contains(state)) {
            return false;
        }

        // A state named in allowTransitions but never passed to getOrCreateNode has no node and is
        // rejected here.
        StateNode<State> node = nodes.get(state);
        if (node == null) {
            return false;
        }
        // State and history change before the callback, so a callback that transitions again
        // starts from the new state.
        currentNode = node;
        history.add(currentNode.state);

        // With posted callbacks, a callback can run after later transitions have already happened.
        if (synchronous) {
            node.invokeCallback();
        } else {
            ThreadPoolUtils.postRunnableOnMainThread(() -> {
                node.invokeCallback();
            });
        }

        return true;
    }

    private StateMachine(StateNode<State> initialNode,Map<State,StateNode<State>> nodes) {
        this.nodes = nodes;
        currentNode = initialNode;
        history.add(currentNode.state);
    }

    public static class StateMachineBuilder<State extends StateType> {

        private final Map<State,StateNode<State>> nodes = new HashMap<>();

        private final StateNode<State> initialNode;

        private boolean synchronous = false;

        public StateMachineBuilder(State initialState) {
            initialNode = new StateNode<>(initialState);
            nodes.put(initialState, initialNode);
        }

        public StateNode<State> getOrCreateNode(State state) {
            if (nodes.containsKey(state)) {
                return nodes.get(state);
            }
            StateNode<State> node = new StateNode<>(state);
            nodes.put(state, node);
            return node;
        }

        public StateMachine<State> build() {
            // The builder's map is passed on, not copied, so nodes created after build are visible
            // to the machine.
            StateMachine<State> machine = new StateMachine<>(initialNode,nodes);
            machine.setSynchronous(synchronous);
            return machine;
        }

        public StateMachineBuilder<State> enableSynchronous() {
            this.synchronous = true;
            return this;
        }

    }

    public static class StateNode<State extends StateType> {

        public final List<State> allowedNext = new ArrayList<>();

        @SafeVarargs
        public final StateNode<State> allowTransitions(State ...states) {
            // Duplicates are harmless because transitionTo only tests membership.
            allowedNext.addAll(Arrays.asList(states));
            return this;
        }

        public final State state;

        private TransitionCallback callback;

        public StateNode(State state) {
            this.state = state;
        }

        public void invokeCallback() {
            TransitionCallback callback = this.callback;
            if (callback != null) {
                callback.run();
            }
        }

        public StateNode<State> setCallback(TransitionCallback callback) {
            this.callback = callback;
            return this;
        }

    }

}
