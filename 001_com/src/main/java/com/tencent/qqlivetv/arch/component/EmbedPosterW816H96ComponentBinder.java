/*
 * Gives an EmbedPosterW816H96Component three ImageComponent parts (background, focus and border)
 * on attach and releases the same three on detach.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;

public class EmbedPosterW816H96ComponentBinder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // The host must be an EmbedPosterW816H96Component, or the cast throws.
        EmbedPosterW816H96Component embedPosterW816H96Component = (EmbedPosterW816H96Component) host;
        embedPosterW816H96Component.backgroundImage = ImageComponent.obtain();
        embedPosterW816H96Component.focusImage = ImageComponent.obtain();
        embedPosterW816H96Component.borderImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        EmbedPosterW816H96Component embedPosterW816H96Component = (EmbedPosterW816H96Component) host;
        // The release calls mirror the obtain calls one to one; a field left out here still holds
        // its part after detach.
        ImageComponent.release(embedPosterW816H96Component.backgroundImage);
        ImageComponent.release(embedPosterW816H96Component.focusImage);
        ImageComponent.release(embedPosterW816H96Component.borderImage);
    }
}
