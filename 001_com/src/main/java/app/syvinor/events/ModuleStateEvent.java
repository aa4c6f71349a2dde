/*
 * Wraps a module state change as an IVMTXStateEvent backed by a MediaEvent named after the state,
 * with the given arguments appended in order. Only the sender's class is kept, not the module
 * instance. The main-thread and sub-thread queries and the event name are all answered by
 * SubThreadEventChecker for this event.
 */
package app.syvinor.events;

import app.keys.MediaEvent;
import app.session.EventProductFactory;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXStateEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;

public class ModuleStateEvent implements IVMTXStateEvent {
    private final MediaEvent event;
    private final Class<?> sender;

    public ModuleStateEvent(VMTXBaseModule<?, ?, ?> sender, String stateName, Object... args) {
        this.sender = sender.getClass();
        this.event = EventProductFactory.createEvent(stateName);
        // A null varargs array adds no arguments; null elements inside it are passed to addArg as
        // they are.
        if (args != null) {
            for (Object arg : args) {
                event.addArg(arg);
            }
        }
    }

    public MediaEvent getEvent() {
        return event;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends VMTXBaseModule<?, ?, ?>> getSender() {
        return (Class<? extends VMTXBaseModule<?, ?, ?>>) sender;
    }

    @Override
    public boolean assertMainThread(boolean logIfInMainThread) {
        return SubThreadEventChecker.rejectSubThreadEvent(this, logIfInMainThread);
    }

    @Override
    public boolean canPostInSubThread() {
        return SubThreadEventChecker.isEventDropped(this);
    }

    @Override
    public String getEventName() {
        return SubThreadEventChecker.getEventLogTag(this);
    }
}
