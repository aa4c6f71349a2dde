/*
 * Small state machine over ToastActionState values. The Builder registers states, each with its
 * allowed next states and an optional entry action. build() starts in the initial state, which is
 * IDLE unless startWith chose another, and takes that state's next list. transition() moves only
 * to an allowed, registered state, adopts that state's next list and posts its entry action to the
 * main thread.
 */
package app.toast2;

import com.lanvenex.utils.toast.state.ToastActionState;
import com.lanvenex.video.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToastStateMachine {

    public static class State2 {
        public final List<ToastActionState> nextStates = new ArrayList<>();

        private final ToastActionState state;
        private EnterAction action;   // 进入时的动作

        public State2(ToastActionState state) {
            this.state = state;
        }

        /**
         * 层叠式的注册对应状态可以进入的下一状态
         */
        public State2 allow(ToastActionState... nextStateList) {
            // Appends and keeps duplicates. The machine uses this same list as allowedStates, so
            // later calls also change a machine that is already built.
            nextStates.addAll(Arrays.asList(nextStateList));
            return this;
        }

        /**
         * The action is posted to the main thread rather than run inline, and the state is
         * returned at once.
         */
        public ToastActionState enter() {
            if (action != null) {
                // 把进入动作的事件切换到主线程
                ThreadPoolUtils.postRunnableOnMainThread(action::run);
            }
            return this.state;
        }

        public State2 withAction(EnterAction action) {
            this.action = action;
            return this;
        }
    }

    public interface EnterAction {
        void run();
    }

    public static class Builder {

        private final Map<ToastActionState, State2> stateMap = new HashMap<>();

        private ToastActionState initialState = ToastActionState.IDLE;

        /**
         * Adding a state twice replaces the earlier State2 and drops its next states and action.
         */
        public State2 addState(ToastActionState state) {
            State2 s = new State2(state);
            this.stateMap.put(state, s);
            return s;
        }

        public ToastStateMachine build() {
            ToastStateMachine m = new ToastStateMachine();
            m.state = this.initialState;
            m.stateMap = this.stateMap;
            State2 currentState = m.stateMap.get(m.state);
            // If the initial state was never added, allowedStates stays empty and every transition
            // is ignored.
            if (currentState != null) {
                m.allowedStates = currentState.nextStates;
            }
            return m;
        }


        public State2 startWith(ToastActionState initialState) {
            this.initialState = initialState;
            return this.addState(initialState);
        }
    }


    public ToastActionState state = ToastActionState.IDLE;
    public Map<ToastActionState, State2> stateMap = Collections.emptyMap();
    public List<ToastActionState> allowedStates = Collections.emptyList();

    public ToastActionState getState() {
        return state;
    }

    public void transition(ToastActionState nextState) {
        // A target that is not allowed or not registered is ignored without error; staying in the
        // same state also needs that state listed in allow().
        if (!allowedStates.contains(nextState)) {
            return;
        }

        State2 next = stateMap.get(nextState);

        if (next == null) {
            return;
        }

        this.allowedStates = next.nextStates;
        this.state = next.enter();
    }
}
