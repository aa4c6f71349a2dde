/*
 * Gives the VMTX module the player window's state through one data source provider. onEnter
 * registers the provider with the session's VMTX module, and each window switch replaces its
 * PlayerWindowDataSource with one for the new window type.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.VMTXDataSourceProvider;
import com.tencent.qqlivetv.windowplayer.module.vmtx.playerwindow.PlayerWindowDataSource;

import annotation.EnterTrack;

/**
 * 连接Core和Vmtx模块
 */
@EnterTrack(enterTime = EnterTime.enter)
public class VMTXBridgeModule extends BaseModule {
    /**
     * One provider per module instance, registered in onEnter and updated on every window switch.
     */
    private final VMTXDataSourceProvider dataSourceProvider = new VMTXDataSourceProvider();

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        dataSourceProvider.putSingleDataSource(PlayerWindowDataSource.class,
                new PlayerWindowDataSource(windowType));
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        session.getVmtxModule().setDataSourceProvider(dataSourceProvider);
    }
}
