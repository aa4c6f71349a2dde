package com.tencent.qqlivetv.windowplayer.module.vmtx.ktx;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.IVMTXDataSource;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXViewClassResolver;

import kotlinx.coroutines.e2_2;
import kotlinx.coroutines.j0_2;
import kotlinx.coroutines.k0_2;
import kotlinx.coroutines.t0_2;

public abstract class CoroutineScopeModule<DataSource extends IVMTXDataSource, Info extends ModuleInfo, ViewConfig extends VMTXViewClassResolver>
        extends VMTXBaseModule<DataSource, Info, ViewConfig> {

    private j0_2 scope;

    /**
     * Created lazily on first use and reused afterwards, so a module that never launches
     * coroutines never builds a scope.
     */
    protected final j0_2 getScope() {
        j0_2 job = scope;
        if (job == null) {
            job = k0_2.a(e2_2.b(null, 1, null)
                    .plus(t0_2.c().I()));
            scope = job;
        }
        return job;
    }

    @Override
    protected void onDidDetachFromPlayer() {
        super.onDidDetachFromPlayer();
        // The field is cleared before cancelling, so a later getScope call, even during re-attach,
        // builds a fresh scope instead of returning a cancelled one.
        if (scope != null) {
            final j0_2 job = scope;
            scope = null;
            k0_2.c(job, null, 1, null);
        }
    }
}
