package com.tencent.qqlive.projection.control;

import projection.message.MessageSender;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.inter.OnMessageListener;

/**
 * Routes messages from the projection layer to a Projection instance; the two-argument form
 * handles play control, the PhoneInfo form goes to MessageSender.
 */
public final class ProjectionMessageAdapter implements OnMessageListener {
    public final Projection projection;

    public ProjectionMessageAdapter(Projection projection) {
        this.projection = projection;
    }

    @Override
    public final Object onMessage(Object control, int startFlag) {
        // The cast throws ClassCastException if control is not a ProjectionPlayControl.
        return Projection.handlePlayControl(projection, (ProjectionPlayControl) control, startFlag);
    }

    @Override
    public Object onMessage(Object control, PhoneInfo info, int startFlag) {
        return MessageSender.onMessage(this, control, info, startFlag);
    }

}
