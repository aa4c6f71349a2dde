package player;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.IVMTXDataSource;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReuseLevel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXViewClassResolver;

import app.netinfo.PlayerInfo2;

/**
 * 播放器模块：VMTX 播放器自身的模块，由 VMTXConfig 的次模块项创建，没有时用这个默认实现。
 * It keeps the player info the module manager hands out; it publishes no module info of its own.
 */
public class PlayerModule<DataSource extends IVMTXDataSource, Info extends ModuleInfo, ViewConfig extends VMTXViewClassResolver>
        extends VMTXBaseModule<DataSource, Info, ViewConfig> {

    private final PlayerInfo2 playerInfo = new PlayerInfo2();

    public PlayerInfo2 getPlayerInfo() {
        return playerInfo;
    }

    @Override
    public Info getInfo() {
        return null;
    }

    /**
     * The player module stays installed across configs, so it is kept first when modules are
     * reused.
     */
    @Override
    protected VMTXModuleReuseLevel getReuseLevel() {
        return VMTXModuleReuseLevel.HIGH;
    }
}
