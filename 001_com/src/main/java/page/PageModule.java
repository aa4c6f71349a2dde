package page;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.IVMTXDataSource;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXViewClassResolver;

/**
 * 页面模块：播放器页面的数据源模块，由 VMTXConfig 指定或由主模块项创建
 */
public abstract class PageModule<DataSource extends IVMTXDataSource, Info extends ModuleInfo, ViewConfig extends VMTXViewClassResolver>
        extends VMTXBaseModule<DataSource, Info, ViewConfig> {
}
