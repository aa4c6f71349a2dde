package com.tencent.qqlivetv.arch.viewmodels;

import com.tencent.qqlivetv.model.rotateplayer.RotatePlayerVideoInfo;

/**
 * Contract between the rotate (channel carousel) player and the page that shows its channels.
 */
public class ChannelContract {

    /**
     * Told by the rotate player fragment each time the video it plays in the channel changes
     * (first video of a start, each queued switch, each next video), so the page can follow it.
     */
    public interface ChannelDataListener {
        void notifyChannelVidChanged(RotatePlayerVideoInfo video);
    }
}
