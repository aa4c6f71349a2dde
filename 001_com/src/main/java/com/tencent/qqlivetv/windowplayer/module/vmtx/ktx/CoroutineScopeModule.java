/*
 * Gives a player module a coroutine scope on the main dispatcher's immediate variant, created
 * lazily on the first getScope call and reused until the module detaches, where it is cancelled. A
 * getScope call after detach builds a new scope.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.ktx;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.IVMTXDataSource;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXViewClassResolver;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public abstract class CoroutineScopeModule<DataSource extends IVMTXDataSource, Info extends ModuleInfo, ViewConfig extends VMTXViewClassResolver>
        extends VMTXBaseModule<DataSource, Info, ViewConfig> {

    private CoroutineScope scope;

    protected final CoroutineScope getScope() {
        CoroutineScope job = scope;
        if (job == null) {
            // The supervisor job stops one failing child coroutine from cancelling its siblings or
            // the scope.
            job = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null)
                    .plus(Dispatchers.getMain().getImmediate()));
            scope = job;
        }
        return job;
    }

    @Override
    protected void onDidDetachFromPlayer() {
        super.onDidDetachFromPlayer();
        if (scope != null) {
            final CoroutineScope job = scope;
            // The field is cleared before cancel so later getScope calls get a live scope, not the
            // cancelled one.
            scope = null;
            CoroutineScopeKt.cancel(job, null);
        }
    }
}
