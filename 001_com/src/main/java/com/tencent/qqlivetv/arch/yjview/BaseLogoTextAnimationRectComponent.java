/*
 * Abstract base for animated logo-text rect cards built on CPLottieComponent. It declares the
 * image and caption fields its subclasses share, and its lifecycle overrides just forward to the
 * superclass.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;

public abstract class BaseLogoTextAnimationRectComponent extends CPLottieComponent {

    /**
     * bgImage and logoImage are public so outside code can reach them directly. The caption and
     * side images stay protected and are meant for subclasses.
     */
    public ImageComponent bgImage;
    protected MarqueeTextDrawable captionText;
    protected ImageComponent leftImage;
    protected ImageComponent rightImage;
    public ImageComponent logoImage;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
