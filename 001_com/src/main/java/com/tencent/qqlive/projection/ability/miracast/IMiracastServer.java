/*
 * Contract for the Miracast server behind MiracastProxy: connection lifecycle, permission
 * requests, stopping a cast, and stateChanged, which receives the phone, play control and action
 * passed to MiracastProxy.reportRequest.
 */
package com.tencent.qqlive.projection.ability.miracast;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.inter.OnMessageListener;

public interface IMiracastServer {
    void connect();
    void release();
    void reset(String reason);
    void permissionRequest();
    void stopCast();
    void setOnMessageListener(OnMessageListener onMessageListener);
    boolean isAlreadyConnected();
    void stateChanged(PhoneInfo phoneInfo, ProjectionPlayControl ppc, String action);
}
