/*
 * Player-side context offered to modules. It covers a main-thread assertion, the layout manager,
 * player info and name, the module scheduler, and whether the player is attached or attaching to a
 * page, plus external component lookup.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.IVMTXScheduler;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXLayoutManager;

import app.netinfo.PlayerInfo2;

/**
 * 播放器外部相关内容
 */
public interface IVMTXPlayerContext extends IVMTXExternalComponentProvider {
    void assertMainThread(String msg);

    VMTXLayoutManager getLayoutManager();

    PlayerInfo2 getPlayerInfo();

    String getPlayerName();

    /**
     * @return 模块调度器
     */
    IVMTXScheduler getScheduler();

    boolean isAttachedToPage();

    boolean isAttachingToPage();

}
