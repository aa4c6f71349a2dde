/*
 * Handles control action 13 by passing the message's volume value to
 * VolumeProcessor.adjustStreamVolume, and always returns null.
 */
package com.tencent.qqlive.projection.control.processor;

import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.Volume;
import com.tencent.qqlive.projection.control.IProjectionManager;

class AdjustVolumeProcessor implements IProjectionMsgProcessor {
    @Override
    public int getControlAction() {
        return 13;
    }

    @Override
    public ProjectionPlayControl processMsg(ProjectionPlayControl ppc, IProjectionManager projectionManager) {
        Volume volume = ppc.vol;
        // A missing Volume or a value of 0 leaves the stream untouched, so 0 means no change.
        if (volume != null && volume.value != 0) {
            VolumeProcessor.adjustStreamVolume(volume.value);
        }
        return null;
    }
}
