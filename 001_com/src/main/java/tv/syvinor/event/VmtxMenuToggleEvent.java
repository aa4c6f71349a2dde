/*
 * Immutable event that sends one enabled flag to the menu module; the no-argument constructor
 * sends false. The thread checks and the event name come from SubThreadEventChecker, as in the
 * other menu event.
 */
package tv.syvinor.event;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXIntentEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.MenuModule;

import app.syvinor.events.SubThreadEventChecker;

public class VmtxMenuToggleEvent implements IVMTXIntentEvent {
    private final boolean enabled;

    public VmtxMenuToggleEvent() {
        this(false);
    }

    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public Class<? extends VMTXBaseModule> getReceiver() {
        // The receiver class routes this event to MenuModule rather than MenuDataModule.
        return MenuModule.class;
    }

    public VmtxMenuToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean assertMainThread(boolean assertMainThread) {
        return SubThreadEventChecker.rejectSubThreadEvent(this, assertMainThread);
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
