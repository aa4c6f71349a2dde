/*
 * Gson-mapped lists of states and transitions that StateMachine reads once in its constructor; the
 * getters return unmodifiable views, so callers cannot add or remove entries.
 */
package com.tencent.qqlivetv.state;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StateMachineConfig {

    @SerializedName("states")
    private final List<State2> states;
    @SerializedName("transitions")
    private final List<StateTransition> transitions;

    /**
     * Starts with empty lists when built directly.
     */
    public StateMachineConfig() {
        states = new ArrayList<>();
        transitions = new ArrayList<>();
    }

    public List<State2> getStates() {
        return Collections.unmodifiableList(states);
    }

    public List<StateTransition> getTransitions() {
        return Collections.unmodifiableList(transitions);
    }
}
