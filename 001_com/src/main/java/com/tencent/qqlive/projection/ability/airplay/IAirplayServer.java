/*
 * Operations an AirPlay server implementation provides to AirplayServerProxy: connecting, mirror
 * control, permission requests, reset, release, ending the current projection, and exchanging
 * ProjectionPlayControl messages through stateChanged and a listener.
 */
package com.tencent.qqlive.projection.ability.airplay;

import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.inter.OnMessageListener;

public interface IAirplayServer {

    void connect();

    void controlMirror(boolean start);

    boolean isAlreadyConnected();

    void permissionRequest();

    void release();

    void reset(String deviceIp);

    void setOnMessageListener(OnMessageListener<ProjectionPlayControl, ProjectionPlayControl> onMessageListener);

    void stateChanged(ProjectionPlayControl control);

    void stopCurrentProjection();
}
