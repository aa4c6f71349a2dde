/*
 * Gives a CPLottieComponent a Lottie drawable on attach and hands it back to LottieCanvasView on
 * detach; the poster and logo-text holders build on this through their super calls.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component;

import app.lottie2.LottieCanvasView;
import app.lordato.LordaTo;

/**
 * Lottie state holder.
 */
public class LottieComponentState extends LordaTo {
    @Override
    public void onAttached(Object impl) {
        super.onAttached(impl);
        CPLottieComponent component = (CPLottieComponent) impl;
        component.lottieDrawable = LottieCanvasView.obtain2();
    }

    @Override
    public void onDetached(Object impl) {
        super.onDetached(impl);
        CPLottieComponent component = (CPLottieComponent) impl;
        LottieCanvasView.recycleView(component.lottieDrawable);
    }
}
