package stateaction;

import com.tencent.qqlivetv.state.State2;
import com.tencent.qqlivetv.state.StateAction;
import com.tencent.qqlivetv.state.StateActions;
import com.tencent.qqlivetv.state.StateEvent;
import com.tencent.qqlivetv.state.StateMachineContext;

import evmedor.EvmeDorEvent;

/**
 * Adapts the state machine's three callbacks into handleStateEvent, handleEvent and onStateExit,
 * passing on only EvmeDorEvent or null; any other event type is dropped.
 */
public abstract class BaseStateAction implements StateAction {

    @Override
    public final void onStateEntry(StateMachineContext context, State2 newState, StateEvent event) {
        if (event instanceof EvmeDorEvent) {
            handleStateEvent(context, newState, (EvmeDorEvent) event);
        } else if (event == null) {
            handleStateEvent(context, newState, null);
        }
    }

    @Override
    public final void onTransition(StateMachineContext context, StateEvent event) {
        if (event instanceof EvmeDorEvent) {
            handleEvent(context, (EvmeDorEvent) event);
        } else if (event == null) {
            handleEvent(context, null);
        }
    }

    /**
     * Handle the event during state entry.
     *
     * @param context The state machine context.
     * @param state   The state object.
     * @param event   The event.
     */
    protected void handleStateEvent(StateMachineContext context, State2 state, EvmeDorEvent event) {
        // By default, entry is treated as a transition, so a subclass that overrides only
        // handleEvent still runs on entry.
        onTransition(context, event);
    }

    /**
     * Handle the event during state transition.
     *
     * @param context The state machine context.
     * @param event   The event.
     */
    protected void handleEvent(StateMachineContext context, EvmeDorEvent event) {
        // By default, a transition falls through to onStateExit, so an action overriding only
        // onStateExit also runs on entry and on every transition.
        onStateExit(context);
    }

    @Override
    public void onStateExit(StateMachineContext context) {
        StateActions.apply(this, context);
    }

}
