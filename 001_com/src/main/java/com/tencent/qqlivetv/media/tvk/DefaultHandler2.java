/*
 * A state handler that does the base entry work and then passes the context to dispatchForState.
 */
package com.tencent.qqlivetv.media.tvk;

public class DefaultHandler2 extends BaseStateHandler {
    @Override
    protected void onEnter(PlayerContext actionInfo, Object state, Object catalyst, Object... extras) {
        super.onEnter(actionInfo, state, catalyst, extras);
        dispatchForState(actionInfo);
    }
}
