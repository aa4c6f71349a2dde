/*
 * Public entry point that starts the KtcpAppControl side and the dispatcher in
 * ExternalControlImpl, and registers per-type handlers after Checker.notNull checks.
 */
package com.tencent.qqlive.projection.externalcontrol;

import com.lanvenex.aiagent.base.utils.Checker;

public class ExternalControlApi {

    public static void playWithKtcp(final ExternalControlConfig pConfig){
        // This runs first, so its receivers exist before ExternalControlImpl.init attaches the
        // dispatcher as its listener.
        KtcpAppControl.init();
        ExternalControlImpl.init(pConfig);

    }

    /**
     * 设置监听器
     */
    public static void registerObserver(final ControlType pType, final IExternalControlObserver pObserver) {
        Checker.notNull(pType, "type is null");
        Checker.notNull(pObserver, "observer is null");
        ExternalControlImpl.registerObserver(pType, pObserver);
    }

}
