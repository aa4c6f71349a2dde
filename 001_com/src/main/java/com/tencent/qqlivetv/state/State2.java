/*
 * A Gson-mapped state with an id, a message and two action lists; enter and exit run each non-null
 * action of the matching list in order, so both lists must be non-null when they are called.
 */
package com.tencent.qqlivetv.state;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class State2 {

    @SerializedName("id")
    public String stateId;
    @SerializedName("msg")
    public String message;
    @SerializedName("entry_actions")
    List<StateAction> entryActions;
    @SerializedName("exist_actions")
    List<StateAction> existActions;

    /**
     * The event is null when StateMachine enters its initial state from its constructor.
     */
    void enter(StateMachineContext context, StateEvent event) {
        for (StateAction action : entryActions) {
            if (action != null) {
                action.onStateEntry(context, this, event);
            }
        }
    }

    /**
     * Exit actions are dispatched through onStateExit, which takes only the context.
     */
    void exit(StateMachineContext context, StateEvent event) {
        for (StateAction action : existActions) {
            if (action != null) {
                action.onStateExit(context);
            }
        }
    }

    @Override
    public String toString() {
        return "State{" + stateId + ", " + message + "}";
    }
}
