/*
 * Sends a new event with a fixed name back into the state machine; entry and transition callbacks
 * both arrive here through BaseStateAction's default chain.
 */
package stateaction;

import com.tencent.qqlivetv.state.StateMachineContext;

import evmedor.EvmeDorEvent;

// 反向发送事件给状态机
class EventAction extends BaseStateAction {

    private final String eventName;

    EventAction(String eventName) {
        this.eventName = eventName;
    }

    @Override
    protected void handleEvent(StateMachineContext context, EvmeDorEvent e) {
        if (e == null) {
            e = new EvmeDorEvent(eventName);
        } else {
            // Keeps the incoming timestamp, so timing measured from event timestamps, such as
            // ReportAction's rtime, still refers to the triggering event.
            e = new EvmeDorEvent(eventName, e.getTimestamp());
        }
        context.machine.handleEvent(e);
    }

}
