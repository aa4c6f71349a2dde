/*
 * Keeps the mirror control of the session in progress in mStartControl and ends that session when
 * a new one takes over. notifyLastControl sends an exit play change plus a stop_mirror or
 * stop_audio control for the previous session before storing the new one. onEventChange clears the
 * record when an exit arrives from the same remote address, and it forwards every change to
 * ProjectionMessageProcessor. The static synchronized methods and the block on
 * MirrorMsgProcessor.class share one lock.
 */
package com.tencent.qqlive.projection.control.processor;

import android.text.TextUtils;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.tencent.qqlive.projection.control.MirrorCommonManager;
import com.tencent.qqlive.projection.mirror.bean.MirrorControl;

public class MirrorMsgProcessor {

    private static MirrorControl mStartControl = null;

    /**
     * Two controls match only when both carry a phone and their remote addresses are equal. A
     * missing last control or a missing phone means no match.
     */
    private static boolean isSameDevice(MirrorControl lastControl, MirrorControl control) {
        if (lastControl == null) {
            return false;
        }
        if (lastControl.phone == null || control.phone == null) {
            return false;
        }
        return TextUtils.equals(lastControl.phone.remoteAddress, control.phone.remoteAddress);
    }

    public static boolean onEventChange(MirrorControl control) {
        if ("exit".equals(control.playAction)) {
            synchronized (MirrorMsgProcessor.class) {
                if (isSameDevice(mStartControl, control)) {
                    mStartControl = null;
                }
            }
        }
        ProjectionMessageProcessor.getInstance().onPlayChange(control);
        return true;
    }


    static synchronized void notifyLastControl(MirrorControl control) {
        if (mStartControl != null) {
            ICLog.i("MirrorMsgProcessor", "onEventChange lastControl=" + mStartControl);
            ProjectionPlayControl exitControl = mStartControl.getSameType();
            exitControl.playAction = "exit";
            ProjectionMessageProcessor.getInstance().onPlayChange(exitControl);

            MirrorControl castControl = mStartControl.getSameType();
            if ("mirror".equals(mStartControl.mediaType)) {
                castControl.playAction = "stop_mirror";
            } else if ("mirror_audio".equals(mStartControl.mediaType)) {
                castControl.playAction = "stop_audio";
            }
            MirrorCommonManager.getInstance().onControl(castControl);
        }
        mStartControl = control;
    }

    static synchronized void setStartControlNull() {
        mStartControl = null;
    }


}
