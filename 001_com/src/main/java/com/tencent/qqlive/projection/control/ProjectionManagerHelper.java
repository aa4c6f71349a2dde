/*
 * Static default hooks that IProjectionManager implementations delegate to for optional
 * operations; each method takes the manager and its arguments and returns without doing anything.
 */
package com.tencent.qqlive.projection.control;

import com.lanvenex.transmissionsdk.config.ICommonConfigInterface;

/**
 * IProjectionManager 的默认空实现
 **/
public final class ProjectionManagerHelper {

    public static void controlMirror(IProjectionManager projectionManager, boolean start) {
    }

    public static void onGatewayIpUpdate(IProjectionManager manager, String ip) {
    }

    public static void reportTvChange(IProjectionManager manager, String message) {
    }

    public static void setCommonInterface(IProjectionManager manager, ICommonConfigInterface commonInterface) {
    }

    public static void stopCast(IProjectionManager manager) {
    }
}
