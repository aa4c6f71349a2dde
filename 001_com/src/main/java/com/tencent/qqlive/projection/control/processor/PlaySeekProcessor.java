/*
 * Serves control action 7 by seeking to the offset in the control's video info through
 * ProjectionDispatcher.seekTo. A control without video info is dropped without a log line, and
 * both paths return null. The log line uses the PlayStartProcessor tag.
 */
package com.tencent.qqlive.projection.control.processor;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.VideoInfo;
import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.control.ProjectionDispatcher;

class PlaySeekProcessor implements IProjectionMsgProcessor {

    @Override
    public ProjectionPlayControl processMsg(ProjectionPlayControl playControl, IProjectionManager linkManager) {
        VideoInfo videoInfo = playControl.videoinfo;
        if (videoInfo == null) {
            return null;
        }
        long videoInfoOffset = videoInfo.offset;
        ICLog.i("PlayStartProcessor", "OPE_SEEK: " + videoInfoOffset);
        ProjectionDispatcher.seekTo(videoInfoOffset);
        return null;
    }

    @Override
    public int getControlAction() {
        return 7;
    }
}
