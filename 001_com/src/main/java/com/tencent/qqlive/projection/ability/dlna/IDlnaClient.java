/*
 * Contract a DLNA client implementation fulfils so DlnaClientProxy can forward connection, reset,
 * naming and listener calls to it.
 */
package com.tencent.qqlive.projection.ability.dlna;

import com.lanvenex.projection.common.inter.OnMessageListener;

public interface IDlnaClient {

    void connect();

    boolean isAlreadyConnected();

    void release();

    void reset(String reason);

    void setFriendlyName(String friendlyName);

    void setOnMessageListener(OnMessageListener onMessageListener);
}
