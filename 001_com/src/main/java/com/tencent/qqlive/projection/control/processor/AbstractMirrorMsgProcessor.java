/*
 * Base class for mirror-control processors. processMsg passes only MirrorControl messages whose
 * phone has a non-empty remoteAddress on to the subclass's processMirror. Any other message is
 * logged under the subclass's tag. Every path returns null.
 */
package com.tencent.qqlive.projection.control.processor;

import android.text.TextUtils;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.mirror.bean.MirrorControl;

abstract class AbstractMirrorMsgProcessor implements IProjectionMsgProcessor {
    private final String mTAG;

    protected AbstractMirrorMsgProcessor(String tag) {
        mTAG = tag;
    }

    @Override
    public ProjectionPlayControl processMsg(ProjectionPlayControl ppc, IProjectionManager projectionManager) {
        if (ppc instanceof MirrorControl) {
            PhoneInfo info = ppc.phone;
            // A missing phone or an empty remoteAddress stops processing before the cast, so
            // processMirror only ever sees a known remote address.
            if (info == null || TextUtils.isEmpty(info.remoteAddress)) {
                ICLog.e(mTAG, "processMsg error, phone info is null:" + info);
                return null;
            }
            MirrorControl mirrorControl = (MirrorControl) ppc;
            processMirror(mirrorControl, projectionManager);
        } else {
            ICLog.e(mTAG, "processMsg not MirrorControl, need check, ppc=" + ppc);
        }
        return null;
    }

    protected abstract MirrorControl processMirror(MirrorControl mirrorControl, IProjectionManager projectionManager);
}
