/*
 * Static front for the Miracast server. Each method checks the single registered IMiracastServer
 * and forwards to it, doing nothing when none is set; isAlreadyConnected then answers false.
 * Callers need no reference of their own, but setImpl has to run first, or connect, permission and
 * stop requests are dropped without notice.
 */
package com.tencent.qqlive.projection.ability.miracast;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.inter.OnMessageListener;

public class MiracastProxy {

    /**
     * Shared by all callers, and set or cleared only through setImpl.
     */
    private static IMiracastServer sServer;

    public static void connect() {
        if (sServer != null) {
            sServer.connect();
        }
    }

    public static boolean isAlreadyConnected() {
        if (sServer != null) {
            return sServer.isAlreadyConnected();
        }
        return false;
    }

    public static void permissionRequest() {
        if (sServer != null) {
            sServer.permissionRequest();
        }
    }

    public static void release() {
        if (sServer != null) {
            sServer.release();
        }
    }

    /**
     * The name changes at this boundary: a report reaches the server as stateChanged, with the
     * same three arguments in the same order.
     */
    public static void reportRequest(final PhoneInfo phoneInfo, final ProjectionPlayControl ppc, final String action) {
        if (sServer != null) {
            sServer.stateChanged(phoneInfo, ppc, action);
        }
    }

    public static void reset(String reason) {
        if (sServer != null) {
            sServer.reset(reason);
        }
    }

    public static void setImpl(IMiracastServer server) {
        sServer = server;
    }

    public static void setOnMessageListener(OnMessageListener onMessageListener) {
        if (sServer != null) {
            sServer.setOnMessageListener(onMessageListener);
        }
    }

    public static void stopCast() {
        if (sServer != null) {
            sServer.stopCast();
        }
    }
}
