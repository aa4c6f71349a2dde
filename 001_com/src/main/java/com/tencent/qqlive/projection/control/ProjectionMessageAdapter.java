package com.tencent.qqlive.projection.control;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.inter.OnMessageListener;

/**
 * Routes messages from the projection layer to a Projection instance's message listener, which
 * handles the play control; the PhoneInfo form handles the control the same way, as Projection's
 * own listener does.
 */
public final class ProjectionMessageAdapter implements OnMessageListener {
    public final Projection projection;

    public ProjectionMessageAdapter(Projection projection) {
        this.projection = projection;
    }

    @Override
    public final Object onMessage(Object control, int startFlag) {
        // The cast throws ClassCastException if control is not a ProjectionPlayControl.
        return projection.getMessageListener().onMessage((ProjectionPlayControl) control, startFlag);
    }

    @Override
    public Object onMessage(Object control, PhoneInfo info, int startFlag) {
        return onMessage(control, startFlag);
    }

}
