/*
 * A final holder for a static hook that takes an action and a machine context.
 */
package com.tencent.qqlivetv.state;

public final class StateActions {

    public static void apply(StateAction action, StateMachineContext context) {

    }
}
