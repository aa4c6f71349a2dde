package player;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXIntentEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;

import app.syvinor.events.SubThreadEventChecker;
import page.PageModule;

/**
 * Sent by the module manager when the player is uninstalled, before the slot, player and page
 * modules are detached.
 */
public class PlayerUninstallEvent implements IVMTXIntentEvent {

    @Override
    public Class<? extends VMTXBaseModule> getReceiver() {
        return PageModule.class;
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
