/*
 * Serves control action 8. It clears the last stored DLNA metadata extra and then forwards the
 * control unchanged through sendPlayControl, so the stored extra is already gone when the exit is
 * sent. It returns null.
 */
package com.tencent.qqlive.projection.control.processor;

import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.diversion.TriggerPhoneDiversion;

class PlayExitProcessor implements IProjectionMsgProcessor {

    @Override
    public ProjectionPlayControl processMsg(ProjectionPlayControl playControl, IProjectionManager linkManager) {
        TriggerPhoneDiversion.clearLastDlnaMetaDataExtra();
        ProjectionMessageProcessor.getInstance().sendPlayControl(playControl);
        return null;
    }

    @Override
    public int getControlAction() {
        return 8;
    }
}
