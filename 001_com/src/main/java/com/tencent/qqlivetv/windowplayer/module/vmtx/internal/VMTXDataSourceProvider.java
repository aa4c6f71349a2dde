/*
 * Registry of data sources keyed by the interface class they implement. putSingleDataSource stores
 * an implementation only if it implements the key interface, and then notifies the callback.
 * getDataSource looks the key up and, failing that, returns the provider itself when a subclass
 * implements the requested interface. reset clears both the callback and the stored sources. The
 * callback is set only from inside the package.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.IVMTXDataSource;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;

import java.util.HashMap;
import java.util.List;

public class VMTXDataSourceProvider {

    private static final HashMap<Class<? extends IVMTXDataSource>, List<Class<? extends IVMTXDataSource>>>
            dataSourceTypes = new HashMap<>();

    private final HashMap<Class<? extends IVMTXDataSource>, IVMTXDataSource> dataSources = new HashMap<>();

    private OnDataSourceChangeCallBack callBack;

    /*从已添加的DataSource中查找，找不到时若自身实现了该接口则返回自身*/
    public IVMTXDataSource getDataSource(Class<? extends IVMTXDataSource> dataSourceType) {
        // Asking for the root interface returns null instead of matching any provider through it.
        if (dataSourceType == null || dataSourceType == IVMTXDataSource.class) {
            return null;
        }
        IVMTXDataSource dataSource = dataSources.get(dataSourceType);
        if (dataSource != null) {
            return dataSource;
        }
        if (dataSourceType.isInstance(this)) {
            return (IVMTXDataSource) this;
        }
        return null;
    }

    public final void putSingleDataSource(Class<? extends IVMTXDataSource> dataSourceType,
            IVMTXDataSource dataSource) {
        if (!dataSourceType.isInstance(dataSource)) {
            PlayerLog.error("VMTXDataSourceProvider",
                    "putSingleDataSource：DataSource实现类[" + dataSource.getClass() + "] 并未实现接口[" + dataSourceType + "]");
            return;
        }
        // A later put for the same type replaces the earlier source.
        dataSources.put(dataSourceType, dataSource);

        if (callBack != null) {
            callBack.onDataSourceChanged(dataSourceType, dataSource);
        }
    }

    public void reset() {
        // The callback is dropped too, so it has to be set again before change notices resume.
        callBack = null;
        dataSources.clear();
    }

    final void setCallBack(OnDataSourceChangeCallBack callBack) {
        this.callBack = callBack;
    }

    interface OnDataSourceChangeCallBack {
        void onDataSourceChanged(Class<? extends IVMTXDataSource> dataSourceType, IVMTXDataSource dataSource);

        Class<? extends IVMTXDataSource> onModuleDataSourceChanged(
                Class<? extends VMTXBaseModule<?, ?, ?>> moduleType,
                IVMTXDataSource dataSource);
    }
}
