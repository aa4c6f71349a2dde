package com.lanvenex.transmissionsdk.api.callback;

import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.TmFrame;

import java.util.List;

/**
 * Receives the frames of its business whose command is in its list.
 */
public abstract class IFrameEvent {
    public abstract List<Integer> cmdList();

    public abstract Business getBusiness();

    public abstract void onReceive(TmFrame frame, DeviceInfo deviceInfo);
}
