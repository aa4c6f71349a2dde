/*
 * Contract for one projection link. BroadcastReceiverImpl holds instances in a shared map keyed by
 * integer, resets them on guid or device-name changes, and uses linkType() to skip type 2 on guid
 * changes. The other methods cover connecting, mirroring, casting, reporting, listeners and
 * config.
 */
package com.tencent.qqlive.projection.control;

import android.content.Context;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.inter.OnMessageListener;
import com.lanvenex.transmissionsdk.config.ICommonConfigInterface;

public interface IProjectionManager {

    void init(Context context);

    /**
     * Compared with 2 by BroadcastReceiverImpl to decide whether a guid change resets this
     * manager.
     */
    int linkType();

    void reset();

    void connect();

    boolean isConnect();

    boolean disconnect();

    void controlMirror(boolean start);

    void stopCast();

    void reportRequest(PhoneInfo phoneInfo, ProjectionPlayControl playCommand, String vMobileEv, boolean success, long useTime);

    void setOnMessageListener(OnMessageListener listener);

    void onGatewayIpUpdate(String ip);

    boolean isAlreadyConnected();

    void reportTvChange(PhoneInfo phoneInfo, String errCode);

    void setCommonInterface(ICommonConfigInterface commInterface);

    boolean isNewPlaying(ProjectionPlayControl oldCommand, ProjectionPlayControl newCommand);
}
