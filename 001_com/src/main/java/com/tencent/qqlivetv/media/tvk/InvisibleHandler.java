/*
 * On entry pauses a hidden player unless its snapshot matches IDLE. If the context reports visible
 * after all, it dispatches HierarchyVisibleCall instead.
 */
package com.tencent.qqlivetv.media.tvk;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.base.MediaCall;
import com.tencent.qqlivetv.media.base.MediaState;

public class InvisibleHandler extends BaseStateHandler {
    @Override
    protected void onEnter(PlayerContext ctx, Object event, Object state, Object... arg) {
        if (!ctx.isVisible()) {
            if (!ctx.getStateSnapshot().matches(MediaState.IDLE)) {
                ctx.dispatchCall(MediaCall.PauseCall);
            }
        } else {
            TVCommonLog.w("InvisibleHandler", "onEnter: visible!");
            ctx.dispatchCall(MediaCall.HierarchyVisibleCall);
        }
    }
}
