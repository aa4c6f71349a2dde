/*
 * A state handler bound at construction to one MediaCall and its arguments. Each time its state is
 * entered, it finishes the base entry work and then dispatches that call through the player
 * context.
 */
package com.tencent.qqlivetv.media.tvk;

import com.tencent.qqlivetv.media.base.MediaCall;

public class DispatchCallHandler extends BaseStateHandler {
    private final MediaCall call;
    private final Object[] args;

    public DispatchCallHandler(MediaCall call, Object... args) {
        this.call = call;
        this.args = args;
    }

    @Override
    protected void onEnter(PlayerContext actionInfo, Object state, Object catalyst, Object... extras) {
        super.onEnter(actionInfo, state, catalyst, extras);
        actionInfo.dispatchCall(call, args);
    }
}
