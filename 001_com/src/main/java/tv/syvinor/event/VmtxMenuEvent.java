/*
 * Event that carries a name, a flag and an extra string to the menu data module. The thread checks
 * and the log name are all delegated to SubThreadEventChecker.
 */
package tv.syvinor.event;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXIntentEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuDataModule;

import app.syvinor.events.SubThreadEventChecker;

/**
 * 事件
 */
public class VmtxMenuEvent implements IVMTXIntentEvent {
    public String name;
    public boolean flag;
    public String extra;

    public VmtxMenuEvent(String name, boolean flag, String extra) {
        this.name = name;
        this.flag = flag;
        this.extra = extra;
    }

    @Override
    public Class<? extends VMTXBaseModule> getReceiver() {
        // Events are routed by receiver class, so this one reaches MenuDataModule.
        return MenuDataModule.class;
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
