/*
 * Fills every drawing element field of a CPPosterComponent, whose onCreate uses them, and releases
 * them on detach. Image components go back through recycle, animated drawables and the clip node
 * through release, and the Lottie drawable through super. The placeholder background is not
 * handled here; the component creates it itself in onCreateBackground.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component;

import app.score.ClipNode;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;

/**
 * Poster state holder.
 */
public class PosterComponentState extends LottieComponentState {

    @Override
    public void onAttached(Object impl) {
        super.onAttached(impl);
        CPPosterComponent component = (CPPosterComponent) impl;
        // The overlay, subtitle, icon and progress images obtained here are the same objects the
        // component's slot getters later cache.
        component.mainImage = ImageComponent.obtain();
        component.subImage = ImageComponent.obtain();
        component.clipMask = ClipNode.obtain();
        component.highlightImage = ImageComponent.obtain();
        component.cornerMark = ImageComponent.obtain();
        component.primaryDrawable = AnimatedDrawableView.obtain();
        component.secondaryDrawable = AnimatedDrawableView.obtain();
        component.frameDrawable = AnimatedDrawableView.obtain();
        component.labelImage = ImageComponent.obtain();
        component.overlayImage = ImageComponent.obtain();
        component.subtitleImage = ImageComponent.obtain();
        component.iconImage = ImageComponent.obtain();
        component.progressImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object impl) {
        // super runs first and releases the Lottie drawable before the poster's own elements.
        super.onDetached(impl);
        CPPosterComponent component = (CPPosterComponent) impl;
        ImageComponent.recycle(component.mainImage);
        ImageComponent.recycle(component.subImage);
        ClipNode.release(component.clipMask);
        ImageComponent.recycle(component.highlightImage);
        ImageComponent.recycle(component.cornerMark);
        AnimatedDrawableView.release(component.primaryDrawable);
        AnimatedDrawableView.release(component.secondaryDrawable);
        AnimatedDrawableView.release(component.frameDrawable);
        ImageComponent.recycle(component.labelImage);
        ImageComponent.recycle(component.overlayImage);
        ImageComponent.recycle(component.subtitleImage);
        ImageComponent.recycle(component.iconImage);
        ImageComponent.recycle(component.progressImage);
    }
}
