/*
 * Static holder that forwards DLNA client calls to one registered IDlnaClient. Until setImpl
 * supplies one, every call does nothing and isAlreadyConnected reports false. setImpl must
 * therefore run before connect, naming or listener registration can take effect.
 */
package com.tencent.qqlive.projection.ability.dlna;

import com.lanvenex.projection.common.inter.OnMessageListener;

public class DlnaClientProxy {

    /**
     * Shared by every caller in the process and null until setImpl runs. Replacing it only
     * reassigns the field; the previous implementation is not released.
     */
    private static IDlnaClient sImpl;

    public static void connect() {
        if (sImpl != null) {
            sImpl.connect();
        }
    }

    public static boolean isAlreadyConnected() {
        if (sImpl != null) {
            return sImpl.isAlreadyConnected();
        }
        return false;
    }

    public static void release() {
        if (sImpl != null) {
            sImpl.release();
        }
    }

    public static void reset(String reason) {
        if (sImpl != null) {
            sImpl.reset(reason);
        }
    }

    public static void setFriendlyName(String friendlyName) {
        if (sImpl != null) {
            sImpl.setFriendlyName(friendlyName);
        }
    }

    public static void setImpl(IDlnaClient impl) {
        sImpl = impl;
    }

    public static void setOnMessageListener(OnMessageListener onMessageListener) {
        if (sImpl != null) {
            sImpl.setOnMessageListener(onMessageListener);
        }
    }
}
