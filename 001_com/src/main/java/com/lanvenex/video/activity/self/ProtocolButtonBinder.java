/*
 * Gives a protocol button component its drawable parts while it is attached and hands them back
 * when it is detached. On attach, each of the host's five view fields gets a fresh instance from
 * obtain(). On detach, the same fields go back through recycle() or reinitialize(). Both callbacks
 * cast the host to ProtocolButtonComponent, so any other host type throws.
 */
package com.lanvenex.video.activity.self;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class ProtocolButtonBinder extends LordaTo {

    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        ProtocolButtonComponent protocolButtonComponent = (ProtocolButtonComponent) host;
        // The field names here must match those in onDetached, or an obtained part would never be
        // returned.
        protocolButtonComponent.backgroundView = ImageComponent.obtain();
        protocolButtonComponent.focusBackgroundView = ImageComponent.obtain();
        protocolButtonComponent.iconView = ImageComponent.obtain();
        protocolButtonComponent.titleView = MarqueeTextDrawable.obtain();
        protocolButtonComponent.subtitleView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        ProtocolButtonComponent protocolButtonComponent = (ProtocolButtonComponent) host;
        ImageComponent.recycle(protocolButtonComponent.backgroundView);
        ImageComponent.recycle(protocolButtonComponent.focusBackgroundView);
        ImageComponent.recycle(protocolButtonComponent.iconView);
        MarqueeTextDrawable.reinitialize(protocolButtonComponent.titleView);
        MarqueeTextDrawable.reinitialize(protocolButtonComponent.subtitleView);
    }
}
