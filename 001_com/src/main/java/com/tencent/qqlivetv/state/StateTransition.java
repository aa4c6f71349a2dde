/*
 * A Gson-mapped transition between two state ids on an event id, with a type and actions run by
 * performActions; StateMachine uses the type to decide when the source is exited and the target is
 * entered.
 */
package com.tencent.qqlivetv.state;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 状态转换
 */
public class StateTransition {

    @SerializedName("source_state_id")
    public String sourceStateId;
    @SerializedName("target_state_id")
    public String targetStateId;
    @SerializedName("event_id")
    public String eventId;
    @SerializedName("transition_type")
    public int transitionType;

    @SerializedName("actions")
    List<StateAction> actions;

    /**
     * Types 1 and 3 count as entering and types 2 and 3 as exiting; type 0, the int default, is
     * neither.
     */
    boolean isEntering() {
        return transitionType == 1 || transitionType == 3;
    }

    boolean isExiting() {
        return transitionType == 2 || transitionType == 3;
    }

    /**
     * actions must be non-null; each non-null action gets onTransition.
     */
    void performActions(StateMachineContext context, StateEvent event) {
        for (StateAction action : actions) {
            if (action != null) {
                action.onTransition(context, event);
            }
        }
    }

    /**
     * Compares every field including actions, and null ids or a null actions list throw
     * NullPointerException; performed transitions are matched by this equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StateTransition that = (StateTransition) o;

        if (transitionType != that.transitionType) return false;
        if (!sourceStateId.equals(that.sourceStateId)) return false;
        if (!targetStateId.equals(that.targetStateId)) return false;
        if (!eventId.equals(that.eventId)) return false;
        return actions.equals(that.actions);
    }

    @Override
    public int hashCode() {
        int result = sourceStateId.hashCode();
        result = 31 * result + targetStateId.hashCode();
        result = 31 * result + eventId.hashCode();
        result = 31 * result + transitionType;
        result = 31 * result + actions.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Transition{" + sourceStateId + " -> " + targetStateId + " by " + eventId +
                " (type=" + transitionType + ")}";
    }
}
