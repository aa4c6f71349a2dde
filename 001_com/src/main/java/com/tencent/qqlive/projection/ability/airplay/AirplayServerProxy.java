/*
 * Static forwarder to one IAirplayServer installed through setImpl. Each call checks the held
 * implementation and does nothing while it is null, and isAlreadyConnected then returns false. The
 * implementation is kept in a plain static field with no synchronization.
 */
package com.tencent.qqlive.projection.ability.airplay;

import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.inter.OnMessageListener;

public class AirplayServerProxy {

    private static IAirplayServer sIAirplayServer;

    public static void connect() {
        if (sIAirplayServer != null) {
            sIAirplayServer.connect();
        }
    }

    public static void controlMirror(boolean start) {
        if (sIAirplayServer != null) {
            sIAirplayServer.controlMirror(start);
        }
    }

    public static boolean isAlreadyConnected() {
        if (sIAirplayServer != null) {
            return sIAirplayServer.isAlreadyConnected();
        }
        return false;
    }

    public static void permissionRequest() {
        if (sIAirplayServer != null) {
            sIAirplayServer.permissionRequest();
        }
    }

    public static void release() {
        if (sIAirplayServer != null) {
            sIAirplayServer.release();
        }
    }

    /**
     * Forwards the play-control state to the implementation's stateChanged.
     */
    public static void reportRequest(ProjectionPlayControl control) {
        if (sIAirplayServer != null) {
            sIAirplayServer.stateChanged(control);
        }
    }

    /**
     * The reason text is passed as the interface's deviceIp argument.
     */
    public static void reset(String reason) {
        if (sIAirplayServer != null) {
            sIAirplayServer.reset(reason);
        }
    }

    /**
     * Replaces any previous implementation without releasing it; passing null turns every call
     * into a no-op.
     */
    public static void setImpl(IAirplayServer impl) {
        sIAirplayServer = impl;
    }

    /**
     * The listener is not kept here, so one set before setImpl is lost and must be set again.
     */
    public static void setOnMessageListener(OnMessageListener<ProjectionPlayControl, ProjectionPlayControl> onMessageListener) {
        if (sIAirplayServer != null) {
            sIAirplayServer.setOnMessageListener(onMessageListener);
        }
    }

    public static void stopCurrentProjection() {
        if (sIAirplayServer != null) {
            sIAirplayServer.stopCurrentProjection();
        }
    }
}
