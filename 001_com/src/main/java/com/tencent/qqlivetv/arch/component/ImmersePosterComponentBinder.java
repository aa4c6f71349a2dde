package com.tencent.qqlivetv.arch.component;

import app.ui.text.ImageComponent;
import com.tencent.qqlivetv.arch.asyncmodel.component.LottieComponentState;

/**
 * This binder extends LottieComponentState rather than LordaTo, so the super calls run that class's
 * attach and detach steps first.
 */
public class ImmersePosterComponentBinder extends LottieComponentState {

    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        ImmersePosterComponent v = ((ImmersePosterComponent) host);
        // All nine canvases are image elements obtained on attach; onDetached recycles the same
        // nine, so any added canvas needs both steps.
        v.posterCanvas = ImageComponent.obtain();
        v.backgroundCanvas = ImageComponent.obtain();
        v.leftGradientCanvas = ImageComponent.obtain();
        v.sideMaskCanvas = ImageComponent.obtain();
        v.maskCanvas = ImageComponent.obtain();
        v.topGradientCanvas = ImageComponent.obtain();
        v.rightGradientCanvas = ImageComponent.obtain();
        v.bottomGradientCanvas = ImageComponent.obtain();
        v.placeholderCanvas = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        ImmersePosterComponent v = ((ImmersePosterComponent) host);
        ImageComponent.recycle(v.posterCanvas);
        ImageComponent.recycle(v.backgroundCanvas);
        ImageComponent.recycle(v.leftGradientCanvas);
        ImageComponent.recycle(v.sideMaskCanvas);
        ImageComponent.recycle(v.maskCanvas);
        ImageComponent.recycle(v.topGradientCanvas);
        ImageComponent.recycle(v.rightGradientCanvas);
        ImageComponent.recycle(v.bottomGradientCanvas);
        ImageComponent.recycle(v.placeholderCanvas);
    }
}
